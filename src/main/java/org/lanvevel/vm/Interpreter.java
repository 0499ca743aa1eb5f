/*
 * Describes a runnable evaluator for one method. Statements are added in order and executed one at
 * a time from a current position, and parameters move through a stack. Named managers, an
 * interpreter manager and an object descriptor table are attached from outside. Because it is
 * Runnable, run can drive a whole evaluation on its own thread.
 */
package org.lanvevel.vm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Interface of the Interpreter that evaluates all statements of a method
 */

public interface Interpreter extends Runnable, LangObject {

  public void init ();
  public void addStatement(Statement stmt);
  public void addParam(ObjectDesc param);
  public void pushParam(ObjectDesc param);
  public ObjectDescTable getObjectDescTable ();
  public ObjectDesc popParam();
  public ObjectDesc currentParam ();
  /**
   * The current position indexes the same statement list that getStatementAt and
   * getCurrentStatement read.
   */
  public int getCurrentStatementPos();
  public boolean setCurrentStatementPos(int nPos);
  public Statement getStatementAt(int nPos);
  public Statement getCurrentStatement ();
  public void setProcParameters (Vector procParams);
  public Vector getProcParameters ();
  public void setInputParameters (Vector inputParams);
  public Vector getInputParameters ();
  public void reset();
  public boolean hasMoreStatements();
  public boolean wasSuccessful();
  public boolean executeCurrentStatement();
  public String getMessage();
  public Enumeration getStatements();

  public void setInterpreterManager (InterpreterManager manager);
  public InterpreterManager getInterpreterManager ();

  public ObjectDesc findParameter (String paramID);
  public void insertParameter  (ObjectDesc parameter);

  public void setManagers (Hashtable managers);
  public Hashtable getManagers();
  public void setManager (String key, Object manager);
  public Object getManager (String key);
  public void setName (String name);
  public String getName ();
  public void setObserver (Object observer);
  /**
   * Let another thread ask whether an evaluation is running and request that it stop.
   */
  public boolean isEvaluating ();
  public void stopEvaluation ();

  public void run ();
  public Object cloneObject();
  public void copyManagers (Interpreter in);

  public void setModuleDesc (ObjectDesc moduleDesc);
  public ObjectDesc getModuleDesc ();
}
