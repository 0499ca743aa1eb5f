package org.norrilix.om.lang.aql.util;

import org.norrilix.om.lang.util.ObjectDesc;

/**
 * Logical operators on BOOLEAN operands (type 12). The not statement pops one value, while and and
 * or pop two. The result is pushed as a new BOOLEAN.
 */
public class BooleanStatement extends Statement {

    @Override
    public synchronized boolean execute(Interpreter ip) {

	ObjectDesc p1;
	ObjectDesc p2;
	boolean result = false;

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

	p1 = interpreter.popParam();
	if (!isValidParameter(p1)) {
	    return false;
	}
	
	if (p1.getType() != 12) {
	    message = "parameter must be of type BOOLEAN";
	    return false;
	}

	if (statement.equals("not")) {
	    result = !(((Boolean)p1.getValue()).booleanValue());
	}
	else { 
	    p2 = interpreter.popParam();
	    if (!isValidParameter(p2)) {
		return false;
	    }
	
	    if (p2.getType() != 12) {
		message = "parameter must be of type BOOLEAN";
		return false;
	    }
	    
	    if (statement.equals("and")) {
		// Both operands are already popped, so stack order does not matter here. Only the Java
		// operators short-circuit.
		result = ((Boolean)p1.getValue()).booleanValue() &&
		    ((Boolean)p2.getValue()).booleanValue();
	    }
	    else if (statement.equals("or")) {
		result = ((Boolean)p1.getValue()).booleanValue() ||
		    ((Boolean)p2.getValue()).booleanValue();
	    }
	    else {
		message = "illegal statement\n";
		return false;
	    }
	}    
	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     12, new Boolean(result)));
	return true;
  
    }


    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new BooleanStatement());
    }

}
