/*
 * Map whose entries live in an OSHashtable: keys and values go in through the connection's
 * conv2dbobj and come out through conv2javaobj, so the connection must be set before any keyed
 * call or enumeration. PSEConnection.rollback can replace the table field with the committed one.
 */
package org.norrilix.db.pse;

import com.odi.util.OSHashtable;

import java.util.Enumeration;

import org.norrilix.db.DBException;
import org.norrilix.db.DBMap;


public class PSEHashtable
     extends PSEBaseObject
     implements DBMap, PSEDatastructure {

  /**
   * Null after the no-argument constructor; only create = true allocates one here.
   */
  protected OSHashtable table;

  public PSEHashtable() {
    this(false);
  }

  public PSEHashtable(boolean create) {
    try {
      if (create) {
        this.table = new OSHashtable();
      }
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "PSEHashtable 2",  null, e);
    }
  }

  public synchronized void clear() {
    try {
      this.table.clear();
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "clear",  null, e);
    }
  }

  public synchronized boolean containsKey(Object key) {
    try {
      if ( key==null) { return false; }
      // A null key gives false; any other key is converted to its stored form before the lookup.
      return this.table.containsKey(this.getConnection().conv2dbobj(key) );
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "containsKey",  null, e);
    }
  }


  public synchronized Enumeration elements() {
    try {
      return (Enumeration) new PSEEnumeration(this.table.elements(), this.getConnection() );
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "elements",  null, e);
    }
  }

  /**
   * A null key gives null; otherwise the value stored under the converted key is turned back into
   * its Java form.
   */
  public synchronized Object get(Object key) {
    try {

      if ( key==null) { return null; }
      return this.getConnection().conv2javaobj( this.table.get(this.getConnection().conv2dbobj(key)) );

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "get",  null, e);
    }
  }

  public synchronized Enumeration keys() {
    try {
      return (Enumeration) new PSEEnumeration(this.table.keys(), this.getConnection() );
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "keys",  null, e);
    }
  }

  /**
   * A null key or value is dropped silently, and no entry is made.
   */
  public synchronized void put(Object key, Object value) {
    if ( key==null) { return; }
    if ( value==null) { return; }
    try {
    	this.table.put(this.getConnection().conv2dbobj(key), this.getConnection().conv2dbobj(value));
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "put",  null, e);
    }
  }

  public synchronized void remove(Object key) {
    if ( key==null) { return; }
    try {
    	this.table.remove(this.getConnection().conv2dbobj(key));
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "remove",  null, e);
    }
  }

  /**
   * Counts stored entries; elements() may yield fewer, because PSEEnumeration skips values that
   * convert to null.
   */
  public synchronized int size() {
    try {
      return this.table.size();
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "size",  null, e);
    }
  }

  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return this.JAVAclass();
  }
}
