package org.lanvevel.workspace;

import org.lanvevel.XDAttribute;
import org.lanvevel.XDException;
import org.lanvevel.XDValue;

/**
* Implements the {@link XDAttribute} interface.
* XDSAttribute may be transient. Transient objects are not maintained
* by an object manager. Such objects are only stored within the current
* JVM as long as the extended {@link XDSBaseObject extended transient base
* object} is referenced by another object.
*/
public class XDSAttribute extends XDSBaseObject implements XDAttribute {

  /**
  * transient flag
  */
  protected transient boolean isTransient = false;

  /**
  * name
  */
  protected String name;

  /**
  * value
  */
  protected XDValue value;

  /**
  * Constructor. XDSAttribute will be not be transient. 
  */
  public XDSAttribute() {
    this(false);
  }

  /**
  * Constructor.
  * @param isTransient if <i>true</i> base object is transient
  */
  public XDSAttribute(boolean isTransient) {
    // The flag is a transient field, so a deserialized copy reads false and persists its changes.
    this.isTransient = isTransient;
  }

  /**
  * Sets the name. 
  * @param name the name to set
  */
  public synchronized void setName(String name) {

    try {
      // The field changes before the update, so it keeps the new name even when persisting fails.
      this.name = name;
      if (!isTransient) {
        objectManager().updateAttribute(this, "name", this.name);
      }
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setName", null, e);
    }
  }

  /**
  * Gets the name. 
  * @return the name
  */
  public synchronized String getName() {
    return name;
  }

  /**
  * Sets the value. If a value is already set, setValue will remove that value.
  * @param value the value to set
  */
  public synchronized void setValue(XDValue value) {

    try {
      // The old value is deleted, and its persistent attribute removed, before the new value is
      // stored.
      if (value != this.value) {
        removeValue();
      }
      this.value = value;
      if (!isTransient) {
        objectManager().updateAttribute(this, "value", this.value);
      }
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setName", null, e);
    }
  }

  /**
  * Gets the value. 
  * @return the value
  */
  public synchronized XDValue getValue() {
    return value;
  }

  /**
  * Removes the value. 
  */
  public synchronized void removeValue() {

    try {
      // With no value, there is nothing to delete or persist.
      if (value == null) {
        return;
      }
      value.delete();
      value = null;
      if (!isTransient) {
        objectManager().deleteAttribute(this, "value");
      }
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "removeValue", null, e);
    }
  }

  /**
  * Deletes the attribute object.
  */
  public synchronized void delete() {

    try {
      // The value is removed first, so it is not left behind once the attribute's database object
      // is gone.
      removeValue();
      if (!isTransient) {
        objectManager().deleteDatabaseObject(this);
      }
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "delete", null, e);
    }
  }

}
