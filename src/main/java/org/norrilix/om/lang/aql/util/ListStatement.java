/*
 * Works on a list-typed parameter and chooses the operation by its statement text: size, clear,
 * new, isEmpty, set or get. Operands and results travel over the interpreter's operand stack. The
 * list itself is a Vector of ObjectDesc held as the parameter's value.
 */
package org.norrilix.om.lang.aql.util;

import java.util.Vector;

import org.norrilix.om.lang.util.ObjectDesc;

public class ListStatement extends Statement {

	protected ListStatement() {
	}

	public ListStatement(String statement, ObjectDesc parameter) {
		super(statement);
		this.setParameter(parameter);
	}

	public ListStatement(String statement, ObjectDesc parameter, String comment) {
		super(statement,comment);
		this.setParameter(parameter);
	}

	/**
	 * An integer index is used as is and a real one is converted with ObjectDesc.convertValue. Any
	 * other type, or a missing or invalid descriptor, sets message and returns null.
	 */
	private synchronized Integer convertIndex(ObjectDesc param) {
		if ((param == null) || (!param.isValid())) {
			message = "index parameter not valid";
			return null;
		}
		if (param.getType() == ObjectDesc.INTEGER) {
			return (Integer) param.getValue();
		}
		if (param.getType() == ObjectDesc.REAL) {
			return (Integer) ObjectDesc.convertValue(10,param.getValue());
		}
		message = "wrong type of index parameter";
		return null;
	}

	public synchronized boolean execute(Interpreter interpreter) {
		int index;
		Integer val;
		Object obj;
		boolean res;
		ObjectDesc p1;
		ObjectDesc p2;
		Vector list;

		if (interpreter == null) {
			message = "no interpreter defined";
			return false;
		}
		this.interpreter = interpreter;
		// Looks the parameter up again by ID, so the list bound in the interpreter now is used,
		// not the one given at construction.
		initParameter();
		if ((parameter == null) || (parameter.getType() != ObjectDesc.LIST)) {
			message = "parameter not defined or not valid";
			return false;
		}
		// A list parameter with no value gets an empty Vector, so every operation can treat it as
		// a list.
		if (parameter.getValue() == null) {
			parameter.setValue(new Vector());
		}
		list = (Vector) parameter.getValue();
		p1 = null;
		p2 = null;
		// size, clear, new and isEmpty each pop and discard one stack entry; size and isEmpty then
		// push their result.
		if (statement.equals("size")) {
			p1 = new ObjectDesc("size",1,10,new Integer(list.size()));
			p2 = interpreter.popParam();
			interpreter.pushParam(p1);
		}
		else if (statement.equals("clear")) {
			p2 = interpreter.popParam();
			list.removeAllElements();
		}
		else if (statement.equals("new")) {
			p2 = interpreter.popParam();
			list = new Vector();
			parameter.setValue(list);
		}
		else if (statement.equals("isEmpty")) {
			p2 = interpreter.popParam();
			res = list.isEmpty();
			interpreter.pushParam(new ObjectDesc(statement,1,12,new Boolean(res)));
		}
		else if (statement.equals("set")) {
			if (parameter.getDescClass() == 3) {
				parameter.setDescClass(2);
			}
			p1 = interpreter.popParam();
			p2 = interpreter.popParam();
			if (!p1.isValid()) {
				message = "list element not valid";
				return false;
			}
			val = convertIndex(p2);
	    	if (val == null) {
	    		return false;
	    	}
	    	index = val.intValue();
	    	if (index < 0) {
	    		list.add(p1);
	    	}
	    	else {
	    		if (index >= list.size()) {
	    			message = "index parameter > list size";
	    			return false;
	    		}
	    		list.insertElementAt(p1,index);
	    	}
		}
		else if (statement.equals("get")) {
			// The empty check comes before the index is popped, so on this failure the index stays
			// on the stack. A negative index reads the last element.
			if (list.isEmpty()) {
				message = "list is empty";
				return false;
			}
			p1 = interpreter.popParam();
			val = convertIndex(p1);
	    	if (val == null) {
	    		return false;
	    	}
	    	index = val.intValue();
	    	obj = null;
	    	if (index < 0) {
	    		obj = list.lastElement();
	    	}
	    	else {
	    		if (index >= list.size()) {
	    			message = "index parameter > list size";
	    			return false;
	    		}
	    		obj = list.elementAt(index);
	    	}
	    	if ((!(obj instanceof ObjectDesc)) || (!((ObjectDesc) obj).isValid())) {
				message = "not a valid list element";
				return false;
	    	}
	    	interpreter.pushParam((ObjectDesc) obj);
		}
		else {
			message = "not a valid list statement";
			return false;
		}
		return true;
	}

	public synchronized Object cloneObject() {
		return cloneStatement(new ListStatement());
	}

}
