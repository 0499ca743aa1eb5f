/*
 * Wraps an enumeration of stored values and turns each into its Java form through the connection's
 * conv2javaobj, one step ahead of the caller. Values that convert to null are skipped, so it can
 * yield fewer elements than the source.
 */
package org.norrilix.db.pse;

import java.util.Enumeration;

import org.norrilix.db.DBException;

public class PSEEnumeration
     implements Enumeration {

  protected Enumeration enumeration;
  protected PSEConnection connection;
  protected Object nextObject;


  public PSEEnumeration(Enumeration enumeration, PSEConnection connection) {
    DBException.checkParam(this.JAVAclass(), "PSEEnumeration", enumeration, "enumeration");
    DBException.checkParam(this.JAVAclass(), "PSEEnumeration", connection, "connection");
    this.enumeration = enumeration;
    this.connection = connection;
  }


  /**
   * Pulls and converts source values into nextObject until one is non-null or the source ends; a
   * held value is kept, so repeated calls consume nothing.
   */
  public synchronized boolean hasMoreElements() {
    try {
      while ( (nextObject == null) && enumeration.hasMoreElements()) {
        nextObject = this.connection.conv2javaobj( enumeration.nextElement() );
      }
      return nextObject != null;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "hasMoreElements",  null, e);
    }
  }


  public synchronized Object nextElement() throws java.util.NoSuchElementException {
    try {
      if (!hasMoreElements()) {
        throw new java.util.NoSuchElementException();
      }
      Object elm = nextObject;
      nextObject = null;

      return elm;

    } catch (java.util.NoSuchElementException e) {
      throw e;
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "nextElement",  null, e);
    }
  }


  public String JAVAclass() {
    return getClass().getName();
  }


  public String toString() {
    return this.JAVAclass();
  }
}
