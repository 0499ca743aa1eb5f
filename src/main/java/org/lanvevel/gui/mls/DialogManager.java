package org.lanvevel.gui.mls;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/*
 * This class provides dialogs for yes/no questions,
 * info messages and text input.
 *
 * This class extends the Dialog class and determines the number of
 * buttons and interactions with the system.
 *
 */

public class DialogManager extends Dialog {

  // constant definitions:
  // four different types of dialogs:
  
  // YesNo: Yes/No - Yes/No Label/Button
  public static final short YesNoDialog	=	1;

  // Info: Info message/OK Label/Button
  public static final short InfoDialog =	2;

  // AskDialog: Ask Label + Textfield + OK Button
  public static final short AskDialog =	3;
  
  // AskDialogWithCancelButton: Textfield + OK/Cancel Buttons, question as title
  public static final short AskDialogWithCancelButton =      4;


  // save type of this dialog manager
  // (should be set during construction and cannot be changed)
  // default: none (but set later)
  private short dialogType = 0;
	
  /**
   * Set only by the buttons and never reset before showing, so it reflects the last button
   * pressed.
   */
  private boolean yesAnswer	= false;

  private Button okButton;
  private Button cancelButton;
  private Label message;
  private TextField textField;

  public DialogManager (short dialogType, Frame parent, boolean modal) {
    super (parent, modal);
    // set dialog type
    this.dialogType = dialogType;
    // AskDialog stacks label, text field and buttons in 3 rows. The other types use 2 rows; the
    // cancel variant has no label.
    if (dialogType == AskDialog)
      setLayout (new GridLayout (3, 1));
    else setLayout (new GridLayout (2, 1));

    // create a label for the message
    if (dialogType != AskDialogWithCancelButton) {
      message = new Label();
      add (message);
    }

    // create a ok-button (and a cancel-button for yes/no choice)
    Panel panel = new Panel();
    // Yes/No: create two buttons
    if (dialogType == YesNoDialog) {
      okButton = new Button ("Yes");
      cancelButton = new Button ("No");
      panel.setLayout (new GridLayout (1, 2));
      panel.add (okButton);
      panel.add (cancelButton);
      add (panel);
      setBounds (100, 100, 300, 100);
    }
    // Info: one button -> set accordingly
    else if (dialogType == InfoDialog) {
      okButton = new Button ("OK");
      panel.setLayout (new FlowLayout (FlowLayout.CENTER, 5, 5));
      panel.add (okButton);
      add (panel);
      setBounds (100, 100, 300, 100);
    }
    // Ask: OK button (plus Cancel button) + text field
    else if (dialogType == AskDialog ||
        dialogType == AskDialogWithCancelButton) {
      panel.setLayout (new GridLayout (1, 2));
      okButton = new Button ("OK");
      panel.add (okButton);
      if (dialogType == AskDialogWithCancelButton) { 
        cancelButton = new Button("Cancel");
        panel.add(cancelButton);
      }
      textField = new TextField ("", 50);
      textField.setEditable (true);
      add (textField);
      // Added after the text field, so the buttons sit below it.
      add (panel);
      setBounds (100, 100, 300, 120);
    }
  } //DialogManager

  public DialogManager (short dialogType, Frame parent) {
    // Modal by default. show() then blocks until a button hides the dialog, which the answer
    // methods rely on to read the result after show().
    this (dialogType, parent, true);
  } //DialogManager

  // get Yes/No answer from dialog:
  // set title, question - show dialog, return choice
  public boolean getYesNoAnswer (String title, String msg) {
    // A wrong dialog type or a null argument returns false without showing anything.
    if (dialogType != YesNoDialog || title == null || msg == null)
      return false;
    setTitle (title);
    message.setText (msg);
    show();
    return yesAnswer;
  } //getYesNoAnswer

  // Ask: set title, text label, and default answer
  public String askDialog (String title, String msg, String text) {
    if ((dialogType != AskDialogWithCancelButton &&
         dialogType != AskDialog) || title == null || msg == null)
      return null;
    
    // The cancel variant has no label, so msg becomes the title and the title argument is only
    // checked for null.
    if (dialogType != AskDialogWithCancelButton) {
      setTitle (title);
      message.setText (msg);
    }
    else setTitle (msg);
    // set text
    if (text != null) {
      textField.setText (text);
      textField.selectAll();
    } else textField.setText ("");
    // Returns the text only when OK closed the dialog; Cancel gives null.
    show();
    // return value of text field, if OK button choosen
    if (yesAnswer)
      return textField.getText();
    return null;
  } //askDialog

  // default case of ask dialog
  public String askDialog (String title, String msg) {
    return askDialog (title, msg, null);
  } //askDialog

  // get the current value of the text field
  public String getTextFieldValue () {
    // Only the plain AskDialog answers; other types, including the cancel variant, get null.
    if (dialogType != AskDialog) return null;
    return textField.getText ();
  } //getTextFieldValue

  // Info: show a message
  public void infoDialog (String title, String msg) {
    if (dialogType != InfoDialog || title == null || msg == null)
      return;
    setTitle (title);
    message.setText (msg);
    show();
  } //infoDialog

  // handle window close and button events
  public boolean handleEvent (Event event) {
    boolean eventHandled = false;
    // ignore window close
    if (event.id == Event.WINDOW_DESTROY) {
      // Closing the window is consumed, so the dialog can only be dismissed with its buttons.
      eventHandled = true;
    } // checking for buttons
    else if (event.id == Event.ACTION_EVENT &&
             event.target instanceof Button) {
      Button button = (Button) event.target;
      // Yes and OK share this button, so both record a positive answer.
      if (button == okButton)	{
        yesAnswer = true;
        eventHandled = true;
        hide();
      } else if (button == cancelButton) {
        yesAnswer = false;
        eventHandled = true;
        hide();
      }
    }
    // if handled, return.
    // otherwise, call Dialog's handler
    if (eventHandled) return eventHandled;
    return super.handleEvent (event);
  } //handleEvent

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

} //DialogManager
