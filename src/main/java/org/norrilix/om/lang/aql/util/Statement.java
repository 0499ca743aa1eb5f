/*
 * Serves as the abstract base for interpreter statements. It keeps the statement text, an optional
 * comment, a parameter descriptor with its ID, and the message left by the last failed execution.
 * Subclasses implement execute and cloneObject. After storing the interpreter, they call
 * initParameter to look the parameter up anew by ID, and they use cloneStatement to copy the
 * shared fields into a fresh instance.
 */
package org.norrilix.om.lang.aql.util;

import java.util.BitSet;

import org.norrilix.om.lang.util.LangObject;
import org.norrilix.om.lang.util.ObjectDesc;

public abstract class Statement implements LangObject {

	protected String message = "";

	protected String statement;

	protected ObjectDesc parameter;

	/**
	 * ID kept from the last non-null parameter. It survives setParameter(null), and initParameter
	 * looks it up.
	 */
	protected String paramID;

	protected Interpreter interpreter = null;

	protected ObjectDesc p1 = null;

	protected ObjectDesc p2 = null;

	protected String comment;

	protected BitSet stopRequest = new BitSet(1);
	
	public Statement() {
		this(null, null);
	}

	public Statement(String statement) {
		this(statement, null);
	}

	/**
	 * A null text becomes "no statement", so a statement built without text still has one to
	 * compare and report.
	 */
	public Statement(String statement, String comment) {
		if (statement != null) {
			this.statement = statement;
		} else {
			this.statement = "no statement";
		}
		this.comment = comment;
	}

	/**
	 * Only sets bit 0; nothing in this class reads it.
	 */
	public void stopEvaluation() {
		synchronized (stopRequest) {
			stopRequest.set(0);
		}
	}

	/**
	 * Builds the error text that the interpreter appends to its own message, with lines for
	 * statement, comment if any, and message.
	 */
	public synchronized String getMessage() {
		String msg = null;
		if (statement != null) {
			msg = "Statement: " + statement + "\n";
		} else {
			msg = "Statement: no statement defined";
		}
		if (comment != null) {
			msg += "Comment: " + comment + "\n";
		}
		msg += "Message: " + message + "\n";
		return msg;
	}

	public abstract boolean execute(Interpreter interpreter);

	public synchronized boolean isValidParameter(ObjectDesc parameter) {
		boolean valid = (parameter != null) && parameter.isValid();
		if (!valid) {
			message = "parameter not valid";
		}
		return valid;
	}

	public synchronized void initParameter() {
		if (interpreter != null && paramID != null) {
			parameter = interpreter.findParameter(paramID);
		}
	}

	public synchronized ObjectDesc getParameter() {
		return parameter;
	}

	public synchronized void setParameter(ObjectDesc parameter) {
		this.parameter = parameter;
		if (parameter != null)
			paramID = parameter.getID();
	}

	public synchronized String getStatement() {
		return statement;
	}

	public synchronized void setStatement(String statement) {
		this.statement = statement;
	}

	public synchronized String getComment() {
		return comment;
	}

	public synchronized void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Copies the text, comment, ID and a clone of the parameter, but not the interpreter, into the
	 * given instance and returns it.
	 */
	public synchronized Statement cloneStatement(Statement stmt) {
		if (stmt == null) {
			return null;
		}
		stmt.statement = this.statement;
		stmt.comment = this.comment;
		stmt.paramID = this.paramID;
		if (this.parameter != null) {
			stmt.parameter = (ObjectDesc) this.parameter.cloneObject();
		}
		return stmt;
	}

	public abstract Object cloneObject();

	public String toString() {
		String msg;
		msg = getClass().getName() + ":";
		if (statement != null) {
			msg += "\nStatement = " + statement;
		}
		if (comment != null) {
			msg += "\nComment = " + comment;
		}
		if (paramID != null) {
			msg += "\nParameter ID = " + paramID;
		}
		if (parameter != null) {
			msg += "\nParameter:\n" + parameter.toString();
		}
		return msg;
	}
}
