/*
 * Gives an editor window for QL text that is parsed or evaluated by the QLParser passed to the
 * constructor. menus builds the Action, File, Window and Help menus, readFile loads a chosen file
 * into the text area, and menuItemAction dispatches the items. Parse and Evaluate share one path
 * and differ in two ways: the parser's eval flag, and whether results are shown through ListFrame
 * against the stored meta object. Failures are rethrown wrapped in XDException rather than shown
 * here.
 */
package org.lanvevel.gui.mls;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.ql.QLParser;

/**
*   Visual frontend for a QLParser.
*   Creates visual representations for results of a QLParser.
*/

public class QLFrame extends AppFrame {

    /**
     * Set once in the constructor; when it is null, Parse and Evaluate do nothing.
     */
    protected QLParser          parser;

    protected Menu				actionMenu;				
	protected MenuItem			parseItem;				
	protected MenuItem			evalItem;

   	protected MenuItem			clearItem;

    protected MenuItem          openFile;
    
    /**
     * Passed to ListFrame.showResults to display evaluated results; Parse also requires it to be
     * non-null.
     */
    protected XDMetaObject  	metaObject;


/**
*	constructor
*       
*   @param  title   frame title
*   @param  mo      meta object
*   @param  p       parser
*/
        
public QLFrame(String  title, XDMetaObject mo, QLParser p) {
    super(title, false);
    metaObject = mo;
    parser     = p;
    createTextAreaFrame(true);
}

/**
*	create menus
*
*   menu items
*   - Action
*       - parse
*       - eval
*       - clear text area
*   - File
*       - open    
*   - Window
*   - Help
*
*/

protected synchronized void menus(Object parameter) {
    
    // The Action menu is built first but appended after File, so the bar order is File, Action,
    // Window, Help; the "-" item is drawn as a separator.
    actionMenu = new Menu("Action");
	actionMenu.add(parseItem 	= new MenuItem("Parse"));
	actionMenu.add(evalItem 	= new MenuItem("Evaluate"));
	actionMenu.add(new MenuItem("-"));
	actionMenu.add(clearItem	= new MenuItem("Clear text area"));
	menus.addElement(fileMenu);
   fileMenu.add(openFile = new MenuItem("Open..."));
    
    menus.addElement(actionMenu);
	menus.addElement(windowMenu);
	menus.addElement(helpMenu);
	
}

/**
*	read source file into textArea
*       
*
*/

protected synchronized void readFile() {
	
    RandomAccessFile    source = null;
	String				sourceFileName;

    FileDialog dlg = new FileDialog(this, "Open File", FileDialog.LOAD);
	// The start directory comes from the xd.mls.mlsHomeDir system property, with a fixed fallback.
	String  mlHome = System.getProperty("xd.mls.mlsHomeDir", "/home/mlsuser/omsJava/mls");
    dlg.setDirectory(mlHome);
    dlg.show();

    // A cancelled dialog gives a null file name and leaves both text areas untouched.
    if (dlg.getFile() == null) return;

    sourceFileName = dlg.getDirectory() + dlg.getFile();

    clearTextArea(textArea);
    clearTextArea(messageArea);

    try {
        source = new RandomAccessFile(sourceFileName, "r");
        String		line;
        while(source.getFilePointer() < source.length()) {
            line = source.readLine();
            if (line != null) {
                // readLine yields one char per byte, so encoding back as ISO-8859-1 restores the
                // raw bytes and decoding them as UTF-8 rebuilds multibyte characters.
                textArea.append(new String(line.getBytes("ISO-8859-1"), "UTF-8"));
                textArea.append("\n");
            }
        }
        messageArea.append("source file read\n");
        
    } catch (EOFException  e) {		
    } catch (IOException   e) {		
        throw new XDException(JAVAclass(), "readFile", /*msg*/null, e);
    } catch (Exception     e) {		
        throw new XDException(JAVAclass(), "readFile", /*msg*/null, e);
    } finally {
        try { if (source != null) source.close(); } catch (IOException e) { throw new  XDException(JAVAclass(), "readFile", /*msg*/null, e);}
    }

}

protected synchronized boolean menuItemAction(MenuItem item) {
    boolean done = true;
    if (item == evalItem || item == parseItem) {
        // When the parser or meta object is missing, the item counts as handled but nothing
        // happens.
        if (parser == null || metaObject == null) return true;
        try {
            // The flag is set before every parse, so the chosen item decides the mode of each run.
            parser.setEval(item == evalItem);
            clearTextArea(messageArea);
            String dmlText = textArea.getText();
            // A missing terminating semicolon is added: "select x" becomes "select x;", while text
            // ending in ";" followed by a newline gets a second ";".
            if (!dmlText.endsWith(";"))
                dmlText = dmlText + ";";
            messageArea.append("BEGIN QL...\n");
            if (parser.parse(new StringReader(dmlText))) {
                messageArea.append("...END QL\n");
                if (item == evalItem) {
                    // Results are fetched only after a successful parse started by Evaluate.
                    Vector 	results = parser.getResults();
                    ListFrame.showResults("Query Result", metaObject, results);
                }
            } else {
                messageArea.append("ERROR:\n");
                messageArea.append(parser.getMessage());
            }
        } catch(Exception e) {
            // Any failure is rethrown with "askAction" as the method label instead of being shown
            // in this frame.
            throw new XDException(JAVAclass(), "askAction", /*msg*/(String)null, e);
        }
    } else {
        if (item == openFile) {
            try {
                readFile();
            } catch(Exception e) {
                throw new XDException(JAVAclass(), "openFileAction", /*msg*/(String)null, e);
            }
        } else if (item == clearItem) {
            clearTextArea(textArea);
        } else
            done = false;
    }
    
    // false only for items that none of the branches handle.
    return done;
}

public String JAVAclass(){
	return getClass().getName();
}

public String toString()
{
	return JAVAclass();
}




} // QLFrame
