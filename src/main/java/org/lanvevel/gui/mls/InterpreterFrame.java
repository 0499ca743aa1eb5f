/*
 * Drives a statement interpreter from a list window with Run, Step, Stop and Reset buttons: Run
 * starts evaluation on a new thread, Step executes one statement and moves the list selection to
 * the next, Stop asks a running evaluation to end and waits briefly for it, and Reset rewinds to
 * the first statement. The buttons do nothing until setInterpreter supplies an interpreter.
 * setInterpreter also attaches a new InterpreterManagerImpl and caches the interpreter's
 * identifier table. The Window menu opens a frame listing that table and the manager's message
 * window. The methods that touch the interpreter are synchronized on this frame, so button
 * actions, stopping and resetting do not interleave.
 */
package org.lanvevel.gui.mls;

import java.awt.Button;
import java.awt.Event;
import java.awt.MenuItem;
import java.util.Enumeration;
import java.util.Vector;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.Statement;

/**
 * This is the class <code>InterpreterFrame</code>.
 *
 */
public class InterpreterFrame extends AppFrame {
   protected Button runButton = new Button("Run");
   protected Button stepButton = new Button("Step");
   protected Button stopButton = new Button("Stop");
   protected Button resetButton = new Button("Reset");

   protected Interpreter interpreter;
   protected MenuItem identTableItem;
   protected AppFrame identTableFrame;
   protected ObjectDescTable identTable;
   protected MenuItem interpreterItem;

   public InterpreterFrame(String title) {
      super(title,false,false);
      Vector buttons = new Vector();
      buttons.addElement(runButton);
      buttons.addElement(stepButton);
      buttons.addElement(stopButton);
      buttons.addElement(resetButton);
      createListFrame(false,buttons,true);
   }

   protected synchronized void menus(Object parameter) {
      menus.addElement(fileMenu);
      menus.addElement(windowMenu);
      menus.addElement(helpMenu);
      createMenus();
      identTableItem = new MenuItem("Identifier Table");
      identTableFrame =
         new AppFrame(getTitle()+" - Identifier Table",false);
      identTableFrame.createListFrame(false);
      // The identifier table frame reports exceptions into this frame's exception list.
      identTableFrame.setExceptionListFrame(exceptionList);
      addWindowItem(identTableFrame,identTableItem);
      addWindowItem(interpreterItem = new MenuItem("Interpreter Messages"));
   }

   protected synchronized boolean actionEvent(Event event) {

      // Events not coming from a button, such as menu selections, go to the inherited handling.
      if (!(event.target instanceof Button)) {
         return (super.actionEvent(event));
      }
      Button button = (Button)event.target;
      if (button == runButton) {
         if (interpreter != null) {
            // Run is ignored while an evaluation is in progress, so two threads never run this
            // interpreter at once through this button.
            if (!interpreter.isEvaluating()) {
               clearTextArea(messageArea);
               new Thread(interpreter).start();
            }
         }
      } else if (button == stepButton) {
         if (interpreter != null) {
            if (!interpreter.isEvaluating()) {
               clearTextArea(messageArea);
               if (interpreter.hasMoreStatements()) {
                  // The position is saved before executing because the interpreter advances on
                  // success, and the old highlight must then be cleared.
                  int oldPos = interpreter.getCurrentStatementPos();
                  if (interpreter.executeCurrentStatement()) {
                     list.deselect(oldPos);
                     if (interpreter.hasMoreStatements()) {
                        messageArea.append("evaluation successful\n");
                        showNextStatement();
                        list.select(interpreter.getCurrentStatementPos());
                     } else {
                        // After the last statement the interpreter is rewound and item 0 selected,
                        // so the next Step starts again from the beginning.
                        interpreter.reset();
                        list.select(0);
                        showNextStatement();
                        messageArea.append("\nevaluation finished\n");
                     }
                  } else {
                     // On failure the selection stays on the failed statement; its details are
                     // shown and then the interpreter's error message is appended.
                     showNextStatement();
                     messageArea.append(interpreter.getMessage());
                  }
               } else {
                  messageArea.append("no more statements to evaluate\n");
               }

            }
         }
      } else if (button == stopButton) {
         if (interpreter != null) {
            if (interpreter.isEvaluating()) {
               // Only the pending statement is shown after a stop; the list selection is left
               // where the evaluation stopped.
               if (stopEvaluation()) {
                  showNextStatement();
               } else {
                  messageArea.append("error while terminating the evaluation\n");
               }
            }
         }
      } else if (button == resetButton) {
         if (interpreter != null) {
            if (!interpreter.isEvaluating()) {
               clearTextArea(messageArea);
               messageArea.append("reset...\n");
               resetInterpreter();
            }
         }
      } else {
         return (super.actionEvent(event));
      }
      return (true);
   }

   public  synchronized void setInterpreter(Interpreter interpreter) {
      this.interpreter = interpreter;
      if (interpreter != null) {
         interpreter.setInterpreterManager(new InterpreterManagerImpl("Interpreter"));
         // Its Stop... item stops this interpreter.
         interpreter.getInterpreterManager().setTopLevelInterpreter(interpreter);
         identTable = interpreter.getObjectDescTable();
      }
   }

   /**
    * Closing is never refused, but any evaluation is first stopped and the interpreter rewound.
    */
   public synchronized boolean canClose() {
      resetInterpreter();
      return (true);
   }

   public synchronized boolean stopEvaluation() {
      if (interpreter == null) {
         return (false);
      }
      // The loop polls at most 10 times, 10 ms apart, for the stop to take effect; if the
      // interpreter is still evaluating at the final check, or the sleep is interrupted, cnt ends
      // negative and false is returned, while a stop seen after, say, three sleeps leaves cnt at 7
      // and returns true.
      int cnt = 10;
      if (interpreter.isEvaluating()) {
         interpreter.stopEvaluation();
         while (interpreter.isEvaluating() && cnt-- > 0) {
            try {
               Thread.sleep(10);
            } catch (InterruptedException e) {
               cnt = -1;
            }
         }
      }
      return (cnt >= 0);
   }

   public synchronized void resetInterpreter() {
      if (interpreter == null) {
         return;
      }
      if (!stopEvaluation()) {
         messageArea.append("error while terminating the evaluation\n");
      } else {
         // The position is read before reset so its highlight can be removed; the bound check
         // skips deselecting a position beyond the list's end.
         int currPos = interpreter.getCurrentStatementPos();
         interpreter.reset();
         showNextStatement();
         if (currPos < list.getItemCount()) {
            list.deselect(currPos);
         }
         list.select(0);
      }
   }

   public synchronized void showNextStatement() {
      // Prints the current parameter's name, class, type and value when there is one, then the
      // pending statement with its position; nothing is printed once no statements remain.
      if ((interpreter != null) && interpreter.hasMoreStatements()) {
         int currPos = interpreter.getCurrentStatementPos();
         Statement statement =
            interpreter.getCurrentStatement();
         if (statement == null) {
            return;
         }
         ObjectDesc param = interpreter.currentParam();
         if (param != null) {
            messageArea.append("\nCurrent Parameter:\n");
            messageArea.append("Name: "+param.getName()+"\n");
            messageArea.append("Class: "+param.getDescClassRep()+"\n");
            messageArea.append("Type: "+param.getTypeRep()+"\n");
            messageArea.append("Value: "+param.getValueRep()+"\n");
         }
         messageArea.append("\nNext Statement at position "+
                            String.valueOf(currPos)+": "+
                            statement.getStatement()+"\n");
      }
   }

   protected synchronized boolean menuItemAction(MenuItem item) {
      boolean done = true;
      if (item == identTableItem) {
         if (identTable != null) {
            identTableFrame.resetList();
            // The list is rebuilt from the table each time the item is chosen, so it reflects the
            // identifiers as they are now; entries that are not ObjectDesc are skipped.
            Enumeration idents = identTable.getDescriptors(true);
            while (idents.hasMoreElements()) {
               Object obj = idents.nextElement();
               if (obj instanceof ObjectDesc) {
                  identTableFrame.addListItem(((ObjectDesc)obj).getName(),
                                     ((ObjectDesc)obj).toString());
               }
            }
            identTableFrame.show();
         }
      }
      else if (item == interpreterItem) {
         if (interpreter != null) {
            if (interpreter.getInterpreterManager() != null) {
               ((InterpreterManagerImpl)interpreter.getInterpreterManager()).show();
            }
         }
      } else {
         // Unrecognized items return false so the caller can handle them.
         done = false;
      }
      return (done);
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
