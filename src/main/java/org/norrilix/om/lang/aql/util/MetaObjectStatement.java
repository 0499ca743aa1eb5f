/*
 * Binds the actual arguments of a module call to its formal parameters when the statement text is
 * getParam. The module parameter must be of class 4 and hold a Vector of formal descriptors. The
 * argument count, then the arguments, are popped from the interpreter's operand stack. getParamCnt
 * must run before getParam, because it fills paramCnt, which getParam counts down.
 */
package org.norrilix.om.lang.aql.util;

import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.lang.util.ObjectDesc;

public class MetaObjectStatement extends Statement {

	protected ObjectDesc paramCntDesc;
	protected int paramCnt = 0;
	
	protected MetaObjectStatement() {
	}

	public MetaObjectStatement(String statement, ObjectDesc parameter) {
		super(statement);
		this.setParameter(parameter);
	}

	public MetaObjectStatement(String statement, ObjectDesc parameter, String comment) {
		super(statement,comment);
		this.setParameter(parameter);
	}
	
	/**
	 * An undefined descriptor counts as zero arguments; any other value that is not an Integer is
	 * an error.
	 */
	private synchronized boolean getParamCnt(String methodName) {
		paramCntDesc = interpreter.popParam();
		if (!(paramCntDesc.getValue() instanceof Integer)) {
			if (paramCntDesc.getType() == ObjectDesc.UNDEF) {
				paramCnt = 0;
				return true;
			}
			message = methodName + ": parameter counter not valid";
			return false;
		}
		paramCnt = ((Integer) paramCntDesc.getValue()).intValue();
		return true;
	}

	private synchronized boolean getParam() {
		Iterator params;
		Object param;
		Iterator idents;
		ObjectDesc desc;
		ObjectDesc paramDesc;
		Object val;
		Vector procParameters = interpreter.getProcParameters();
		Vector inputParameters = interpreter.getInputParameters();

		// Before binding, every list identifier gets a fresh empty Vector and class 2, and every
		// other class 2 identifier becomes class 3.
		idents = interpreter.getObjectDescTable().getDescriptors();
		while (idents.hasNext()) {
			desc = (ObjectDesc) idents.next();
			if (desc.getType() == ObjectDesc.LIST) {
				val = desc.getValue();
				desc.setValue(new Vector());
				desc.setDescClass(2);
			}
			else if ((desc.getDescClass() == 2)) {
				desc.setDescClass(3);
			}
		}
		
		// With no arguments, the interpreter's earlier procedure and input vectors are emptied and
		// nothing is bound.
		if (paramCnt == 0) {
			if (procParameters != null) {
				procParameters.removeAllElements();
			}
			if (inputParameters != null) {
				inputParameters.removeAllElements();
			}
			return true;
		}
		
		if (!(parameter.getValue() instanceof Vector)) {
			message = "getParam: null pointer exception";
			return false;
		}
		
		// The module's Vector of formals becomes the interpreter's procedure parameters. The input
		// vector is reused and emptied, or created on first use.
		interpreter.setProcParameters((Vector) parameter.getValue());
		procParameters = interpreter.getProcParameters();
		
		if (inputParameters == null) {
			interpreter.setInputParameters(new Vector());
			inputParameters = interpreter.getInputParameters();
		}
		else {
			inputParameters.removeAllElements();
		}
		
		params = procParameters.iterator();
		
		// Formals are matched in Vector order against stack pops, so the top of the stack binds to
		// the first formal. Each popped argument goes into the input vector before it is checked.
		// Example: a count of 2 with formals [x, y] binds x, then y; with formals [x, y, z], z is
		// left over and the check below fails.
		while (params.hasNext() && paramCnt > 0) {
			paramCnt--;
			desc = interpreter.popParam();
			inputParameters.add(desc);
			param = params.next();
			if (!(param instanceof ObjectDesc) || !desc.isValid()) {
				message = "getParam: invalid parameter";
				return false;
			}
			paramDesc = (ObjectDesc) param;
			if (paramDesc.getDescClass() == 3) {
				paramDesc.setDescClass(2);
			}
			if ((paramDesc.getDescClass() != 2) && (paramDesc.getDescClass() != 1)) {
				message = "getParam: parameter '" + paramDesc.getName() + 
					"' must " + "be VAR or CONST";
				return false;
			}
			if ((desc.getDescClass() != 1) && (desc.getDescClass() != 2)) {
				message = "getParam: input parameter '" + desc.getName() + 
					"' must " + "be VAR or CONST";
				return false;
			}
			// Converts the argument's value to the formal's type. A class 1 formal receives a
			// clone, while for any other formal a Vector value is emptied before it is stored.
			val = ObjectDesc.convertValue(paramDesc.getType(),desc.getValue());
			if (val == null) {
				message = "getParam: parameter type not valid";
				return false;
			}
			if (paramDesc.getDescClass() == 1) {
				val = ObjectDesc.cloneObject(val);
			}
			else if (val instanceof Vector) {
				((Vector) val).removeAllElements();
			}
			paramDesc.setValue(val);
			// Registering the formal under its ID lets later statements find the bound value
			// through initParameter.
			interpreter.insertParameter(paramDesc);
		}
		if (params.hasNext() || paramCnt > 0) {
			message = "getParam: number of parameters not valid";
			return false;
		}
		return true;
	}

	public synchronized boolean execute(Interpreter interpreter) {

		if (interpreter == null) {
			message = "no interpreter defined";
			return false;
		}
		this.interpreter = interpreter;
		initParameter();
		if (statement.equals("getParam")) {
			if (parameter == null || 
					parameter.getDescClass() != 4) {
				message = "module parameter not defined or not valid";
				return false;
			}
			if (!getParamCnt("getParam")) {
				return false;
			}
			if ((paramCnt > 0) && !(parameter.getValue() instanceof Vector)) {
				message = "module parameter(s) not defined or not valid";
				return false;
			}
			if (!getParam()) {
				return false;
			}
		}
		else {
			message = "not a valid meta object statement";
			return false;
		}
		return true;
	}

	public synchronized Object cloneObject() {
		return cloneStatement(new MetaObjectStatement());
	}

}
