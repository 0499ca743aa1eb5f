/*
 * Gives an editor window that sends its text to an XDServer as DML or QL, either parse-only or
 * evaluating, and reports the outcome. The constructor stores the server and fetches the meta
 * object for the given user, which is later used to display query results. menus builds the items,
 * readFile loads a chosen file into the text area, and menuItemAction dispatches each item. Server
 * answers come back as XDResult, and errors are rethrown as XDException.
 */
package org.lanvevel.gui.mls;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDResult;
import org.lanvevel.server.XDServer;
import org.lanvevel.server.XDUser;

/**
*   Visual frontend for XD server
*/

public class XDFrame extends AppFrame {

    protected Menu				actionMenu;				
	protected MenuItem			clearItem;				
	protected MenuItem			dmlParseItem;				
	protected MenuItem			dmlEvalItem;
	protected MenuItem			qlParseItem;				
	protected MenuItem			qlEvalItem;

    protected MenuItem          openFile;
    
    /**
     * Fetched once for the user; if it is null, the DML and QL actions do nothing but still return
     * true.
     */
    protected XDMetaObject  	metaObject;
    /**
     * Checked non-null in the constructor; every DML and QL action goes through it.
     */
    protected XDServer          server;


/**
*	constructor
*       
*   @param  title   frame title
*   @param  server  XD server
*   @param  user    user of the window
*/
        
public XDFrame(String  title, XDServer server, XDUser user) {
    super(title, false);
	// Rejects a missing server before metaObject is requested from it.
	XDException.checkParam(JAVAclass(), "XDFrane", server, "server");
    try {
		this.server = server;
		// An IOException here aborts construction wrapped in XDException, so createTextAreaFrame
		// is not reached.
		metaObject = server.metaObject(user);
		createTextAreaFrame(true);
	} catch (IOException e) {
		throw new XDException(JAVAclass(), "XDFrame", /* msg */ (String)null, e);
	}
}

/**
*	create menus
*
*   menu items
*   - Action
*       - DML parse
*       - DML eval
*       - QL parse
*       - Ql eval
*       - clear text area
*   - File
*       - open    
*   - Window
*   - Help
*
*/

protected synchronized void menus(Object parameter) {
    
    // The Action menu groups DML and QL items between "-" separators and is appended after File,
    // giving the order File, Action, Window, Help.
    actionMenu = new Menu("Action");
	actionMenu.add(dmlParseItem = new MenuItem("Parse DML"));
	actionMenu.add(dmlEvalItem  = new MenuItem("Evaluate DML"));
	actionMenu.add(new MenuItem("-"));
	actionMenu.add(qlParseItem  = new MenuItem("Parse QL"));
	actionMenu.add(qlEvalItem   = new MenuItem("Evaluate QL"));
	actionMenu.add(new MenuItem("-"));
	actionMenu.add(clearItem    = new MenuItem("Clear text area"));
    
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
                // Each line was read one byte per char; re-encoding as ISO-8859-1 and decoding as
                // UTF-8 restores multibyte characters, and "\n" replaces the dropped terminator.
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
    if (item == dmlEvalItem || item == dmlParseItem) {
        if (metaObject == null) return true;
        try {
            // Passed to server.dml to choose between checking the DML and executing it.
            boolean eval = item == dmlEvalItem;
            clearTextArea(messageArea);
            String dmlText = textArea.getText();
            // A missing semicolon is appended, so "insert x" is sent as "insert x;".
            if (!dmlText.endsWith(";"))
                dmlText = dmlText + ";";
            messageArea.append("BEGIN DML...\n");
			XDResult res = server.dml(dmlText, eval);
            if (res.successful()) {
				// Only a successful evaluation clears the text area, so DML that was only parsed
				// or that failed stays available for editing.
				if (item == dmlEvalItem)
					clearTextArea(textArea);
                messageArea.append("...END DML\n");
            } else {
                messageArea.append("ERROR:\n");
                messageArea.append(res.msg());
            }
        } catch(Exception e) {
            throw new XDException(JAVAclass(), "askAction", /*msg*/(String)null, e);
        }
    } else if (item == qlEvalItem || item == qlParseItem) {
        if (metaObject == null) return true;
        try {
            // Passed to server.query to choose parse-only or evaluating mode.
            boolean eval = item == qlEvalItem;
            clearTextArea(messageArea);
            String query = textArea.getText();
            if (!query.endsWith(";"))
                query = query + ";";
            messageArea.append("BEGIN QL...\n");
			XDResult res = server.query(query, eval);
            if (res.successful()) {
                messageArea.append("...END QL\n");
                if (item == qlEvalItem) {
                    // Results are displayed only for a successful Evaluate QL, using the meta
                    // object fetched in the constructor.
                    Vector results = res.results();
                    ListFrame.showResults("Query Result", metaObject, results);
                }
            } else {
                messageArea.append("ERROR:\n");
                messageArea.append(res.msg());
            }
        } catch(Exception e) {
            // QL failures use the same "askAction" label as DML failures.
            throw new XDException(JAVAclass(), "askAction", /*msg*/(String)null, e);
        }
	} else if (item == clearItem) {
        clearTextArea(textArea);
    } else if (item == openFile) {
		try {
			readFile();
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "openFileAction", /*msg*/(String)null, e);
		}
	} else
			done = false;
    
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




} // XDFrame
