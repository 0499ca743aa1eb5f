/*
 * Opens a small lookup window whose two text fields each take a string that is passed to
 * workspace.getObject when Enter is pressed; a found object is shown in a new object frame.
 * Components sit at fixed pixel positions under a null layout, and closing only hides the window.
 */
package org.norrilix.gui.oms;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Iterator;

import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;

/**
 * This is the Browser class of OMS.
 *
 */

public class Browser extends Frame {
  private final static int WIN_WIDTH = 350;
  private final static int WIN_HEIGHT = 150;
  private final static int INSET = 5;
  /**
   * COL1 is 10: labels start 10 px in and are 60 px wide (COL2 - 2*INSET), ending before the
   * fields at x 70, whose 270 px width ends at 340 inside the 350 px window.
   */
  private final static int COL1 = INSET + 5;
  private final static int COL2 = 70;
  private final static int HEIGHT = 30;
  private final static int LENGTH = 270;

  private OMWorkspace workspace = null;

  private Output output = null;
  private TextField textField1 = null;
  private TextField textField2 = null;

  public Browser(OMWorkspace workspace){
    addWindowListener(AppFrame.closeBox);
    this.workspace = workspace;
    output = new Output("Browser Messages");

    setLayout( null );
    // Creating the peer now makes getInsets() return the real border sizes that createFields uses.
    addNotify();

    setBackground(new Color(0xC0C0C0));

    setResizable(true);

    setTitle("OM Browser");
    setFont(new Font("Dialog", Font.PLAIN, 11));

    createFields();

    setBounds(200, 200, WIN_WIDTH, WIN_HEIGHT);
    pack();
  }

  private void createFields() {
    Label label = new Label("Object ID");
    label.setBounds(COL1, getInsets().top + INSET, COL2-2*INSET, HEIGHT);
    add( label);

    label = new Label("Alias");
    // The second row starts at insets.top + 2*5 + 30 + 10, i.e. 50 px down, leaving 15 px below
    // the 30 px first row.
    label.setBounds(COL1, getInsets().top + 2*INSET + HEIGHT+10, COL2-2*INSET, HEIGHT);
    add( label);

    textField1 = new TextField();
    textField1.setBounds(COL2, getInsets().top + INSET, LENGTH, HEIGHT);
    add( textField1);

    textField2 = new TextField();
    textField2.setBounds(COL2, getInsets().top + 2*INSET + HEIGHT+10, LENGTH,
    	HEIGHT);
    add( textField2);
  }

  private void close(){
    hide();
  }

  public boolean handleEvent(Event event) {
    if (event.id == Event.WINDOW_DESTROY) {
      close();
      return true;
    }
    return super.handleEvent(event);
  }

  public boolean action(Event event, Object what) {

    // Enter in a TextField arrives here as an action; the field is cleared whether or not an
    // object is found, and the event is consumed either way.
    if (event.target instanceof TextField) {
      OMObject object = null;
      if (event.target == textField1) {
        object = workspace.getObject(textField1.getText());
		textField1.setText("");
      } else if (event.target == textField2) {
	       object = workspace.getObject(textField2.getText());
		   textField2.setText("");
	  }
      if (object != null) {
        String typeName = null;
        Iterator elms = object.getInstances();
        // The type name comes from the type of the first instance; with no instances it stays
        // null.
        if (elms.hasNext())
           typeName = ((OMInstance)elms.next()).
                                getInstanceType().
                                getInstanceName();

		AppFrame.createObjectFrame(object, workspace).display(object, typeName );
      }

      return true;
    }
    return super.action(event, what);
  }

}
