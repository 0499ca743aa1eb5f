/*
 * Builds one of four dialogs, modal by default, whose kind is fixed by the dialogType given to the
 * constructor, which also sets the layout and buttons. Each query method (getYesNoAnswer,
 * askDialog, infoDialog) works only for its own kind: it fills in title and message, calls show(),
 * and reads yesAnswer, which handleEvent sets when a button hides the dialog. A method that does
 * not match the kind returns false or null, or does nothing.
 */
package org.norrilix.gui.oms;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

   /** Utility: GUI Dialog manager: create Yes/No dialog or
    Information display or Ask dialog with two or three buttons and a
    text field.
   */

public class DialogManager extends  Dialog {
  public final static short YesNoDialog = 1;
  public final static short InfoDialog = 2;
  public final static short AskDialog = 3;    // OK button and text field
  public final static short AskDialogWithCancelButton = 4;
  
  private Label message;                      // instruction
  private Button okButton, cancelButton;
  /**
   * Keeps its value between shows; a modal show() returns only after a button has set it.
   */
  private boolean yesAnswer = false;
  private short dialogType = 0;
  private TextField textField;                // input/display
  
  public DialogManager(short dialogType, Frame parent, boolean modal) {
      super(parent, modal);
	  this.dialogType = dialogType;
	  // AskDialog needs three rows (label, text field, buttons); the other kinds use two, and
	  // AskDialogWithCancelButton has no label, carrying its message in the title.
	  if (dialogType == AskDialog)
	      setLayout(new GridLayout(3,1));
      else setLayout(new GridLayout(2,1));
	  if (dialogType != AskDialogWithCancelButton) {
	      message = new Label();       // gets value later
          add(message);
	  }
      Panel panel = new Panel();
      if (dialogType == YesNoDialog) {
         okButton = new Button("Yes");
         cancelButton = new Button("No");
		 panel.setLayout(new GridLayout(1,2));
         panel.add(okButton);
		 panel.add(cancelButton);
		 add(panel);
         this.setBounds(100,100,300,100);
      } else if (dialogType == InfoDialog) {
		 okButton = new Button("OK");
		 panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		 panel.add(okButton);
		 add(panel);
		 setBounds(100,100,300,100);
      }
	  else if ((dialogType == AskDialog) || (dialogType == AskDialogWithCancelButton)) {
         panel.setLayout(new GridLayout(1,2));
		 okButton = new Button("OK");
         panel.add(okButton);
		 if (dialogType == AskDialogWithCancelButton) {
		    cancelButton = new Button("Cancel");
		    panel.add(cancelButton);
		 }
         // 50 columns wide; added before the button panel so it sits above it.
         textField = new TextField("",50);
		 textField.setEditable(true);
         add(textField);
         add(panel);
		 setBounds(100,100,300,120);
	  }
  }
  
  public DialogManager(short dialogType, Frame parent) {
      // Modal by default.
      this(dialogType, parent, true);
  }

  public boolean getYesNoAnswer(String title, String msg) {
     if ((dialogType != YesNoDialog) ||
         (title == null) || (msg == null)) return false;
     setTitle(title);
     message.setText(msg);    
     this.show();      // modal dialog
     return yesAnswer;
  }

  /* Create AskDialog (or AskDialogWithCancelButton)
     msg - instruction
	 text - default text for the text field (null - clear textField)
     Returns User input from textfield or null (if Cancel)
  */
  public String askDialog(String title, String msg, String text) {
     if (((dialogType != AskDialog) && (dialogType != AskDialogWithCancelButton)) ||
       (title == null) || (msg == null)) return null;	  
	 // Without a label, msg becomes the title and the title argument is not used.
	 if (dialogType != AskDialogWithCancelButton){         
		setTitle(title);
        message.setText(msg);
	 } else setTitle(msg);
	 // A default text is preselected so typing replaces it; null clears the field.
	 if (text != null) {
	    textField.setText(text); 
		textField.selectAll();
	 }
	 else textField.setText("");
	 this.show();     // Modal dialog
	 // The text is returned only after OK; Cancel gives null.
	 if (yesAnswer) return textField.getText();
	 else return null;
  }
  
  public String askDialog(String title, String msg) {
	  return askDialog(title, msg, null);
  }

  public String getTextFieldValue() {
      // Only for AskDialog; an AskDialogWithCancelButton returns null here.
      if (dialogType != AskDialog) return null;
	  return textField.getText();
  }

  public void infoDialog(String title, String msg) {
    if ((dialogType != InfoDialog) ||
        (title == null) || (msg == null)) return;
    setTitle(title);
    message.setText(msg);    
    this.show(); // modal dialog
  }
  
  public boolean handleEvent(Event event) {
      boolean eventHandled = false;
      // The close box is consumed without hiding, so only a button dismisses the dialog.
      if (event.id == Event.WINDOW_DESTROY) eventHandled = true;
      else if (event.id == Event.ACTION_EVENT) {        
         if (event.target instanceof Button) {
            Button button = (Button)event.target;
            // For kinds without a Cancel button, cancelButton is null and never matches.
            if (button == okButton) {
               yesAnswer = true;
               eventHandled = true;
               hide();
            }
            else if (button == cancelButton) {
               yesAnswer = false;
               eventHandled = true;
               hide();
            }
         }
      }
  return eventHandled ? true : super.handleEvent(event);
 }
  
}
