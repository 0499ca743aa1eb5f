package org.lanvevel.workspace.xdf;

import java.util.Enumeration;
import java.util.Hashtable;

import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBMap;
import org.lanvevel.XDException;
import org.lanvevel.XDMap;
import org.lanvevel.XDWorkspace;

/**
 * XDFMap implements XDMap interface. XDFMap is an internal implementation class.
 * <p>
 * @see       XDMap
 * @content   static
 */
public class XDFMap extends XDFBaseObject implements XDMap, DBDatastructure {


  /**
   * Data table
   */
  protected transient Hashtable t;

  /**
   * Database map
   */
  protected transient DBMap table;



  /**
   * Constructor
   */
  public XDFMap(DBMap dbMap) {
    // The map works in one of two modes: backed by a DBMap in table, or by a local Hashtable in t.
    // The constructor sets exactly one. Both fields are transient.
    super();
    try {
      if (dbMap != null) {
        this.table = dbMap;
        // The OID is taken from the database map, so the wrapper and the map share one identity.
        setOID(table.getOID());
      } else {
        t = new Hashtable();
        // An in-memory map draws a fresh OID from the workspace factory.
        setOID(XDWorkspace.factory().getNextOID());
      }
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "XDFMap", null, e);
    }
  }


  // **************
  // ** METHODEN **
  // **************


  /**
   * Set table of a DBMap object.
   * @param o           Object to set.
   * @see                 #getObject
   */
  @Override
  public synchronized void setObject(Object o) {
    // Anything that is not a DBMap, null included, is ignored. Once set, the database map takes
    // precedence and entries already in t are no longer visible.
    if (o instanceof DBMap)
      this.table = (DBMap)o;
  }

  /**
   * Get table of a DBMap object.
   * @return              Table of a DBMap object.
   * @see                 #setObject
   */
  @Override
  public synchronized Object getObject() {
    return this.table;
  }


  /**
   * Removes all entries from this Map.
   */
  @Override
  public synchronized void clear() {
    try {
      if (table != null)
        table.clear();
      else
        t.clear();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "clear", null, e);
    }
  }

  /**
   * Returns true, if the specified key belongs to an entry in this Map.
   * @param key           Key to be checked
   * @return              True, if the specified key belongs to an entry in this Map.
   */
  @Override
  public synchronized boolean containsKey(Object key) {
    try {
      // In local mode a null key makes Hashtable throw, which comes back as an XDException.
      if (table != null)
        return table.containsKey(key);
      else
        return t.containsKey(key);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "containsKey", null, e);
    }
  }

  /**
   * Returns a enumeratio of all objects in this Map.
   * @return              Enumeration of all objects in this Map
   */
  @Override
  public synchronized Enumeration elements() {
    try {
      // The lock covers only obtaining the enumeration, not iterating it.
      if (table != null)
        return table.elements();
      else
        return t.elements();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "elements", null, e);
    }
  }

  /**
   * Returns the object with the specified key from this Map.
   * @param key           Key of the object
   * @return              Object
   */
  @Override
  public synchronized Object get(Object key) {
    try {
      // In local mode a missing key returns null. A null key ends in an XDException.
      if (table != null)
        return table.get(key);
      else
        return t.get(key);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "get", null, e);
    }
  }

  /**
   * Returns an enumeration of all keys in this Map.
   * @return              Keys of this Map
   */
  @Override
  public synchronized Enumeration keys() {
    try {
      if (table != null)
        return table.keys();
      else
        return t.keys();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "keys", null, e);
    }
  }

  /**
   * Adds a object in this Map.
   * @param key           Key of the object
   * @param value         Object
   */
  @Override
  public synchronized void put(Object key, Object value) {
    try {
      // A duplicate key replaces the previous value. In local mode a null key or value ends in an
      // XDException.
      if (table != null)
        table.put(key, value);
      else
        t.put(key, value);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "put", null, e);
    }
  }

  /**
   * Removes an object with the specified key from this Map.
   * @param key           Key of the object.
   */
  @Override
  public synchronized void remove(Object key) {
    try {
      // Removing a missing key changes nothing. The removed value is not returned.
      if (table != null)
        table.remove(key);
      else
        t.remove(key);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "remove", null, e);
    }
  }

  /**
   * Returns the number of components in this Map.
   * @return              Number of components
   */
  @Override
  public synchronized int size() {
    try {
      if (table != null)
        return table.size();
      else
        return t.size();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "size", null, e);
    }
  }


  /**
   * Returns the Java class name.
   * @return              Java class name
   */
  @Override
  public String JAVAclass() {
    return this.getClass().getName();
  }

  /**
   * Returns the Java class name.
   * @return              Java class name
   */
  @Override
  public String toString() {
    return JAVAclass();
  }







}
// EOC
