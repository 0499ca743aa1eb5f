package org.norrilix.db.server;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;

/**
* The <b>DBClientObject</b> class implements the superclass of all database objects on the client side.
*/
public abstract class DBClientObject {

  /**
   * Static and shared by every client object in the JVM. The last call to a setter wins for all
   * instances.
   */
  protected static DBConnection dbConn;
  protected static DBServerWorkspace serverWorkspace; 
  /**
   * The only per-instance state. It identifies the matching object on the server.
   */
  protected String OID;
  

   /**
    * Creates a new instance of the superclass of a database object on the client side.
    *
    */
   public DBClientObject() {
   }

   /**
    * Creates a new instance of the superclass of a database object on the client side.
    */
   public DBClientObject(DBConnection dbConn, DBServerWorkspace serverWorkspace) {
     // Both are checked before the shared static fields are overwritten.
     DBException.checkParam(JAVAclass(), "DBClientObject", dbConn, "dbConn");
     DBException.checkParam(JAVAclass(), "DBClientObject", serverWorkspace, "serverWorkspace");
     setDBConnection(dbConn);
     setServerWorkspace(serverWorkspace);
   }

   /**
    * Sets the database connection (to the server).
    *
    */
   public static void setDBConnection(DBConnection dbConn) {
     DBClientObject.dbConn = dbConn;
   }

   /**
    * Sets the database workspace (to the server).
    *
    * @param serverWorkspace the server workspace  
    */
   public static void setServerWorkspace(DBServerWorkspace serverWorkspace) {
    DBClientObject.serverWorkspace = serverWorkspace;
   }

 /**
  * Sets the OID.
  *
  * @param OID the global unique id 
  */
  public synchronized void setOID(String OID) {
    this.OID = OID;
  }

 /**
  * Gets the OID.
  *
  */
  public synchronized String getOID() {
    return OID;
  }
  
  /**
   * Calls the method of that name on the matching map or list on the server.
   */
  protected Object call(String method, Object[] args) {
    try {
      return serverWorkspace.callDatastructure(getOID(), method, args);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), method, null, e);
    }
  }

  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return JAVAclass();
  }

}
