/*
 * Implements InterpreterManager as a window: text and messages from an interpreter are appended to
 * two text areas and also forwarded to an XDInterpreterManager when one is set, while message,
 * confirm, ask and form open dialogs. With showGUI false no widgets or dialogs are created and
 * those methods return fixed answers, so an interpreter can run without a display. A static cache
 * shared by every instance maps names to interpreters and hands out clones. form builds one input
 * widget per labelled value and reads the outcome after the dialog closes; actionPerformed, the
 * listener of its OK and Cancel buttons, copies widget contents into the caller's result
 * descriptors first.
 */
package org.lanvevel.gui.mls;

import gjt.WorkDialog;

import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.VMException;
import org.lanvevel.vm.XDInterpreterManager;
import org.lanvevel.vm.lang.ObjectDescImpl;

/**
 * This is the class <code>InterpreterManagerImpl</code>.
 *
 */
public class InterpreterManagerImpl extends AppFrame
      implements InterpreterManager  {
   /**
    * Shared by all instances; insert replaces any interpreter already stored under the same name
    * and ignores null names or interpreters.
    */
   protected static Hashtable cache = new Hashtable();

   private DialogManager infoDialog;
   private DialogManager yesNoDialog;
   private DialogManager askDialog;
   private WorkDialog    workDialog;
   /**
    * Set only when OK is pressed with one widget per result; form returns it.
    */
   private boolean       ok;
   private Vector        labels;    // ObjectDesc
   private Vector        values;    // ObjectDesc
   /**
    * The caller's vectors: form clears results and indices and refills them, so the caller sees
    * the chosen values in place.
    */
   private Vector        results;   // ObjectDesc
   private Vector        indices;   // ObjectDesc
   /**
    * Parallel to results: element i is the widget whose text becomes the value of result i.
    */
   private Vector        widgetElements = new Vector();

   private Menu          interpreterMenu;
   private MenuItem      stopItem;

   private Interpreter   topLevelInterpreter;

   private boolean       showGUI = true;

   /**
    * This is the field <code>xdManager</code>.
    *
    * It may be 'null'.
    * The two variables 'showGUI' and 'xdManager' control whether the
    * output is displayed in the interpreter manager window ('showGUI')
    * and/or forwarded to the XDInterpreterManager ('xdManager').
    */
   private XDInterpreterManager xdManager;

   public static synchronized void clearCache() {
      cache.clear();
   }

   public synchronized void insert(String name,Interpreter interpreter) {
      if ((name == null) || (interpreter == null)) {
         return;
      }
      cache.put(name,interpreter);
   }

   public synchronized Interpreter getClone(String name) {
      try {
         if (name == null) {
            return (null);
         }
         Interpreter cloneInt = (Interpreter)cache.get(name);
         if (cloneInt == null) {
            return (null);
         }
         // Each call returns a new clone, so runs by callers do not alter the cached interpreter;
         // any failure is rethrown wrapped in a VMException.
         return ((Interpreter)cloneInt.cloneObject());
      } catch (Exception e) {
         throw new VMException("Interpreter","insert",null,e);
      }
   }

   public InterpreterManagerImpl(String title) {
      // The one-argument constructor always builds the window and dialogs.
      this(title,true);
   }

   public InterpreterManagerImpl(String title,boolean showGUI) {
      super(title,false);
      this.showGUI = showGUI;
      if (showGUI) {
         // menus() ran from the AppFrame constructor before showGUI was set, so it runs again here.
         menus(null);
         createMenus();
         createTextAreaFrame(false);
         // dialog kinds: 2 = info, 1 = yes/no, 3 = ask
         infoDialog = new DialogManager((short)2,this);
         yesNoDialog = new DialogManager((short)1,this);
         askDialog = new DialogManager((short)3,this);
      }
   }

   protected synchronized void menus(Object parameter) {
      if (showGUI) {
         menus.addElement(fileMenu);
         menus.addElement(interpreterMenu = new Menu("Interpreter"));
         interpreterMenu.add(stopItem = new MenuItem("Stop..."));
         menus.addElement(helpMenu);
      }
   }

   protected synchronized boolean menuItemAction(MenuItem item) {
      // Stop... only signals the top-level interpreter and returns at once without waiting; the
      // item counts as handled even when no interpreter is set.
      if (item == stopItem) {
         if (topLevelInterpreter != null) {
            topLevelInterpreter.stopEvaluation();
         }
         return (true);
      }
      return (super.menuItemAction(item));
   }

   // InterpreterManager methods

   public synchronized void setXDInterpreterManager(XDInterpreterManager xdManager) {
      this.xdManager = xdManager;
   }

   public synchronized void setTopLevelInterpreter(Interpreter interpreter) {
      topLevelInterpreter = interpreter;
   }

   /**
    * Each message raises the window; a failure in the forwarding manager is rethrown wrapped in an
    * XDException, after the text has already been shown.
    */
   public void writeMessage(String message) {
      if (message == null) {
         return;
      }
      if (showGUI) {
         messageArea.append(message);
         show();
      }
      try {
         if (xdManager != null) {
            xdManager.writeMessage(message);
         }
      } catch (Exception e) {
         throw new XDException(JAVAclass(),"writeMessage",null,e);
      }
   }

   public void clearTextAreas() {
      if (showGUI) {
         // Clears both areas: writeText output goes to textArea, writeMessage output to
         // messageArea.
         textArea.setText("");
         messageArea.setText("");
      }
   }

   public void message(String message) {
      if (showGUI) {
         if (message == null) {
            return;
         }
         infoDialog.infoDialog(getTitle(),message);
      }
   }

   /**
    * Without a GUI, or for a null message, every question is answered no.
    */
   public boolean confirm(String message) {
      if (message == null) {
         return (false);
      }
      if (showGUI) {
         return (yesNoDialog.getYesNoAnswer(getTitle(),message));
      } else {
         return (false);
      }
   }

   public String ask(String message) {
      if (message == null) {
         return (null);
      }
      if (showGUI) {
         return (askDialog.askDialog(getTitle(),message));
      } else {
         // Without a GUI the answer is an empty string, while a null message yields null.
         return ("");
      }
   }

   public void writeText(String text) {
      if (text == null) {
         return;
      }
      if (showGUI) {
         textArea.append(text);
         show();
      }
      try {
         if (xdManager != null) {
            xdManager.writeText(text);
         }
      } catch (Exception e) {
         throw new XDException(JAVAclass(),"writeText",null,e);
      }
   }

   public boolean form(String title,Vector labels,
                                    Vector values,Vector results,
                                    Vector indices) {
      if (!showGUI) {
         return (false);
      }
      // indices may be null, but labels and values must be parallel; a title or any other vector
      // missing makes the form fail without showing anything.
      if ((title == null) || (labels == null) || (values == null) ||
         (results == null) || (labels.size() != values.size())) {
         return (false);
      }
      this.labels = labels;
      this.values = values;
      this.results = results;
      this.results.removeAllElements();
      this.indices = indices;
      if (this.indices != null) {
         this.indices.removeAllElements();
      }
      widgetElements.removeAllElements();
      // Reset so that Cancel, or OK with mismatched counts, makes form return false.
      ok = false;
      workDialog = new WorkDialog(this,null,title,true);
      workDialog.addButton("OK").addActionListener(this);
      workDialog.addButton("Cancel").addActionListener(this);
      Panel panel = new Panel(new GridBagLayout());
      for (int pos = 0; pos < labels.size(); pos++) {
         // A label whose value is not a String is skipped together with its value, adding neither
         // a widget nor a result, which keeps widgetElements and results aligned.
         Object label = ((ObjectDesc)labels.elementAt(pos)).getValue();
         if (label instanceof String) {
            makeButton(panel,new Label((String)label),0,pos,1,1,0.0,0.0);
            ObjectDesc valueDesc = (ObjectDesc)values.elementAt(pos);
            // type 15: the value is a list of choices
            if (valueDesc.getType() == 15) {
               if (valueDesc.getValue() instanceof Vector) {
                  Vector listValues = (Vector)valueDesc.getValue();
                  List list = null;
                  int size = listValues.size();
                  // At most 10 rows are visible: 4 choices give a 4-row list, 25 choices a 10-row
                  // list.
                  if (size < 10) {
                     list = new List(size,false);
                  } else {
                     list = new List(10,false);
                  }
                  // Note that only the first element is used !
                  if (size > 0) {
                     // For a list the result descriptor is the first choice's own descriptor from
                     // values, so OK overwrites that choice's value with the selected text.
                     results.addElement(listValues.elementAt(0));
                     if (indices != null) {
                        indices.addElement(new ObjectDescImpl("index",
                            1,10,new Integer(0)));
                     }
                     widgetElements.addElement(list);
                     for (int index = 0; index < size; index++) {
                        String item = ObjectDescImpl.valueToString(
                                      ((ObjectDesc)listValues.elementAt(index)).getValue());
                        list.add(item);
                     }
                     makeButton(panel,list,1,pos,1,1,1.0,0.0);
                  }
               }
            } else {
               results.addElement(valueDesc);
               String value = ObjectDescImpl.valueToString(valueDesc.getValue());
               // Values up to 50 characters get a one-line field: 50 characters give a TextField,
               // 51 a 10-row TextArea.
               if (value.length() <= 50) {
                  TextField text = new TextField(value,50);
                  makeButton(panel,text,1,pos,1,1,1.0,0.0);
                  text.setEditable(true);
                  widgetElements.addElement(text);
               } else {
                  TextArea textArea = new TextArea(value,10,50);
                  makeButton(panel,textArea,1,pos,1,1,1.0,0.0);
                  textArea.setEditable(true);
                  widgetElements.addElement(textArea);
               }
            }
         }
      }
      workDialog.setWorkPanel(panel);
      workDialog.pack();
      workDialog.show();
      // ok is read only after show returns, which depends on the dialog being modal and being
      // hidden by actionPerformed.
      return (ok);
   }

   /* implement ActionListener */
   public void actionPerformed(ActionEvent e) {
      String s = e.getActionCommand();
      if ("OK".equals(s)) {
         // If a skipped field left widgets and results unequal, nothing is written back and ok
         // stays false.
         if (widgetElements.size() == results.size()) {
            ok = true;
            int listIndex = 0;
            for (int index = 0; index < results.size(); index++) {
               int selectedIndex = -1;
               ObjectDesc selectedIndexDesc = null;
               // listIndex counts list widgets separately because indices has entries only for
               // lists: widgets TextField, List, TextArea, List map their lists to indices 0 and
               // 1.
               if ((widgetElements.elementAt(index) instanceof List) &&
                   (indices != null) && (listIndex < indices.size())) {
                  selectedIndexDesc = (ObjectDesc)indices.elementAt(listIndex++);
               }
               ObjectDesc res = (ObjectDesc)results.elementAt(index);
               Object widget = widgetElements.elementAt(index);
               String widgetValue = null;
               if (widget instanceof TextField) {
                  widgetValue = ((TextField)widget).getText();
               } else if (widget instanceof TextArea) {
                  widgetValue = ((TextArea)widget).getText();
               } else if (widget instanceof List) {
                  widgetValue = ((List)widget).getSelectedItem();
                  selectedIndex = ((List)widget).getSelectedIndex();
                  // With nothing selected the first item's text is used while selectedIndex stays
                  // -1, so the index descriptor receives -1.
                  if (widgetValue == null) {
                     widgetValue = ((List)widget).getItem(0);
                  }
               }
               // The widget text is converted back according to the result descriptor's own type.
               res.setValue(ObjectDescImpl.stringToValue(res.getType(),
                                                         widgetValue));
               if (selectedIndexDesc != null) {
                  selectedIndexDesc.setValue(new Integer(selectedIndex));
               }
            }
         }
      }
      // Both OK and Cancel hide the dialog, which lets form continue past show.
      workDialog.hide();
   }

   // Java specific methods

   /**
    * This is the method returning the toplevel
    * JAVA class implemented by this class.
    *
    * @return a String containing the toplevel
    *         JAVA class.
    */
   public String JAVAclass() {
      return (getClass().getName());
   }

   /**
    * This is the method returning the String
    * representation of this JAVA object.
    *
    * @return a String containing the class name.
    */
   public String toString() {
      return (JAVAclass());
   }

}
