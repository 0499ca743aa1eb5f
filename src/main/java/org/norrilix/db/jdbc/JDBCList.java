/*
 * Keeps a list in memory as a Vector and stores it as rows of a table holding OID, position, value
 * and value class. A new list starts empty; otherwise the constructor loads its rows by OID in
 * position order. Each change marks the list dirty and registers it with the connection once.
 * commit deletes every row for the OID and inserts the elements again, and rollback reloads from
 * the table. A static cache lets lists on the same statement and table share one prepared insert.
 */
package org.norrilix.db.jdbc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;

/**
 * Represents a list whose elements are stored in a JDBC table
 *
 */
public class JDBCList extends JDBCBaseObject implements DBList, JDBCDatastructure {
     /**
      * Shared by all lists and keyed by statement and table name. Each entry holds the statement
      * and the prepared insert for that table, so lists on the same table of one connection reuse
      * the first list's statements.
      */
     protected static Hashtable statements = new Hashtable();
     /**
      * Four-parameter INSERT for this table, taken from the shared cache or prepared once and put
      * there.
      */
     protected JDBCPreparedStatement insert;
     /**
      * Runs the SELECT and DELETE statements; initDatastructure may swap it for the cached
      * statement stored under an equal key.
      */
     protected JDBCStatement jdbcStatement;
     /**
      * Concatenated directly into every SQL text; setCluster also assigns it.
      */
     protected String tableName;
     protected SQLStatements sql;

     /**
      * True while changes are pending and registered with the connection; saveElements and rollback
      * clear it.
      */
     protected transient boolean update = false;

     //true ordered in sequence - false disordered
     //default ordered = true
     protected transient boolean ordered = true;

     /**
      * Buffer for one result row. getValues reads columns 2 to 4 (pos, value, value class),
      * leaving the OID in column 1.
      */
     class VectorElement {
          int pos;
          String value, valueClass;

          private String className() {
               return getClass().getName();
          }

          synchronized void getValues(JDBCResult res) {
               try {
                    // pos is read, but loadElements gets its order from ORDER BY and appends rows
                    // as they arrive, without using this field.
                    pos = ((Integer)SQLStatements.convertToInt(res.getValue(2))).intValue();
                    value = (String)res.getValue(3);
                    valueClass = (String)res.getValue(4);

               } catch (Exception e) {
                    throw new DBException(className(), "getValues", null, e);
               }
          }
     }

     /**
      * The single row buffer that loadElements refills for every row, so each row's value and
      * class are converted before the next row overwrites them.
      */
     protected VectorElement v = new VectorElement();
     /**
      * Java objects in list order; conversion happens only when loading and saving.
      */
     protected Vector vector = new Vector();

     /**
      * Enumerates the Vector that existed when the enumerator was made. A later loadElements
      * assigns a new Vector, so an enumerator taken earlier keeps walking the old contents.
      */
     class DBEnumerator implements Enumeration {
          private Enumeration enumeration;

          DBEnumerator() {
               try {
                    if (vector == null) throw new DBException("vector not valid");
                    enumeration = vector.elements();
               } catch (Exception e) {
                    throw new DBException(className(),"DBEnumerator", null, e);
               }
          }

          private String className() {
               return getClass().getName();
          }

          public synchronized boolean hasMoreElements() {
               try {
                    return enumeration.hasMoreElements();
               } catch (Exception e) {
                    throw new DBException(className(),"hasMoreElements", null, e);
               }
          }

          /**
           * Unlike hasMoreElements, nothing is wrapped here, so an exhausted enumeration throws a
           * plain NoSuchElementException.
           */
          public synchronized Object nextElement() throws NoSuchElementException {
               return enumeration.nextElement();
          }
     }

     /**
      * Leaves every field unset. The cluster, statement, SQL and connection must be set before
      * initDatastructure, because it prepares the insert with the statement and the table name.
      */
     public JDBCList() {
     }

     public JDBCList(String tableName, String listID, JDBCStatement statement, SQLStatements sql,
               boolean create, JDBCConnection conn) {

          // All five arguments are checked before any field is assigned, so a null argument throws
          // with the list left untouched.
          DBException.checkParam(JAVAclass(), "JDBCList", tableName, "tableName");
          DBException.checkParam(JAVAclass(), "JDBCList", listID, "listID");
          DBException.checkParam(JAVAclass(), "JDBCList", statement, "statement");
          DBException.checkParam(JAVAclass(), "JDBCList", sql, "sql");
          DBException.checkParam(JAVAclass(), "JDBCList", conn, "conn");

          try {
               this.tableName = tableName;

               // The list ID becomes the OID, which selects this list's rows in every query.
               this.OID = listID;
               setStatement(statement);
               this.sql = sql;
               // The connection must be set before initDatastructure, because loading rows calls
               // conv2javaobj on it.
               dbConnection = conn;

               // create true starts an empty list without a query; false loads the stored rows.
               initDatastructure(create);
         } catch (Exception e) {
               throw new DBException(JAVAclass(), "JDBCList", null, e);
          }
     }

     public synchronized void setCluster(String cluster) {
          tableName = cluster;
     }

     public synchronized void setStatement(JDBCStatement statement) {
          try {
               jdbcStatement = statement;
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "setStatement", null, e);
          }
     }

     public synchronized void setSQL(SQLStatements sql) {
          this.sql = sql;
     }

     public synchronized void initDatastructure(boolean create) {
          try {
               // An existing list is loaded sorted by pos, whatever the ordered field says.
               if (!create) {
                   loadElements(true);
               }
               // Once the insert exists, a second call skips the cache, so a list never prepares
               // its insert twice.
               if (insert != null) return;
               // Keyed by statement and table, so lists of another database connection get their own.
               java.util.List key = java.util.Arrays.asList(jdbcStatement, tableName);
               // Arrays.asList compares element by element, so any list built from an equal
               // statement and the same table name finds this entry.
               Hashtable s = (Hashtable) statements.get(key);
               if (s != null) {
                    jdbcStatement = (JDBCStatement)s.get("statement");
                    insert = (JDBCPreparedStatement)s.get("insert");
               } else {
                    s = new Hashtable();
                    statements.put(key, s);
                    s.put("statement", jdbcStatement);

                    //initialize insert
                    insert = jdbcStatement.prepare("INSERT INTO " + tableName + " VALUES(?,?,?,?)", 4);

                    s.put("insert", insert);
                }

          } catch (Exception e) {
               throw new DBException("JDBCvector", "initList", null, e);
          }
     }

     public synchronized void loadElements(boolean ordered) {
          try {
               // With no OID, nothing is queried and the current Vector is kept as it is.
               if (OID == null) return;
               vector = new Vector();
               JDBCResult res = null;
               // quotes in the OID are doubled for the SQL literal
               String quotedOID = OID.replace("'", "''");
               if (ordered) {
                     res = jdbcStatement.query("SELECT * FROM " + tableName +
                                " WHERE OID='" + quotedOID + "' " + "ORDER BY pos");
               }
               else {
                    res = jdbcStatement.query("SELECT * FROM " + tableName +
                        " WHERE OID='" + quotedOID + "'");
               }
               try {
                    while (res.next()) {
                         v.getValues(res);
                         // The row's value and class go back to conv2javaobj together, matching
                         // the two conv2dbobj calls that wrote them.
                         vector.addElement(dbConnection.conv2javaobj(v.value, v.valueClass));
                    }
               } finally {
                    // The result is closed even when a conversion throws part-way through the
                    // rows.
                    res.close();
               }
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "loadElements", null, e);
          }
     }

     protected synchronized void saveElements() {
          try {
               // Nothing is written unless a change is pending, so a commit with no edits costs no
               // SQL.
               if (OID == null || update == false) return;
               // All stored rows for the OID are removed first, so the list is written back whole
               // rather than row by row.
               jdbcStatement.sql("DELETE FROM " + tableName +
                    " WHERE OID = '" + OID.replace("'", "''") + "'");

               //store values in sequence number
               int pos = 0;
               Enumeration objects = vector.elements();
               while (objects.hasMoreElements()) {
                    Object elm = objects.nextElement();

                    //insert into <table> values (?, ?, ?, ?)
                    //OID, pos, value, value class
                    insert.setValue(1, (Object)OID);
                    insert.setValue(2, (Object)(new Integer(pos++)));
                    insert.setValue(3, dbConnection.conv2dbobj(elm, false));
                    // The same element is converted twice: with false for the value column and
                    // with true for the class column.
                    insert.setValue(4, dbConnection.conv2dbobj(elm, true));
                    insert.execute();
               }
               // The flag is cleared only after every insert succeeds, so if an insert throws the
               // list stays dirty and the next commit deletes and rewrites it again.
               update = false;

          } catch (Exception e) {
               throw new DBException(JAVAclass(), "saveElements", null, e);
          }
     }

     public synchronized void commit() {
          try {
               // Committing only writes this list's rows; the update flag decides whether anything
               // is sent.
               saveElements();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "commit", null, e);
          }
     }

     public synchronized void rollback() {
          try {
               // Lets the next change register the list again.
               update = false;
               // Reloading throws away changes held in memory, using the ordered field (true by
               // default). With no OID, loadElements returns early and the in-memory contents
               // stay.
               loadElements(ordered);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "rollback", null, e);
          }
     }

     public synchronized void update() {
          try {
               // The list registers with the connection only on the first change after a save or
               // rollback; later edits just change the Vector.
               if (update == true) return;
               update = true;
               dbConnection.update(this);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "update", null, e);
          }
     }

     //DBList interface
     public synchronized void addElement(Object obj) {
          try {
               // A null element is silently ignored: the size is unchanged and the list is not
               // marked dirty.
               if (obj == null) return;
               vector.addElement(obj);
               update();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "addElement", null, e);
          }
     }

     public synchronized Object elementAt(int index) {
          try {
               // Elements are kept as Java objects, so they come back without conversion.
               return vector.elementAt(index);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "elementAt", null, e);
          }
     }

     public synchronized Enumeration elements() {
          try {
               return new DBEnumerator();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "elements", null, e);
          }
     }

     public synchronized void insertElementAt(Object obj, int index) {
          try {
               if (obj == null) return;
               vector.insertElementAt(obj, index);
               update();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "insertElementAt", null, e);
          }
     }

     public synchronized boolean isEmpty() {
          try {
               return vector.isEmpty();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "isEmpty", null, e);
          }
     }

     public synchronized void removeAllElements() {
          try {
               // The list is marked dirty even if it was already empty, so the next commit still
               // deletes the stored rows for this OID.
               vector.removeAllElements();
               update();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "removeAllElements", null, e);
          }
     }

     public synchronized void removeElementAt(int index) {
          try {
               // An index outside the range throws before update(), so a failed removal never
               // marks the list dirty.
               vector.removeElementAt(index);
               update();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "removeElementAt", null, e);
          }
     }

     public synchronized void setElementAt(Object obj, int index) {
          try {
               if (obj == null) return;
               // setElementAt replaces an existing slot only, and a null element is ignored as in
               // addElement.
               vector.setElementAt(obj, index);
               update();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "setElementAt", null, e);
          }
     }

     public synchronized int size() {
          try {
               return vector.size();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "size", null, e);
          }
     }

     public String JAVAclass() {
          return getClass().getName();
     }


     /**
      * Prints the class name only, not the list contents or OID.
      */
     public String toString() {
          return JAVAclass();
     }
}
