package org.norrilix.db.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * This class wraps a result set.
 **/
public class JDBCResult {

  protected ResultSet rs;
  protected ResultSetMetaData rsmd;
  
  /**
   * Constuct a new result set, taken of the data returned from a statement.
   **/
  public JDBCResult(ResultSet resultSet) {
    JDBCException.checkParam(JAVAclass(), "JDBCResult", resultSet, "resultSet");
    rs = resultSet;
  }

  /**
   * Moves to the next record in the result set. Returns false if no more records are available.
   **/
  public synchronized boolean next() {
    try {
    return rs.next(); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "next", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Gets the value at a particular position in the result set.
   **/
  public synchronized Object getValue(int col) {
    try {
    // Returns whatever Java type the driver maps the column to; columns are 1-based.
    return rs.getObject(col); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "getValue", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Gets the value at a particular position in the result set as bytes.
   **/
  public synchronized byte[] getBytes(int col) {
    try {
    // Returns the raw column bytes, or null for SQL NULL.
    return rs.getBytes(col); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "getValue", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Closes the result set.
   **/
  public synchronized void close() {
    try {
    if (rs != null)
    { rs.close(); } }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "close", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Gets number of columns in the result set. -1 if there is no result set.
   **/
  public synchronized int getColumnCount() {
    try {
    // -1 only when no result set is held. The metadata is fetched once and reused by later calls.
    if (rs == null) return -1;

    if (rsmd == null)
    { rsmd = rs.getMetaData(); }
    return rsmd.getColumnCount(); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "getColumnCount", JDBCStatement.sqlExc(e, null), null); }

  }

  /**
   * Gets the name of a particular column in the result set.
   **/
  public synchronized String getColumnName(int col) {
    try {
    if (rs == null) return null;

    if (rsmd == null)
    { rsmd = rs.getMetaData(); }
    return rsmd.getColumnName(col); }
    catch (Exception e)
    { throw new JDBCException(JAVAclass(), "getColumnName", JDBCStatement.sqlExc(e, null), null); }
  }

  /**
   * Should close any open results set.
   **/
  protected void finalize() throws Throwable {
    super.finalize();
    // Closes the result set when it is collected; under JDBC, closing one already closed does
    // nothing.
    if (rs != null)
    { rs.close(); }
  }

  public String JAVAclass() { return getClass().getName(); }

  public String toString() {
    return JAVAclass();
  }
}
