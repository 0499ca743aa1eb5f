package org.norrilix.om.lang.aql.util;

import java.util.Vector;

import org.norrilix.om.lang.util.ObjectDesc;

/**
 * User interaction statements. Each pops one STRING argument. The confirm and ask statements push
 * the user's answer, and the others push nothing.
 */
public class GuiStatement extends Statement {

    private InterpreterManager interpreterManager;

    /**
     * Messages <code>msg</code> via the interpreter
     * manager to the user.
     * @param msg the message string to be shown.
     */
    private synchronized boolean message(String msg) {
	
	if (msg == null || interpreterManager == null) {
	    message = "null pointer exception";
	    return false;
	}

	interpreterManager.message(msg);
	return true;
	
    }

    /**
     * Writes the String <code>text</code> to the screen.
     */
    private synchronized boolean write(String text) {
	
	if (text == null || interpreterManager == null) {
	    message = "null pointer exception";
	    return false;
	}

        interpreterManager.writeText(text);
	return true;
	
    }

    /**
     * Appends a newline and writes the String <code>text</code> to the screen.
     */
    private synchronized boolean writeln(String text) {

	if (text == null) {
	    message = "null pointer exception";
	    return false;
	}
	// The newline is appended here, and the manager check is left to write.
	text = text + "\n";

	return write(text);

    }

    
    /**
     * Lets the user confirm a question. 
     * @param msg the question
     */
    private synchronized boolean confirm(String msg) {

        boolean answer;
	if (msg == null || interpreterManager == null) {
	    message = "null pointer exception";
	    return false;
	}

	answer = interpreterManager.confirm(msg);
	// The answer is pushed as BOOLEAN (type 12), so a later branch can test it.
	interpreter.pushParam(new ObjectDesc("confirm", 1, 
					     12, new Boolean(answer)));
	return true;
	
    }
    

    /**
     * Asks the user a question. 
     * @param msg the question
     */
    private synchronized boolean ask(String msg) {

        String answer;
	if (msg == null || interpreterManager == null) {
	    message = "null pointer exception";
	    return false;
	}

    	answer = interpreterManager.ask(msg);
	// The answer is pushed as STRING (type 13) exactly as the manager returns it.
	interpreter.pushParam(new ObjectDesc("ask", 1, 
					     13, answer));
	return true;
	
    }

    
    private synchronized Vector getList() {

	p1 = interpreter.popParam();
	// For a LIST item whose value is not a Vector, an empty Vector is stored into the item first.
	// The returned list is therefore the one held by the popped item.
	if (p1.getType() == ObjectDesc.LIST) {
	    if (!(p1.getValue() instanceof Vector)) {
		p1.setValue(new Vector());
	    }
	    return (Vector)p1.getValue();
	}
	else {
	    message = "FORM: input parameter must be of type LIST";
	    return null;
	} 

    }


    @Override
    public synchronized boolean execute(Interpreter ip) {
    
	Object p1Value;
	
	if (ip == null) { 
	    message = "null pointer exception";
	    return false;
	}
    
	this.interpreter = ip;

	// If the current parameter is an identifier of a method paramater of the index 
	// variable, the value and the type of it has to be adjusted.
	initParameter();

	if (statement == null) {
	    message = "no statement defined";
	    return false;
	}
	
	// The manager is looked up on each execution and kept in a field for the helper methods.
	interpreterManager = interpreter.getInterpreterManager();
	if (interpreterManager == null) {
	    message = "no GUI manager defined";
	    return false;
	}

	// The argument is popped before the statement name is checked, so an unknown statement still
	// consumes it.
	p1 = interpreter.popParam();
	p1Value = p1.getValue();
	if (!(p1.isValid() && p1.getType() == ObjectDesc.STRING && p1Value instanceof String)) {
	    message = "parameter 1 not valid";
	    return false;
	}
	
	//GUI interaction
	if (statement.equals("confirm")) {      
	    return confirm((String)p1Value);
	}
	else if (statement.equals("message") || statement.equals("alert")) {
	    return message((String)p1Value);
	}
	else if (statement.equals("ask")) {
	    return ask((String)p1Value);
	}
	else if (statement.equals("write")) {
	    return write((String)p1Value);
	}
	else if (statement.equals("writeln")) {
	    return writeln((String)p1Value);
	}
	else {
	    message = statement + " is not a valid GUI statement";
	    return false;
	} 
	      
    }


    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new GuiStatement());
    }

}
