package org.norrilix.db.server;

import java.util.Enumeration;
import java.util.Vector;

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
    call("clear", new Object[0]);
  }

 /**
  * Checks if the specified key is in the map. 
  *
  */
  public synchronized boolean containsKey(Object key) {
    return ((Boolean)call("containsKey", new Object[] {key})).booleanValue();
  }

 /**
  * Returns an enumeration of the entry contained in the map. 
  *
  */
  public synchronized Enumeration elements() {
    return ((Vector)call("elements", new Object[0])).elements();
  }

 /**
  * Retrieves the entry with the specified key from the map. 
  *
  * @param key the key for the entry to be retrieved
  */
  public synchronized Object get(Object key) {
    return call("get", new Object[] {key});
  }

 /**
  * Returns an enumeration of the keys contained in the map. 
  *
  */
  public synchronized Enumeration keys() {
    return ((Vector)call("keys", new Object[0])).elements();
  }

 /**
  * Associates the specified key with the specified entry in this map.
  * If the map previously contained a mapping for this key, the old entry is replaced.
  *
  * @param key the key in the map
  * @param entry the entry in the map
  */
  public synchronized void put(Object key, Object entry) {
    call("put", new Object[] {key, entry});
  }

 /**
  * Removes the mapping for the entry of the specified key from this map (if such a mapping exists).
  *
  * @param key the key to be deleted
  */
  public synchronized void remove(Object key) {
    call("remove", new Object[] {key});
  }

 /**
  * Returns the number of key-value mappings in this map.
  *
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
