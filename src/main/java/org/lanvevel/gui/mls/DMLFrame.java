package org.lanvevel.gui.mls;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.DMLParser;

/**
 * Non-main window with an editable DML input area and a read-only message area. Parses or
 * evaluates the input through the given parser.
 */
public class DMLFrame extends AppFrame {

  // DML parser
  protected DMLParser parser;

  // menu and items are created by the
  // menus() method
  protected Menu actionMenu;
  protected MenuItem parseItem;
  protected MenuItem evalItem;
  protected MenuItem openFile;

  // reference to meta object
  protected XDMetaObject metaObject;

  // create DML frame:
  // use common MenuBar,
  // add an Action menu in front of the window menu;
  // maintain references to parser and meta object
  public DMLFrame (String title, XDMetaObject metaObject, DMLParser parser) {
    // Menus are built inside the super constructor, so the text areas are created only afterwards.
    super (title, false);
    this.metaObject = metaObject;
    this.parser = parser;
    createTextAreaFrame (true);
  } //DMLFrame

  // create menus (in this case:
  // File, Action, Window and Help) and add items
  protected synchronized void menus (Object parameter) {
    // Called from AppFrame's constructor before this class's field initializers. These fields have
    // none, so the assignments persist. The resulting order is File, Action, Window, Help.
    actionMenu = new Menu ("Action");
    actionMenu.add (parseItem = new MenuItem ("Parse"));
    actionMenu.add (evalItem = new MenuItem ("Evaluate"));
    menus.addElement (fileMenu); // before action menu
    // Added before createMenus appends the separator and Close item, so Open... heads the file
    // menu.
    fileMenu.add (openFile = new MenuItem ("Open..."));
    menus.addElement (actionMenu);
    menus.addElement (windowMenu);
    menus.addElement (helpMenu);
  } //menus

  // try to open a file
  protected synchronized void readFile() {
    RandomAccessFile source = null;
    FileDialog fileDialog =
      new FileDialog (this, "Open File", FileDialog.LOAD);
    String homeDir =
      System.getProperty ("xd.mls.mlsHomeDir", "/home/someuser/omsJava/mls");
    fileDialog.setDirectory (homeDir);
    fileDialog.show();
    // A cancelled dialog yields no file name, and nothing changes.
    if (fileDialog.getFile() == null) return;
    String sourceFileName =
      fileDialog.getDirectory() + fileDialog.getFile();
    // Both areas are cleared first, so a failed read leaves only the lines read so far.
    clearTextArea (textArea);
    clearTextArea (messageArea);
    try {
      source = new RandomAccessFile (sourceFileName, "r");
      while (source.getFilePointer() < source.length()) {
        // read a line and add it to the textarea
        // the line is not analyzed!
        String line = source.readLine();
        if (line != null) {
          textArea.append (new String (line.getBytes ("ISO-8859-1"), "UTF-8"));
          textArea.append ("\n");
        } else break;
      }
      messageArea.append ("source file read" + "\n");
    } catch (IOException e) {
      // EOF ends reading silently; other I/O errors are rethrown wrapped.
      if (!(e instanceof EOFException))
        throw new XDException (JAVAclass(), "readFile", null, e);
    } catch (Exception e) {
      throw new XDException (JAVAclass(), "readFile", null, e);
    } finally {
      try {
        // A failure on close is also wrapped; thrown from finally, it replaces any exception from
        // the try block.
        if (source != null) source.close();
      } catch (IOException e) {
        throw new XDException (JAVAclass(), "readFile", null, e);
      }
    }
  } //readFile

  // handle menu items
  protected synchronized boolean menuItemAction (MenuItem item) {
    boolean done = true;
    if (item == evalItem || item == parseItem) {
      // Without a parser or meta object, the item is consumed without action.
      if (parser == null || metaObject == null) return true;
      try {
        parser.setEval (item == evalItem);
        clearTextArea (messageArea);
        String dmlText = textArea.getText();
        // Appends a terminating semicolon when missing: "x" becomes "x;". A trailing newline after
        // the semicolon still gets one appended: "x;\n" becomes "x;\n;".
        if (!(dmlText.endsWith (";"))) dmlText += ";";
        messageArea.append ("BEGIN DML...\n");
        if (parser.parse (new StringReader (dmlText))) {
          // After a successful evaluation the input is cleared; a parse keeps it.
          if (item == evalItem)
            clearTextArea (textArea);
          messageArea.append ("...END DML\n");
        } else {
          messageArea.append ("ERROR:\n");
          messageArea.append (parser.getMessage());
        }
      } catch (Exception e) {
        throw new XDException (JAVAclass(), "askAction", null, e);
      }
    } else if (item == openFile) {
      try {
        readFile();
      } catch (Exception e) {
        throw new XDException (JAVAclass(), "openFileAction", null, e);
      }
    } else done = false;
    return done;
  } //menuItemAction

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

} //DMLFrame
