/*
 * A map kept in the database: a Hashtable held by a serializable DBSBaseObject. With a connection
 * attached, put stores keys and values in their stored form through conv2dbobj, lookups convert
 * the key the same way, and values leaving the map go back through conv2javaobj. Without a
 * connection, the table is used exactly as given. DBSConnection.createMap creates and registers
 * these maps, and its rollback swaps the table of a live instance.
 */
package org.norrilix.db.dbs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.norrilix.db.DBException;
import org.norrilix.db.DBMap;

@SuppressWarnings("serial")
public class DBSHashtable extends DBSBaseObject implements DBMap, DBSDatastructure, Serializable
 {
 
  /**
   * Stays null until the map is built with create true or the connection's rollback assigns it;
   * the methods that reach it need it set.
   */
  protected Hashtable table;

  public DBSHashtable()
   {
   this(false);
   }

  /**
   * Passing false leaves the table null; the no-argument constructor does this.
   */
  public DBSHashtable(boolean create)
   {
    try {
        if (create)
         this.table = new Hashtable(); 
        } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "DBSHashtable 2", null, e);
     }      
   }

  public synchronized void clear()
   {
    try {
        this.table.clear();
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "clear", null, e);
     }      
   }

  public synchronized boolean containsKey(Object key)
   {
    try {
        if (key == null)
         return false;     
    	// The key is compared in stored form, matching how put stored it.
    	if (getConnection() != null)
         return this.table.containsKey(getConnection().conv2dbobj(key));      
        else return this.table.containsKey(key);      
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "containsKey", null, e);
     }      
   }

  public synchronized Enumeration elements()
   {
    try {
    	// Values are converted lazily, and entries that convert to null are skipped, so the count
    	// can fall below size().
    	return (Enumeration)(new DBSEnumeration(this.table.elements(), getConnection())); 
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "elements", null, e);
     }      
   }

  public synchronized Object get(Object key)
   {
    try {
        if (key == null)
         return null;     
    	if (getConnection() != null)
         return getConnection().conv2javaobj(this.table.get(getConnection().conv2dbobj(key))); 
        else return this.table.get(key);      
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "get", null, e);
     }      
   }

  public synchronized Enumeration keys()
   {
    try {
        return new DBSEnumeration(this.table.keys(), getConnection());      
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "keys", null, e);
     }      
   }

public synchronized void put(Object key, Object value)
   {
   // Null keys and values are ignored silently, since a Hashtable accepts neither.
   if (key == null)
    return;
   if (value == null)
    return; 
    try {
    	if (getConnection() != null)
         this.table.put(getConnection().conv2dbobj(key), getConnection().conv2dbobj(value));
        else this.table.put(key, value);
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "put", null, e);
     }      
   }

  public synchronized void remove(Object key)
   {
   if (key == null)
    return;     
    try {
        if (getConnection() != null) 
         this.table.remove(getConnection().conv2dbobj(key));      
        else this.table.remove(key); 
        } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "remove", null, e);
     }      
   }

  public synchronized int size()
   {
    try {
        // Counts raw entries, including any that the enumerations would skip.
        return this.table.size();      
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "size", null, e);
     }      
   }

  public String JAVAclass()
   {
   return this.getClass().getName();
   }

  public String toString()
   {
   return JAVAclass();
   }

}
