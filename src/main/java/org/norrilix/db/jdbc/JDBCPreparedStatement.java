package org.norrilix.db.jdbc;

import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * This class represents a prepared statement, i.e. a statement that is composed once
 * yet can be excecuted many times, with variables replaced.
 **/
public class JDBCPreparedStatement {

  /**
   * Represents a null value in the value set.
   **/
  public static final String nullValue = "JDBCStatementNullValue";

  protected PreparedStatement preparedStatement;
  protected int args;
  /**
   * One slot per parameter at position col - 1. Values persist between executions until
   * overwritten.
   */
  protected Vector values;
  /**
   * Entry i holds the java.sql.Types code used when parameter i + 1 is null.
   */
  protected Vector sqlTypes; // Used for nullable columns.

  /**
   * Constructs a new statement wrapper.
   **/
  public JDBCPreparedStatement(PreparedStatement statement, int args)
  { this(statement, args, null); }

  /**
   * Constructs a new statement wrapper.
   *
   * @param sqlTypes This contains the SQL types of the statement relating to the position of the arguments
   * values. This is used for passing null values. Each type is an Integer holding a java.sql.Types.* code.
   **/
  public JDBCPreparedStatement(PreparedStatement statement, int args, Vector sqlTypes) {
    JDBCException.checkParam(JAVAclass(), "JDBCPreparedStatement", statement, "statement");
    this.preparedStatement = statement;
    this.args = args;
    this.sqlTypes = sqlTypes;
    // The initial capacity is args, one slot per parameter.
    values = new Vector(args);
    // Every parameter starts out null, so one never set is sent as SQL null.
    for (int index = 0; index < args; index++)
    { values.addElement(nullValue); }
  }

  /**
   * Sets the value of a particular variable in the prepared statement.
   * Note this object will not perform any db translation, i.e. it assumes the types can be wrapped according to the JDBC API. Types such as OIDs should really be converted before passing.
   *
   * @param value A null value is stored as nullValue.
   **/
  public synchronized void setValue(int col, Object value) {
    // The null check comes before the range check, so a null without SQL types is rejected even
    // for a column out of range.
    if (value == null) {
      if (sqlTypes == null) // Without SQL types a null value cannot be passed.
      { JDBCException.checkParam(JAVAclass(), "setValue", value, "value"); } }

    // Columns are 1-based; those out of range are ignored silently.
    if ((col < 1) || (col > args)) return;

    if (value == null) {
      values.setElementAt(nullValue, col - 1); return; }

    values.setElementAt(value, col - 1);
  }

  /**
   * Execute a prepared statement with replaced values.
   **/
  public synchronized void execute() {
    try {
      for (int index = 0; index < args; index++) {
        Object value = values.elementAt(index);
        // Identity test: only the nullValue constant itself marks a null, not an equal string. The
        // type entry for that position is used when SQL types were supplied.
        if ((value == nullValue) && (sqlTypes != null))
        { preparedStatement.setObject(index + 1, null, ((Integer)sqlTypes.elementAt(index)).intValue()); }
        else
        { preparedStatement.setObject(index + 1, (value == nullValue) ? null : value); } }
      preparedStatement.executeUpdate(); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "execute", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Execute a prepared statement.
   **/
  public synchronized JDBCResult executeQuery() {
    try {
      for (int index = 0; index < args; index++) {
        Object value = values.elementAt(index);
        // Nulls are passed with their SQL type when types were supplied, as in execute.
        if ((value == nullValue) && (sqlTypes != null))
        { preparedStatement.setObject(index + 1, null, ((Integer)sqlTypes.elementAt(index)).intValue()); continue; }
        if (value == nullValue) { value = null; }
        preparedStatement.setObject(index + 1, value); }
      return new JDBCResult(preparedStatement.executeQuery()); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "executeQuery", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Should free up the statement.
   **/
  protected void finalize() throws Throwable {
    super.finalize();
    if (preparedStatement != null)
    { preparedStatement.close(); }
  }

  public String JAVAclass() { return getClass().getName(); }

  public String toString() {
    return JAVAclass();
  }
}
