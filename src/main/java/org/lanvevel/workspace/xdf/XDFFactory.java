package org.lanvevel.workspace.xdf;

import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.lanvevel.XDAttribute;
import org.lanvevel.XDBaseObject;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDValue;
import org.lanvevel.XDWorkspace;

/**
 * The XD Factory implementation class. (Internal lightweight implementation)
 * <p>
 * @content   static
 * @see       XDFactory
 */
public class XDFFactory implements XDFactory {


  /**
   * Name of the workspace
   * @serial
   */
  protected String name;

  /**
   * Database connection of the factory.
   * @serial
   */
  protected XDDBConnection dbConnection;

  /**
   * Object manager of the database.
   * @serial
   */
  protected XDObjectManager objectManager;


  /**
   * Constructor
   * @param dbConnection  XD database connection
   */
  public XDFFactory(XDDBConnection dbConnection) {
    super();
    // A connection is required. The objectManager field stays null until objectManager() is
    // called.
    XDException.checkParam(this.JAVAclass(), "XDFFactory", dbConnection, "dbConnecion");
    // INIT
    this.dbConnection = dbConnection;
  }


  /**
   * Creates a new <code>XDWorkspace</code> instance.
   * @param name          Name of the workspace
   * @param createNew     Create new workspace ('true') or open workspace ('false')
   * @return              <code>XDWorkspace</code> object
   * @see                 XDWorkspace
   */
  @Override
  synchronized public XDWorkspace createWorkspace(String name, boolean createNew) {
    try {
      // The name is stored before the workspace is built, because getNextOID uses it as the OID
      // prefix. Another call with a different name changes the prefix for everything created
      // afterwards.
      this.name = name;
      return new XDFWorkspace(this, name, createNew);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createWorkspace", null, e);
    }
  }

  /**
   * Returns the next objectID.
   * <p> Method calls the next OID method of the database connection, with the workspace name as prefix.
   * @return              Next objectID.
   * @see                 XDDBConnection
   */
  @Override
  synchronized public String getNextOID() {
    try {
      // Before the first createWorkspace call the name is null, so the connection gets a null
      // prefix.
      return dbConnection.getNextOID(name);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getNextOID", null, e);
    }
  }

  /**
   * Returns an empty <code>BaseObject</code> object.
   * <p>
   * @return              <code>BaseObject</code> object
   * @see                 XDBaseObject
   */
  @Override
  synchronized public XDBaseObject createBaseObject() {
    try {
      XDBaseObject obj = new XDFBaseObject();
      // The OID is set before initInstance so that initialization can rely on it. setOID also
      // writes the ID when an object manager is reachable.
      obj.setOID(getNextOID());
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createBaseObject", null, e);
    }
  }

  /**
   * Returns an empty XDObject object.
   * @param name          Object name
   * @return              <code>XDObject</code> object
   * @see                 XDObject
   */
  @Override
  synchronized public XDObject createObject(String name) {
    return createObject(name, null);
  }

  /**
   * Returns an empty XDObject object.
   * @param name          Object name
   * @param javaClassName Java <code>XDObject</code> class name (null creates an <code>XDFObject</code>)
   * @return              <code>XDObject</code> object
   * @see                 XDObject
   */
  @Override
  synchronized public XDObject createObject(String name, String javaClassName) {
    try {
      XDObject obj = null;
      // A null class name selects XDFObject. Otherwise the class needs an accessible no-argument
      // constructor and must implement XDObject.
      if (javaClassName == null)
        obj = new XDFObject();
      else
        obj = (XDObject)Class.forName(javaClassName).newInstance();
      // The OID comes before the name because setters persist against the object, which must
      // already carry its ID.
      obj.setOID(getNextOID());
      obj.setName(name);
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createObject", null, e);
    }
  }

  /**
   * Returns an empty <code>XDAttribute</code>.
   * @param name          <code>XDAttribute</code> name
   * @return              <code>XDAttribute</code> object
   * @see                 XDAttribute
   */
  @Override
  synchronized public XDAttribute createAttribute(String name) {
    try {
      // The no-argument constructor makes a persistent attribute, so setOID and setName both write
      // to the database here.
      XDAttribute obj = new XDFAttribute();
      obj.setOID(getNextOID());
      obj.setName(name);
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createAttribute", null, e);
    }
  }

  /**
   * Returns a value object that contains the specified value.
   * The value is set by calling <code>setValue</code> of the <code>XDValue</code> class.
   * @param value         Object of the java class wrapper for primitive data types.
   * @return              <code>XDValue</code> object
   * @see                 XDValue
   */
  @Override
  synchronized public XDValue createValue(Object value) {
    try {
      XDValue obj = new XDFValue();
      obj.setOID(getNextOID());
      // The value is set before initInstance, matching the OID, then data, then init order used
      // throughout this class.
      obj.setValue(value);
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createValue", null, e);
    }
  }

  /**
   * Returns a <code>XDMethod</code> object.
   * <p>
   * @param name          Method name
   * @param className     Java class of the implementing <code>XDMethod</code> object
   * @param scriptPath    Location of the script file
   * @return              <code>XDMethod</code> object
   * @see                 XDMethod
   */
  @Override
  synchronized public XDMethod createMethod(String name, String className, String scriptPath) {
    try {
      XDMethod obj = new XDFMethod();
      obj.setOID(getNextOID());
      obj.setName(name);
      obj.setClassName(className);
      obj.setScriptPath(scriptPath);
      // Only one source is set per method: class name and script path here, script text in
      // createScriptMethod.
      obj.setScript(null);
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createMethod", null, e);
    }
  }

  /**
   * Returns a <code>XDMethod</code> object with the specified script code.
   * <p>
   * @param name          Method name
   * @param script        Script code
   * @return              <code>XDMethod</code> object
   * @see                 XDMethod
   */
  @Override
  synchronized public XDMethod createScriptMethod(String name, String script) {
    try {
      XDMethod obj = new XDFMethod();
      obj.setOID(getNextOID());
      obj.setName(name);
      obj.setClassName(null);
      obj.setScriptPath(null);
      obj.setScript(script);
      obj.initInstance(null);
      return obj;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createScriptMethod", null, e);
    }
  }

  /**
   * Returns a <code>XDList</code> object from the database.
   * @return              <code>XDList</code> object
   * @see                 XDList
   */
  @Override
  synchronized public XDList createList() {
    try {
      DBList l = null;
      // Without a connection, null is handed to loadDatastructure. Any result that is not an
      // XDList ends in an XDException.
      if (dbConnection != null)
        l = dbConnection.createList(dbConnection.getNextOID(null), "DBLISTS");
      // This needs objectManager() to have been called on this factory first, since that is the
      // only place the field is assigned.
      Object v = objectManager.loadDatastructure(l);
      if (v instanceof XDList)
        return (XDList)v;
      // This exception is caught by the handler below and wrapped again with the method name.
      throw new XDException("XDList could not be created");
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createList", null, e);
    }
  }

  /**
   * Returns a <code>XDMap</code> object from the database.
   * @return              <code>XDMap</code> object
   * @see                 XDMap
   */
  @Override
  synchronized public XDMap createMap() {
    try {
      DBMap m = null;
      if (dbConnection != null)
        m = dbConnection.createMap(dbConnection.getNextOID(null), "DBMAPS");
      // Same precondition as createList: objectManager() must have been called so the field is
      // set.
      Object h = objectManager.loadDatastructure(m);
      if (h instanceof XDMap)
        return (XDMap)h;
      throw new XDException("XDMap could not be created");
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createMap", null, e);
    }
  }

  /**
   * Creates a new object manager for the database connection.
   * @return              <code>XDObjectManager</code> object
   * @see                 XDObjectManager
   */
  @Override
  synchronized public XDObjectManager objectManager() {
    try {
      // Each call builds a new manager and replaces the field. createList and createMap use the
      // most recent one.
      objectManager = new XDFObjectManager(dbConnection);
      return objectManager;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "objectManager", null, e);
    }
  }


  /**
   * Returns the database connection of the factory.
   * @return      Database connection
   */
  @Override
  synchronized public XDDBConnection databaseConnection() {
    try {
      return dbConnection;
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "databaseConnection", null, e);
    }
  }


  /**
   * Returns the Java class name.
   * @return              Java class name
   */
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
