/*
 * Browser window for looking up objects: the user types an object ID, or an alias that the meta
 * object resolves to an ID, presses Enter, and the object opens in its own ObjectFrame. The text
 * fields' action events drive the lookup, and any failure is shown in a separate Output window.
 */
package org.lanvevel.gui.mls;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.TextField;

import org.lanvevel.lang.XDMetaObject;

public class Browser extends Frame {

  private Output	output = null;
  private XDMetaObject	metaObject = null;
  private TextField	textField1 = null;
  private TextField	textField2 = null;

  private static final int WIN_WIDTH = 350;
  private static final int WIN_HEIGHT = 150;
  private static final int INSET = 5;
  /**
   * The labels start at COL1 with width COL2 - COL1 = 60; the fields start at COL2 and end at 70 +
   * 270 = 340, inside WIN_WIDTH 350.
   */
  private static final int COL1 = 10;
  private static final int COL2 = 70;
  private static final int HEIGHT = 30;
  private static final int LENGTH = 270;

  public Browser (XDMetaObject metaObject) {
    // closeBox reposts the close box as WINDOW_DESTROY, which handleEvent turns into close(), so
    // the window is only hidden.
    addWindowListener (AppFrame.closeBox);
    this.metaObject = metaObject;
    // map to output:
    output = new Output ("Output");
    // layout:
    setLayout (null);
    // The peer must exist before createFields, otherwise getInsets() would not yet give the real
    // top inset used to place both rows.
    addNotify();
    setBackground (new Color (12632256));
    setResizable (true);
    setTitle ("Browser");
    setFont (new Font ("Dialog", Font.PLAIN, 11));
    setMenuBar (new MenuBar());
    createFields();
    pack();
    // This runs after pack(), so the fixed size wins over the packed one.
    setSize (WIN_WIDTH, WIN_HEIGHT);
  } /* Browser */

  private void createFields() {
    Label label = new Label ("Object ID");
    label.setBounds (COL1, INSET + getInsets().top, COL2 - COL1, HEIGHT);
    add (label);
    label = new Label ("Alias");
    label.setBounds (COL1, INSET + getInsets().top + 45, COL2 - COL1, HEIGHT);
    add (label);
    textField1 = new TextField();
    textField1.setBounds (COL2, INSET + getInsets().top, LENGTH, HEIGHT);
    add (textField1);
    textField2 = new TextField();
    textField2.setBounds (COL2, INSET + getInsets().top + 45, LENGTH, HEIGHT);
    add (textField2);
  } /* createFields */

  private void close() {
    hide();
  } /* close */

  public boolean handleEvent (Event event) {
    if (event.id == Event.WINDOW_DESTROY) {
      close();
      return true;
    } else return super.handleEvent (event);
  } /* handleEvent */

  public boolean action (Event event, Object arg) {
    if (event.target instanceof TextField) {
      try {
        String OID = null;
        if (event.target == textField1) {
          OID = textField1.getText();
          textField1.setText ("");
        } else if (event.target == textField2) {
          // An alias that resolves to null opens nothing, but the field is still cleared.
          OID = metaObject.retrieveOID (textField2.getText());
          textField2.setText ("");
        }
        if (OID != null) {
          String	title = OID;
          String	alias = metaObject.retrieveAlias (OID);
          if (alias != null) title += " / " + alias;
          new ObjectFrame (title, true, metaObject).display (OID, null);
        }
      } catch (Exception e) {
        // Lookup or display failures end up here, and the event still counts as handled.
        output.show ("invalid object:\n" + e.toString());
      }
      return true;
    } else return super.action (event, arg);
  } /* action */

} /* Browser */
