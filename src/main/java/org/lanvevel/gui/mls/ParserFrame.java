/*
 * Hosts an editor window that loads a source file, parses it with an MLParser and shows the
 * results in list windows driven by menu items. The constructor creates the shared exception list
 * and the interpreter frame. menus then adds the child windows, each of which reports to that
 * exception list. setParser must run before Compile does anything, because it caches the parser's
 * symbol table, scanner and interpreter and installs the managers collected by setManager.
 * readFile sets sourceFileName, parseFile parses that file, and menuItemAction sends each menu
 * item either to these steps or to a refresh of a list window.
 */
package org.lanvevel.gui.mls;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.VMException;
import org.lanvevel.vm.lang.Parser;
import org.lanvevel.vm.lang.Scanner;
import org.lanvevel.vm.ml.MLParser;

/**
*   Visual frontend for a Parser.
*   Creates visual representations for results of a parser.
*/

public class ParserFrame extends AppFrame {

	/**
	 * Start directory for the Open dialog in readFile.
	 */
	protected String 		    homeDir; 
	/**
	 * Full path chosen in readFile; while it is null, parseFile returns without doing anything.
	 */
	protected String		    sourceFileName; 
    protected MenuItem          openFile;
	
    protected Menu				actionMenu;			    // action menu
	protected MenuItem			compileItem;			// compile source
	protected MenuItem          symbolTableItem;		// show symbol table
	protected AppFrame          symbolTableFrame;	    // show symbol table
	
    protected Parser            parser;				    // parser
    protected ObjectDescTable   symbolTable;		    // object descriptor table
    protected Scanner           scanner;		        // scanner

	/**
	 * The parser's statement manager cast to Interpreter; setParser replaces it and so does each
	 * parseFile, and Run and Statements need it to be non-null.
	 */
	protected Interpreter       interpreter;		    // interpreter
	protected AppFrame          traceMessages;	        // show trace messages
	protected MenuItem          traceItem;			    // show trace messages items
	protected AppFrame          statementFrame;	        // show statements
	protected MenuItem          statementItem;		    // show statements item
	protected MenuItem          runItem;				
	/**
	 * Created in the constructor, so it is non-null from then on; it receives each new interpreter
	 * and shows the numbered statement list when Run is chosen.
	 */
	protected InterpreterFrame  interpreterFrame;		// interpreter frame
    

    // managers     the managers are installed in the interpreter

    protected Hashtable         managers = new Hashtable(); // managers


/**
*	constructor
*       
*   @param  title   title
*   @param  homeDir home dir for file search
*/
        
        
public ParserFrame(String  title, String  homeDir) {
    
	super(title, false, false);
    
    // The exception list is created first because the interpreter frame, and later every child
    // window made in menus, is pointed at it.
    exceptionList = new AppFrame(title+"- Exceptions", false);
    exceptionList.createListFrame(false);
    
    this.homeDir       	= homeDir;

	interpreterFrame	= new InterpreterFrame(getTitle()+ " - Interpreter");
    
    interpreterFrame.setExceptionListFrame(exceptionList);
    interpreterFrame.setParentFrame(this);

}

/**
 * fileMenu, actionMenu, windowMenu and helpMenu are appended to menus in that order before
 * createMenus is called; the trace, symbol table and statement items are created afterwards and
 * registered with their frames through addWindowItem.
 */
protected synchronized void menus(Object parameter) {
    
	menus.addElement(fileMenu);
    fileMenu.add(openFile = new MenuItem("Open..."));
    
    actionMenu = new Menu("Action");
	actionMenu.add(compileItem	    = new MenuItem("Compile"));
	actionMenu.add(runItem      	= new MenuItem("Run"));
	menus.addElement(actionMenu);
    
	menus.addElement(windowMenu);
	menus.addElement(helpMenu);
	
	createMenus();
	
	traceItem			= new MenuItem("Trace Messages");
	symbolTableItem		= new MenuItem("Symbol Table");
	statementItem		= new MenuItem("Statements");

	createTextAreaFrame(false);
    
	traceMessages = new AppFrame(getTitle() + " - Trace Messages", false);
	traceMessages.createListFrame(false);
	traceMessages.setExceptionListFrame(exceptionList);
	addWindowItem(traceMessages, traceItem);
	
	symbolTableFrame	= new AppFrame(getTitle() + " - Symbol Table", false);
	symbolTableFrame.createListFrame(false);
	symbolTableFrame.setExceptionListFrame(exceptionList);
	addWindowItem(symbolTableFrame, symbolTableItem);
	
	statementFrame	= new AppFrame(getTitle() + " - Statements",   false);
	statementFrame.createListFrame(false);
	statementFrame.setExceptionListFrame(exceptionList);
	addWindowItem(statementFrame, statementItem);
}	

/**
*	parse source file
*      
*/

protected synchronized void parseFile() {
	
	// With no chosen file, or no parser set through setParser, Compile silently does nothing.
	if (sourceFileName == null || parser == null) 
        return;
        
    FileInputStream     dataFile = null;
        
    try {
        
        // open file
        
        dataFile = new FileInputStream(sourceFileName);
        
        // parse
        
        if (parser.parse(dataFile)) {
            messageArea.append("no parse errors\n");
            // On a clean parse the statement manager is also inserted into a new
            // InterpreterManagerImpl named TEMP, keyed by the source path.
            InterpreterManager mgr = new InterpreterManagerImpl("TEMP");
            mgr.insert(sourceFileName, (Interpreter) ((MLParser) parser).getStatementManager());
        }
        else
            messageArea.append("parse errors:\n" + parser.getMessage());
        
        // set interpreter
        
        interpreterFrame.clearTextAreas();
        // The interpreter is refreshed even after parse errors, so Run and Statements then show
        // whatever the parser's statement manager holds.
        interpreter 	= (Interpreter)((MLParser) parser).getStatementManager();
        interpreterFrame.setInterpreter(interpreter);
        interpreterFrame.resetInterpreter();
        
    } catch (IOException   e) {		
        // A failure is wrapped in a VMException carrying this class and method name;
        // menuItemAction shows it.
        throw new VMException(JAVAclass(), "parseFile", /*msg*/null, e);
    } catch (Exception     e) {		
        // Any other failure is wrapped the same way, including a ClassCastException when the
        // parser is not an MLParser.
        throw new VMException(JAVAclass(), "parseFile", /*msg*/null, e);
    } finally {
        // Closing in finally releases the stream after both success and failure; a failed close is
        // itself wrapped in a VMException.
        try { if (dataFile != null) dataFile.close(); } catch (IOException e) { throw new  VMException(JAVAclass(), "parseFile", /*msg*/null, e);}
    }
}

/**
*	read source file into textArea
*/

protected synchronized void readFile() {
	
    RandomAccessFile    source = null;

    // FileDialog is modal, so show returns only after the user picks a file or cancels; a null
    // file name means cancel.
    FileDialog dlg = new FileDialog(this, "Open File", FileDialog.LOAD);
    dlg.setDirectory(homeDir);
    dlg.show();

    if (dlg.getFile() == null) return;

    sourceFileName = dlg.getDirectory() + dlg.getFile();

    // Both areas are cleared only after a file is chosen, so cancelling keeps the current source
    // and messages.
    clearTextArea(textArea);
    clearTextArea(messageArea);

    try {
        source = new RandomAccessFile(sourceFileName, "r");
        String		line;
        // RandomAccessFile.readLine drops line terminators and maps each byte to one char, so "\n"
        // is added back and each line is decoded again as UTF-8.
        while(source.getFilePointer() < source.length()) {
            line = source.readLine();
            if (line != null) {
                textArea.append(new String(line.getBytes("ISO-8859-1"), "UTF-8"));
                textArea.append("\n");
            }
        }
        // Reached only when the loop ends normally; an EOFException skips this message and is
        // swallowed without an error.
        messageArea.append("source file read\n");
        
    } catch (EOFException  e) {		
    } catch (IOException   e) {		
        throw new VMException(JAVAclass(), "readFile", /*msg*/null, e);
    } catch (Exception     e) {		
        throw new VMException(JAVAclass(), "readFile", /*msg*/null, e);
    } finally {
        try { if (source != null) source.close(); } catch (IOException e) { throw new  VMException(JAVAclass(), "readFile", /*msg*/null, e);}
    }

}

/**
*   perform a menu item action
*<BR>
*   menu items:
*   - openFile: opens a file dialog and read a file in text area
*   - compile:  compile the current source file
*   - runItem:  enables interpreter frame
*   - symbolTableItem: show symbol table
*   - statementItem:   show statements
*   - traceMessages:   show trace messages
*      
*   @param  item    menu item
*   @return true if sucessfully performed or false if not performable
*/

protected synchronized boolean menuItemAction(MenuItem item) {
    
    
    // Starts true and becomes false only for items that match no branch, so an item whose window
    // or data is not ready still counts as handled.
    boolean done = true;

    if (item == openFile) {
        try { 
            readFile();
        } catch(Exception e) {
            // Errors from readFile and parseFile arrive as VMException and are shown through
            // showException instead of propagating out of menuItemAction.
            showException(JAVAclass(), "menuItemAction", e);
        }
        
    } else if (item == compileItem) {
        try {
            clearTextArea(messageArea);
            messageArea.append("parsing...\n");
            parseFile();
        } catch(Exception e) {
            showException(JAVAclass(), "menuItemAction", e);
        }
        
    } else if (item == runItem) {
        // Run needs an interpreter from setParser or parseFile; without one it does nothing.
        if (interpreterFrame != null && interpreter != null) {
            addWindowItem(interpreterFrame);
            interpreterFrame.resetList();
            Object     obj;
            // lineCnt counts every enumerated element, not only Statements, so each number is the
            // element's position: the third element is listed as "2: ..." even when an earlier
            // element was skipped.
            int     	lineCnt = 0;
            String      comment;
            for (Enumeration e = interpreter.getStatements(); e.hasMoreElements(); ) {
                if ((obj = e.nextElement()) instanceof Statement) {
                    // A statement's comment, when present, is appended in parentheses to the
                    // label; the statement's toString value is the second argument to addListItem.
                    if ((comment = ((Statement) obj).getComment()) == null)
                        interpreterFrame.addListItem(String.valueOf(lineCnt) + ": " + ((Statement) obj).getStatement(), ((Statement) obj).toString());
                    else
                        interpreterFrame.addListItem(String.valueOf(lineCnt) + ": " + ((Statement) obj).getStatement() + " (" + comment + ")", ((Statement) obj).toString());
                }
                lineCnt++;
            }
            interpreterFrame.show();
        }
        
    } else if (item == symbolTableItem) {
        // symbolTable is set only by setParser, so this stays inactive until a parser is
        // installed.
        if (symbolTable != null) {
            symbolTableFrame.resetList();
            Object     obj;
            // Only ObjectDesc elements from getDescriptors(true) are listed, each labelled by its
            // name.
            for (Enumeration e = symbolTable.getDescriptors(true); e.hasMoreElements(); )
                if ((obj = e.nextElement()) instanceof ObjectDesc)
                    symbolTableFrame.addListItem(((ObjectDesc) obj).getName(), ((ObjectDesc) obj).toString());
            symbolTableFrame.show();
        }
        
    } else if (item == statementItem) {
        if (interpreter != null) {
            statementFrame.resetList();
            Object     obj;
            String      comment;
            for (Enumeration e = interpreter.getStatements(); e.hasMoreElements(); )
                if ((obj = e.nextElement()) instanceof Statement)
                    if ((comment = ((Statement) obj).getComment()) == null)
                        statementFrame.addListItem(((Statement) obj).getStatement(), ((Statement) obj).toString());
                    else
                        statementFrame.addListItem(((Statement) obj).getStatement() + " (" + comment + ")", ((Statement) obj).toString());
            statementFrame.show();
        }
        
    } else if (item == traceItem) {
        // scanner is set only by setParser.
        if (scanner != null) {
            String  method;
            String  msg;
            traceMessages.resetList();

            // The enumeration is read two elements per step, method name and then message, so it
            // must yield an even number of Strings; with an odd count the second nextElement
            // throws.
            for (Enumeration e = scanner.getTraceMessages(); e.hasMoreElements(); ) {
                method = (String) e.nextElement();
                msg    = (String) e.nextElement();
                traceMessages.addListItem(method, msg);
            }
            traceMessages.show();
        }
    } else
        done = false;
    
    return done;
}

/**
 * p must be an MLParser, because the table, scanner and statement manager are fetched through that
 * cast; a null p is ignored and the current parser stays.
 */
public synchronized void setParser(Parser p) {
    
    if (p == null) return;
    
    parser          	= p;
	symbolTable     	= ((MLParser) parser).getObjectDescTable();
	scanner         	= ((MLParser) parser).getScanner();
	interpreter     	= (Interpreter)((MLParser) parser).getStatementManager();
    
    // add managers to interpreter
    
    Object             	obj;
    // Only String keys are installed, each with its stored manager.
    for (Enumeration e = managers.keys(); e.hasMoreElements(); )
        if ((obj = e.nextElement()) instanceof String)
            interpreter.setManager((String) obj, managers.get(obj));
    
	// Unlike parseFile, this does not clear or reset the interpreter frame.
	interpreterFrame.setInterpreter(interpreter);
    
}

/**
*   set a manager
*
*   @param  type    manager key
*/

public synchronized void setManager(String type, Object manager) {

    // Null keys or managers are ignored; a repeated key replaces the earlier manager.
    if (type == null || manager == null) return;
    
    managers.put(type, manager);
    
}

/**
 * The runtime class name serves as the source label in wrapped exceptions and as toString.
 */
public String JAVAclass(){
	return getClass().getName();
}

public String toString()
{
	return JAVAclass();
}

} // ParserFrame
