package org.norrilix.db.server;

import java.util.Enumeration;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBMap;

/**
* The <b>DBClientMap</b> class provides a key/entry retrieval facility on the client side.
*/
public class DBClientMap extends DBClientObject implements DBMap {


 /**
  * Creates a new instance of class DBClientMap.
  */
  public DBClientMap() {
    // Leaves the shared static connection and workspace untouched.
    super();
  }

 /**
  * Creates an new instance of the class DBClientMap.
  *
  * @param dbConn connection to the database
  * @param serverWorkspace the server workspace (server side)
  */
  public DBClientMap(DBConnection dbConn, DBServerWorkspace serverWorkspace) {
    // Sets the connection and workspace that are shared by all client objects, not only by this
    // map.
    super(dbConn,serverWorkspace);
  }


 /**
  * Removes all key/entry from the map.
  *
  */
  public synchronized void clear() {
    // not implemented yet
  }

 /**
  * Checks if the specified key is in the map. 
  *
  */
  public synchronized boolean containsKey(Object key) {
    // not implemented yet
    return false;
  }

 /**
  * Returns an enumeration of the entry contained in the map. 
  *
  */
  public synchronized Enumeration elements() {
    // not implemented yet
    return null;
  }

 /**
  * Retrieves the entry with the specified key from the map. 
  *
  * @param key the key for the entry to be retrieved
  */
  public synchronized Object get(Object key) {
    // not implemented yet
    return null;
  }

 /**
  * Returns an enumeration of the keys contained in the map. 
  *
  */
  public synchronized Enumeration keys() {
    // not implemented yet
    return null;
  }

 /**
  * Associates the specified key with the specified entry in this map.
  * If the map previously contained a mapping for this key, the old entry is replaced.
  *
  * @param key the key in the map
  * @param entry the entry in the map
  */
  public synchronized void put(Object key, Object entry) {
    // not implemented yet
  }

 /**
  * Removes the mapping for the entry of the specified key from this map (if such a mapping exists).
  *
  * @param key the key to be deleted
  */
  public synchronized void remove(Object key) {
    // not implemented yet
  }

 /**
  * Returns the number of key-value mappings in this map.
  *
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
