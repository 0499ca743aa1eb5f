package org.lanvevel.workspace;

import org.lanvevel.XDBaseObject;
import org.lanvevel.XDException;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/**
* Implements the {@link XDBaseObject} interface. This object has a local 
* identifier and knows an object manager. </br>
* XDSBaseObject serves as an implementation base for XD Special objects. 
* Derived classes should have a default constructor and override the 
* {@link #initInstance(Object[])} method, if they are to be maintained by a 
* database adapter. </br>
* Derived classes, that extend the interface, should override and delegate 
* these methods to have the changes made persistent.
*/
public class XDSBaseObject implements XDBaseObject {

  /**
  * workspace
  */
  protected transient XDWorkspace workspace;

  /**
  * object manager
  */
  protected transient XDObjectManager objectManager;

  /**
  * id
  */
  protected String id;

  /**
  * {@link #setOID(String)} method alias to support JavaBeans.
  * @param id object identifier to set
  */
  public synchronized void setId(String id) {
    // Behaves exactly like setOID, including the persistence update.
    setOID(id);
  }

  /**
  * Sets the local object identifier. Every object maintained by a database 
  * knows an unique identifier.
  * @param id object identifier to set
  */
  public synchronized void setOID(String id) {

    try {
      // The identifier is set before the update, so it stays set even when persisting fails.
      this.id = id;
      // objectManager() either throws or returns the workspace's manager, so only a null manager
      // from the workspace skips the update. The call also acquires a workspace as a side effect.
      if (objectManager() != null) {
        objectManager().updateAttribute(this, "id", this.id);
      }
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setOID", null, e);
    }
  }

  /**
  * Gets the object identifier.
  * @return object identifier
  */
  public synchronized String getOID() {
    return id;
  }

  /**
  * Overrides {@link XDBaseObject#initInstance}. Derived classes
  * should override this method, even if a default constructor is supplied.
  * This method is invoked by a database adapter to initialize the object's
  * value, if the object is loaded the first time by the adapter.
  * @param args initialization parameter required by the database adapter
  */
  public synchronized void initInstance(Object[] args) {
  }

  /**
  * Deletes the object and the corresponding persistent object's value.
  */
  public synchronized void delete() {

    try {
      // Unlike setOID, this always goes through the object manager; a missing workspace surfaces
      // as an XDException.
      objectManager().deleteDatabaseObject(this);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "delete", null, e);
    }
  }

  /**
  * Returns this object's object manager.
  * The object manager is the default manager of this object's workspace. 
  * If no workspace is known yet, it is acquired using 
  * {@link XDWorkspace#getWorkspace()}, and the workspace's object manager is
  * cached on first use.
  * @return this object's object manager
  */
  public synchronized XDObjectManager objectManager() {

    try {
      // Both lookups are cached in transient fields, so they are redone after deserialization. A
      // null manager is not cached and is looked up again on the next call.
      if (workspace == null) {
        workspace = XDWorkspace.getWorkspace();
      }
      if (objectManager == null) {
        objectManager = workspace.getObjectManager();
      }
      return objectManager;
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "objectManager", null, e);
    }
  }

  /**
  * Returns the special class identifier. 
  * @return special class identifier (<i>class name</i>) as string.
  */
  public String JAVAclass() {
    // This uses the runtime class, so subclasses report their own name in exception messages.
    return this.getClass().getName();
  }

  /** 
  * Returns the class name.
  * @return class name as string.
  */
  public String toString() {
    return JAVAclass();
  }

}
