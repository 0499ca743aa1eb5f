package org.norrilix.om.lang.aql.util;

import org.norrilix.om.lang.util.ObjectDesc;

/**
 * Handles the core stack instructions push, convert, branchIfTrue, branchIfFalse, goto,
 * instanceOf, assign and return. A failure returns false and leaves the reason in message.
 */
public class BaseStatement extends Statement {

    /**
     * Calls the <code>Statement</code> constructor.
     */
    public BaseStatement() {
	super();
    }

    /**
     * Calls the <code>Statement</code> constructor with the given parameters.
     * @param newStatement the statement of this instruction
     */
    public BaseStatement(String newStatement) {
	super(newStatement);
    }

    /**
     * Calls the <code>Statement</code> constructor with the given parameters.
     * @param newStatement the statement of this instruciton
     * @param newMessage the message of this instruction
     */
    public BaseStatement(String newStatement, String newMessage) {
	super(newStatement, newMessage);
    }

    /**
     * Calls the <code>Statement</code> constructor with the given parameters.
     * @param newStatement the statement of this instruction
     * @param newParam the parameter of this instruction
     */
    public BaseStatement(String newStatement, ObjectDesc newParam) {
	super(newStatement);
	setParameter(newParam);
    }

    /**
     * Calls the <code>Statement</code> constructor with the given parameters.
     * @param newStatement the statement of this instruction
     * @param newParam the parameter of this instruction
     * @param newMessage the message of this instruction
     */
    public BaseStatement(String newStatement, ObjectDesc newParam, String newMessage) {
	super(newStatement, newMessage);
	setParameter(newParam);
    }


    /**
     * Executes the given jump statement. It sets the current statement pos of the
     * interpreter to the statement position specified by the parameter argument. 
     * If the argument of the instruction is of illegal type, an error message is set 
     * and false is returned. It is possible to jump unconditionally or depending on a
     * boolean condition that has to be fulfilled. This condition is popped from 
     * the stack. If it is not fulfilled, the next instruction is executed (return true).
     */
    private synchronized boolean executeJumpStatement(String statement, Interpreter interpreter) {

	ObjectDesc p1 = null;
	int jumpPos;

	if (statement == null || interpreter == null) {
	    message = "null pointer exception";
	    return false;
	}

	// The jump address is checked before the statement name, so a bad address is reported even for
	// an unknown statement.
	if (parameter == null || !parameter.isValid() || !(parameter.getValue() instanceof Integer)) {
	    message = "jump address parameter not valid";
	    return false;
	}
	jumpPos = ((Integer)parameter.getValue()).intValue();

	boolean branch = true;

	// Only the conditional forms pop a value, and goto leaves the stack untouched. The condition
	// is consumed even if the jump address later proves illegal.
	if (statement.equals("branchIfTrue") || statement.equals("branchIfFalse")) {
	    p1 = interpreter.popParam();
	    if (!p1.isValid() || p1.getType() != ObjectDesc.BOOLEAN) {
		message = "invalid condition parameter";
		return false;
	    }
	    if (statement.equals("branchIfTrue")) {
		branch = ((Boolean)p1.getValue()).booleanValue();
	    }
	    else {
		// branchIfFalse jumps when the popped condition is false. A true condition falls through.
		branch = ((Boolean)p1.getValue()).booleanValue() == false;
	    }
	}
	else if (!statement.equals("goto")) {
	    message = "illegal statement";
	    return false;
	}

	// When no branch is taken, the position is left alone, so the interpreter continues with the
	// next instruction.
	if (branch && !interpreter.setCurrentStatementPos(jumpPos)) {
	    message = "illegal jump address";
	    return false;
	}

	return true;

    }

    /** 
     * Converts the given type on the stack to the parameter type. 
     * @return true if successful<br>
     * false if (1) the parameter is not valid<BR>
     *           (2) the parameter type is NONE or an illegal type<BR>
     *           (3) the parameter value shall be converted to a base type but it's not of type string<BR>
     *               (Strings can be converted to values and values can be converted to strings)
     */

    private synchronized boolean conversion() {

	ObjectDesc res;
	Object val;

	if (parameter == null) {
	    message = "parameter not valid";
	    return false;
	}

	p1 = interpreter.popParam();
	if (!p1.isValid()) {
	    message = "parameter not valid";
	    return false;
	}

	res = new ObjectDesc("conversion");
	// Target types 10, 11 and 12 can only be built from a String value. Type 13 accepts any value
	// and renders it as text. Any other target fails after the operand has already been popped.
	switch (parameter.getType()) {
	case 10:
	case 11:
	case 12:
	    val = p1.getValue();
	    if (!(val instanceof String)) {
		message = "parameter value must be of type STRING";
		return false;
	    }
	    res.setValue(ObjectDesc.createBaseType(parameter.getType(), (String)val));
	    break;
	case 13:
	    res.setValue(ObjectDesc.valueToString(p1.getValue()));
	    break;
	default:
	    message = "type of parameter not valid";
	    return false;	
	}

	// The result always carries the target type and replaces the popped operand on the stack one
	// for one.
	res.setDescClass(1);
	res.setType(parameter.getType());

	interpreter.pushParam(res);

	return true;

    }    


    /**
     * This method is called to execute the instruction.
     * @param theInterpreter the interpreter responsible for executing this instruction
     * @return true if execution was successful<BR>
     *         false if errors occured
     */
    @Override
    public synchronized boolean execute(Interpreter theInterpreter) {

	ObjectDesc p1 = null, p2 = null;
	boolean error = false;
	Object val;

	if (theInterpreter == null) {
	    message = "no interpreter defined";
	    return false;
	}

	this.interpreter = theInterpreter;

	// If the current parameter is an identifier of a method paramater of the index 
	// variable, the value and the type of it has to be adjusted.
	initParameter();

	// 1) PUSH onto the stack
	if (statement.equals("push")) {
	    error = (parameter == null);
	    if (!error) {
		interpreter.pushParam(parameter);
	    }
	    else {
		message = "parameter not defined";
	    }
	}
	// 2) CONVERT type
	else if (statement.equals("convert")) {
	    error = !conversion();
	}
	// 3) conditional and uncoditional jumps
	else if (statement.equals("branchIfTrue") || statement.equals("branchIfFalse") || statement.equals("goto")) {
	    error = !executeJumpStatement(statement, interpreter);
	}
	// 4) INSTANCEOF
	else if (statement.equals("instanceOf")) {
	    error = (parameter == null);
	    if (!error) {
		boolean compRes = false;
		p1 = interpreter.popParam();
		// A null parameter tests for nullness. The result is true when the popped value has type 0
		// or is null, and it is pushed before any validity check, so even an invalid value yields
		// a result.
		if (parameter.isNull()) {
		    compRes = (p1.getType() == ObjectDesc.UNDEF || p1.isNull());
		    interpreter.pushParam(new ObjectDesc(statement, 1, 12, new Boolean(compRes)));
		    return true;
		}
		error = !p1.isValid();
		if (error) {
		    message = "'instanceof' parameter not valid"; 
		}
		else {
		    // Otherwise the type numbers must match exactly, so a value of type 10 is not an
		    // instance of type 11.
		    compRes = (parameter.getType() == p1.getType());
		    interpreter.pushParam(new ObjectDesc(statement, 1, 12, new Boolean(compRes)));
		}
	    }
	    else {
		message = "parameter not defined";
	    }
	}
	// 5) ASSIGNMENT of a value
	else if (statement.equals("assign")) {
	    // The value is on top, so the identifier must have been pushed before it.
	    p2 = interpreter.popParam();/* value */ 
	    p1 = interpreter.popParam();/* identifier */
	    // if it's a method parameter which is a value or a result parameter
	    // we can assign a value to it because it's the first assignment
	    // that means its ClassType becomes VAR (variable)
	    if (p1.getDescClass() == 3) {
		// This promotion happens before the value is checked, so it persists even if the
		// assignment fails.
		p1.setDescClass(2);
	    }
	    error = !p2.isValid();
	    if (error) {
		message = "assign parameter not valid";
	    }
	    else {
		// Single identifier assignment
		if (p1.getDescClass() == 1) {
		    // Desc class 1 takes over both the type and the value of the assigned item.
		    p1.setType(p2.getType());
		    p1.setValue(p2.getValue());
		}
		else if (p1.getDescClass() == 2 || p1.getDescClass() == 3) {
		    p1.setDescClass(2); // it has to be a variable, no parameter
		    if (p2.isNull()) {
			// A null value only sets the null flag, and the previous value is kept.
			p1.setNull(true);
		    }
		    else {
			// Desc class 2 keeps its declared type and the value is converted to it. A null
			// conversion result counts as a type mismatch.
			p1.setValue(ObjectDesc.convertValue(p1.getType(), p2.getValue()));
			if (p1.getValue() == null) {
			    message = "type of assign parameter and identifier not equal";
			    error = true;
			}
		    }
		}
		else {
		    message = "identifier must be of type CONST or VAR";
		    error = true;
		}
	    }

	}
	// 6) RETURN 
	else if (statement.equals("return")) {
	    error = (parameter == null);
	    if (!error) {
		// method return value
		if (parameter.getType() != ObjectDesc.UNDEF) {
		    p1 = interpreter.popParam();
		    val = ObjectDesc.convertValue(parameter.getType(), p1.getValue());
		    error = !p1.isNull() && (!p1.isValid() || val == null);
		    if (error) {
			message = "return parameter not valid";
		    }
		    else {
			// The pushed result carries the declared return type together with the converted
			// value. A null operand keeps its own type, so it stays null.
			interpreter.pushParam(new ObjectDesc("return", 1, p1.isNull() ? p1.getType() : parameter.getType(), val));
		    }
		}
		// method input and output parameters
		if (!error && interpreter.getProcParameters() != null &&
		    interpreter.getInputParameters() != null) {
		    // walk through all parameters and recognize the result and value parameters
		    for (int index = 0; index < interpreter.getInputParameters().size()
			     && index < interpreter.getProcParameters().size(); index++) {
			// Input and procedure parameters are paired by index, up to the shorter list. Entries
			// whose desc class is not 1 receive the value and null flag back.
			ObjectDesc param = (ObjectDesc)interpreter.getInputParameters().elementAt(index);
			if (param.getDescClass() != 1) {
			    ObjectDesc desc = (ObjectDesc)interpreter.getProcParameters().elementAt(index);
			    param.setNull(desc.isNull());
			    param.setValue(desc.getValue());
			}
		    }
		}
		// Evaluation stops on every return with a defined parameter, including when the return
		// value was rejected.
		theInterpreter.stopEvaluation(); 
	    }
	    else {
		message = "parameter not defined";
	    }
	}
	else {
	    error = true;
	    message = "not a valid base statement";
	}

	return !error;
    }

    @Override
    public synchronized Object cloneObject() {
	// Copies this statement's state into a fresh instance through cloneStatement.
	return cloneStatement(new BaseStatement());
    }

}
