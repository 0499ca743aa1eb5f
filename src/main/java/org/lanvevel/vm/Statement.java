package org.lanvevel.vm;

import java.util.BitSet;

/**
 * class Statement.
 * This class defines the abstract representation of an statement.
 */

public abstract class Statement implements LangObject {

  protected String message = "";
  protected String statement = "";
  protected ObjectDesc parameter;
  protected String paramID;
  protected Interpreter interpreter = null;
  protected ObjectDesc p1 = null;
  protected ObjectDesc p2 = null;
  protected String comment = "";
  protected BitSet stopRequest = new BitSet(1);

  // Constructors:

  public Statement  () {
    this(null, null);
  }

  public Statement  (String stmt) {
    this(stmt, null);
  }

  public Statement  (String stmt, String cmnt) {
    if (stmt != null)
      statement = stmt;
    else
      statement = "no statement";
    comment = cmnt;
  }

  /********************************************************/

  public void stopEvaluation  () {
    synchronized (stopRequest) {
      stopRequest.set(0);
    }
  }

  public synchronized String getMessage  () {
    String msg = null;
    if (statement != null)
      msg = "Statement: "+statement+"\n";
    else
      msg = "Statement: no statement defined";
    if (comment != null)
        msg += "Comment: "+comment+"\n";
    msg += "Message: "+message+"\n";
    return msg;
  }

  /** execute
   * Executes the current statement.
   */
  public abstract boolean execute  (Interpreter in);

  public synchronized boolean isValidParameter  (ObjectDesc param) {
    boolean valid = param != null && param.isValid();
    if (!valid)
      message = "parameter not valid";
    return valid;
  }

  /** synchronized initParameter
   * Suchen des Parameters im Object Description Table.
   */
  public synchronized  void initParameter  () {
    if (interpreter != null && paramID != null)
      parameter = interpreter.findParameter(paramID);
  }

  /** synchronized getParameter . Gets the output parameter.
  * @return the output parameter.
  */
  public synchronized ObjectDesc getParameter  () {
    return parameter;
  }

  /** synchronized setParameter . Sets the output parameter.
  */
  public synchronized void setParameter  (ObjectDesc p) {
    parameter = p;
    if (p != null)
      paramID = p.getID();
  }

  /** synchronized getStatement. Gets the statement.
  * @return the statement.
  */
  public synchronized String getStatement  () {
    return statement;
  }

  /** synchronized setStatement . Sets the statement.
  */
  public synchronized void setStatement  (String stmt) {
    statement = stmt;
  }

  /** synchronized getComment . Gets the statement comment.
  * @return the comment.
  */
  public synchronized String getComment  () {
    return comment;
  }

  /** synchronized setComment . Sets the statement comment.
  */
  public synchronized void setComment  (String cmnt) {
    comment = cmnt;
  }

  public synchronized Statement cloneStatement  (Statement stmt) {
    if (stmt == null)
      return null;
    stmt.statement = statement;
    stmt.comment = comment;
    stmt.paramID = paramID;
    if (parameter != null)
      stmt.parameter = (ObjectDesc)parameter.cloneObject();
    return stmt;
  }

  public abstract Object cloneObject ();

  public String JAVAclass  () {
    return getClass().getName(); }
  public String toString  () {
    String out = JAVAclass() + ":";
    if  (this.statement != null)
      out = out + "\nStatement = " + this.statement;
    if  (this.comment != null)
      out = out + "\nComment = " + this.comment;
    if  (this.paramID != null)
      out = out + "\nParameter ID = " + this.paramID;
    if  (this.parameter != null) {
      out = out + "\nParameter:\n";
      out = out + this.parameter.toString();
    }
    return out;}
}
