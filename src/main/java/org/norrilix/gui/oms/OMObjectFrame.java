/*
 * Shows one typed view (instance) of an OMObject in an AWT window as rows of labels, text fields,
 * lists and buttons, and lets the user edit base-typed attributes and call methods. A static table
 * maps object OIDs to the frame observing each object, so notifyObserver can refresh it. display
 * stores the object and builds the menu bar, and switchInstance resolves the instance for a type
 * name, rebuilds the panel through createFields and fills it with update. Every widget that stands
 * for something is recorded in entries, and update, setFields, setEditable and action all work
 * from that table. Apply and OK write text fields back through setFields and convert.
 */
package org.norrilix.gui.oms;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMMember;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.workspace.OMContainer;
import org.norrilix.om.workspace.OMList;
import org.norrilix.om.workspace.OMMap;
import org.norrilix.om.workspace.OMSWorkspace;

/**
 * OMObjectFrame is an attribute viewer for an object.
 */

public class OMObjectFrame extends Frame
                           implements ObjectFrame {

  /**
   * Maps an object's OID to the single ObjectFrame observing it, so a later addObserver for the
   * same OID replaces the earlier frame. The table is only touched inside static synchronized
   * methods, or under the class lock in close.
   */
  private static Hashtable frames = new Hashtable();

  /**
   * Label of the arrow buttons that open an attribute's value; action recognises these buttons
   * only by comparing their label with this string.
   */
  private static String symbolINSTANCE = "->";
  private static String symbolMETHOD = "...";

  /**
   * The object's view under the currently selected type; it stays null until switchInstance runs,
   * and while it is null update and createFields do nothing.
   */
  private OMInstance instance = null;
  private OMObject object = null;

  /**
   * Maps each registered widget to what it stands for: an OMAttribute for attribute labels,
   * fields, lists and arrow buttons, an OpDesc for method labels and buttons, and an OMType for
   * parameter and return fields.
   */
  private Hashtable entries = new Hashtable();

  /**
   * The three labels are matched as strings in action, so renaming a menu item means changing the
   * comparison there too.
   */
  private MenuItem cancel = new MenuItem ("Cancel");
  private MenuItem apply = new MenuItem ("Apply");
  private MenuItem commit = new MenuItem ("OK");

  private boolean showAllTypes = false;

  private ScrollPane pane;
  private Panel panel;

  private String titleLabel;

  private int WIN_WIDTH = 350;
  private int INSET = 5;
  private int COL1 = 10;
  private int COL2 = 100;
  private int COL3 = 100;
  private int HEIGHT = 30;
  /**
   * Derived widths: with the defaults LABEL_LENGTH is 100 - 10 = 90 and FIELD_LENGTH is 350 - 100
   * = 250; recalculate derives them again after the base values change.
   */
  private int LABEL_LENGTH = COL2 - COL1;
  private int FIELD_LENGTH = WIN_WIDTH - COL2;
  private int ARROW_HEIGHT = 26;
  private int ARROW_LENGTH = 30;
  private int NB_ELEMS = 10;
  private int MENU_BAR = 26;
  /**
   * w and h accumulate the frame size, with createBase adding the insets and createMenuBar adding
   * MENU_BAR (26); setSize calls use a fixed 300 by 500 instead.
   */
  private int w = WIN_WIDTH;
  private int h = 0;
  /**
   * Vertical offset of the next row, reset to 0 by switchInstance; a plain row advances it by
   * HEIGHT + INSET = 35.
   */
  private int height = 0;

  private OMWorkspace workspace;

  private OMCollection enumerables;

  private OMCollection baseTypes;

  /**
   * Codes returned by category; UNDEF only for a null type.
   */
  public static final int UNDEF      = 0;
  public static final int INSTANCE    = 1;
  public static final int BASETYPE   = 2;

  /**
   * Construct an <code>ObjectFrame</code> frame.
   */

  public OMObjectFrame () {
    this ("Object Editor");
  }

  /**
   * Construct an <code>ObjectFrame</code> frame with a specified title.
   *
   * @param  title  a title for the <code>ObjectFrame</code> frame.
   */

  public OMObjectFrame (String title) {
    this (title, false);
  }

  /**
   * Construct an <code>ObjectFrame</code> frame with a specified title.
   *
   * @param  title         a title for the <code>ObjectFrame</code> frame.
   * @param  showAllTypes  whether all types are shown.
   */
  public OMObjectFrame (String title, boolean showAllTypes) {
    this (title, showAllTypes, null);
  }
  /**
   * Construct an <code>ObjectFrame</code> frame with a specified title that
   * becomes the observer of a specified object.
   *
   * @param  title         a title for the <code>ObjectFrame</code> frame.
   * @param  showAllTypes  whether all types are shown.
   * @param  object        the object to observe, or <code>null</code>.
   */

  public OMObjectFrame (String title, boolean showAllTypes, OMObject object) {

    super ();
    addWindowListener (AppFrame.closeBox);

    this.showAllTypes = showAllTypes;

    // Creating the native peer early makes getInsets return the real border sizes later in
    // createBase and in the row placement.
    addNotify ();
    setBackground (new Color (0xC0C0C0));
    setTitle (title);
    setResizable (true);
    setFont (new Font ("Dialog", Font.PLAIN, 11));

    // Only registers this frame in the table; the object field is set later by display, not here.
    if (object != null) {
      addObserver (this, object);
    }
  }

  public void setWorkspace (OMWorkspace p) {
    workspace = p;
  }

  public OMWorkspace getWorkspace () {
    OMException.checkParam (getClass().getName(),
                            "getWorkspace", workspace, "workspace");
    return workspace;
  }

  public OMSWorkspace getOMSWorkspace () {
    // Needed by updateField for OMList and OMMap values; a null workspace also fails the
    // instanceof test and throws OMException.
    if (!(workspace instanceof OMSWorkspace)) {
      throw new OMException ("workspace not valid");
    }
    return (OMSWorkspace)workspace;
  }

  /**
   * Set a specified <code>Observer</code> as the observer of a specified
   * <code>OMObject</code>.
   *
   * @param   ob   the observer to become the observer of a specified object.
   * @param   obs  a valid <code>OMObject</code> for which the specified
   *               <code>Observer</code> should become the observer.
   */

  public static synchronized void addObserver (ObjectFrame ob, OMObject obs) {

    // A null frame or object is ignored without error.
    if ((ob == null) || (obs == null)) {
      return;
    }

    // Keyed by OID rather than by reference, so two OMObject references with the same OID share
    // one observer.
    frames.put (obs.getOID(), ob);
  }

  /**
   * Returns the <code>Observer</code> of a specified <code>OMObject</code>.
   *
   * @param   obs  the <code>OMObject</code> for which the observer should be
   *               returned.
   * @return  the <code>Observer</code> of the specified object.
   */

  public static synchronized ObjectFrame getObserver (OMObject obs) {

    if (obs == null) {
      return null;
    } else {
      // Null when no frame is registered for that OID.
      return (ObjectFrame)frames.get (obs.getOID());
    }
  }

  /**
   * Remove the observer for a specified <code>OMObject</code>.
   *
   * @param   obs  the <code>OMObject</code> for which the observer should be
   *               removed.
   */

  public static synchronized void removeObserver (OMObject obs) {

    if (obs == null) {
      return;
    } else {
      frames.remove (obs.getOID());
    }
  }

  /**
   * Notify the observer of a specified <code>OMObject</code>, that the object has changed.
   *
   * @param   obs  the <code>OMObject</code> which has changed.
   */

  public static synchronized void notifyObserver (OMObject obs) {

    ObjectFrame ob;

    if (obs == null) {
      return;
    }

    // Calls the frame's update while still holding the class lock, and does nothing when no frame
    // is registered.
    ob = (ObjectFrame)frames.get (obs.getOID());
    if (ob != null) {
      ob.update (obs);
    }
  }

  /**
   * Recomputes the derived widths and w from the current column and window values; h is left as it
   * is.
   */
  protected void recalculate () {

  LABEL_LENGTH = COL2 - COL1;
  FIELD_LENGTH = WIN_WIDTH - COL2;
  w = WIN_WIDTH;
  }

  /**
   * Returns a name only when the widget maps to an OMMember; widgets mapped to an OpDesc or to a
   * parameter OMType give null, which is how setField and updateField skip them.
   */
  protected String getLabel (Object field) {

    if (field == null) {
      return null;
    }

    Object o = entries.get (field);
    if (o instanceof OMMember) {
      return ((OMMember)o).getName();
    } else {
      return null;
    }
  }

  protected void setLabel (Object field, OMAttribute attr) {

    entries.put (field, attr);
  }

  /**
   * The widget must map to an OMAttribute or be unregistered; a widget mapped to an OpDesc or
   * OMType fails the cast.
   */
  protected OMAttribute getAttribute (Object field) {

    return (field == null) ? null : (OMAttribute)entries.get (field);
  }

  protected void setAttribute (Object field, OMAttribute attr) {

    entries.put (field, attr);
  }

  protected OMMethod getMethod (Object field) {

    if (field == null) {
      return null;
    }

    Object o = entries.get (field);
    if (o instanceof OpDesc) {
      return ((OpDesc)o).getMethod();
    } else {
      return null;
    }
  }

  /**
   * Each call wraps the method in a new OpDesc, so a method's label and button get separate
   * descriptors and only the button's collects parameters.
   */
  protected void setMethod (Object field, OMMethod attr) {

    entries.put (field, new OpDesc (attr));
  }

  /**
   * Turns text typed by the user into a value of the given type: base types are built by the
   * workspace from the string, while for other types the text is taken as an object id and that
   * object's instance for the type is returned. Anything that is not a String, or a null type,
   * gives null.
   */
  public synchronized Object convert (OMType type, Object value) {

    if (!(value instanceof String)) {
      return null;
    }

    if (type == null) {
      return null;
    }

    if (category(type) == OMObjectFrame.BASETYPE) {

      try {
        return workspace.createBaseTypeInstance (type, value);
      } catch (Exception e) {
        throw new OMException (getClass().getName(), "convert",
                               null, e);
      }

    } else if (category(type) == OMObjectFrame.INSTANCE) {

      // Example: typing an object id into a field whose type is not a base type looks up that
      // object and returns its view under the field's type.
      return getWorkspace().getObject ((String)value).getInstance (type);

    }

    return null;
  }

  /**
   * Maps the parameter field to its type for convert and appends it to the button's OpDesc;
   * getArguments depends on this append order matching the parameter order.
   */
  protected void addParameter (Component c, Component field, OMType type) {

    entries.put (field, type);
    Object op = entries.get (c);
    if (op instanceof OpDesc) {
      ((OpDesc)op).addParameter (field);
    }
  }

  protected TextField getReturnField (Object c) {

    Object op = entries.get (c);
    if (op instanceof OpDesc) {
      return ((OpDesc)op).getReturn();
    }
    // Returns a new, detached field rather than null when the widget has no OpDesc.
    return new TextField ();
  }

  /**
   * When c maps to an OpDesc, field must be a TextField or the cast fails.
   */
  protected void setReturnField (Component c, Component field, OMType type) {

    entries.put (field, type);
    Object op = entries.get (c);
    if (op instanceof OpDesc) {
      ((OpDesc)op).setReturn ((TextField)field);
    }
  }

  protected Iterator getFields () {
    return entries.keySet().iterator();
  }

  /**
   * Any non-null type that the workspace does not call a base type counts as INSTANCE.
   */
  protected int category (OMType type) {

    if (type == null) {
      return UNDEF;
    }

    if (getWorkspace().isBaseType (type)) {
      return BASETYPE;
    } else {
      return INSTANCE;
    }
  }

  /**
   * Every component added through this override goes into the current panel, so switchInstance
   * must have created one first. Labels span LABEL_LENGTH (90) grid cells, and every other
   * component gets REMAINDER and ends its row.
   */
  public Component add (Component c) {

    GridBagConstraints constr = new GridBagConstraints();

    if (c instanceof Label) {
      constr.gridwidth = LABEL_LENGTH;
    } else {
      constr.gridwidth = GridBagConstraints.REMAINDER;
    }

    constr.anchor = GridBagConstraints.NORTHWEST;

    ((GridBagLayout)panel.getLayout ()).setConstraints (c, constr);
    panel.add (c);
    return c;
  }

  /**
   * Adds one row per attribute, recording the label and, where the value can be refreshed or
   * opened, the value widget in entries.
   */
  protected void createAttribute (OMAttribute attr) {

    if (attr == null) {
      return;
    }

    try {

    Label l = new Label (attr.getName());
    l.setBounds (COL1, getInsets().top + height, LABEL_LENGTH, HEIGHT);
    add (l);
    setLabel (l, attr);

    // The value is read up front, which relies on createFields having checked that instance is
    // non-null.
    Object val = instance.getAttributeValue (attr.getName());
    int cat = category (attr.getType());
    // Chooses the widget: an attribute with a nonzero bulk gets a list, a null value gets a
    // placeholder button, an ActionListener value gets a button wired to it, any other
    // instance-typed value gets an arrow button, and a base-typed value gets a text field.
    if ((val instanceof ActionListener) || (cat == INSTANCE) || (attr.getBulk() != 0)) {

      if (instance == null) {
        return;
      }

      if (attr.getBulk() != 0) {

        ObjectList list = new ObjectList (NB_ELEMS, false);
        add (list);

        if (cat == INSTANCE) {
          list.setBounds (COL2, getInsets().top + height, FIELD_LENGTH, list.getMinimumSize().height);
          // Instance-typed lists take their minimum height; other lists are fixed at 50, advancing
          // height by 50 + 5 = 55.
          height += list.getMinimumSize().height + INSET;
        } else {
          list.setBounds (COL2, getInsets().top + height, FIELD_LENGTH, 50);
          height += 50 + INSET;
        }

        list.setBackground (new Color (0xFFFFFF));
        setAttribute (list, attr);

      } else if (val == null) {

        // Not recorded in entries, so update never revisits it; the row only changes when
        // switchInstance rebuilds the panel.
        Button b =  new Button ("null value");
        b.setBounds (COL2, getInsets().top + height + 2, FIELD_LENGTH, HEIGHT);
	b.setFont (new Font ("Courier", Font.PLAIN, 11));
        add (b);
        height += HEIGHT + INSET;

      } else if (val instanceof ActionListener) {

        Button b =  new Button (val.toString());
        b.setBounds (COL2, getInsets().top + height + 2, FIELD_LENGTH, HEIGHT);
	b.setFont (new Font ("Courier", Font.PLAIN, 11));
        add (b);
        // The value's own listener handles clicks; because the button is not in entries, action's
        // button branch does nothing for it unless its label happens to equal the arrow symbol.
        b.addActionListener ((ActionListener)val);
        height += HEIGHT + INSET;

      } else {

        Button b =  new Button (symbolINSTANCE);
        b.setBounds (COL2, getInsets().top + height + 2, ARROW_LENGTH, ARROW_HEIGHT);
	b.setFont (new Font ("Courier", Font.PLAIN, 11));
        add (b);
        // Recorded so action can find the attribute from the clicked arrow button and open its
        // current value.
        setAttribute (b, attr);
        height += HEIGHT + INSET;

      }

    } else if (cat == BASETYPE) {

      // Starts empty; update fills it through updateField after all rows exist.
      TextField t = new TextField ();
      t.setBounds (COL2, getInsets().top + height, FIELD_LENGTH, HEIGHT);

      add (t);
      setAttribute (t, attr);
      height += HEIGHT + INSET;

    } else {

      // attribute without a type
      Button b =  new Button (symbolINSTANCE);
      b.setBounds (COL2, getInsets().top + height + 2, ARROW_LENGTH, ARROW_HEIGHT);
      b.setFont (new Font ("Courier", Font.PLAIN, 11));
      add (b);
      setAttribute (b, attr);
      height += HEIGHT + INSET;

    }

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "createAttribute",
                             null, e);
    }
  }

  /**
   * Adds a label and a button for the method, then one unregistered label plus one text field per
   * parameter, with each field attached to the button's OpDesc.
   */
  protected void createMethod (OMMethod meth, OMInstance obj) {

    Label l = new Label (meth.getName());
    l.setBounds (COL1, getInsets().top + height, LABEL_LENGTH, HEIGHT);
    add (l);
    setMethod (l, meth);

    // The listener gets the frame only after every parameter field is attached to the button's
    // descriptor.
    MethodListener listener = new MethodListener (obj, getWorkspace());
    Button b =  new Button (meth.getName());
    b.addActionListener (listener);
    b.setBounds (COL2, getInsets().top + height + 2, FIELD_LENGTH, HEIGHT);

    add (b);
    setMethod (b, meth);

    height += HEIGHT + INSET;

    // one text field per parameter; MethodListener reads them through getArguments
    Iterator params = meth.getParameterTypeDescs ();
    while (params.hasNext ()) {
      OMAttribute param = (OMAttribute)params.next ();
      add (new Label (param.getName ()));
      TextField t = new TextField ();
      add (t);
      addParameter (b, t, param.getType ());
      height += HEIGHT + INSET;
    }
    listener.setFrame (this);
  }

  /**
   * Builds the call arguments in parameter order by converting each attached field's text with the
   * type stored for it. For example, a method with one base-typed and one instance-typed parameter
   * yields two elements: one built from the text by the workspace, one the view of the object
   * whose id was typed. Returns null for a widget without an OpDesc.
   */
  protected Object[] getArguments (Object c) {

    Object op = entries.get (c);
    if (!(op instanceof OpDesc)) {
      return null;
    }
    Object args[] = new Object[((OpDesc)op).numParameters()];
    Iterator params = ((OpDesc)op).getParameters();
    for (int i = 0; params.hasNext(); i++) {
      TextField t = (TextField)params.next();
      args[i] = convert ((OMType)entries.get (t), t.getText());
    }
    return args;
  }

  /**
   * Attribute rows are created before method rows, so methods appear below the attributes; an
   * instance with no type gets no rows.
   */
  protected void createFields () {

    try {

    if (instance == null) {
      return;
    }

    OMType type = instance.getInstanceType();

    if (type != null) {

      Iterator fields = getWorkspace().getAttributes (type);
      while (fields.hasNext()) {
        createAttribute ((OMAttribute)fields.next());
      }

      Iterator methods = getWorkspace().getMethods (type);
      while (methods.hasNext()) {
        createMethod ((OMMethod)methods.next(), instance);
      }
    }

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "createFields",
                             null, e);
    }
  }

  /**
   * Clears only the widget table; the widgets themselves disappear with the old scroll pane in
   * switchInstance.
   */
  protected void removeFields () {
    entries.clear ();
  }

  protected void createMenuBar () {
    createMenuBar (null);
  }

  /**
   * Builds an Action menu with the shared Cancel/Apply/OK items and a Type menu with one entry per
   * typed instance of the object; each call creates a new menu bar and adds MENU_BAR to h again.
   */
  protected void createMenuBar (String instanceName) {

    try {

    MenuBar mainMenuBar = new MenuBar ();

    Menu menu = new Menu ("Action");
    menu.add (cancel);
    menu.add (apply);
    menu.add (commit);
    mainMenuBar.add (menu);

    if (instanceName == null) {
      instanceName = "none";
    }

    String n;
    menu = new Menu ("Type");
    if (object != null) {

      Iterator instances = object.getInstances();
      while (instances.hasNext()) {

        OMInstance instObj = (OMInstance)instances.next();
        OMType typeObj = instObj.getInstanceType();
        if (typeObj == null) {
          continue;
        }

        // The name falls back to the workspace's name for the type; action must compute it the
        // same way, or a chosen menu entry will not match any instance.
        n = typeObj.getInstanceName();
        if (n == null) {
          n = getWorkspace().getName (typeObj);
        }
        if (n != null) {
          menu.add (n);
        }
      }
    }

    mainMenuBar.add (menu);

    setMenuBar (mainMenuBar);

    h += MENU_BAR;

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "createMenuBar",
                             null, e);
    }
  }

  protected void createBase () {
    createBase (null);
  }

  /**
   * Adds the frame insets to w and h before building the menu bar; the insets are real only
   * because the constructor created the peer.
   */
  protected void createBase (String initial) {

    try {

    w += getInsets().left + getInsets().right;
    h += getInsets().top + getInsets().bottom;

    createMenuBar (initial);

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "createBase",
                             null, e);
    }
  }

  /**
   * Order matters: the instance is resolved, the old entries are dropped so update won't touch
   * stale widgets, a fresh panel is installed because add places rows into it, rows are created,
   * and only then are values filled in.
   */
  protected void switchInstance (String name) {

    try {

    instance = getWorkspace().getInstance (object, name);

    removeFields ();
    height = 0;

    if (pane != null) {
      super.remove (pane);
    }

    pane = new ScrollPane (ScrollPane.SCROLLBARS_ALWAYS);
    panel = new Panel ();
    panel.setLayout (new GridBagLayout());
    pane.add (panel);
    // Calls the Frame's own add, since this class's add would put the pane inside the panel.
    super.add (pane);

    createFields ();

    // update ignores its argument and reads values from the current instance.
    update (object);

    setSize (300, 500);
    show ();

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "switchInstance",
                             null, e);
    }
  }

  protected void setField (Object field) {

    // Only attribute text fields write back (parameter fields have no label). Each one is
    // converted to its attribute's type and stored under its label name.
    if ((field instanceof TextField) && (getLabel (field) != null)) {
      Object value = ((TextField)field).getText();
      OMType type = getAttribute (field).getType();
      try {
        instance.setAttributeValue (getLabel (field), convert (type, value));
      } catch (Exception e) {
      throw new OMException (getClass().getName(), "setField",
                             null, e);
      }
    }
  }

  /**
   * Used by Apply and OK; visits every registered widget, but only attribute text fields write
   * back.
   */
  protected void setFields () {

    Iterator fields = getFields ();
    while (fields.hasNext()) {
      setField (fields.next());
    }
  }

  /**
   * Switches every registered text field, including method parameter fields, together with the
   * Apply and OK items.
   */
  protected void setEditable (boolean editable) {

    Iterator fields = getFields ();
    Component c;
    while (fields.hasNext()) {
      c = (Component)fields.next();
      if (c instanceof TextField) {
        ((TextField)c).setEditable(editable);
      }
    }

    if (editable) {
      apply.setEnabled (true);
      commit.setEnabled (true);
    } else {
      apply.setEnabled (false);
      commit.setEnabled (false);
    }
  }

  /**
   * Refreshes one widget from the instance by attribute name: a text field gets the value's text,
   * and a list is cleared and refilled from whichever iterable form the value takes.
   */
  protected void updateField (Component field) {

    try {
    setEditable (true);

    String attr = getLabel (field);
    if (attr == null) {
      return;
    }

    Object value = instance.getAttributeValue (attr);
    OMType type = null;

    // Member type used to label plain object elements; a collection value overrides it below.
    if (instance instanceof OMCollection) {
      type = ((OMCollection)instance).getMemberType();
    }

    // A null value leaves the widget showing its previous content.
    if (value == null) {
      return;
    }

    if (field instanceof TextField) {

      ((TextField)field).setText (value.toString());

    } else if (field instanceof ObjectList) {

      ((ObjectList)field).removeAll();

      Iterator elms = null;

      // The first matching form wins: Collection, Iterator, OMContainer, OMList, OMMap; any other
      // value leaves the cleared list empty.
      if (value instanceof Collection) {
        elms = ((Collection)value).iterator();

      } else if (value instanceof Iterator) {
        // An Iterator value is consumed by this single pass.
        elms = (Iterator)value;

      } else if (value instanceof OMContainer) {
        elms = ((OMContainer)value).iterator();
      } else if (value instanceof OMList) {
        // Lists and maps need the OMS workspace's factory; with another workspace getOMSWorkspace
        // throws and the error is wrapped below.
        elms = getOMSWorkspace().getFactory().createIterator (((OMList)value).elements());
      } else if (value instanceof OMMap) {
        elms = getOMSWorkspace().getFactory().createIterator (((OMMap)value).elements());

      }

      if (value instanceof OMCollection) {
        type = ((OMCollection)value).getMemberType();
      }

      if (elms != null) {
        while (elms.hasNext()) {
          Object obj = elms.next();
          String s = null;
          // Display text priority: member name, type instance name, instance label, the object's
          // label under the member type, then toString.
          if (obj instanceof OMMember) {
            s = ((OMMember)obj).getName();
          } else if (obj instanceof OMType) {
            s = ((OMType)obj).getInstanceName();
          } else if (obj instanceof OMInstance) {
            s = ((OMInstance)obj).getOMLabel();
          } else if (obj instanceof OMObject) {
            if ((obj instanceof OMObject) && (type != null)) {
              OMInstance currInst = ((OMObject)obj).getInstance (type);
              if (currInst != null) {
                s = currInst.getOMLabel();
              }
            }
          }
          if (s == null) {
            s = obj.toString();
          }
          ((ObjectList)field).addObject (s, obj);
        }
      }

    }

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "updateField",
                             null, e);
    }
  }

  /**
   * Update a <code>ObjectFrame</code> frame with a specified <code>OMObject</code>.
   *
   * @param obj  the <code>OMObject</code> which has changed.
   */

  public void update (OMObject obj) {

    try {

    // The parameter is not read; everything comes from the current instance, and nothing happens
    // before an instance is chosen.
    if (instance == null) {
      return;
    }

    Iterator fields = getFields ();
    while (fields.hasNext()) {
      updateField ((Component)fields.next());
    }

    if (!(instance instanceof OMType)) {

      // The first title is kept so repeated updates don't stack suffixes: "Object Editor" with a
      // type named "Person" becomes "Object Editor - Person" each time.
      if (titleLabel == null) {
        titleLabel = getTitle();
      }

      String newTitle;
      if ((instance.getInstanceType() == null) ||
          (instance.getInstanceType().getInstanceName() == null)) {
        newTitle = titleLabel;
      } else {
        newTitle = titleLabel + " - " + instance.getInstanceType().getInstanceName();
      }

      setTitle (newTitle);

    }

    } catch (Exception e) {

      throw new OMException (getClass().getName(), "update",
                             null, e);
    }
  }

  /**
   * Always reports that the close was accepted.
   */
  public synchronized boolean closeRequest () {

    // Remove us from the frames list for our object
    close();
    return true;
  }

  public void close () {

    // Taking the class lock makes the check and the removal atomic against the static table
    // methods, so closing an older frame does not unregister a newer frame for the same OID.
    synchronized (OMObjectFrame.class) {
      if (getObserver (object) == this) {
        removeObserver (object);
      }
    }
    hide ();
    dispose ();
  }

  public boolean handleEvent (Event event) {

    // Old AWT event model: a window-destroy event goes through the same close path as Cancel.
    if (event.id == Event.WINDOW_DESTROY) {
      close ();
      return true;
    }
    return super.handleEvent (event);
  }

  /**
   * A binary object shown under a binary type is split into its source and target, each displayed
   * under the matching type, recursing until a non-binary pair is reached; other objects open a
   * frame named after the type.
   */
  public void displayObject (OMType type, Object oid) {

    if ((type == null) || (oid == null)) {
      return;
    }

    try {

    OMObject oid1 = getWorkspace().getObject (oid);
    if ((oid1 instanceof OMBinObject) && (type instanceof OMBinType)) {
      displayObject (((OMBinType)type).getSource(), ((OMBinObject)oid1).getSource());
      displayObject (((OMBinType)type).getTarget(), ((OMBinObject)oid1).getTarget());
    } else {
      String instName = type.getInstanceName();
      if (instName == null) {
        instName = getWorkspace().getName (type);
      }
      AppFrame.createObjectFrame (oid1, getWorkspace()).display (oid1, instName);
    }

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "displayObject",
                             null, e);
    }
  }

  /**
   * Dispatches by event target: menu items run the Action commands or switch type, Enter in a text
   * field only moves focus, list selections open the chosen element, and arrow buttons open the
   * attribute value.
   */
  public boolean action (Event ev, Object obj) {

    try {

    if (ev.target instanceof MenuItem) {

      // For a menu item the second argument is its label string.
      if (obj.equals ("Cancel")) {
        close ();
        return true;
      }

      if (obj.equals ("Apply")) {
setFields ();
        return true;
      }

      if (obj.equals ("OK")) {
setFields ();
        close ();
        return true;
      }

      // Any other menu label is matched against the type names built in createMenuBar; this relies
      // on display having set object, and an unmatched label is still reported as handled.
      Iterator instances = object.getInstances();
      OMType typeObj;
      String instName;
      while (instances.hasNext()) {
        OMInstance instObj = (OMInstance)instances.next();
        typeObj = instObj.getInstanceType();
        if (typeObj == null) {
          continue;
        }
        instName = typeObj.getInstanceName();
        if (instName == null) {
          instName = getWorkspace().getName (typeObj);
        }
        if (obj.equals (instName)) {
          switchInstance (instName);
          return true;
        }
      }

      return true;

    } else if (ev.target instanceof TextField) {

      ((TextField)ev.target).transferFocus();
      return true;

    } else if (ev.target instanceof ObjectList) {

      // When the frame shows a collection, a selected string is taken as an object id and resolved
      // before being opened.
      if (instance instanceof OMCollection) {

        obj = ((ObjectList)ev.target).getSelectedObject();
        if (obj instanceof String) {
          obj = getWorkspace().getObject ((String)obj);
        }
        OMType type = null;
        if (instance instanceof OMCollection) {
          type = ((OMCollection)instance).getMemberType();
        }

        // A binary member opens two frames, for its source and target, each under the matching
        // side of the member type when that type is binary, otherwise with no type.
        if (obj instanceof OMBinObject) {

          // open one frame for the source and one for the target
          OMObject omObj = getWorkspace().getObject (((OMBinObject)obj).getSource());
          OMType instType = null;
          if (((OMCollection)instance).getMemberType() instanceof OMBinType) {
            instType = ((OMBinType)((OMCollection)instance).getMemberType()).getSource ();
          }
          AppFrame.createObjectFrame (omObj, getWorkspace()).display (omObj, instType);

          omObj = getWorkspace().getObject (((OMBinObject)obj).getTarget());
          if (((OMCollection)instance).getMemberType() instanceof OMBinType) {
            instType = ((OMBinType)((OMCollection)instance).getMemberType()).getTarget();
          }
          AppFrame.createObjectFrame (omObj, getWorkspace()).display (omObj, instType);

        } else if (obj instanceof OMObject) {

          AppFrame.createObjectFrame ((OMObject)obj, getWorkspace()).display ((OMObject)obj, type);

        } else if (obj instanceof ActionListener) {

          ((ActionListener)obj).actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, obj.toString()));
        }

        return true;

      } else {

        obj = ((ObjectList)ev.target).getSelectedObject();

        if (obj instanceof ActionListener) {

          ((ActionListener)obj).actionPerformed (new ActionEvent (this, ActionEvent.ACTION_PERFORMED, obj.toString()));

        } else if (obj instanceof OMCollection) {

          // Collections are always opened under the type name "OMCollection".
          AppFrame.createObjectFrame ((OMCollection)obj, getWorkspace()).display ((OMCollection)obj, "OMCollection");

        } else if (obj instanceof OMObject) {

          AppFrame.createObjectFrame ((OMObject)obj, getWorkspace()).display ((OMObject)obj);

        }
        return true;
      }

    } else if (ev.target instanceof Button) {

      // The second argument is the button label, so only arrow buttons reach the lookup; other
      // buttons are consumed without effect here.
      if (symbolINSTANCE.equals ((String)obj)) {

        OMAttribute attribute = getAttribute (ev.target);
        Object value = instance.getAttributeValue (attribute.getName());

        if (value instanceof OMCollection) {

          AppFrame.createObjectFrame ((OMCollection)value, getWorkspace()).display ((OMCollection)value, "OMCollection");

        } else if (value instanceof OMInstance) {

          // An instance value is shown as its base object under the attribute's declared type.
          AppFrame.createObjectFrame ((OMInstance)value, getWorkspace()).display (((OMInstance)value).getBaseObject(), attribute.getType());

        } else if (value instanceof OMObject) {

          AppFrame.createObjectFrame ((OMObject)value, getWorkspace()).display ((OMObject)value, attribute.getType());

        }

        return true;

      }

      return true;

    }

    return super.action (ev, obj);

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "action",
                             null, e);
    }
  }

  /**
   * Display the <code>ObjectFrame</code> frame with a specified object.
   */

  public void display (OMObject object) {

    // With no type name only the menu bar is built, and no rows appear until a type is picked from
    // the Type menu.
    display (object, (String)null);
  }

  /**
   * Display the <code>ObjectFrame</code> frame with a specified object and for
   * a specified type.
   *
   * @param   object  the <code>OMObject</code> to be displayed.
   * @param   type    if not <code>null</code> only the data of the specified
   *                  type is viewed and updateable through the
   *                  <code>ObjectFrame</code> frame.
   */

  public void display (OMObject object, OMType type) {

    try {

    // A type without an instance name behaves like no type at all.
    if (type == null) {
      display (object, (String)null);
    } else {
      display (object, type.getInstanceName());
    }

    } catch (Exception e) {

      throw new OMException (getClass().getName(), "display 1",
                             null, e);
    }
  }

  /**
   * Display the <code>ObjectFrame</code> frame with a specified object.
   *
   * @param   object  the <code>OMObject</code> to be displayed.
   * @param   type    if not <code>null</code> the name of the type whose
   *                  data is viewed and updateable through the
   *                  <code>ObjectFrame</code> frame.
   */

  public void display (OMObject object, String type) {

    try {

    // A null object leaves the frame untouched and hidden.
    if (object != null) {
      this.object = object;
    } else {
      return;
    }

    // The menu bar is built before switchInstance, which itself sizes and shows the frame, so the
    // sizing below repeats for the no-type case.
    createBase (type);
    if (type != null) {
      switchInstance (type);
    }

    getSize ();
    setSize (300, 500);

    show ();

    } catch (Exception e) {
      throw new OMException (getClass().getName(), "display 2",
                             null, e);
    }
  }
}
