/*
 * Shows one object of a metaobject store, identified by an OID, in an AWT window with absolute
 * positioning. display sets up the base size and menu bar through createBase. It then calls
 * switchInstance, which rebuilds the field rows through createFields and fills them from
 * metaObject through update. Every created component is a key in the shared entries table, whose
 * value is the component's name. removeFields, setFields and update walk that table. The Action
 * menu writes changed text fields back to the store or reloads the rows. Selecting a list row
 * opens a new frame for that object, and a button runs the object's method. A static, synchronized
 * registry maps OIDs to frames so notifyObserver can refresh an open frame.
 */
package org.lanvevel.gui.mls;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;

// Object - Window - Easy Access Metalevel
public class ObjectFrame extends Frame {
    /**
     * Registry of observing frames keyed by OID, read and written only inside the synchronized
     * static methods below.
     */
    protected static Hashtable frames = new Hashtable();
    
    public static synchronized void addObserver (ObjectFrame frame, String OID) {
        XDException.checkParam("ObjectFrame", "addObserver", frame, "frame");
        XDException.checkParam("ObjectFrame", "addObserver", OID, "OID");
    
        // Hashtable.put replaces any frame already stored under the same OID, so an OID has at
        // most one registered frame.
        frames.put(OID, frame);
    }

    public static synchronized ObjectFrame getObserver (String OID) {
        XDException.checkParam("ObjectFrame", "getObserver", OID, "OID");
        
        return (ObjectFrame) frames.get(OID);
    }

    public static synchronized void removeObserver (String OID) {
        XDException.checkParam("ObjectFrame", "removeObserver", OID, "OID");
    
        frames.remove(OID);
    }
    
    /**
     * Refreshes the registered frame's fields through update(OID) while holding the class lock; an
     * OID with no registered frame is ignored.
     */
    public static synchronized void notifyObserver (String OID) {
        XDException.checkParam("ObjectFrame", "notifyObserver", OID, "OID");

        ObjectFrame frame = (ObjectFrame) frames.get(OID);
        
        if (frame != null)
            frame.update(OID);
    }
    
    protected static String symbolINSTANCE = "->";
    protected static String symbolMETHOD = "...";

    /**
     * Store queried for the object's members, relations, attributes, methods and values, and
     * written by setField.
     */
    protected XDMetaObject metaObject;
    /**
     * Identifier of the shown object, set by display, displayObject and update; createFields adds
     * nothing while it is null.
     */
    protected String OID;

    // maps each field component (label, text field, list or button)
    // to the name of the attribute, operation or label it shows
    protected Hashtable entries;
    protected Hashtable operations;
    
    /**
     * action matches these items by their label text ("Cancel", "Apply", "OK", "Refresh"), so
     * renaming a label needs the matching branch there changed too.
     */
    protected MenuItem cancel;
    protected MenuItem apply;
    protected MenuItem commit;
    protected MenuItem refresh;
    protected boolean showAllTypes;

    /**
     * Layout metrics in pixels: COL1 and COL2 are the x positions of the label and field columns,
     * HEIGHT is a row's height and INSET the gap below a row.
     */
    protected int WIN_WIDTH, INSET;
    protected int COL1, COL2, COL3;
    protected int HEIGHT;
    protected int LABEL_LENGTH, FIELD_LENGTH;
    protected int ARROW_HEIGHT, ARROW_LENGTH;
    protected int NB_ELEMS;
    protected int MENU_BAR;
    /**
     * w and h accumulate the window size (insets, menu bar) in createBase; height is the running y
     * offset of the next row below the top inset.
     */
    protected int w, h;
    protected int height;

    public static final int UNDEF = 0;
    public static final int INSTANCE = 1;
    public static final int BASETYPE = 2;
    public static final int ENUMERABLE = 3;
    
    public ObjectFrame (String title, boolean showAllTypes, 
                        XDMetaObject metaObject) {
        addWindowListener(AppFrame.closeBox);
        entries = new Hashtable();
        operations = new Hashtable();
    
        // initialization of the basic parameters
        cancel = new MenuItem("Cancel");
        apply = new MenuItem("Apply");
        commit = new MenuItem("OK");
        refresh = new MenuItem("Refresh");
        this.showAllTypes = false;
    
        WIN_WIDTH = 350;
        INSET = 5;
        COL1 = 10;
        COL2 = 100;
        COL3 = 100;
        HEIGHT = 30;
        // With COL1 10, COL2 100 and WIN_WIDTH 350, labels are 90 wide and fields 250 wide, so a
        // row spans x 10 to 350.
        LABEL_LENGTH = COL2 - COL1;
        FIELD_LENGTH = WIN_WIDTH - COL2;
        ARROW_HEIGHT = 26;
        ARROW_LENGTH = 30;
        NB_ELEMS = 10;
        MENU_BAR = 26;
        w = WIN_WIDTH;
        h = 0;
        height = 0;
    
        this.metaObject = metaObject;
        
        this.showAllTypes = showAllTypes;

        // With no layout manager every component is placed by its own setBounds call, so the
        // coordinates in createFields are absolute.
        setLayout(null);
        // Creating the peer here makes getInsets return the real frame borders, which every later
        // setBounds and createBase uses.
        addNotify();
        setBackground(new Color(12632256));
        setTitle(title);
        setResizable(true);
        setFont(new Font("Dialog", Font.PLAIN, 11));
    }
    
    /**
     * Rederives the label and field widths and w after WIN_WIDTH or COL2 change; h and components
     * already placed are left as they are.
     */
    protected void recalculate () {
        LABEL_LENGTH = COL2 - COL1;
        FIELD_LENGTH = WIN_WIDTH - COL2;
        w = WIN_WIDTH;
    }
    

    /**
     * Used as the class argument of each XDException thrown here, so a subclass reports its own
     * runtime name.
     */
    public String JAVAclass () {
        return getClass().getName();
    }

    /**
     * Returns the name stored for a component, or null when it has no entry or the entry is not a
     * String.
     */
    protected String getLabel (Object field) {
        if (field == null) 
            return null;
        
        Object obj = entries.get(field);
        if (obj instanceof String)
            return (String) obj;
        else return null;
    }

    /**
     * setLabel, setAttribute and setOperation all put into the same entries table, so a later call
     * for the same component replaces its name.
     */
    protected void setLabel (Object field, String name) {
        entries.put(field, name);
    }

    protected String getAttribute (Object field) {
        if (field == null) 
            return null;
        
        // Unlike getLabel this casts directly, so a non-String entry would raise
        // ClassCastException.
        return (String) entries.get(field);
    }

    protected void setAttribute (Object field, String attribute) {
        entries.put(field, attribute);
    }

    protected String getOperation (Object field) {
        if (field == null) 
            return null;
            
        Object opDesc = entries.get(field);
        if (!(opDesc instanceof String))
            return null;
        
        return (String) opDesc;
    }

    protected void setOperation (Object field, String operation) {
        entries.put(field, operation);
    }
    
    public synchronized Object convert(String type, Object object) {
        return null;
    }

    /**
     * Keys of entries, that is every component of the current rows, in Hashtable order rather than
     * layout order.
     */
    protected Enumeration getFields () {
        return entries.keys();
    }

    /**
     * Adds one row at the current height: a label, then a list when the attribute has several
     * values or a text field otherwise, and advances height by the row.
     */
    protected void createAttribute (String attribute) {
        try {
            // A null name adds nothing and leaves height unchanged.
            if (attribute == null) return;
        
            Label label = new Label(attribute);
            label.setBounds(COL1, this.getInsets().top + height, 
                            LABEL_LENGTH, HEIGHT);
            add(label);
            setLabel(label, attribute);
            
            XDIterator values = metaObject.match(OID, attribute);
            
            // Zero or one value gives a text field; its contents are filled later by update, not
            // here.
            if (values.size() > 1) {
                ObjectList list = new ObjectList(NB_ELEMS, false);
                add(list);
                list.setBounds(COL2, this.getInsets().top + height, 
                               FIELD_LENGTH, list.getMinimumSize().height);
                list.setBackground(new Color(16777215));
                setAttribute(list, attribute);
            
                // For example, a text-field row advances height by HEIGHT 30 plus INSET 5, that is
                // 35; a list row instead uses the list's minimum height for NB_ELEMS rows.
                height += list.getMinimumSize().height + INSET;
            } else {
                TextField textField = new TextField();
                textField.setBounds(COL2, this.getInsets().top + height, 
                          FIELD_LENGTH, HEIGHT);
                add(textField);
                setAttribute(textField, attribute);
        
                height += HEIGHT + INSET;
            }
        } catch (Exception e) {
           // Any failure, including one from metaObject.match, is wrapped; components added before
           // it stay in the frame and in entries.
           throw new XDException(JAVAclass(), "createAttribute", null, e);
        }
    }
    
    /**
     * Both label and button are registered under the operation name, which action reads back from
     * the button to run the method; the button sits 2 pixels lower.
     */
    protected void createOperation (String operation) {
        Label label = new Label(operation);
        label.setBounds(COL1, this.getInsets().top + height, 
                        LABEL_LENGTH, HEIGHT);
        add(label);
        setOperation(label, operation);
        
        Button button = new Button(operation);
        button.setBounds(COL2, this.getInsets().top + height + 2, 
                         FIELD_LENGTH, HEIGHT);
        add(button);
        setOperation(button, operation);
      
        height += HEIGHT + INSET;
    }

    /**
     * Builds rows top-down in this order: Members list, Assoc. list, one row per attribute, one
     * row per method, each advancing height.
     */
    protected void createFields () {
        try {
            if (OID == null) return;
        
            ObjectList list;
            XDIterator values;
            
            values = metaObject.members(OID);

            if (values.hasMoreElements()) {
                Label l = new Label ("Members");
                l.setBounds(COL1, this.getInsets().top + height, 
                            LABEL_LENGTH, HEIGHT);
                add(l);

                list = new ObjectList(NB_ELEMS, false);
                add(list);
                
                list.setBounds(COL2, this.getInsets().top + height, 
                               FIELD_LENGTH, list.getMinimumSize().height);
        
                list.setBackground(new Color(16777215));
                // These fixed names make updateField skip the two rows, so update does not clear
                // the aliases filled in just below.
                setLabel(l, "object_group_label");
                setAttribute(list, "object_group_list");
        
                height += list.getMinimumSize().height + INSET;
            
                while (values.hasMoreElements()) {
                    String obj = (String) values.nextElement();
                    String alias = metaObject.retrieveAlias(obj);
                    
                    // A row shows "oid: alias", but the list keeps the bare OID string, which
                    // action later opens in a new frame.
                    list.addObject(obj, alias);
                }
            }
		
            values = metaObject.relations(OID);
            if (values.hasMoreElements()) {
                Label l = new Label ("Assoc.");
                l.setBounds(COL1, this.getInsets().top + height, 
                            LABEL_LENGTH, HEIGHT);
                add(l);

                list = new ObjectList(NB_ELEMS, false);
                add(list);
                
                list.setBounds(COL2, this.getInsets().top + height, 
                               FIELD_LENGTH, list.getMinimumSize().height);
        
                list.setBackground(new Color(16777215));
                setLabel(l, "object_rel_label");
                setAttribute(list, "object_rel_list");
        
                height += list.getMinimumSize().height + INSET;
            
                while (values.hasMoreElements()) {
                    String obj = (String) values.nextElement();
                    String alias = metaObject.retrieveAlias(obj);
                    
                    list.addObject(obj, alias);
                }
            }
		
            // create attributes [name] : [value] combination or choice
            values = metaObject.attributes(OID);
        
            while (values.hasMoreElements()) {
                Object obj = values.nextElement();
                // Each attribute name is cast to String; a non-String element raises
                // ClassCastException, wrapped below.
                createAttribute((String) obj);
            }

            // create attribute [method] combination or button
            values = metaObject.methods(OID);
        
            while (values.hasMoreElements()) {
                Object obj = values.nextElement();
                createOperation((String) obj);
            }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "createFields", null, e);
        }
    }

    /**
     * Every component added by createFields is registered in entries, so this takes the whole
     * previous layout off the frame.
     */
    protected void removeFields () {
        Enumeration fields = getFields();
        while (fields.hasMoreElements()) {
            Component comp = (Component) fields.nextElement();
            remove(comp);
        }
        
        entries.clear();
    }
    
    protected void createMenuBar () {
        createMenuBar(null);
    }   
    
    protected void createMenuBar (String type) { 
        MenuBar mainMenuBar = new MenuBar();
        Menu menu = new Menu("Action");
        menu.add(cancel);
        menu.add(apply);
        menu.add(commit);
        menu.add("-");
        menu.add(refresh);
        mainMenuBar.add(menu);
    
        if (type == null) type = "none";
        
        menu = new Menu("Type");
        mainMenuBar.add(menu);
        setMenuBar(mainMenuBar);
    
        // Each call adds MENU_BAR (26) to h.
        h += MENU_BAR;
    }
    
    protected void createBase () {
        createBase(null);
    }
    
    /**
     * Adds the frame insets to w and h, then the menu bar height, and sizes the window; for
     * example with insets 4, 4, 23, 4, w becomes 358 and h 53.
     */
    protected void createBase (String type) {
        w += (this.getInsets().left + this.getInsets().right);
        h += (this.getInsets().top + this.getInsets().bottom);

        createMenuBar(type);
    
        setSize(w, h);
    }

    /**
     * Rebuilds the rows for the current OID: base size first, old components removed, rows
     * recreated from the top, window grown by their total height, values filled.
     */
    protected void switchInstance (String type) {
        try {
            setSize(w, h);

            removeFields();
            // Without this reset new rows would be placed below the removed ones.
            height = 0;
            createFields();

            setSize(w, h + height);
            update(OID);
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "switchInstance", null, e);
        }
    }
    
    protected void setField (Object field) {
        // A changed text field replaces the values of its attribute.
        if (field instanceof TextField) {
            try {
                String text = ((TextField) field).getText();
                String attribute = getAttribute(field);
                Object value = metaObject.matchFirstValue(OID, attribute);
                // Writes only on a change; if the stored first value is "5", text "5" writes
                // nothing and "6" retracts and checks "6"; with no stored value only non-empty
                // text is written.
                if (value == null ? text.length() > 0 : !text.equals(value.toString())) {
                    metaObject.retract(OID, attribute);
                    metaObject.check(OID, attribute, text);
                }
            } catch (Exception e) {
               throw new XDException(JAVAclass(), "setField", null, e);
            }

        }
    }
    
    /**
     * Labels, lists and buttons are passed as well; setField ignores everything but text fields.
     */
    protected void setFields () {
        Enumeration e = getFields();
        while(e.hasMoreElements()) {
            Object field = e.nextElement();
            setField(field);
        }
    }
        
    /**
     * Toggles every text field and enables Apply and OK together, so the write-back commands
     * follow the editable state.
     */
    protected void setEditable(boolean on) {
        Enumeration e = getFields();
    
	    while(e.hasMoreElements()) {
            Component field = (Component) e.nextElement();
            
            if (field instanceof TextField)
                ((TextField) field).setEditable(on);
	    }
      
        if (on) {
            apply.setEnabled(true);
            commit.setEnabled(true);
        } else {
            apply.setEnabled(false);
            commit.setEnabled(false);
        }
    }

    /**
     * Reloads one component from metaObject.match under its registered name; the member and
     * relation rows are skipped by name.
     */
    protected void updateField (Component field) {
        try {
            String attrName = getLabel(field);

            if (attrName.equals("object_rel_list")) 
                return;
            if (attrName.equals("object_group_list")) 
                return;
            if (attrName.equals("object_rel_label")) 
                return;
            if (attrName.equals("object_group_label")) 
                return;
            
            // Lists are emptied before refilling, so repeated updates do not duplicate rows.
            if (field instanceof ObjectList) 
                ((ObjectList) field).clear();
            
            setEditable(true);
        
            if (attrName == null) return;
    	
            XDIterator values = metaObject.match(OID, attrName);
    	
            while (values.hasMoreElements()) {
                Object obj = values.nextElement();
                   
                // setText replaces the text each time, so a text field left with several values
                // shows the last one.
                if (field instanceof TextField)
                    ((TextField) field).setText(obj.toString());
    	        else if (field instanceof ObjectList)
                    ((ObjectList) field).addObject(obj);
            }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "updateField", null, e);
        }
    }
    
    /**
     * Stores OID and refreshes the existing components only; rows are added or removed only by
     * switchInstance.
     */
    public void update (String OID) {
        try {
            this.OID = OID;

            Enumeration e = getFields();

            // Get the enumeration of the fields and put the values in them
            while (e.hasMoreElements()) {
                Object field = e.nextElement();
                updateField((Component) field);
            }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "update", null, e);
        }
    }

    public synchronized boolean closeRequest () {
        close();
        return true;
    }

    /**
     * hide then dispose releases the window's native resources.
     */
    public void close () { 
        hide();
        dispose();
    }
    
    /**
     * Uses the older AWT event model; a window-destroy event closes the frame and is consumed.
     */
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            close();
            return true;
        } else
            return super.handleEvent(evt);
    }

    /**
     * Dispatches by event target: menu items by label, text fields, lists, then buttons; anything
     * else goes to Frame.action.
     */
    public boolean action (Event evt, Object arg) {
        try {
            if (evt.target instanceof MenuItem) {
                if (arg.equals("Cancel")) {
				    close();
                } else if(arg.equals("Apply")) {
				    setFields();
            	} else if(arg.equals("OK")) {
            	    setFields();
            	    close();
		        } else if(arg.equals("Refresh")) { 
				    // Refresh passes set false, so the rows are rebuilt without adding the insets
				    // and menu bar height again.
				    display(OID, null, false);
            	}

       	        return true;
	        }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "action 1", null, e);
        }
        
        // Enter in a text field only moves focus; nothing is written until Apply or OK.
        if (evt.target instanceof TextField) {
            ((TextField) evt.target).transferFocus();
            return true;
        }
   
        try {
            if (evt.target instanceof ObjectList) {
                // Returns the OID stored by addObject, not the displayed text.
                Object obj = ((ObjectList) evt.target).getSelectedObject();
                if (obj instanceof String) {
                    String title = (String) obj;
                    String alias = metaObject.retrieveAlias((String) obj);
                    
                    // For example OID "o1" with alias "x" gives the title "o1 / x"; the new frame
                    // is not registered as an observer.
                    if (alias != null) 
                        title = title + " / " + alias;
        		    
        		    (new ObjectFrame(title, true, metaObject)).display((String) obj, null);
                }
            
                return true;
            }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "action 2", null, e);
        }
  
        try {
            // A method button runs the object's method: a Java method here (its result is shown),
            // a script method in its own interpreter thread.
            if (evt.target instanceof Button) {
                String operation = getOperation(evt.target);
                if (metaObject.getClassName(OID, operation) == null)
                    metaObject.execMethod(OID, operation, null, null, OID);
                else {
                    Object result = metaObject.execMethod(OID, operation, null);
                    // A null result opens no window.
                    if (result != null)
                        new Output(operation).show(result.toString());
                }
                return true;
            }
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "action 3", null, e);
        }

        return super.action(evt, arg);
    }
    
    /**
     * Fills the current rows for the given OID and shows the window; both arguments must be
     * non-null, and type is only checked.
     */
    public void displayObject (String type, String OID) {
        try {
            if (type == null || OID == null) return;
        
            this.OID = OID;
            update(OID);
        
            pack();
            show();
        } catch (Exception e) {
           throw new XDException(JAVAclass(), "displayObject", null, e);
        }
    }
    
    /**
     * Builds only the base size and menu bar; no field rows are created.
     */
    public void display (String OID) {
        try {
            if (OID != null) {
                this.OID = OID;
        
                createBase();

                Dimension d = getSize();
                // Places the window at (100, 100) and keeps the size just computed.
                setBounds(100, 100, d.width, d.height);

                pack();
                show();
            }
        } catch (Exception e) {
            throw new XDException(JAVAclass(), "display 1", null, e);
        }
    }
    
    public void display (String OID, String type) {
        display(OID, type, true);
    }
    
    /**
     * set false skips createBase, so w and h do not grow again on each refresh.
     */
    public void display (String OID, String type, boolean set) { 
        try {
            if (OID != null) {
                this.OID = OID;
        
                if (set)
                    createBase(type);

                switchInstance(type);

                Dimension d = getSize();
                setBounds(100, 100, d.width, d.height);

                pack();
                show();
            }
        } catch (Exception e) {
            throw new XDException(JAVAclass(), "display 2", null, e);
        }
    }
}
