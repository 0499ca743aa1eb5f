/*
 * Wraps a java.util.Vector as a DBList whose writes and reads pass through the connection returned
 * by getConnection(). When a connection is present, addElement, insertElementAt and setElementAt
 * store the result of conv2dbobj, and elementAt and the enumeration hand stored values to
 * conv2javaobj. Without a connection, objects are stored and returned unchanged. Every method
 * catches any exception and rethrows it as a DBException naming this class and the method.
 */
package org.norrilix.db.dbs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;

/**
 * Contains generic an list of untyped data
 * as a Java vector container.<br>
 * Implements the interface {@link DBList}.
 *
 */
public class DBSVector extends DBSBaseObject implements DBList, DBSDatastructure, Serializable {
     /**
      * Holds the stored values, so with a connection present it holds whatever conv2dbobj returned
      * rather than the caller's objects.
      */
     protected Vector vector;

     /**
      * The no-argument form passes false, so no backing Vector is made here.
      */
     public DBSVector() {
          this(false);
     }

     public DBSVector(boolean create) {
          try {
               // Only with create true is a Vector made; otherwise the field stays null, and every
               // list method then fails and throws a wrapped DBException.
               if (create) vector = new Vector();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "DBSVector", null, e);
          }
     }

     public synchronized void addElement(Object obj) {
          try {
               // getConnection() is called once for the test and again for the conversion, so both
               // calls must return the same connection for a consistent result.
               if (getConnection() != null)
                    vector.addElement(getConnection().conv2dbobj(obj));
               else vector.addElement(obj);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "addElement", null, e);
          }
     }

     public synchronized Object elementAt(int index) {
          try {
          if (getConnection() != null)
               return getConnection().conv2javaobj(vector.elementAt(index));
          else return vector.elementAt(index);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "elementAt", null, e);
          }
     }

     public synchronized Enumeration elements() {
          try {
               // Conversion is left to DBSEnumeration, which is given the connection even when it
               // is null.
               return new DBSEnumeration(vector.elements(), getConnection());
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "elements", null, e);
          }
     }

     public synchronized void insertElementAt(Object obj, int index) {
          try {
               if (getConnection() != null)
                    vector.insertElementAt(getConnection().conv2dbobj(obj), index);
               else vector.insertElementAt(obj, index);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "insertElementAt", null, e);
          }
     }

     /**
      * isEmpty, size and the remove methods work on the stored values directly, so no conversion
      * is needed.
      */
     public synchronized boolean isEmpty() {
          try {
               return vector.isEmpty();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "isEmpty", null, e);
          }
     }

     public synchronized void removeAllElements() {
          try {
               vector.removeAllElements();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "removeAllElements", null, e);
          }
     }

     public synchronized void removeElementAt(int index) {
          try {
               vector.removeElementAt(index);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "removeElementAt", null, e);
          }
     }

     /**
      * An index outside 0..size-1 makes the Vector throw, and the exception reaches the caller
      * wrapped in a DBException.
      */
     public synchronized void setElementAt(Object obj, int index) {
          try {
               if (getConnection() != null)
                    vector.setElementAt(getConnection().conv2dbobj(obj), index);
               else vector.setElementAt(obj, index);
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


     public String toString() {
          return JAVAclass();
     }
}
