package org.lanvevel.workspace.xdf;

import org.lanvevel.XDBaseObject;
import org.lanvevel.XDException;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/**
 * XDFBaseObject is an internal implementation class. XDFBaseObject implements the <code>XDBaseObject</code> interface.
 * <p>
 * @see       XDBaseObject
 * @content   static
 */
public class XDFBaseObject implements XDBaseObject {


  /**
   * Object ID
   * @serial
   */
  protected String id;

  /**
   * Object manager
   */
  protected transient XDObjectManager objectManager;

  /**
   * Workspace
   */
  protected transient XDWorkspace workspace;


  /**
   * Constructor
   */
  public XDFBaseObject() {
    super();
  }

  // **************
  // ** METHODEN **
  // **************


  /**
   * Sets the object ID (object reference in the database) of the <code>XDBaseObject</code>.
   * @param id            Object ID
   * @see                 #setOID
   */
  public synchronized void setId(String id) {
    // Alias for setOID, with the same database write.
    setOID(id);
  }

  /**
   * Sets the object ID (object reference in the database) of the <code>XDBaseObject</code>.
   * @param id            Object ID
   * @see                 #getOID
   */
  @Override
  public synchronized void setOID(String id) {
    try {
      this.id = id;
      // objectManager() throws rather than returning null on a lookup failure. This check covers a
      // workspace that has no manager, and then the ID is kept in memory only.
      if (objectManager() != null)
        objectManager().updateAttribute(this, "id", this.id);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setOID", null, e);
    }
  }

  /**
   * Returns the object ID (object reference in the database) of the <code>XDBaseObject</code>.
   * @return              Object ID
   * @see                 #setOID
   */
  @Override
  public synchronized String getOID() {
    return this.id;
  }

    /**
   * Method <code>initInstance</code> is called after creation of the object instance.
   * @param params        Additional parameters
   */
  @Override
  public synchronized void initInstance(Object params[]) {}

  /**
   * Deletes the <code>XDBaseObject</code> (database update).
   * @see                 #delete
   */
  @Override
  public synchronized void delete() {
    try {
      // No transient flag exists at this level, so deletion always goes to the object manager.
      objectManager().deleteDatabaseObject(this);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "delete", null, e);
    }
  }

  /**
   * Returns the object manager of the current workspace.
   * @return              <code>XDObjectManager</code> object
   * @see                 XDWorkspace
   */
  public synchronized XDObjectManager objectManager() {
    try {
      // Workspace and manager are looked up on first use and cached. Both fields are transient, so
      // a deserialized object looks them up again.
      if (workspace == null)
        workspace = XDWorkspace.getWorkspace();
      // A null manager is not cached as a result, so the workspace is asked again on the next
      // call.
      if (objectManager == null)
        objectManager = workspace.getObjectManager();
      return objectManager;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "objectManager", null, e);
    }
  }

  /**
   * Returns the Java class name.
   * @return              Java class name
   * @see                 XDBaseObject
   */
  public String JAVAclass() {
    // Uses the runtime class, so subclasses report their own name in exceptions and in toString.
    return this.getClass().getName();
  }

  /**
   * Returns the Java class name.
   * @return              Java class name
   * @see                 XDBaseObject
   */
  @Override
  public String toString() {
    return JAVAclass();
  }



}
// EOC
