/*
 * Compares the two topmost stack operands with the test named by the statement (eql, neq, lss,
 * leq, gtr, geq) and pushes the outcome as a Boolean. execute pops both operands into the
 * inherited p1 and p2 fields and checks their types. It then calls one of three helpers, which
 * read those fields and push through the stored interpreter, so they only work after execute has
 * set that state.
 */
package org.norrilix.om.lang.aql.util;

import org.norrilix.om.lang.util.ObjectDesc;

public class CompareStatement extends Statement {
    
    /**
     * Widens each operand to double, so an Integer and a Double compare by value: Integer 3 eql
     * Double 3.0 yields true. Any value that is not an Integer is cast to Double.
     */
    private synchronized boolean numberComparison() {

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

	boolean compRes = false;
    
	if (statement.equals("eql")) {
	    compRes = (val1 == val2);
	}
	else if (statement.equals("neq")) {
	    compRes = (val1 != val2);
	}
	else if (statement.equals("lss")) {
	    compRes = (val1 < val2);
	}
	else if (statement.equals("leq")) {
	    compRes = (val1 <= val2);
	}
	else if (statement.equals("gtr")) {
	    compRes = (val1 > val2);
	}
	else if (statement.equals("geq")) {
	    compRes = (val1 >= val2);
	}
	else {
	    message = "Number Comparison: statement '" + statement + "' not valid";
	    return false;
	}
	
	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     12, new Boolean(compRes)));
	return true;
    }


    private synchronized boolean booleanComparison() {

	boolean val1 = ((Boolean)p1.getValue()).booleanValue();
	boolean val2 = ((Boolean)p2.getValue()).booleanValue();

	boolean compRes = false;

	if (statement.equals("eql")) {
	    compRes = (val1 == val2);
	}
	else if (statement.equals("neq")) {
	    compRes = (val1 != val2);
	}
	else {
	    // Ordering tests such as lss end here with an error message, since only eql and neq are
	    // defined for booleans.
	    message = "Boolean Comparison: statement '" + statement + "' not valid";
	    return false;
	}

	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     12, new Boolean(compRes)));
	return true;

    }

    private synchronized boolean stringComparison() {

	String val1 = (String)p1.getValue();
	String val2 = (String)p2.getValue();

	boolean compRes = false;
	// compareTo orders by UTF-16 char values, so the test is case-sensitive: "Abc" lss "abc"
	// yields true because 'A' (65) sorts before 'a' (97).
	int stringCompRes = val1.compareTo(val2);

	if (statement.equals("eql")) {
	    compRes = (stringCompRes == 0);
	}
	else if (statement.equals("neq")) {
	    compRes = (stringCompRes != 0);
	}
	else if (statement.equals("lss")) {
	    compRes = (stringCompRes < 0);
	}
	else if (statement.equals("leq")) {
	    compRes = (stringCompRes <= 0);
	}
	else if (statement.equals("gtr")) {
	    compRes = (stringCompRes > 0);
	}
	else if (statement.equals("geq")) {
	    compRes = (stringCompRes >= 0);
	}
	else {
	    message = "String Comparison: statement '" + statement + "' not valid";
	    return false;
	}
	
	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     12, new Boolean(compRes)));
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

	// The right operand is on top of the stack, so it is popped first; for "a lss b" with a pushed
	// first, p1 is a and p2 is b and the test is a < b.
	p2 = interpreter.popParam();
	p1 = interpreter.popParam();
    
	if (!p1.isValid() || !p2.isValid()) {                 
	    message = "parameter(s) not valid";
	    return false;
	}

	// Dispatch is on p1's type alone, and p2 must then belong to the same family, so mixing a
	// number with a string fails here rather than in a helper.
	switch (p1.getType()) {
	case 10:
	case 11:
	    if (p2.getType() != ObjectDesc.INTEGER &&
		p2.getType() != ObjectDesc.REAL) {
		message = "type of parameter 2 must be INTEGER or REAL";
		return false;
	    }
	    error = !numberComparison();
	    break;
	case 12:
	    if (p2.getType() != ObjectDesc.BOOLEAN) {
		message = "type of parameter 2 must be BOOLEAN";
		return false;
	    }
	    error = !booleanComparison();
	    break;
	case 13:
	    if (p2.getType() != ObjectDesc.STRING) {
		message = "type of parameter 2 must be STRING";
		return false;
	    }
	    error = !stringComparison();
	    break;
	default:
	    message = "type of parameter 1 not valid";
	    return false;
	}

	return !error;
    
    }


    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new CompareStatement());
    }

}
