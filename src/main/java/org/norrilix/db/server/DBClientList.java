package org.norrilix.db.server;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;

/**
* The <b>DBClientList</b> class is used to store datastructures with index (set of datastructures) on the client side.
*/
public class DBClientList extends DBClientObject implements DBList  {


 /**
  * Creates a new instance of class DBClientList.
  */
  public DBClientList() {
    // Leaves the shared static connection and workspace untouched.
    super();
  }

 /**
  * Creates an new instance of the class DBClientList.
  *
  * @param dbConn connection to the database
  * @param serverWorkspace the server workspace (server side)
  */
  public DBClientList(DBConnection dbConn, DBServerWorkspace serverWorkspace) {
    // Sets the connection and workspace that are shared by all client objects, not only by this
    // list.
    super(dbConn,serverWorkspace);
  }


 /**
  * Creates an entry for the specified object at the end of the list.
  *
  * @param obj specified java object
  */
  public synchronized void addElement(Object obj) {
    call("addElement", new Object[] {obj});
  }

 /**
  * Returns the object at specified position.
  *
  * @param index specified position
  */
  public synchronized Object elementAt(int index) {
    return call("elementAt", new Object[] {new Integer(index)});
  }

 /**
  * Returns an enumeration of the objects contained in the list.
  */
  public synchronized Enumeration elements() {
    return ((Vector)call("elements", new Object[0])).elements();
  }

 /**
  * Inserts the specified object at the specified position.
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void insertElementAt(Object obj, int index) {
    call("insertElementAt", new Object[] {obj, new Integer(index)});
  }

 /**
  * Returns whether or not this list is empty.
  */
  public synchronized boolean isEmpty() {
    return ((Boolean)call("isEmpty", new Object[0])).booleanValue();
  }

 /**
  * Drops all of the values from the list.
  */
  public synchronized void removeAllElements() {
    call("removeAllElements", new Object[0]);
  }

 /**
  * Removes the entry at the specified position.
  *
  * @param index specified position
  */
  public synchronized void removeElementAt(int index) {
    call("removeElementAt", new Object[] {new Integer(index)});
  }

 /**
  * Replaces the value at the specified position of the list with the specified object without resizing the list. 
  * The object previously occupying this position is dropped from the list. 
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void setElementAt(Object obj, int index) {
    call("setElementAt", new Object[] {obj, new Integer(index)});
  }

 /**
  * Returns the current size of the list.
  */
  public synchronized int size() {
    return ((Integer)call("size", new Object[0])).intValue();
  }
  
  /**
   * Used as the class name in DBException messages and by toString.
   */
  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return JAVAclass();
  }

}
