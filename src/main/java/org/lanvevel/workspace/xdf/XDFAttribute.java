package org.lanvevel.workspace.xdf;

import org.lanvevel.XDAttribute;
import org.lanvevel.XDException;
import org.lanvevel.XDValue;

/**
 * XDFAttribute is an internal implementation class. XDFAttribute implements the <code>XDAttribute</code> interface.
 * <p>
 * @see       XDAttribute
 * @see       DBObject
 * @content   static
 */
public class XDFAttribute extends XDFBaseObject implements XDAttribute {


  /**
   * Name
   * @serial
   */
  protected String name;

  /**
   * Value
   * @serial
   */
  protected XDValue value;

  /**
   * isTransient
   * @serial
   */
  protected transient boolean isTransient = false;



  /**
   * Constructor
   */
  public XDFAttribute() {
    // Attributes made with the no-argument constructor are persistent, so each setter below also
    // writes through the object manager.
    this(false);
  }


  /**
   * Constructor
   */
  public XDFAttribute(boolean isTransient) {
    super();
    // When this is true, name and value live in memory only and every object-manager call in this
    // class is skipped.
    this.isTransient = isTransient;
  }


  // **************
  // ** METHODEN **
  // **************

  /**
   * Sets the name of the <code>XDAttribute</code>.
   * @param name          Name.
   * @see                 #getName
   */
  @Override
  public synchronized void setName(String name) {
    try {
      this.name = name;
      if (!isTransient)
        objectManager().updateAttribute(this, "name", this.name);
    } catch (Exception e) {
      // The name is already assigned in memory when a database failure is rethrown here.
      throw new XDException(this.JAVAclass(), "setName", null, e);
    }
  }

  /**
   * Returns the name of the <code>XDAttribute</code>.
   * @return              Name.
   * @see                 #setName
   */
  @Override
  public synchronized String getName() {
    return this.name;
  }

  /**
   * Sets the value of the <code>XDAttribute</code>.
   * @param value         Value.
   * @see                 #getValue
   */
  @Override
  public synchronized void setValue(XDValue value) {
    try {
      // The old value object is deleted first, and for persistent attributes so is its database
      // field, before the new value is stored.
      if (value != this.value)
        removeValue();
      this.value = value;
      if (!isTransient)
        objectManager().updateAttribute(this, "value", this.value);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setValue", null, e);
    }
  }

  /**
   * Returns the value of the <code>XDAttribute</code>.
   * @return              Value.
   * @see                 #setValue
   */
  @Override
  public synchronized XDValue getValue() {
    return this.value;
  }

  /**
   * Deletes the value of the <code>XDAttribute</code> (database update).
   * @see                 #setValue
   */
  @Override
  public synchronized void removeValue() {
    try {
      // With no value there is nothing to delete, so this may be called on a fresh attribute or
      // several times in a row.
      if (this.value == null)
        return;
      // The value object itself is deleted even for transient attributes; only this attribute's
      // own database field is left alone.
      this.value.delete();
      if (!isTransient)
        objectManager().deleteAttribute(this, "value");
      this.value = null;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "removeValue", null, e);
    }
  }

  /**
   * Deletes the XDAttribute (database operation).
   * @see                 #removeValue
   */
  @Override
  public synchronized void delete() {
    try {
      // The value goes before the attribute, so the value's object is not left behind once the
      // attribute is gone.
      removeValue();
      if (!isTransient)
        objectManager().deleteDatabaseObject(this);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "delete", null, e);
    }
  }




}
// EOC
