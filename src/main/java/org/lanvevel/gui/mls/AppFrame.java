package org.lanvevel.gui.mls;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import org.lanvevel.vm.VMException;

/**
 * A frame that acts both as a window manager and as a managed window. The windows vector, the
 * windowParameters vector and the items of windowMenu are kept index-aligned: every add or remove
 * touches all three at the same position.
 */
public class AppFrame extends Frame
                      implements GuiManager, GuiClient {

  // flag which indicates whether a window
  // is the main window of the application
  protected boolean isMainWindow = true;

  // see DialogManager
  protected DialogManager yesNoDialog =
                 new DialogManager(DialogManager.YesNoDialog, this);

  // menu bar and menus
  protected MenuBar menuBar = new MenuBar();
  protected Menu fileMenu = new Menu ("File");
  protected Menu windowMenu = new Menu ("Window");
  protected Menu helpMenu = new Menu ("Help");

  // menu items
  protected MenuItem exitItem;

  // output and display of error messages/exceptions
  protected TextArea textArea;
  protected TextArea messageArea;
  protected AppFrame exceptionList;
  protected MenuItem exceptionItem;

  // list and the parallel vector of item fields
  protected List list;
  /**
   * Element i holds the field Vector for row i of the list. Rows and elements stay aligned only
   * while every row is added with non-null fields.
   */
  protected Vector listItems = new Vector();
  protected boolean listItemsEditable = false;

  // flag which indicates that the window is able
  // to edit text (text/error messages)
  protected boolean textAreaEditable = false;

  // open windows and their related menu items
  protected Vector windows;
  /**
   * Holds one Boolean per windows entry, the canClose flag. Entries added with false are never
   * removed by removeWindowItem.
   */
  protected Vector windowParameters;
  protected MenuItem closeAllItem;
  protected AppFrame parentFrame;

  // special menus
  protected Vector menus = new Vector();

  // hands the close box on to handleEvent as WINDOW_DESTROY: a window listener (the input
  // method's too) stops the JDK 1.0 events, so the windows of this package add this one
  static final WindowAdapter closeBox = new WindowAdapter () {
    public void windowClosing (WindowEvent e) {
      e.getWindow ().postEvent (new Event (e.getWindow (), Event.WINDOW_DESTROY, null));
    }
  };

  // create a window with a title and a main-window flag
  public AppFrame (String title, boolean main) {
    this (title, main, true);
  } //AppFrame

  // create a window, with a flag: add menus automatically
  public AppFrame (String title, boolean main, boolean menus) {
    this (title, main, menus, null);
  } //AppFrame

  // created a frame with a title string and a flag for menu creation
  public AppFrame (String title, boolean main,
                   boolean createMenus, Object parameter) {
    super (title);
    addWindowListener (closeBox);
    isMainWindow = main;
    setMenuBar (menuBar);
    // Runs from this constructor, so a subclass override executes before the subclass's own field
    // initializers. Fields it assigns must not have initializers, or those initializers overwrite
    // them.
    menus (parameter);
    // The order of the menus vector becomes the menu bar order, since createMenus adds the menus
    // in sequence.
    if (createMenus)
      createMenus();
  } //AppFrame

  // static method to create buttons for panels,
  // using GridBagLayout
  public static boolean makeButton (Container cont, Object arg, int x, int y,
                                    int w, int h, double weightx, double weighty) {
    // Returns false, adding nothing, when the container is null, does not use GridBagLayout, or
    // arg is neither a String nor a Component.
    if (cont == null) return false;
    Object gblObj = cont.getLayout();
    if (!(gblObj instanceof GridBagLayout)) return false;
    GridBagLayout gbl = (GridBagLayout) gblObj;
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = w;
    c.gridheight = h;
    c.weightx = weightx;
    c.weighty = weighty;
    Component comp;
    // A String arg becomes a new Button with that label; a Component arg is added as is.
    if (arg instanceof String)
      comp = new Button ((String) arg);
    else if (arg instanceof Component)
      comp = (Component) arg;
    else return false;
    cont.add (comp);
    gbl.setConstraints (comp, c);
    return true;
  } //makeButton

  // create menu bar
  // depending on the subclass, menus are added
  protected synchronized void createMenus() {
    if (menus == null) return;
    for (int pos = 0; pos < menus.size(); pos++) {
      Object menu = menus.elementAt(pos);
      if (menu instanceof Menu)
        addMenu ((Menu) menu);
    }
  } //createMenus

  // menus are added per subclass;
  // in this class, only file, window and help menus
  protected synchronized void menus (Object parameter) {
    menus.addElement (fileMenu);
    menus.addElement (windowMenu);
    menus.addElement (helpMenu);
  } //menus

  // what happens if the main window is closed:
  // a dialogue to confirm
  // (while other windows call closeRequest())
  protected synchronized void closeAction() {
    // The main window exits the process only if the user confirms and every child window agrees to
    // close. Other windows just try to close themselves.
    if (isMainWindow) {
      if (yesNoDialog.getYesNoAnswer (getTitle(), "Exit Application?") &&
          closeRequest())
        System.exit(0);
    } else closeRequest();
  } //closeAction

  // may be overwritten by subclasses;
  // handle menu items
  protected synchronized boolean menuItemAction (MenuItem item) {
    return false;
  } //menuItemAction

  // may be overwritten by subclasses;
  // handle action events (list selection)
  protected synchronized boolean actionEvent (Event event) {
    // Any event from this frame's list counts as handled, even when nothing can be opened.
    boolean done = false;
    // list selection
    if (event.target instanceof List &&
        event.target == list && listItems != null) {
      done = true;
      int index = list.getSelectedIndex();
      String item = list.getSelectedItem();
      // Guards against a selection whose row has no matching listItems element.
      if (index < 0 || index >= listItems.size() || item == null) return done;
      Object fields = listItems.elementAt(index);
      if (fields instanceof Vector) {
        FieldDescFrame frame =
          new FieldDescFrame (item, (Vector) fields, listItemsEditable);
        frame.setParentFrame (this);
        // The new frame appears in the window menu only if this frame has a window menu; otherwise
        // addWindowItem ignores it.
        addWindowItem (frame);
        frame.setBounds (300, 300, 500, 500);
        // pack() resizes the frame to its preferred size, so only the location from setBounds is
        // kept.
        frame.pack();
        frame.show();
      }
    }
    return done;
  } //actionEvent

  // utility method: clear textarea contents 
  protected synchronized void clearTextArea (TextArea area) {
    if (area == null) return;
    area.selectAll();
    area.replaceRange ("", area.getSelectionStart(), area.getSelectionEnd());
  } //clearTextArea

  // utility method: add a message
  // to the top textarea (default)
  // or to the bottom textarea
  public synchronized void addMessage (String message) {
    addMessage (message, true);
  } //addMessage

  /**
   * With top set but no textArea, the message goes to messageArea. With neither area, it is
   * dropped.
   */
  public synchronized void addMessage (String message, boolean top) {
    if (message == null) return;
    if (top && textArea != null)
      textArea.append (message);
    else if (messageArea != null)
      messageArea.append (message);
  } //addMessage

  // layout of frame: one text area
  public synchronized void createTextArea() {
    setLayout (new GridLayout (1, 1));
    add (textArea = new TextArea (15, 80));
    textArea.setEditable (false);
    setBounds (300, 300, 500, 500);
  } //createTextArea

  // layout of frame:
  // two text areas (one = message area)
  public synchronized void createTextAreaFrame (boolean editable) {
    textAreaEditable = editable;
    // Add order sets the rows: the editable text on top, the read-only messages below.
    setLayout (new GridLayout (2, 1));
    add (textArea = new TextArea (15, 80));
    textArea.setEditable (textAreaEditable);
    add (messageArea = new TextArea (15, 80));
    messageArea.setEditable (false);
    setBounds (300, 300, 500, 500);
  } //createTextAreaFrame

  // clear both textares
  public synchronized void clearTextAreas() {
    if (textArea != null) {
      textArea.selectAll();
      textArea.replaceRange ("", textArea.getSelectionStart(),
                           textArea.getSelectionEnd());
    }
    if (messageArea != null) {
      messageArea.selectAll();
      messageArea.replaceRange ("", messageArea.getSelectionStart(),
                        messageArea.getSelectionEnd());
    }
  } //clearTextAreas

  // layout of frame: list (with parallel vector)
  public synchronized void createListFrame (boolean editable) {
    listItemsEditable = editable;
    setLayout (new GridLayout (1, 1));
    add (list = new List());
    setBounds (350, 350, 500, 500);
  } //createListFrame

  // layout of frame: list,
  // parallel vector (and TextArea for messages)
  // and possibly some control buttons
  public synchronized void createListFrame (boolean editable, Vector buttons,
                                            boolean messages) {
    // Always created, so addMessage(msg, false) has a target even when the area is not displayed.
    messageArea = new TextArea (15, 80);
    listItemsEditable = editable;
    // Rows appear in add order: list, then messages, then buttons. For example, buttons plus
    // messages gives 3 rows.
    int rows = 1;
    if (buttons != null) rows++;
    if (messages) rows++;
    setLayout (new GridLayout (rows, 1));
    add (list = new List());
    if (messages) add (messageArea);
    if (buttons != null) {
      Panel panel = new Panel();
      // One column per vector element. Elements that are not Buttons are skipped but still count
      // as columns.
      panel.setLayout (new GridLayout (1, buttons.size()));
      for (int pos = 0; pos < buttons.size(); pos++) {
        Object button = buttons.elementAt(pos);
        if (button instanceof Button)
          panel.add ((Button)button);
      }
      add (panel);
    }
    setBounds (350, 350, 500, 500);
  } //createListFrame

  // empty list (incl. parallel vector)
  public synchronized void resetList() {
    if (listItems != null)
      listItems.removeAllElements();
    if (list != null)
      list.removeAll();
  } //resetList

  // add a single item in a list, of which the
  // corresponding dictionary vector contains only one element:
  // single value or object
  public synchronized void addListItem (String name, String value) {
    if (value == null) return;
    Vector fields = new Vector();
    fields.addElement (value);
    addListItem (name, fields);
  } //addListItem (single value or object)

  // add a single item in list, of which the
  // corresponding dictionary vector contains multiple
  // values: an object (object may not be null)
  public synchronized void addListItem (String name, Vector fields) {
    if (name == null) return;
    // createListFrame must run first, since list is only created there.
    list.add (name);
    if (fields != null)
      listItems.addElement (fields);
  } //addListItem (vector of values)

  // handling of events
  public boolean handleEvent (Event event) {
    boolean eventHandled = true;
    if (event.id == Event.WINDOW_DESTROY) {
      // executed if clicking on 'Window Close' (X)
      closeAction();
    } // menu
    else if (event.target instanceof MenuItem) {
      MenuItem item = (MenuItem) event.target;
      // exit
      if (item == exitItem) {
        closeAction();
      }
      // close all open windows
      else if (item == closeAllItem && windows != null)
        closeAllWindows();
      // exceptions
      else if (item == exceptionItem && exceptionList != null) {
        // nothing to do for the exception item
      }
      // menu items of the used subclass
      else if (!menuItemAction (item)) {
        // raise an open window
        eventHandled = windows == null || windowMenu == null;
        // A menu position equals a windows index because separators also occupy a slot in both.
        // Entries that are not Frames (nulls, MenuItems) are not raised.
        for (int pos = 0; !eventHandled && pos < windows.size(); pos++) {
          eventHandled = item == windowMenu.getItem(pos);
          if (eventHandled) {
            Object win = windows.elementAt(pos);
            if (win instanceof Frame)
              ((Frame) win).show();
          }
        }
      }
    }
    // action (list selection)
    else if (event.id == Event.ACTION_EVENT) {
      eventHandled = actionEvent (event);
    } else eventHandled = false;
    // if handled, return.
    // otherwise, call Frame's handler
    if (eventHandled) return eventHandled;
    // Unhandled events go to Frame's default handling.
    return super.handleEvent (event);
  } //handleEvent

  // add menu depending on type and build menu bar
  public synchronized void addMenu (Menu menu) {
    if (menu == null) return;
    // Each call appends another separator and Exit/Close item, so the file menu should be added
    // only once per frame.
    if (menu == fileMenu) {
      fileMenu.addSeparator();
      if (isMainWindow)
        fileMenu.add (exitItem = new MenuItem ("Exit"));
      else fileMenu.add (exitItem = new MenuItem ("Close"));
      menuBar.add (fileMenu);
    } else if (menu == helpMenu) {
      menuBar.add (helpMenu);
      menuBar.setHelpMenu (helpMenu);
    } else if (menu == windowMenu) {
      // The vectors are created only here, so windows being non-null means a window menu exists.
      // The Frame variants of addWindowItem do nothing before this.
      if (windows == null) {
        windows = new Vector();
        windowParameters = new Vector();
      }
      if (exceptionList != null) {
        // Added with canClose false, so the exception window stays in the menu when it is closed.
        addWindowItem (exceptionList, false);
        addWindowSeparator();
      }
      addWindowItem (closeAllItem = new MenuItem ("Close Windows"));
      addWindowSeparator();
      menuBar.add (windowMenu);
    } else menuBar.add (menu);
  } //addMenu

  // create and set window for exception messages
  public synchronized void setExceptionListFrame (AppFrame list) {
    exceptionList = list;
  } //setExceptionListFrame

  // external coordination of exception messages
  // includes creation of TextArea for exception list
  public synchronized void showException (String className, String methodName,
                                          Throwable exception) {
    if (exception == null) return;
    // Every call opens a new window and replaces the reference. An earlier exception window is
    // left open and is not entered in the window menu.
    exceptionList = new AppFrame (getTitle() + "- Exceptions", false);
    exceptionList.createTextAreaFrame (false);
    if (className != null)
      exceptionList.addMessage ("Class: " + className + "\n");
    if (methodName != null)
      exceptionList.addMessage ("Method: " + methodName + "\n");
    exceptionList.addMessage (exception.toString());
    if (exception instanceof VMException) {
      // The nested exception goes to the lower area: VMException by message, others by toString().
      Throwable e = ((VMException) exception).getLastException();
      if (e != null) {
        if (e instanceof VMException)
          exceptionList.addMessage (((VMException)e).getMessage(), false);
        else exceptionList.addMessage (e.toString(), false);
      }
    }
    exceptionList.show();
  } //showException

  // should be overwritten, 
  // for further checks (yes or no)
  // does not call closeAction(), just tells if window can be closed
  public synchronized boolean canClose() {
    return true;
  } //canClose

  // external call to close a window
  // closes child windows and tells the parent frame
  public synchronized boolean closeRequest() {
    // Asks canClose() first, then closes the children. If any child refuses, this window stays
    // open, though children closed before the refusal remain closed.
    if (canClose() && closeAllWindows()) {
      if (parentFrame != null)
        parentFrame.removeWindowItem (this);
      hide();
      return true;
    } else return false;
  } //closeRequest

  // close all open windows
  public synchronized boolean closeAllWindows() {
    if (windows == null) return true;
    boolean closed = true;
    // Iterates backwards because a child's closeRequest removes its own entry from this vector,
    // which would shift entries not yet visited.
    for (int pos = windows.size() - 1; pos >= 0; pos--) {
      Object win = windows.elementAt (pos);
      if (win instanceof GuiClient) {
        // Only GuiClient entries are asked; null separators and MenuItems are skipped. Stops at
        // the first refusal.
        closed = ((GuiClient)win).closeRequest();
        if (!closed) return closed;
      }
    }
    return closed;
  } //closeAllWindows

  // set current frames parent frame
  public synchronized void setParentFrame (AppFrame parentFrame) {
    this.parentFrame = parentFrame;
  } //setParentFrame

  // add a window menu item
  // add empty menu item for separator
  public synchronized void addWindowSeparator() {
    // Requires the vectors created by addMenu(windowMenu). The null entry and the false flag keep
    // both vectors aligned with the menu, because an AWT separator occupies a menu position.
    if (windowMenu == null) return;
    windows.addElement (null);
    windowParameters.addElement (new Boolean(false));
    windowMenu.addSeparator();
  } //addWindowSeparator

  // add a window menu item
  public synchronized void addWindowItem (MenuItem menuItem) {
    // Same precondition as separators: windows must already exist.
    if (menuItem == null) return;
    windows.addElement (menuItem);
    windowParameters.addElement (new Boolean(false));
    windowMenu.add (menuItem);
  } //addWindowItem (menu item)

  // add a window menu item
  public synchronized void addWindowItem (Frame windowItem) {
    addWindowItem (windowItem, true);
  } //addWindowItem (frame)
 
  // add a window menu item
  public synchronized void addWindowItem (Frame windowItem, boolean canClose) {
    // Duplicates are ignored. The menu label is the title at the time of adding and does not
    // follow later title changes.
    if (windows == null || windowItem == null || windowMenu == null ||
        windows.contains (windowItem)) return;
    windows.addElement (windowItem);
    windowParameters.addElement (new Boolean(canClose));
    windowMenu.add (windowItem.getTitle());
  } //addWindowItem (frame)

  // add a window menu item
  public synchronized void addWindowItem (Frame windowItem, MenuItem item) {
    addWindowItem (windowItem, item, true);
  } //addWindowItem (frame, menu item)
 
  // add a window menu item
  public synchronized void addWindowItem (Frame windowItem, MenuItem item,
                                          boolean canClose) {
    if (windows == null || windowItem == null || windowMenu == null ||
        windows.contains (windowItem) || item == null) return;
    windows.addElement (windowItem);
    windowParameters.addElement (new Boolean(canClose));
    windowMenu.add (item);
  } //addWindowItem (frame, menu item)
 
  // remove a window menu item
  public synchronized void removeWindowItem (Frame windowItem) {
    if (windows == null || windowItem == null || windowMenu == null) return;
    // Removes only the first matching entry, and only when its canClose flag is true.
    for (int pos = 0; pos < windows.size(); pos++) {
      Object win = windows.elementAt (pos);
      Object param = windowParameters.elementAt (pos);
      boolean canClose = true;
      if (param instanceof Boolean)
        canClose = ((Boolean)param).booleanValue();
      if (win instanceof Frame &&
          ((Frame)win) == windowItem && canClose) {
        windows.removeElementAt (pos);
        windowParameters.removeElementAt (pos);
        // Removing by position relies on the menu and both vectors being aligned, separators
        // included.
        windowMenu.remove (pos);
        return;
      }
    }
  } //removeWindowItem

  // register a Window in the list and
  // add a corresponding menu item for the window
  public synchronized void registerWindow (Frame frame) {
    if (frame == null) return;
    addWindowItem (frame);
  } //registerWindow

  // unregister a Window and
  // remove the corresponding menu item
  public synchronized void unregisterWindow (Frame frame) {
    if (frame == null) return;
    removeWindowItem (frame);
  } //unregisterWindow

  // object specific methods for
  // type and instantiation tests:
  // get class of implementing class
  public String JAVAclass() {
    return getClass().getName();
  } //JAVAclass

  // get string representation of object
  public String toString() {
    return JAVAclass();
  } //toString

} //AppFrame
