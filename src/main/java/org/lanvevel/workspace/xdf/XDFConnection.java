package org.lanvevel.workspace.xdf;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;

/**
 * XDFConnection is an internal implementation class. XDFConnection implements the <code>XDDBConnection</code> interface.
 * <p>
 * @see       XDDBConnection
 * @see       DBObject
 * @content   static
 */
public class XDFConnection implements XDDBConnection {


  /**
   * Database connection
   * @serial
   */
  protected DBConnection dbConn;



  /**
   * Constructor
   * @param connClassName Implemented connection class name
   */
  public XDFConnection(String connClassName) {
    // Wraps a DBConnection chosen by class name. Every method delegates to it under this object's
    // lock and rethrows any exception, runtime ones included, as an XDException that carries the
    // method name.
    super();
    // The name is checked through XDException.checkParam before any reflection is attempted.
    XDException.checkParam(this.JAVAclass(), "XDFConnection", connClassName, "connClassName");
    try {
      // The named class needs an accessible no-argument constructor and must implement
      // DBConnection. A wrong type fails the cast here and is wrapped like any other failure.
      dbConn = (DBConnection)Class.forName(connClassName).newInstance();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "XDFConnection", null, e);
    }
  }


  /**
   * Sets the database connection object.
   * @param dbConn        <code>DBConnection</code> object
   * @see                 DBConnection
   * @see                 #getDBConnection
   */
  @Override
  public synchronized void setDBConnection(DBConnection dbConn) {
    // Replaces the delegate without closing the old one. A null argument is accepted, after which
    // every delegating method below fails with an XDException.
    this.dbConn = dbConn;
  }

  /**
   * Returns the database connection object.
   * @return              <code>DBConnection</code> object
   * @see                 DBConnection
   * @see                 #setDBConnection
   */
  @Override
  public synchronized DBConnection getDBConnection() {
    return dbConn;
  }

  /**
   * Sets the database path.
   * @param dbName        Database path
   */
  @Override
  public synchronized void setDBName(String dbName) {
    try {
      // The database path is handed on unchanged. Its syntax is up to the connection class.
      dbConn.setDBName(dbName);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setDBName", null, e);
    }
  }

  /**
   * Sets the database user.
   * @param dbUser        Database user
   */
  @Override
  public synchronized void setDBUser(String dbUser) {
    try {
      dbConn.setDBUser(dbUser);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setDBUser", null, e);
    }
  }

  /**
   * Sets the database password.
   * @param dbUserPW      Database password
   */
  @Override
  public synchronized void setDBUserPW(String dbUserPW) {
    try {
      // The password is passed straight to the connection and is not stored in this object.
      dbConn.setDBUserPW(dbUserPW);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setDBUserPW", null, e);
    }
  }

  /**
   * Sets database mode.
   * @param mode          Database mode
   */
  @Override
  public synchronized void setDBMode(int mode) {
    try {
      // The meaning of mode values is defined by the connection, not here.
      dbConn.setDBMode(mode);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setDBMode", null, e);
    }
  }

  /**
   * Sets object manager instance.
   * @param objectManager Object manager interface
   */
  @Override
  public synchronized void setObjectManager(DBObjectManager objectManager) {
    try {
      // The object manager is stored in the connection, not in this wrapper, so getObjectManager
      // reflects whatever the delegate keeps.
      dbConn.setObjectManager(objectManager);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setObjectManager", null, e);
    }
  }

  /**
   * Returns object manager instance.
   * @return              ObjectManager object.
   */
  @Override
  public synchronized DBObjectManager getObjectManager() {
    try {
      return dbConn.getObjectManager();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getObjectManager", null, e);
    }
  }

  /**
   * Returns state of the database.
   * @return              Internal database state
   * @see                 DBConnection
   */
  @Override
  public synchronized int getState() {
    try {
      return dbConn.getState();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getState", null, e);
    }
  }

  /**
   * Sets state of the database.
   * @param state         Internal database state
   * @see                 DBConnection
   */
  @Override
  public synchronized void setState(int state) {
    try {
      dbConn.setState(state);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setState", null, e);
    }
  }

  /**
   * Joins a new database session.
   * @see                 #open
   */
  @Override
  public synchronized void joinSession() {
    try {
      // This and the other lifecycle calls carry no ordering checks of their own. Any state rules
      // are enforced by the delegate.
      dbConn.joinSession();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "joinSession", null, e);
    }
  }

  /**
   * Opens a database connection.
   * @see                 #joinSession
   * @see                 #close
   */
  @Override
  public synchronized void open() {
    try {
      dbConn.open();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "open", null, e);
    }
  }

  /**
   * Creates a database workspace.
   * @param idPrefix      Prefix for the ID numbers
   * @see                 #open
   * @see                 #close
   */
  @Override
  public synchronized void create(String idPrefix) {
    try {
      // The prefix is passed as given. How it shapes generated IDs depends on the connection.
      dbConn.create(idPrefix);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "create", null, e);
    }
  }

  /**
   * Closes a database connection.
   * @see                 #open
   */
  @Override
  public synchronized void close() {
    try {
      dbConn.close();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "close", null, e);
    }
  }

  /**
   * Shuts down a database.
   * @param dbURL         Database path
   */
  @Override
  public synchronized void shutdown(String dbURL) {
    try {
      dbConn.shutdown(dbURL);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "shutdown", null, e);
    }
  }

  /**
   * Database commit.
   * @see                 #rollback
   */
  @Override
  public synchronized void commit() {
    try {
      dbConn.commit();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "commit", null, e);
    }
  }

  /**
   * Make a checkkpoint in the database.
   * @see                 #rollback
   */
  @Override
  public synchronized void checkpoint() {
    try {
      dbConn.checkpoint();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "checkpoint", null, e);
    }
  }

  /**
   * Database rollback.
   * @see                 #commit
   */
  @Override
  public synchronized void rollback() {
    try {
      dbConn.rollback();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "rollback", null, e);
    }
  }

  /**
   * Sets the internal ID number of the database.
   * @param id            ID
   * @see                 #getNextID
   */
  @Override
  public synchronized void setID(long id) {
    try {
      // Setting the ID directly affects what getNextID and getNextOID hand out afterwards, as far
      // as the delegate ties them together.
      dbConn.setID(id);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setID", null, e);
    }
  }

  /**
   * Returns internal ID number of the database.
   * @return              ID
   * @see                 #setID
   * @see                 #getNextID
   */
  @Override
  public synchronized long getID() {
    try {
      return dbConn.getID();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getID", null, e);
    }
  }

  /**
   * Returns next ID number of the database.
   * @return              ID
   * @see                 #setID
   * @see                 #getID
   */
  @Override
  public synchronized long getNextID() {
    try {
      // The lock serializes ID requests made through this wrapper only. Code that holds the
      // delegate from getDBConnection bypasses it.
      return dbConn.getNextID();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getNextID", null, e);
    }
  }

  /**
   * Returns next OID.
   * @param idPrefix      OID prefix
   * @return              ID string
   */
  @Override
  public synchronized String getNextOID(String idPrefix) {
    try {
      // XDFFactory passes the workspace name as prefix for plain objects and null for lists and
      // maps.
      return dbConn.getNextOID(idPrefix);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "getNextOID", null, e);
    }
  }

  /**
   * Binds an object to the database.
   * @param name          Name
   * @param object        Object to be stored
   * @see                 #unbind
   * @see                 #lookup
   */
  @Override
  public synchronized void bind(String name, Object object) {
    try {
      // bind, unbind and lookup work on names, not OIDs. The binding table belongs to the
      // delegate.
      dbConn.bind(name, object);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "bind", null, e);
    }
  }

  /**
   * Deletes a name from binding table in the database.
   * @param name          Name
   * @see                 #bind
   * @see                 #lookup
   */
  @Override
  public synchronized void unbind(String name) {
    try {
      dbConn.unbind(name);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "unbind", null, e);
    }
  }

  /**
   * Returns the object such that the specified name is bound to it.
   * @param name          Name
   * @return              Object
   * @see                 #bind
   * @see                 #unbind
   */
  @Override
  public synchronized Object lookup(String name) {
    try {
      return dbConn.lookup(name);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "lookup", null, e);
    }
  }

  /**
   * Creates a Map in the cluster of the specified id.
   * @param oid           OID
   * @param cluster       Cluster name
   * @return              <code>DBMap</code> object
   * @see                 DBMap
   */
  @Override
  public synchronized DBMap createMap(String oid, String cluster) {
    try {
      // XDFFactory calls this with the cluster name "DBMAPS". createList is called with "DBLISTS".
      return dbConn.createMap(oid, cluster);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createMap", null, e);
    }
  }

  /**
   * Creates a List in the cluster of the specified id.
   * @param oid           OID
   * @param cluster       Cluster name
   * @return              <code>DBList</code> object
   * @see                 DBList
   */
  @Override
  public synchronized DBList createList(String oid, String cluster) {
    try {
      return dbConn.createList(oid, cluster);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createList", null, e);
    }
  }

  /**
   * Checks if a object exists in the database.
   * @param oid           OID
   * @return              True -> exists, false -> does not exist
   * @see                 #createObject
   * @see                 #loadObject
   * @see                 #deleteObject
   */
  @Override
  public synchronized boolean containsObject(String oid) {
    try {
      return dbConn.containsObject(oid);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "containsObject", null, e);
    }
  }

  /**
   * Creates an object in the database with the specified id.
   * <p>
   * The java class name of the object must be set.
   *
   * @param oid           OID
   * @param clusterName   Object name
   * @param dbClassName   Java class name
   * @return              Result of the database connection
   * @see                 #createMap
   * @see                 #createList
   * @see                 #loadObject
   */
  @Override
  public synchronized String createObject(String oid, String clusterName, String dbClassName) {
    try {
      // The returned string is whatever the connection reports. This wrapper does not interpret
      // it.
      return dbConn.createObject(oid, clusterName, dbClassName);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "createObject", null, e);
    }
  }

  /**
   * Loads a <code>DBObject</code> from the database to the memory.
   * @param oid           OID
   * @return              <code>DBObject</code> object
   * @see                 #createObject
   * @see                 #containsObject
   * @see                 #deleteObject
   */
  @Override
  public synchronized Object loadObject(String oid) {
    try {
      return dbConn.loadObject(oid);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "loadObject", null, e);
    }
  }

  /**
   * Find a <code>DBObject</code> from the database.
   * @param oid           OID
   * @return              <code>DBObject</code> object
   */
  @Override
  public synchronized Object retrieveDatabaseObject(String oid) {
    try {
      // Kept separate from loadObject. Both return the delegate's result unchanged.
      return dbConn.retrieveDatabaseObject(oid);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "retrieveDatabaseObject", null, e);
    }
  }

  /**
   * Deletes a <code>DBObject</code> from the database.
   * @param oid           OID
   * @see                 #containsObject
   * @see                 #createObject
   * @see                 #loadObject
   */
  @Override
  public synchronized void deleteObject(String oid) {
    try {
      dbConn.deleteObject(oid);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "deleteObject", null, e);
    }
  }

  /**
   * Update <code>XDAttribute</code> Object in the database. The database field is defined by the attribute name (field name).
   * <p>
   * The syntax of the parameters are defined by the implemented database. 
   * 
   * @param oid           Object ID
   * @param attrName      Attribute name
   * @param value         Object to be saved in database.
   * @see                 #deleteAttribute
   */
  @Override
  public synchronized void updateAttribute(String oid, String attrName, Object value) {
    try {
      // Field naming and value encoding are defined by the connection. XDFAttribute uses the field
      // names "name" and "value".
      dbConn.updateAttribute(oid, attrName, value);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "updateAttribute", null, e);
    }
  }

  /**
   * Delete Object in the database.
   * <p>
   * The syntax of the parameters are defined by the implemented database. 
   * 
   * @param oid           Object ID
   * @param attrName      Attribute name
   * @see                 #updateAttribute
   */
  @Override
  public synchronized void deleteAttribute(String oid, String attrName) {
    try {
      dbConn.deleteAttribute(oid, attrName);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "deleteAttribute", null, e);
    }
  }

  /**
   * Returns the Java class name.
   * @return              Java class name
   */
  public String JAVAclass() {
    // Uses the runtime class, so subclasses report their own name in exceptions.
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
