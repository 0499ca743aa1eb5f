/*
 * Holds one ML object's name, optional alias, attribute name, type name and a value descriptor on
 * top of MetaObject. All accessors are synchronized on the instance, so field reads and writes
 * from different threads do not interleave. Copying comes in two depths: copyFields takes every
 * descriptive field from another object, while cloneObject keeps only name and alias.
 */
package org.lanvevel.vm.ml;

import java.util.Vector;

import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.lang.MetaObject;

/** Main class of ML. ***/
public class MLObject extends MetaObject
{
  private String objectAlias;
  private String attrName;
  private ObjectDesc value;
  private String typeName;
  private Vector attributes;
  private int currIndex = 0;


  public MLObject(String name)
  { this(name, null);
  }


  /**
   * The alias may be null; the one-argument constructor passes null here.
   */
  public MLObject(String name, String alias)
  { super(name);
    objectAlias = alias;
  }


  /* objectAlias */
  public synchronized void setObjectAlias(String alias)
  {
    objectAlias = alias;
  }


  public synchronized String getObjectAlias()
  {
    return objectAlias;
  }


  /* attributeName */
  public synchronized void setAttrName(String name)
  {
    attrName = name;
  }


  public synchronized String getAttrName()
  {
    return attrName;
  }


  /* value */
  public synchronized void setValue(ObjectDesc value)
  {
    this.value = value;
  }


  public synchronized ObjectDesc getValue()
  {
    return value;
  }


  /* typeName */
  public synchronized void setTypeName(String name)
  {
    typeName = name;
  }


  public synchronized String getTypeName()
  {
    return typeName;
  }


  /* copy object fields */
  public synchronized void copyFields(MLObject obj) throws CloneNotSupportedException
  { if (obj == null)
      return;

    objectName = obj.getObjectName();
    objectAlias = obj.getObjectAlias();
    attrName = obj.getAttrName();
    // The value descriptor is shared with the source, not duplicated, so changes to it show in
    // both objects.
    value = obj.getValue();
    typeName = obj.getTypeName();
    // Restarts the index at 0 instead of copying the source's position.
    currIndex = 0;
  }


  /**
   * Only name and alias carry over; attribute name, type name and value stay null in the copy.
   */
  public synchronized Object cloneObject()
  { MLObject obj = new MLObject(objectName);
    obj.setObjectAlias(getObjectAlias());
    return obj;
  }


  /* common methods */
  public String JAVAclass()
  { 
    return getClass().getName();
  }

  /**
   * Null fields are left out, so an object with only a name prints just two lines.
   */
  public String toString()
  { String msg = "MLObject:";

    if (objectName != null)
      msg += "\n\tname =           " + objectName;
    if (objectAlias != null)
      msg += "\n\talias =          " + objectAlias;
    if (attrName != null)
      msg += "\n\tattribute name = " + attrName;
    if (typeName != null)
      msg += "\n\ttype name =      " + typeName;
    if (value != null)
      msg += "\n\tvalue =          " + value.toString();

    return msg;
  }

}
