/*
 * Runs a list of Statement objects in order, either one step at a time through
 * executeCurrentStatement or all at once through run on its own thread. Statements exchange values
 * over a shared stack of ObjectDesc entries. They also use a parameter table keyed by ID:
 * addStatement fills it from each statement's parameter, and statements read it back through
 * findParameter when they execute. Progress is kept in currStatementPos and failures leave a text
 * in message. An optional InterpreterManager receives the start, error and stop messages.
 */
package org.norrilix.om.lang.aql.util;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import org.norrilix.om.lang.util.LangObject;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;

public class Interpreter implements Runnable, LangObject {

	private Vector statements = new Vector();

	/**
	 * Operand stack shared by all statements. popParam and currentParam never return null: on an
	 * empty stack, or a top that is not an ObjectDesc, they return a fresh descriptor named after
	 * the method.
	 */
	private Stack parameters = new Stack();

	private int currStatementPos = 0;

	private String message = "";

	/**
	 * Bit 0 is set while run is active, and this set is also the lock that guards that bit.
	 */
	private BitSet evaluating = new BitSet(1);

	/**
	 * Bit 0 records a stop request; run clears it on entry and checks it after each statement.
	 */
	private BitSet stopRequest = new BitSet(1);

	private ObjectDescTable identTable = new ObjectDescTable(null);

	/**
	 * Parameters by ID. Statements look up their own parameter here at execution time, and
	 * getParam stores bound values here.
	 */
	private ObjectDescTable paramTable = new ObjectDescTable(null);

	private InterpreterManager interpreterManager;
	
	private Hashtable managers = new Hashtable();

	private String name = "Interpreter";

	private Statement currStatement;

	private boolean evaluationError;
	
	private Object observer;
	
	private Vector procParameters;
	
	private Vector inputParameters;
	

	/**
	 * Vector.add appends at the stack's top, so this behaves like pushParam.
	 */
	public synchronized void addParam(ObjectDesc parameter) {
		if (parameter != null) {
			parameters.add(parameter);
		}
		else {
			parameters.add(new ObjectDesc("addParam"));
		}
	}

	public synchronized void pushParam(ObjectDesc parameter) {
		if (parameter != null) {
			parameters.push(parameter);
		}
		else {
			parameters.push(new ObjectDesc("pushParam"));
		}
	}

	public synchronized ObjectDesc popParam() {
		Object param;
		if (!parameters.empty()) {
			param = parameters.pop();
			if (param instanceof ObjectDesc) {
				return (ObjectDesc) param;
			}
		}
		return new ObjectDesc("popParam");
	}

	public synchronized ObjectDesc currentParam() {
		Object param;
		if (!parameters.empty()) {
			param = parameters.peek();
			if (param instanceof ObjectDesc) {
				return (ObjectDesc) param;
			}
		}
		return new ObjectDesc("currentParam");
	}

	/**
	 * Registers the statement's parameter in the parameter table, and for classes 2 and 3 also in
	 * the identifier table. The position moves for every statement after the first, so it ends on
	 * the last one added: with statements at 0, 1 and 2 it reads 2. Use reset or
	 * setCurrentStatementPos(0) to start from the first statement.
	 */
	public synchronized void addStatement(Statement statement) {
		ObjectDesc param;
		if (statement != null) {
			if (statements.size() > 0) {
				currStatementPos++;
			}
			statements.add(statement);
			param = statement.getParameter();
			if (param != null) {
				insertParameter(param);
				if ((param.getDescClass() == 2)
						|| (param.getDescClass() == 3)) {
					identTable.createEntry(param);
				}
			}
		}
	}

	public synchronized int getCurrentStatementPos() {
		return currStatementPos;
	}

	public synchronized boolean setCurrentStatementPos(int pos) {
		boolean validPos = pos < statements.size();
		if (validPos) {
			currStatementPos = pos;
		}
		return validPos;
	}

	public synchronized Statement getStatementAt(int pos) {
		Object statement;
		if (pos < statements.size()) {
			statement = statements.elementAt(pos);
			if (statement instanceof Statement) {
				return (Statement) statement;
			}
			return null;
		}
		return null;
	}

	public synchronized Statement getCurrentStatement() {
		return getStatementAt(currStatementPos);
	}

	public synchronized void setProcParameters(Vector parameters) {
		procParameters = parameters;
	}
	
	public synchronized Vector getProcParameters() {
		return procParameters;
	}
	
	public synchronized void setInputParameters(Vector parameters) {
		inputParameters = parameters;
	}
	
	public synchronized Vector getInputParameters() {
		return inputParameters;
	}
	
	/**
	 * Clears position, message and operand stack but keeps the statements and both tables.
	 */
	public synchronized void reset() {
		currStatementPos = 0;
		message = "";
		parameters.removeAllElements();
	}

	public synchronized void init() {
		statements.removeAllElements();
		identTable.init();
		reset();
	}

	public synchronized boolean hasMoreStatements() {
		return currStatementPos < statements.size();
	}

	public boolean wasSuccessful() {
		return !evaluationError;
	}

	/**
	 * Advances only on success, so after a failure the position still points at the failing
	 * statement, and that position is written into the message.
	 */
	public synchronized boolean executeCurrentStatement() {
		currStatement = getCurrentStatement();
		if (currStatement == null) {
			message = "Interpreter: no statements\n";
			evaluationError = true;
			return false;
		}
		evaluationError = !currStatement.execute(this);
		if (!evaluationError) {
			currStatementPos++;
			return true;
		}
		message = "Interpreter: ERROR while executing statement:\n";
		message += currStatement.getMessage();
		message += "Position: " + String.valueOf(getCurrentStatementPos()
				+ "\n");
		return false;
	}

	public synchronized String getMessage() {
		return message;
	}

	public synchronized Iterator getStatements() {
		return statements.iterator();
	}

	public synchronized void setInterpreterManager(
			InterpreterManager manager) {
		interpreterManager = manager;
	}

	public synchronized InterpreterManager getInterpreterManager() {
		return interpreterManager;
	}

	public synchronized ObjectDescTable getObjectDescTable() {
		return identTable;
	}

	public synchronized ObjectDesc findParameter(String paramID) {
		return (paramID != null) ? paramTable.findEntry(paramID) : null;
	}

	public synchronized void insertParameter(ObjectDesc parameter) {
		if ((parameter == null) || (parameter.getID() == null)) {
			return;
		}
		paramTable.createEntry(parameter.getID(), parameter);
	}
	
	public synchronized void setManagers(Hashtable managers) {
		if (managers != null) {
			this.managers = managers;
		}
	}
	
	public synchronized Hashtable getManagers() {
		return this.managers;
	}
	
	public synchronized void setManager(String name, Object manager) {
		if ((name == null) || (manager == null)) {
			return;
		}
		if (managers.containsKey(name)) {
			managers.remove(name);
		}
		managers.put(name, manager);
	}

	public synchronized Object getManager(String name) {
		if (name == null) {
			return null;
		}
		return managers.get(name);
	}
	
	public synchronized void setName(String name) {
		if (name == null) {
			return;
		}
		this.name = name;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setObserver(Object observer) {
		this.observer = observer;
	}
	
	public boolean isEvaluating() {
		synchronized (evaluating) {
			return evaluating.get(0);
		}
	}

	/**
	 * Sets the stop bit, which run only sees after the running statement returns. It also passes
	 * the request to that statement through its stopEvaluation.
	 */
	public void stopEvaluation() {
		synchronized (stopRequest) {
			stopRequest.set(0);
		}
		if (currStatement != null) {
			currStatement.stopEvaluation();
		}
	}

	/**
	 * Returns at once if an evaluation is already active, so two threads cannot run one
	 * interpreter together. Execution starts at the current position, not at zero. The loop ends
	 * on the first failed statement, when no statements remain, or on a stop request. Thread.yield
	 * between statements lets other threads, such as one calling stopEvaluation, run.
	 */
	public void run() {
		boolean done;
		boolean error;
		
		synchronized (evaluating) {
			if (evaluating.get(0)) {
				return;
			}
			evaluating.set(0);
		}
		synchronized (stopRequest) {
			stopRequest.clear(0);
		}
		if (interpreterManager != null) {
			// Without an observer the manager's text areas are cleared first; with one they are
			// left as they are.
			if (observer == null) {
				interpreterManager.clearTextAreas();
			}
			interpreterManager.writeMessage("evaluation started: " + name
					+ "\n");
		}
		evaluationError = false;
		done = !hasMoreStatements();
		while (!done) {
			error = false;
			if (hasMoreStatements()) {
				error = !executeCurrentStatement();
			}
			if (error && (interpreterManager != null)) {
				interpreterManager.writeMessage(message);
			}
			synchronized (stopRequest) {
				done = error || !hasMoreStatements() || stopRequest.get(0);
			}
			Thread.yield();
		}
		// isEvaluating takes the same lock, so it blocks until the stop message is written and any
		// observing Statement has been told to stop.
		synchronized (evaluating) {
			evaluating.clear(0);
			if (interpreterManager != null) {
				interpreterManager.writeMessage("evaluation stopped: " + name
						+ "\n");
			}
			if (observer instanceof Statement) {
				((Statement) observer).stopEvaluation();
			}
		}
	}

	/**
	 * The copy holds only the name and clones of the statements. Its parameter tables are refilled
	 * by addStatement from the cloned parameters, and its position ends on the last statement.
	 */
	public synchronized Object cloneObject() {
		Interpreter newInterpreter = new Interpreter();
		newInterpreter.setName(this.getName());
		Enumeration stmts = statements.elements();
		while (stmts.hasMoreElements()) {
			newInterpreter.addStatement((Statement) ((Statement) stmts
					.nextElement()).cloneObject());
		}
		return newInterpreter;
	}
}
