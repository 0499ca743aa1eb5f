package org.lanvevel.vm.ml;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.LangObject;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.XDInterpreterManager;
import org.lanvevel.vm.lang.ObjectDescImpl;

/** Interpreter implementation.
  *
  *
  * @see org.lanvevel.vm.ml.MLFactory#createInterpreter
**/
public class InterpreterImpl implements Interpreter, LangObject, StatementManager
{
  /**
   * Statements run in the order they were added; the position fields below index into this vector.
   */
  private Vector statements = new Vector();
  private Stack parameters = new Stack();
  private int currStatementPos = 0;
  private String message = "";
  /**
   * These one-bit sets serve as flags with their own locks, not the instance lock, so isEvaluating
   * and stopEvaluation can be called while run() is looping.
   */
  private BitSet evaluating = new BitSet(1);
  private BitSet stopRequest = new BitSet(1);

  private ObjectDescTable identTable = new ObjectDescTable(null);
  private ObjectDescTable paramTable = new ObjectDescTable(null);

  private InterpreterManager interpreterManager;
  private Hashtable managers = new Hashtable();

  private String name = "Interpreter";
  private Statement currStatement;
  private boolean evaluationError;
  private Object observer;

  /* parameters of actual procedure */
  private Vector procParameters;
  /* parameters of the procedure's input dialogs */
  private Vector inputParameters;

  /* interpreter manager of the engine */
  private XDInterpreterManager xdInterpreterManager;

  /* module description of interpreter evaluation environment */
  private ObjectDesc moduleDesc;


  public synchronized void setModuleDesc(ObjectDesc desc)
  {
    moduleDesc = desc;
  }


  public synchronized ObjectDesc getModuleDesc()
  {
    return moduleDesc;
  }

/** Add a parameter.
  * <p>
  * A parameter is put on the top of the parameter stack.
**/
  public synchronized void addParam(ObjectDesc param)
  {
    // A null parameter becomes a placeholder, so the stack never holds null.
    if (param != null)
      parameters.addElement(param);
     else
      parameters.addElement(new ObjectDescImpl("addParam"));  // unbound parameter
  }

/** Push a parameter.
  * <p>
  * A parameter is put on the top of the parameter stack.
  * This method is equivalent to addParam.
  *
  * @param param parameter to be pushed on parameters stack
  * @see org.lanvevel.vm.Interpreter#addParam
**/
  public synchronized void pushParam(ObjectDesc param)
  {
    if (param != null)
      parameters.push(param);
     else
      parameters.push(new ObjectDescImpl("pushParam"));  // unbound parameter
  }

/** Pop a parameter.
  * <p>
  * A parameter is popped from the top of the parameter stack.
**/
  public synchronized ObjectDesc popParam()
  {
    Object param;
    // An empty stack gives a fresh placeholder instead of an EmptyStackException, so callers never
    // get null.
    if (!parameters.empty())
    { param = parameters.pop();
      if (param instanceof ObjectDesc)
        return (ObjectDesc)param;
       else
        return new ObjectDescImpl("popParam");  // unbound parameter
    }
     else
      return new ObjectDescImpl("popParam");  // unbound parameter
  }

/** Get current parameter.
  * <p>
  * This message returns the current parameter on top of the stack without popping it.
**/
  public synchronized ObjectDesc currentParam()
  {
    Object param;
    if (!parameters.empty())
    { param = parameters.peek();
      if (param instanceof ObjectDesc)
        return (ObjectDesc)param;
       else
        return new ObjectDescImpl("currentParam");  // unbound parameter
    }
     else
      return new ObjectDescImpl("currentParam");  // unbound parameter
  }


/** Add a statement to the interpreter.
  * <p>
  * Statements will be stored in the order they will be added and will be executed in the same order.
*/
  public synchronized void addStatement(Statement statement)
  {
    // The position moves on for every statement after the first, so it ends on the last one added;
    // after three additions it is 2. reset() moves it back to 0.
    if (statement != null)
    { if (statements.size() > 0)
        currStatementPos++;
      statements.addElement(statement);

      /* install parameter in table if it is an objectDesc object */
      ObjectDesc param = statement.getParameter();
      if (param != null)
      { insertParameter(param);
        // Every parameter with an ID goes into the parameter table; those with desc class 2 or 3
        // are also entered in the identifier table, as the same (last) descriptor in both.
        if ((param.getDescClass() == 2) || (param.getDescClass() == 3))
          identTable.createEntry(param.getName(), param);
      }
    }
  }


/** Get position of the current statement (ordinal index).
  * <p>
  * The index is useful if the sequence of interpretation needs to be changed or data of the current action
  * need to be stored or restored.
**/
  public synchronized int getCurrentStatementPos()
  {
    return currStatementPos;
  }

/** Sets new current statement position.
  * <p>
  * @param pos - new statement position
  * @return true if pos is valid, otherwise false
**/
  public synchronized boolean setCurrentStatementPos(int pos)
  {
    // The position must be below the statement count; with four statements, 4 is rejected and the
    // position is left unchanged.
    boolean validPos = pos < statements.size();
    if (validPos)
      currStatementPos = pos;
    return validPos;
  }


/** Get a statement at a position.
  * <p>
  * @param pos ordinal index of a statement
  * @return statement at given postion or <I>null</I>.
*/
  public synchronized Statement getStatementAt(int pos)
  { if (pos < statements.size())
    { Object statement = statements.elementAt(pos);
      if (statement instanceof Statement)
        return (Statement)statement;
       else
        return null;
    }
     else
      return null;
  }

/** Get the current statement.
  * <p>
  * @return current statement or <I>null</I> if this position is invalid.
  * @see #getStatementAt
*/
  public synchronized Statement getCurrentStatement()
  { return getStatementAt(currStatementPos);
  }


/** Set procedure parameter.
**/
  public synchronized void setProcParameters(Vector params)
  {
    procParameters = params;
  }


/** Get procedure parameters.
**/
  public synchronized Vector getProcParameters()
  {
    return procParameters;
  }


/** Set input dialog parameter.
**/
  public synchronized void setInputParameters(Vector params)
  {
    inputParameters = params;
  }


/** Get input dialog parameters.
**/
  public synchronized Vector getInputParameters()
  {
    return inputParameters;
  }


/** Reset the interpreter.
  * <p>
  * This method is useful if errors in the interpretation occurred and a new interpretation shall take place.
  *
  * @see #init
**/
  public synchronized void reset()
  {
    // Statements and both tables are kept; only the position, the message and the parameter stack
    // are cleared.
    currStatementPos = 0;
    message = "";
    parameters.removeAllElements();
  }


/** Initializes the interpreter.
  * <p>
  * Removes all statements, initializes the table of identifiers and resets the interpreter.
  *
  * @see #reset
**/
  public synchronized void init()
  {
    // The parameter table is not cleared here, only the statements and the identifier table.
    statements.removeAllElements();
    identTable.init();
    reset();
  }


/** Testing of the existence of more statements.
  * <p>
  * This method is used to check if statements for interpreting are available
  *
  * @return <B>true </B> if more unprocessed statements are available.
*/
  public synchronized boolean hasMoreStatements()
  { return currStatementPos < statements.size();
  }

  /**
   * This reads the flag set by the most recent executeCurrentStatement or run.
   */
  public boolean wasSuccessful()
  { return !evaluationError;
  }

/** Execute current statement.
  * 
  * @return  <B>true</B> if successful.
  * @see #getCurrentStatement
  * @see #getCurrentStatementPos
  * @see #getMessage
**/
  public synchronized boolean executeCurrentStatement()
  {
    // Kept in a field so stopEvaluation can forward the request to the statement now running.
    currStatement = getCurrentStatement();

    if (currStatement == null)
    { message = "Interpreter: no statements\n";
      evaluationError = true;
      return false;
    }

    // The position advances only on success, so after an error it still points at the failing
    // statement, and the reported position is that 0-based index.
    evaluationError = !currStatement.execute(this);
    if (!evaluationError)
    { currStatementPos++;
      return true;
    }
     else
    { message = "Interpreter: ERROR while executing statement:\n";
      message = message + currStatement.getMessage();
      message = message + "Position: " + String.valueOf(getCurrentStatementPos() + "\n");
      return false;
    }
  }


/** Get messages of interpreter's execution.
  * <p>
  * This method returns messages generated by execution of interpreter.
  * If an error occurred during <I>executeCurrentStatement()</I> this message contains helpful information
  * for action to be done the user.
  *
  * @return messages to :
  *         <UL>
  *         <LI>information of missing statements
  *         <LI>error report if execution was not successful
  *         </UL>
  *
  * @see #executeCurrentStatement
*/
  public synchronized String getMessage()
  { return message;
  }


/** Get statements of interpreter.
  *
  * @return <I>Enumeration</I> of statements.
  * @see org.lanvevel.vm.Statement
*/
  public synchronized Enumeration getStatements()
  { return statements.elements();
  }


/** Set the interpreter manager.
**/
  public synchronized void setInterpreterManager(InterpreterManager interpreterManager)
  {
    this.interpreterManager = interpreterManager;
  }


/** Get the interpreter manager.
**/
  public synchronized InterpreterManager getInterpreterManager()
  {
    return interpreterManager;
  }


/** Get table of identifiers of interpreter.
  *
  * @return identifier table
  * @see org.lanvevel.vm.ObjectDescTable
*/
  public synchronized ObjectDescTable getObjectDescTable()
  { return identTable;
  }


/** Finds parameter in current table.
  *
  * @return pointer to the found parameter or null
*/
  public synchronized ObjectDesc findParameter(String paramID)
  {
    if (paramID == null)
      return null;
    // Only the parameter table is searched, not the identifier table.
    return paramTable.findEntry(paramID);
  }


/** Insert new parameter into the parameter table.
  *
  * @param param parameter to be stored
  * @see #findParameter
*/
  public synchronized void insertParameter(ObjectDesc param)
  {
    // Parameters without an ID are ignored.
    if ((param == null) || (param.getID() == null))
      return;
    paramTable.createEntry(param.getID(), param);
  }


/** Set managers (e.g. for printing).
**/
  public synchronized void setManagers(Hashtable managers)
  {
    // A null table keeps the current one; otherwise the given table is stored as it is, not
    // copied.
    if (managers != null)
    { this.managers = managers;
    }
  }


/** Get managers (e.g. for printing).
**/
  public synchronized Hashtable getManagers()
  {
    return managers;
  }


/** Set a manager for a key.
**/
  public synchronized void setManager(String key, Object manager)
  {
    // A null key or manager is ignored, so an entry cannot be removed through this method.
    if ((key == null) || (manager == null))
      return;
    if (managers.containsKey(key))
      managers.remove(key);
    managers.put(key, manager);
  }


/** Get the manager by key.
**/
  public synchronized Object getManager(String key)
  {
    if (key == null)
      return null;
    return managers.get(key);
  }


/** Set name of Interpreter.
**/
  public synchronized void setName(String name)
  {
    if (name == null)
      return;
    this.name = name;
  }

/** GetName of Interpreter.
**/
  public synchronized String getName()
  {
    return name;
  }


/** Sets observer i.e. Statement.
**/
  public synchronized void setObserver(Object observer)
  {
    this.observer = observer;
  }

/** Testing evaluation mode.
**/
  public boolean isEvaluating()
  { boolean get;
    // Locks the flag, not the interpreter, so it answers while run() is working.
    synchronized(evaluating)
    { get = evaluating.get(0);
    }
    return get;
  }

/** Request to stop evaluation.
  * <p>
  * This method leads to the stop of the interpreter. <BR>
  * It is useful in stopping thread when it is running instead of 
  * 'Thread.stop()'.
  * <br>
  *<b>Hint:</b> Because the current running statement can set the stop variable to
  * continue evaluation, the 'stopEvaluation()' method of the current statement
  * also has to be called!
**/
  public void stopEvaluation()
  { synchronized(stopRequest)
    { stopRequest.set(0);
    }
    // The statement itself must also be told to stop, because it may keep the evaluation going on
    // its own.
    if (currStatement != null)
      currStatement.stopEvaluation();
  }

/** Execute statements of actual Interpreter.<br>
  * Evaluation stops if:
  *   <ul>
  *     <li> 'stopEvaluation()' is called -> 'stopRequest'
  *     <li> no more statements are available
  *     <li> errors were detected
  *   </ul>
  * In case of error a message is written by using 'interpreterManager'
  * to all target fields.
***/
  public void run()
  {
    // Marks the run as active and clears any earlier stop request, so a stop left from the last
    // run does not end this one at once.
    synchronized(evaluating)
    { if (evaluating.get(0))
        return;
      evaluating.set(0);
    }
    synchronized(stopRequest)
    { stopRequest.clear(0);
    }

    // Only when this manager is present is the result passed on at the end of the run.
    if (getManager("xdInterpreterManager") != null)
      xdInterpreterManager = (XDInterpreterManager)getManager("xdInterpreterManager");

    /* write message */
    if (interpreterManager != null)
    { if (observer == null)
        interpreterManager.clearTextAreas();
      interpreterManager.writeMessage("evaluation started: " + name + "\n");
    }

    // Cleared first, so a run with no statements counts as successful.
    evaluationError = false;

    boolean error, done = !hasMoreStatements();
    while (!done)
    { error = false;
      /* pretty save */
      if (hasMoreStatements())
        error = !executeCurrentStatement();
      /* if error ... write message */
      if (error && (interpreterManager != null))
        interpreterManager.writeMessage(message);
      // The loop ends on the first error, when no statements are left, or on a stop request; the
      // request is checked only between statements.
      synchronized(stopRequest)
      { done = error || (!hasMoreStatements() || stopRequest.get(0));
      }

      // Yields between statements so other threads, such as one calling stopEvaluation, get a
      // chance to run.
      Thread.yield();
    }

    /* remove evaluation state */
    synchronized(evaluating)
    { evaluating.clear(0);
      /* write message */
      if (interpreterManager != null)
        interpreterManager.writeMessage("evaluation stopped: " + name + "\n");
      // An observer that is a Statement is told to stop once this run ends.
      if (observer instanceof Statement)
        ((Statement)observer).stopEvaluation();

      /* transfer result of evaluation */
      try
      { if (xdInterpreterManager != null)
        { ObjectDesc returnVal = currentParam();
          // The result is the top of the parameter stack, which is not popped; with an empty stack
          // the placeholder is converted.
          Object result = ObjectDescImpl.convertValue(returnVal.getType(), returnVal.getValue());
          // The flag is cleared before this call, so a failure here, rethrown as XDException,
          // still leaves the interpreter able to run again.
          xdInterpreterManager.endOfEvaluation(getName(), getMessage(), wasSuccessful(), result);
        }
      }
      catch (Exception e)
      { throw new XDException(JAVAclass(), "run", null, e);
      }
    }
  }

/** Copy of interpreter's managers. 
**/
  public synchronized void copyManagers(Interpreter interpreter)
  {
    if (interpreter == null)
      return;

    /* copy interpreterManager */
    interpreter.setInterpreterManager(interpreterManager);
    /* copy managers */
    Enumeration names = managers.keys();
    // The target receives the same manager objects held in this table.
    while (names.hasMoreElements())
    { String name = (String)names.nextElement();
      interpreter.setManager(name, managers.get(name));
    }
  }


/** Copy an interpreter and all it's statements.
**/
  public synchronized Object cloneObject()
  {
    // Copies the name, cloned statements and managers; the parameter stack, module description and
    // procedure and input parameters are not copied.
    Interpreter newInterpreter = new InterpreterImpl();
    newInterpreter.setName(getName());
    Enumeration stmts = statements.elements();
    while (stmts.hasMoreElements())
      newInterpreter.addStatement((Statement)((Statement)stmts.nextElement()).cloneObject());
    copyManagers(newInterpreter);
    return newInterpreter;
  }

  /* common methods */
  public String JAVAclass()
  { return getClass().getName();
  }

  public String toString()
  { return JAVAclass();
  }

}
