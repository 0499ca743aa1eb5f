/*
 * Supplies the base window for this package: a menu bar built from an ordered vector of menus, a
 * Window menu listing child frames, text-area and list layouts, and an exception window. The
 * constructor registers closeBox, calls the overridable menus() to fill the menus vector, and then
 * calls createMenus() to attach each Menu entry through addMenu. JDK 1.0 events reach handleEvent,
 * which routes close requests to closeAction and menu clicks to the built-in items, then to
 * menuItemAction, then to Window menu entries. The windows and windowParameters vectors run
 * parallel to the Window menu's items, so one index names the same entry in all three.
 */
package org.norrilix.gui.oms;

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

import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;

/*
   Base GUI class.
   
*/

public class AppFrame extends Frame
                      implements GuiManager, GuiClient  {
 
/**
 * Decides whether the File menu gets Exit or Close and whether closing offers to end the JVM.
 */
protected boolean isMainWindow = true;

/**
 * Modal, so getYesNoAnswer blocks closeAction until the user answers.
 */
protected DialogManager yesNoDialog =
    new DialogManager(DialogManager.YesNoDialog, this);
protected MenuBar menuBar = new MenuBar();
protected Menu fileMenu = new Menu("File"), windowMenu = new Menu("Window"),
               helpMenu = new Menu("Help");
protected MenuItem exitItem;
protected TextArea textArea, messageArea;    // for AQL editor
/**
 * Frame last built by showException; addMenu lists it in the Window menu as an entry
 * removeWindowItem never drops.
 */
protected AppFrame exceptionList;
protected MenuItem exceptionItem;

// List frame
protected List list;
/**
 * One Vector of field strings per list row, appended by addListItem.
 */
protected Vector listItems = new Vector();
protected boolean listItemsEditable = false;
protected boolean textAreaEditable = false;

// Window menu
protected Vector windows, windowParameters;
/**
 * The windows and windowParameters vectors above are created by addMenu for windowMenu and grow in
 * step with its items: a Frame, a MenuItem or null for a separator, paired with a Boolean closable
 * flag.
 */
protected MenuItem closeAllItem;

/**
 * Frame whose Window menu lists this one; closeRequest removes this frame's entry from it.
 */
protected AppFrame parentFrame;

// Menus to attach to the menu bar
protected Vector menus = new Vector();

// Hands the close box on to handleEvent as WINDOW_DESTROY: a window listener (the input method's
// too) stops the JDK 1.0 events, so the windows of this package add this one.
static final WindowAdapter closeBox = new WindowAdapter() {
   public void windowClosing(WindowEvent e) {
      e.getWindow().postEvent(new Event(e.getWindow(), Event.WINDOW_DESTROY, null));
   }
};

// constructor that creates the menus
public AppFrame(String title, boolean isMainWindow) {  
   this(title, isMainWindow, true);
}

/**
 * Builds a new exception window on every call. The previous exceptionList frame is disposed
 * before the field is replaced.
 */
public synchronized void showException(String className, String methodName,
                                       Throwable exception) {
   if (exception == null) return;
   if (exceptionList != null) exceptionList.dispose();
   exceptionList =
     new AppFrame(this.getTitle()+"- Exceptions", false);
   // Passing false makes the upper area read-only too.
   exceptionList.createTextAreaFrame(false);
   if (className != null) exceptionList.addMessage("Class: "+className+"\n");
   if (methodName != null) exceptionList.addMessage("Method: "+methodName+"\n");
   exceptionList.addMessage(exception.toString());
   if (exception instanceof OMException) {
      // Only the exception an OMException records as its last one is added, to the lower area: its
      // message if it is an OMException, otherwise its toString().
      Throwable e = ((OMException)exception).getLastException();
	  if (e != null)
	     if (e instanceof OMException)
	        exceptionList.addMessage(((OMException)e).getMessage(), false);
	     else exceptionList.addMessage(e.toString(), false);
   }
   exceptionList.show();
}   

/**
 * Order matters: the field initializers for menuBar, menus and the three menus have run before
 * this body, menus() fills the vector and createMenus() reads it. A subclass override of menus()
 * runs before that subclass's own field initializers.
 */
public AppFrame(String title, boolean isMainWindow, boolean createMenus) {
   super(title);
   addWindowListener(closeBox);
   this.isMainWindow = isMainWindow;
   setMenuBar(menuBar);  
   menus();  
   if (createMenus) createMenus(); 
}

public synchronized static ObjectFrame createObjectFrame(OMObject object,
                                                         OMWorkspace workspace)
{
   return createFrame(object, workspace);
}
	
/**
 * Returns null for a null object; otherwise any frame returned as the object's observer is closed,
 * and a new OMObjectFrame bound to the workspace takes its place.
 */
public synchronized static ObjectFrame createFrame(OMObject object,
                                                   OMWorkspace workspace) {
   // OMObject or OMInstance
   if (object == null) return null;
   OMException.checkParam("AppFrame", "createFrame",
                          workspace, "workspace"); 
   String title = null;
   // Attach correct label for object/instance   
   if (object instanceof OMInstance) {
	  // For an instance the title is its instance name, else the workspace name of its base
	  // object, then the base object's OID in parentheses; no instance name, base object named
	  // Car, OID 7 gives "Car (7)".
	  title = ((OMInstance)object).getInstanceName() != null ?
	          ((OMInstance)object).getInstanceName() :
              workspace.getName(((OMInstance)object).getBaseObject());
	  title = (title == null ? "" : title) + " (" + ((OMInstance)object).getBaseObject().getOID() + ")";
   } else {
	  title = workspace.getName(object);
	  // Plain objects get no space before the parenthesis: an unnamed object with OID 7 becomes
	  // "(7)".
	  title = (title == null ? "" : title) + "(" + object.getOID() + ")";
   }					
   if (title == null)
      title = "";
   //Close current observation if it exists
   ObjectFrame frame = OMObjectFrame.getObserver(object);
   if (frame != null) frame.close();
   frame = new OMObjectFrame(title, false, object);
   ((OMObjectFrame)frame).setWorkspace(workspace);
   return frame;
}  

/**
 * Adds a String (as a new Button with that label) or a Component to a GridBagLayout container at
 * cell (x, y), spanning w by h cells and filling them in both directions. Returns false and adds
 * nothing when the container is null, its layout is not a GridBagLayout, or arg is any other type.
 */
public static boolean makeButton(Container cont, Object arg, int x, int y,
                                 int w, int h, double weightx, double weighty)
{
   if (cont == null) return false;
   Object gblObj = cont.getLayout();
   if (!(gblObj instanceof GridBagLayout))
      return false;
   GridBagLayout gbl = (GridBagLayout)gblObj;
   GridBagConstraints c = new GridBagConstraints();
   c.fill = GridBagConstraints.BOTH;
   c.gridx = x;
   c.gridy = y;
   c.gridwidth = w;
   c.gridheight = h;
   c.weightx = weightx;
   c.weighty = weighty;
   Component comp;
   if (arg instanceof String) {
      comp = new Button((String)arg);
   } else if (arg instanceof Component)
      comp = (Component)arg;
   else return false;   
   cont.add(comp);
   gbl.setConstraints(comp, c);
   return true;
}

// Attach menus (menus vector)
protected synchronized void createMenus() {
   if (menus == null) return;
   Object menu;
   // Menus reach the bar in vector order; entries that are not Menus are skipped.
   for (int pos = 0; pos < menus.size(); pos++) {
      menu = menus.elementAt(pos);
      if (menu instanceof Menu)
         addMenu((Menu)menu);
   }
}

// Create menus. Add menu to menus vector
protected synchronized void menus() {
   // Overrides replace this list, as AQLframe does to put Action between File and Window.
   menus.add(fileMenu);
   menus.add(windowMenu);
   menus.add(helpMenu);
}

protected synchronized void closeAction()  {
   // The main window exits only after a yes answer and only if every child window agreed to close;
   // other windows just try closeRequest and ignore its result.
   if (isMainWindow) {
       boolean yes =
          yesNoDialog.getYesNoAnswer(getTitle(), "Exit Application?");       
       if (yes) {
		  if (closeRequest()) System.exit(0);		  	        
       }		  
   } else closeRequest();
}

// Override in subclasses. Return true if menuItem handles the action
protected synchronized boolean menuItemAction(MenuItem item) {
   return false;
}

protected synchronized boolean actionEvent(Event event) {
   boolean done = false;
   //list selected
   if ((event.target instanceof List) && (event.target == list) &&
       (listItems != null)) {
	  // Consumes events from this frame's own list once createListFrame has built it, with no
	  // further action here.
	  done = true;
   }
   return done;
}

// Clears all text in the given area
protected synchronized void clearTextArea(TextArea area) {
   if (area == null) return;
   // Selecting everything and replacing the selection with an empty string removes all text.
   area.selectAll();
   // remove selected text
   area.replaceRange("", area.getSelectionStart(), area.getSelectionEnd());
}

public synchronized void addMessage(String message) {
	addMessage(message, true);
}

public synchronized void addMessage(String message, boolean top) {
	if (message == null) return;
    // Goes to the upper textArea when top is true and it exists; otherwise to messageArea, or
    // nowhere if that is missing too.
    if (top && textArea != null) {    
	   textArea.append(message);
    } else {	  
	   if (messageArea != null) messageArea.append(message);
	}
}

public synchronized void createTextArea() {
    setLayout(new GridLayout(1,1));
    add(textArea=new TextArea(15,80));
	textArea.setEditable(false);
    setBounds(300,300,500,500);
}

/**
 * Two equal rows: textArea above with the requested editability, read-only messageArea below.
 */
public synchronized void createTextAreaFrame(boolean editable) {
    textAreaEditable = editable;
    setLayout(new GridLayout(2,1));   
    add(textArea = new TextArea(15,80));
    textArea.setEditable(textAreaEditable);
	add(messageArea = new TextArea(15,80));
    messageArea.setEditable(false);	
	setBounds(300,300,500,500);
}

public synchronized void clearTextAreas() {
	//textArea, messageArea
    if (textArea != null) {
       textArea.selectAll();
       textArea.replaceRange("", textArea.getSelectionStart(),
	                              textArea.getSelectionEnd());
    }
	if (messageArea != null) {
       messageArea.selectAll();
       messageArea.replaceRange("", messageArea.getSelectionStart(),
	                           messageArea.getSelectionEnd());
    }	
}

public synchronized void createListFrame(boolean listItemsEditable) {
    this.listItemsEditable = listItemsEditable;
    setLayout(new GridLayout(1,1));
    add(list = new List());
    setBounds(350,350,500,500);	
}

// buttons are added to the bottom of the frame (if not null)
// messageArea is added if messages == true (TextArea messageArea)
public synchronized void createListFrame(boolean listItemsEditable,
                                         Vector buttons, boolean messages) {
   // messageArea is replaced even when messages is false and it is never added.
   messageArea = new TextArea(15,80);
   this.listItemsEditable = listItemsEditable;
   // One row for the list plus one per optional part; with both buttons and messages the grid has
   // 3 rows: list, messages, button panel.
   int rows = 1;
   if (buttons != null) rows++;
   if (messages) rows++;
   setLayout(new GridLayout(rows,1));
   add(list = new List());
   if (messages) add(messageArea);
   if (buttons != null) {
	  Panel panel = new Panel();
      // Columns count every element of buttons, but only Button elements are added.
      panel.setLayout(new GridLayout(1, buttons.size()));
	  Object button;
	  for (int pos = 0; pos < buttons.size(); pos++) {
	     button = buttons.elementAt(pos);
		 if (button instanceof Button)
		     panel.add((Button)button);
      }
	  add(panel);
   }  
   setBounds(350,350,500,500);	
}

public synchronized void resetList() {
   if (listItems != null) listItems.removeAllElements();
   if (list != null) list.removeAll();  
}

public synchronized void addListItem(String name, String value) {
   if (value == null) return;
   Vector fields = new Vector();
   fields.add(value);
   addListItem(name, fields);
}

/**
 * Requires createListFrame to have built list. listItems grows only when fields is non-null, so
 * row positions match listItems only if every call passes fields.
 */
public synchronized void addListItem(String name, Vector fields) {
   if (name == null) return;
   list.add(name);
   if (fields != null) listItems.add(fields);
}


public boolean handleEvent(Event event) {
   boolean eventHandled = true;
   if (event.id == Event.WINDOW_DESTROY) {
       closeAction();
   }
   else if (event.target instanceof MenuItem) {
      MenuItem item = (MenuItem)event.target;
      if (item == exitItem) {
		  closeAction();
	  }	  
	  else if ((item == closeAllItem) && (windows != null)) {
	     closeAllWindows();  
      }
	  else if ((item == exceptionItem) && (exceptionList != null)) {
	  }	  
      else if (!menuItemAction(item)) {
		 // is Window menu item		
         eventHandled = (windows == null) || (windowMenu == null);
		 // With no Window menu the item counts as handled. Otherwise positions in windows line up
		 // with windowMenu items, separators included, so the matching index gives the frame to
		 // bring forward.
		 int pos = 0;
		 while (!eventHandled && (pos < windows.size())) {
		    eventHandled = item == windowMenu.getItem(pos);		
			if (eventHandled) {
			    Object win = windows.elementAt(pos);
                // MenuItem entries and separators can match, but nothing is shown for them.
                if (win instanceof Frame) {
				   Frame frame = (Frame)win;
				   frame.show();                  
				}
			}
			pos++;
         }		 
      }		  
   }
   else if (event.id == Event.ACTION_EVENT) {
	   eventHandled = actionEvent(event);
   }
   else eventHandled = false;
   if (eventHandled) return eventHandled;
   // Unhandled events go to Frame.handleEvent, which in the JDK 1.0 model dispatches to action()
   // and the other callbacks.
   return super.handleEvent(event);
}

public synchronized void addMenu(Menu menu) {
   if (menu == null) return;
   // A separator, then Exit for the main window or Close for others; exitItem is the item
   // handleEvent treats as a close.
   if (menu == fileMenu) {
      fileMenu.addSeparator();
      if (isMainWindow)
		 fileMenu.add(exitItem=new MenuItem("Exit"));
	  else fileMenu.add(exitItem=new MenuItem("Close"));
      menuBar.add(fileMenu);
   } else if (menu == helpMenu) {
      menuBar.add(helpMenu);
      menuBar.setHelpMenu(helpMenu);
   } else if (menu == windowMenu) {
	  // The parallel vectors are created here, so addWindowItem and registerWindow do nothing
	  // before windowMenu is attached, and addWindowSeparator and addWindowItem(MenuItem) need
	  // this to have run.
	  if (windows == null) {
	    windows = new Vector();
        windowParameters = new Vector();       
	  }
	  if (exceptionList != null) {
		 // Listed as not closable, so removeWindowItem leaves this entry in place.
		 addWindowItem(exceptionList, false);
		 addWindowSeparator();
	  }
	  // Close Windows and its separator follow the exception entry, if any, at the top of the
	  // menu.
	  addWindowItem(closeAllItem=new MenuItem("Close Windows"));
	  addWindowSeparator();	  
	  menuBar.add(windowMenu);
   } else menuBar.add(menu);
}

public synchronized void setExceptionListFrame(AppFrame list) {
   exceptionList = list;
}

public synchronized boolean canClose() {
  // Subclasses override this; closeRequest refuses to close when it returns false.
  return true;
} 

public synchronized boolean closeRequest() {
   if (canClose()) {
      // Children are closed first; only when every one agreed is this frame hidden (not disposed).
      if (closeAllWindows())  {
	      if (parentFrame != null)
	         parentFrame.removeWindowItem(this);
		  hide();
	      return true;
      } else return false;
	} else return false;  
}

// return true if all windows were closed successfully
public synchronized boolean closeAllWindows() {
   boolean closed = true;
      if (windows == null) return closed;
      // Walks from the end, so a child removing its own entry here during closeRequest only shifts
      // positions already visited. Only GuiClient entries are asked; the first refusal stops the
      // loop and leaves the remaining windows open.
      for (int pos = windows.size()-1; pos>=0; pos--) {
         Object win = windows.elementAt(pos);
		 if (win instanceof GuiClient)
		    closed = ((GuiClient)win).closeRequest();
		 if (!closed) return closed;
      }
      return closed;
}

public synchronized void setParentFrame(AppFrame parentFrame) {
	this.parentFrame = parentFrame;
}

// add separator to Window menu and windows vector
public synchronized void addWindowSeparator() {
    // windowMenu is set by its initializer, so this needs addMenu(windowMenu) to have created
    // windows first.
    if (windowMenu == null) return;
	// The null placeholder keeps windows aligned with the separator the menu gains.
	windows.add(null);
	windowParameters.add(new Boolean(false));
    windowMenu.addSeparator();      
}

// add menu item to Window menu and windows vector.
// Item cannot be closed
public synchronized void addWindowItem(MenuItem menuItem) {
	if (menuItem == null) return;
	windows.add(menuItem);
	windowParameters.add(new Boolean(false));
	windowMenu.add(menuItem);
}

// add window to Window menu and windows vector.
// Window can be closed
public synchronized void addWindowItem(Frame windowItem) {
  addWindowItem(windowItem, true);
}


/* add window to Window menu and windows vector.
   If canClose == true, windows can be closed (is removed from window menu
   and windows vector)
*/
public synchronized void addWindowItem(Frame windowItem, boolean canClose) {
	// Duplicates are ignored; the menu label is the window's title at registration and is not
	// updated later.
	if ((windows == null) || (windowItem == null) || (windowMenu == null) ||
        windows.contains(windowItem)) return;
	windows.add(windowItem);
	windowParameters.add(new Boolean(canClose));
	windowMenu.add(windowItem.getTitle());
}

/* add window to Window menu and windows vector.
   If canClose == true, windows can be closed (menuItem is removed from window menu
   and windows vector)
*/
public synchronized void addWindowItem(Frame windowItem, MenuItem item) {
   addWindowItem(windowItem, item, true);
}


public synchronized void addWindowItem(Frame windowItem, MenuItem item,
                                       boolean canClose) {
	if ((windows == null) || (windowItem == null) || (windowMenu == null) ||
        windows.contains(windowItem) || (item == null)) return;
	windows.add(windowItem);
	windowParameters.add(new Boolean(canClose));
	windowMenu.add(item);
}

public synchronized void removeWindowItem(Frame windowItem) {
	if ((windows == null) || (windowItem == null) || (windowMenu == null)) return;
	Object win;
	// Removes the first matching closable Frame from both vectors and from the menu at the same
	// index, keeping all three aligned; entries added with canClose false stay, and a non-Boolean
	// flag counts as closable.
	for (int pos = 0; pos < windows.size(); pos++) {
		win = windows.elementAt(pos);
		Object param = windowParameters.elementAt(pos);
		boolean canClose = true;
		if (param instanceof Boolean)
		   canClose = ((Boolean)param).booleanValue();
		if ((win instanceof Frame) && (canClose) &&
			((Frame)win == windowItem)) {
			windows.removeElementAt(pos);
			windowParameters.removeElementAt(pos);
			windowMenu.remove(pos);
			break;
		}
    }
}

// Attach window to Window menu and windows vector
public synchronized void registerWindow(Frame windowItem) {
   // Windows registered here are closable.
   if (windowItem == null) return;
   addWindowItem(windowItem);
}

//Remove window from Window menu and windows vector
public synchronized void unregisterWindow(Frame windowItem) {
   if (windowItem == null) return;
   removeWindowItem(windowItem);
}
  
}
