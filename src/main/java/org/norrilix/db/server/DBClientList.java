package org.norrilix.db.server;

import java.util.Enumeration;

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
    // not implemented yet
  }

 /**
  * Returns the object at specified position.
  *
  * @param index specified position
  */
  public synchronized Object elementAt(int index) {
    // not implemented yet
    return null;
  }

 /**
  * Returns an enumeration of the objects contained in the list.
  */
  public synchronized Enumeration elements() {
    // not implemented yet
    return null;
  }

 /**
  * Inserts the specified object at the specified position.
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void insertElementAt(Object obj, int index) {
    // not implemented yet
  }

 /**
  * Returns whether or not this list is empty.
  */
  public synchronized boolean isEmpty() {
    // not implemented yet
    return true;
  }

 /**
  * Drops all of the values from the list.
  */
  public synchronized void removeAllElements() {
    // not implemented yet
  }

 /**
  * Removes the entry at the specified position.
  *
  * @param index specified position
  */
  public synchronized void removeElementAt(int index) {
    // not implemented yet
  }

 /**
  * Replaces the value at the specified position of the list with the specified object without resizing the list. 
  * The object previously occupying this position is dropped from the list. 
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void setElementAt(Object obj, int index) {
    // not implemented yet
  }

 /**
  * Returns the current size of the list.
  */
  public synchronized int size() {
    // not implemented yet
    return 0;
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
