/*
 * Applies the arithmetic or concatenation named by the statement to the two topmost stack operands
 * and pushes the result. execute pops the operands into the inherited p1 and p2 fields and checks
 * that both are numbers or both are strings. It then calls a helper that reads those fields and
 * pushes through the stored interpreter.
 */
package org.norrilix.om.lang.aql.util;

import org.norrilix.om.lang.util.ObjectDesc;

public class FunctionStatement extends Statement {
    
    /**
     * Both operands are widened to double, and the result is always pushed as a Double, even for
     * two Integers: 7 div 2 gives 3.5 and 7 mod 2 gives 1.0. Division or mod by zero raises no
     * exception but yields Infinity or NaN under double arithmetic.
     */
    private synchronized boolean numberFunction() {

	double val1 = 0, val2 = 0;
	Object value1 = p1.getValue();
	Object value2 = p2.getValue();

	if (value1 instanceof Integer) {
	    val1 = ((Integer)value1).doubleValue();
	}
	else {
	    val1 = ((Double)value1).doubleValue();
	}

	if (value2 instanceof Integer) {
	    val2 = ((Integer)value2).doubleValue();
	}
	else {
	    val2 = ((Double)value2).doubleValue();
	}

	double res = 0;
    
	if (statement.equals("times")) {
	    res = val1 * val2;
	}
	else if (statement.equals("div")) {
	    res = val1 / val2;
	}
	else if (statement.equals("mod")) {
	    res = val1 % val2;
	}
	else if (statement.equals("plus")) {
	    res = val1 + val2;
	}
	else if (statement.equals("minus")) {
	    res = val1 - val2;
	}
	else {
	    message = "Number Comparison: statement '" + statement + "' not valid";
	    return false;
	}
	
	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     11, new Double(res)));
	return true;

    }


    private synchronized boolean stringFunction() {

	// Only plus is defined for strings, so "ab" plus "cd" pushes "abcd", while any other statement
	// fails with an error message.
	if (!statement.equals("plus")) {
	    message = "String Function: statement '" + statement + "' not valid";
	    return false;
	}

	String val1 = (String)p1.getValue();
	String val2 = (String)p2.getValue();
	String res = val1 + val2;

	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     13, new String(res)));
	return true;
    }


    @Override
    public synchronized boolean execute(Interpreter theInterpreter) {

	boolean error = false;

	if (theInterpreter == null) {
	    message = "null pointer exception";
	    return false;
	}

	this.interpreter = theInterpreter;

	// If the current parameter is an identifier of a method paramater of the index 
	// variable, the value and the type of it has to be adjusted.
	initParameter();

	if (statement == null) {
	    message = "no statement defined";
	    return false;
	}

	// The second operand is on top, so for "a minus b" p1 is a, p2 is b and the pushed result is a
	// - b.
	p2 = interpreter.popParam();
	p1 = interpreter.popParam();

	if (!p1.isValid() || !p2.isValid()) {                 
	    message = "parameter(s) not valid";
	    return false;
	}

	switch (p1.getType()) {
	case 10:
	case 11:
	    if (p2.getType() != ObjectDesc.INTEGER &&
		p2.getType() != ObjectDesc.REAL) {
		message = "type of parameter 2 must be INTEGER or REAL";
		return false;
	    }
	    error = !numberFunction();
	    break;
	case 13:
	    if (p2.getType() != ObjectDesc.STRING) {
		message = "type of parameter 2 must be STRING";
		return false;
	    }
	    error = !stringFunction();
	    break;
	default:
	    message = "type of parameter 1 not valid";
	    return false;
	}

	return !error;
 
    }

    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new FunctionStatement());
    }

}
