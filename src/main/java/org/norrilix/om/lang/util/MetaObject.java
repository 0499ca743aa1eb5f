/*
 * Wraps one mutable name behind synchronized accessors, and cloneObject answers with a fresh
 * MetaObject holding the name read through the synchronized getter.
 */
package org.norrilix.om.lang.util;

public class MetaObject implements LangObject {
  protected String objectName;

  public MetaObject (String name) {
    objectName = name;
  }

  public synchronized void setObjectName (String name) {
    objectName = name;
  }

  public synchronized String getObjectName () {
    return objectName;
  }

// LangObject Interface
  public synchronized Object cloneObject () {
    return (new MetaObject (getObjectName ()));
  }

}
