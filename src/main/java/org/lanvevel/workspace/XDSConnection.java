/*
 * Wraps a DBConnection, made by reflection from a class name, behind the XDDBConnection interface
 * so workspace code never names the adapter package. Each method is synchronized on this wrapper
 * and forwards to the single dbConn field. Any exception from the delegate is rethrown as
 * XDException, tagged with this class and the method name. The constructor must succeed before any
 * forwarding call, and setDBConnection can swap the delegate at any time. A null delegate makes
 * the forwarding calls fail with XDException, because the NullPointerException is caught like any
 * other.
 */
package org.lanvevel.workspace;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;

/**
* Uses a {@link org.norrilix.db.DBConnection database connection} object as 
* data member and implements all methods of an wrapper object delegating 
* these methods to the internal {@link org.norrilix.db.DBConnection 
* database connection} object. This wrapper allows the workspace object to 
* work with different adapter packages. The workspace object only knows objects 
* of the {@link XDDBConnection} packages, that are adaptation separated.
*/
public class XDSConnection implements XDDBConnection {

  /**
  * database connection object
  */
  protected DBConnection dbConn;

  /** 
  * Constructor
  * @param connClassName database connection object, used as data member,
  * to delegate calls (class name)
  * @throws XDException if no a valid class name is passed
  */
  public XDSConnection(String connClassName) {

    // The argument check runs before reflection, so a rejected name is reported under the
    // constructor's name and no class loading is attempted.
    XDException.checkParam(JAVAclass(), "XDSConnection", connClassName, "connClassName");

    try {
      // The named class needs an accessible no-argument constructor and must implement
      // DBConnection; otherwise forName, newInstance or the cast throws, and the catch below
      // handles all three cases the same way.
      dbConn = (DBConnection) Class.forName(connClassName).newInstance();
    } catch (Exception e) {
      // The constructor declares no throws clause, so XDException is unchecked; the original
      // exception is passed along so the loading failure stays visible.
      throw new XDException(JAVAclass(), "XDSConnection", null, e);
    }
  }

  /**
   * Replaces the delegate without closing or checking the previous one, and without a null check;
   * later forwarding calls go to whatever is stored here.
   */
  public synchronized void setDBConnection(DBConnection dbConn) {
    this.dbConn = dbConn;
  }

  /**
   * Returns the live delegate itself; calls made on it directly bypass this wrapper's lock and
   * exception translation.
   */
  public synchronized DBConnection getDBConnection() {
    return dbConn;
  }

  public synchronized void setDBName(String dbName) {

    try {
      dbConn.setDBName(dbName);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setDBName", null, e);
    }
  }

  public synchronized void setDBUser(String dbUser) {

    try {
      dbConn.setDBUser(dbUser);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setDBUser", null, e);
    }
  }

  /**
   * The password is forwarded as given; this wrapper neither stores nor inspects it.
   */
  public synchronized void setDBUserPW(String dbUserPW) {

    try {
      dbConn.setDBUserPW(dbUserPW);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setDBUserPW", null, e);
    }
  }

  public synchronized void setDBMode(int mode) {

    try {
      dbConn.setDBMode(mode);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setDBMode", null, e);
    }
  }

  public synchronized void setObjectManager(DBObjectManager objectManager) {

    try {
      dbConn.setObjectManager(objectManager);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setObjectManager", null, e);
    }
  }

  public synchronized DBObjectManager getObjectManager() {

    try {
      return dbConn.getObjectManager();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "getObjectManager", null, e);
    }
  }

	/**
	 * State codes are defined by the delegate; this method only forwards them and translates
	 * failures.
	 */
	public synchronized int getState() {

    try {
      return dbConn.getState();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "getState", null, e);
    }
  }

  public synchronized void setState(int state) {

    try {
      dbConn.setState(state);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setState", null, e);
    }
  }

  /**
   * Session, open and create calls go straight to the delegate, so their required order is
   * whatever the wrapped connection enforces.
   */
  public synchronized void joinSession() {

    try {
      dbConn.joinSession();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "joinSession", null, e);
    }
  }

  public synchronized void open() {

    try {
      dbConn.open();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "open", null, e);
    }
  }

  public synchronized void create(String idPrefix) {

    try {
      dbConn.create(idPrefix);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "create", null, e);
    }
  }

  public synchronized void close() {

    try {
      dbConn.close();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "close", null, e);
    }
  }

  /**
   * Unlike close, shutdown takes a database URL, which is passed through unchanged.
   */
  public synchronized void shutdown(String dbURL) {

    try {
      dbConn.shutdown(dbURL);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "shutdown", null, e);
    }
  }

  /**
   * Commit, checkpoint and rollback share the wrapper's lock, so two of them can't overlap through
   * the same wrapper.
   */
  public synchronized void commit() {

    try {
      dbConn.commit();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "commit", null, e);
    }
  }

  public synchronized void checkpoint() {

    try {
      dbConn.checkpoint();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "checkpoint", null, e);
    }
  }

  public synchronized void rollback() {

    try {
      dbConn.rollback();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "rollback", null, e);
    }
  }

  public synchronized void setID(long id) {

    try {
      dbConn.setID(id);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "setID", null, e);
    }
  }

  public synchronized long getID() {

    try {
      return dbConn.getID();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "getID", null, e);
    }
  }

  /**
   * getNextID and getNextOID come from the delegate; the wrapper adds no caching or counting of
   * its own.
   */
  public synchronized long getNextID() {

    try {
      return dbConn.getNextID();
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "getNextID", null, e);
    }
  }
  
  public synchronized String getNextOID(String idPrefix) {

    try {
      return dbConn.getNextOID(idPrefix);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "getNextOID", null, e);
    }
  }

  /**
   * bind, unbind and lookup forward a name-to-object registry held by the delegate; a lookup
   * failure surfaces as XDException, not a checked exception.
   */
  public synchronized void bind(String name, Object object) {

    try {
      dbConn.bind(name, object);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "bind", null, e);
    }
  }

  public synchronized void unbind(String name) {

    try {
      dbConn.unbind(name);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "unbind", null, e);
    }
  }

  public synchronized Object lookup(String name) {

    try {
      return dbConn.lookup(name);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "lookup", null, e);
    }
  }

  /**
   * Both the map and the list are returned as the delegate's DBMap and DBList types, so callers of
   * these two methods do depend on the adapter package.
   */
  public synchronized DBMap createMap(String oid, String cluster) {

    try {
      return dbConn.createMap(oid, cluster);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "createMap", null, e);
    }
  }

  public synchronized DBList createList(String oid, String cluster) {

    try {
      return dbConn.createList(oid, cluster);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "createList", null, e);
    }
  }

  public synchronized boolean containsObject(String oid) {

    try {
      return dbConn.containsObject(oid);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "containsObject", null, e);
    }
  }

  public synchronized String createObject(String oid, String name, String className) {

    try {
      return dbConn.createObject(oid, name, className);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "createObject", null, e);
    }
  }

  public synchronized Object loadObject(String oid) {

    try {
      return dbConn.loadObject(oid);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "loadObject", null, e);
    }
  }

  public synchronized Object retrieveDatabaseObject(String oid) {

    try {
      return dbConn.retrieveDatabaseObject(oid);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "retrieveDatabaseObject", null, e);
    }
  }

  public synchronized void deleteObject(String oid) {

    try {
      dbConn.deleteObject(oid);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "deleteObject", null, e);
    }
  }

  /**
   * Attributes are addressed by object id string and attribute name; the value object is handed
   * over as is.
   */
  public synchronized void updateAttribute(String oid, String attrName, Object value) {

    try {
      dbConn.updateAttribute(oid, attrName, value);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "updateAttribute", null, e);
    }
  }

  public synchronized void deleteAttribute(String oid, String attrName) {

    try {
      dbConn.deleteAttribute(oid, attrName);
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "deleteAttribute", null, e);
    }
  }

  /**
  * Returns the special class identifier. 
  * @return special class identifier (<i>class name</i>) as string.
  */
  public String JAVAclass() {
    // Uses the runtime class, so a subclass reports its own name in the messages built by every
    // catch block.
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
