package org.norrilix.db.server;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;

/**
* The <b>DBClientConnection</b> class implements a remote client connection to a database server.
*/
public class DBClientConnection implements DBConnection {
  
  /**
   * Name, user, mode, state and joinSession calls go to dbConn. Open, create, close, commit,
   * checkpoint, rollback, IDs and object operations go to the server workspace.
   */
  protected DBConnection dbConn;
  protected DBServerWorkspace serverWorkspace;
  protected DBClientWorkspace clientWorkspace;
  /**
   * The local copy is used by loadObject and updateAttribute, while getObjectManager reads the one
   * held by dbConn. setObjectManager keeps both the same.
   */
  protected DBObjectManager objectManager;

 
  /**
   * Creates a new instance of a remote client connection to a database server.
   * 
   * @param dbConn a connection object to the database
   * @param serverWorkspace the server workspace (server side)
   * @param clientWorkspace the client workspace (client side)
   */
   public DBClientConnection(DBConnection dbConn, DBServerWorkspace serverWorkspace, DBClientWorkspace clientWorkspace) {

     // All three collaborators must be present before anything is stored.
     DBException.checkParam(JAVAclass(), "DBServerConnection", dbConn, "dbConn");
     DBException.checkParam(JAVAclass(), "DBServerConnection", serverWorkspace, "serverWorkspace");
     DBException.checkParam(JAVAclass(), "DBServerConnection", clientWorkspace, "clientWorkspace");

     try {
       setDBConnection(dbConn);
       this.serverWorkspace = serverWorkspace; 
       this.clientWorkspace = clientWorkspace;
     } catch (Exception e) {
       throw new DBException(JAVAclass(), "DBClientConnection", null, e);
     }
   }

 // connection conversions

  /**
   * Converts java objects to database objects (client -> database).
   *
   * @param object (the java object)
   */
  public synchronized Object conv2dbobj(Object object) {
    // Identity conversion: objects pass to and from the client unchanged.
    return object;
  }

  /**
   * Converts database objects to java objects (database -> client).
   *
   * @param object (the database object)
   */
  public synchronized Object conv2javaobj(Object object) {
    return object;
  }

 /**
  * Sets the database connection (from the server).
  *
  */
  public synchronized void setDBConnection(DBConnection dbConn) {
    DBException.checkParam(JAVAclass(), "setDBConnection", dbConn, "dbConn");
    this.dbConn = dbConn;
  }

 /**
  * Gets the database connection (to the server).
  *
  */
  public synchronized DBConnection getDBConnection() {
    return dbConn;
  }

 /**
  * Sets the database name.
  *
  * @param dbName the database name
  */
  public synchronized void setDBName(String dbName) {
    try {
      dbConn.setDBName(dbName);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setDBName",null,e);
    }
  }

 /**
  * Sets the database user.
  *
  * @param dbUser the database user
  */
  public synchronized void setDBUser(String dbUser) {
    try {
      dbConn.setDBUser(dbUser);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setDBUser",null,e);
    }
  }

 /**
  * Sets the database user's password.
  *
  * @param dbUserPW the database user's password
  */
  public synchronized void setDBUserPW(String dbUserPW) {
    try {
      dbConn.setDBUserPW(dbUserPW);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setDBUserPW",null,e);
    }
  }

 /**
  * Sets the mode of the database.
  *
  * @param mode the database mode
  * 
  */
  public synchronized void setDBMode(int mode) {
    try {
      dbConn.setDBMode(mode);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setDBMode",null,e);
    }
  }

 /**
  * Sets the object manager.
  *
  * @param objectManager that manages the objects of the database
  */
  public synchronized void setObjectManager(DBObjectManager objectManager) {
    try {
      this.objectManager = objectManager;
      dbConn.setObjectManager(objectManager);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setObjectManager",null,e);
    }
  }

 /**
  * Gets the object manager.
  *
  */
  public synchronized DBObjectManager getObjectManager() {
    try {
      return dbConn.getObjectManager();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getObjectManager",null,e);
    }
  }

 /**
  * Gets the database state.
  *
  * @return state the database state
  */
  public synchronized int getState() {
    try {
      return dbConn.getState();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getState",null,e);
    }
  }

 /**
  * Sets the database state.
  *
  * @param state the database state
  */
  public synchronized void setState(int state) {
    try {
      dbConn.setState(state);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setState",null,e);
    }
  }

 /**
  * Joins the current session.
  *
  */
  public synchronized void joinSession() {
    try {
      dbConn.joinSession();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "joinSession",null,e);
    }
  }

 /**
  * Opens a session of the database.
  *
  */
  public synchronized void open() {
    try {
      serverWorkspace.open();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "open",null,e);
    }
  }

 /**
  * Creates a session of the database.
  *
  * @param idPrefix used to generate unique OIDs
  */
  public synchronized void create(String idPrefix) {
    try {
      serverWorkspace.create(idPrefix);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "create",null,e);
    }
  }

 /**
  * Closes the database.
  *
  */
  public synchronized void close() {
    try {
      serverWorkspace.close();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "close",null,e);
    }
  }

 /**
  * Shuts down the database.
  *
  * @param dbURL the database URL
  */
  public synchronized void shutdown(String dbURL) {
    //not supported
  }

 /**
  * Commits the changes of the current session of the database.
  *
  */
  public synchronized void commit() {
    try {
      serverWorkspace.commit();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "commit",null,e);
    }
  }

 /**
  * Checkpoints the current session of the database.
  *
  */
  public synchronized void checkpoint() {
    try {
      serverWorkspace.checkpoint();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "checkpoint",null,e);
    }
  }

 /**
  * Rolls back the changes of the current session of the database.
  *
  */
  public synchronized void rollback() {
    try {
      serverWorkspace.rollback();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "rollback",null,e);
    }
  }

 /**
  * Sets the unique ID generator.
  *
  * @param id (the unique ID to set the generator to)
  */
  public synchronized void setID(long id) {
    //not supported
  }

 /**
  * Gets the unique ID.
  * (without increase)
  *
  */
  public synchronized long getID() {
    try {
      // IDs come from the server workspace, so every client draws from the same sequence.
      return serverWorkspace.getID();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getID",null,e);
    }
  }

 /**
  * Gets the next unique ID.
  *
  */
  public synchronized long getNextID() {
    try {
      return serverWorkspace.getNextID();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getNextID",null,e);
    }
  }

 /**
  * Gets the next unique OID.
  *
  * @param idPrefix used to generate a unique OID
  */
  public synchronized String getNextOID(String idPrefix) {
    try {
      return serverWorkspace.getNextOID(idPrefix);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getNextOID",null,e);
    }
  }

 /**
  * Making the specified database object persistent with the specified name.
  *
  * @param name the name of the database object
  * @param object the database object
  */
  public synchronized void bind(String name, Object object) {
    try {
      // A null name or object is ignored silently rather than rejected.
      if (name == null || object == null)
        return;
      if (object instanceof DBClientObject == false)
        throw new DBException("parameter must be of type 'DBClientObject'");
      // The server keeps the OID together with the class name, which lookup later splits apart to
      // rebuild the proxy.
      serverWorkspace.bind(name, ((DBClientObject)object).getOID(), object.getClass().getName());
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "bind",null,e);
    }
  }

 /**
  * Removes the bond for the persistent object with specified name.
  *
  * @param name the name of the database object
  */
  public synchronized void unbind(String name) {
    try {
      if(name==null)
        return;
      serverWorkspace.unbind(name);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "unbind",null,e);
    }
  }

 /**
  * Looks up the persistent object (database object) binded to the specified name.
  *
  * @param name the name of the database object
  */
  public synchronized Object lookup(String name) {
    try {
      if(name==null)
        return null;
      Object retval = serverWorkspace.lookup(name);
      if (retval == null)
        return null;
      String OID, className;
      // the server returns "OID,className"
      if ((retval instanceof String) && ((String)retval).indexOf(",") >= 0) {
        // The split is at the first comma. For example, "17,my.pkg.Node" gives OID "17" and class
        // "my.pkg.Node", so an OID must not contain a comma.
        OID = ((String)retval).substring(0,((String)retval).indexOf(","));
        className = ((String)retval).substring(((String)retval).indexOf(",")+1);

        // The named class needs a public no-argument constructor and must extend DBClientObject.
        // Otherwise the cast fails and the error is wrapped below.
        DBClientObject clientObject = (DBClientObject)Class.forName(className).newInstance();
        clientObject.setOID(OID);
        // These setters are static, so they rebind the connection and workspace for every
        // DBClientObject in the JVM.
        DBClientObject.setDBConnection(this);
        DBClientObject.setServerWorkspace(serverWorkspace);

        return clientObject;
      } else
        throw new DBException("invalid object");
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "lookup",null,e);
    }
  }

 /**
  * Creates a persistent capable DBMap object with the specified OID (creates a new Map).
  *
  * @param OID the global unique OID to set to the map
  * @param cluster the cluster to which the map will belong to
  */
  public synchronized DBMap createMap(String OID, String cluster) {

    // Only the OID is required. The cluster is passed on unchecked.
    DBException.checkParam(JAVAclass(), "createMap", OID, "oid");
    try {
      // The server-side map is created first, and the client proxy is built only if that call
      // returns normally.
      serverWorkspace.createMap(OID, cluster);
      DBClientMap retval = new  DBClientMap(this,serverWorkspace);
      retval.setOID(OID);

      return retval;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "createMap",null,e);
    }
  }

 /**
  * Creates a persistent capable DBList object with the specified OID (creates a new List).
  *
  * @param OID the global unique OID to set to the list
  * @param cluster the cluster to which the list will belong to
  */
  public synchronized DBList createList(String OID, String cluster) {

    DBException.checkParam(JAVAclass(), "createList", OID, "oid");
    try {
      serverWorkspace.createList(OID, cluster);
      DBClientList retval = new  DBClientList(this,serverWorkspace);
      retval.setOID(OID);

      return retval;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "createList",null,e);
    }
  }

 /**
  * Checks whether the database contains the object with the specified OID.
  *
  * @param OID the OID of the object  
  */
  public synchronized boolean containsObject(String OID) {
    try {
      return serverWorkspace.containsObject(OID);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "containsObject",null,e);
    }
  }

 /**
  * Creates a new object in the database.
  *
  * @param OID the OID of the object
  * @param name the name of the object
  * @param className the Java class of the object
  */
  public synchronized String createObject(String OID, String name, String className) {

    try {
      return serverWorkspace.createObject(OID, name, className);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "createObject",null,e);
    }
  }

 /**
  * Retrieves the database object (DBServerObject) with the specified OID.
  *
  * @param OID the OID of the object  
  */
  public synchronized Object retrieveDatabaseObject(String OID) {
    try {
      return serverWorkspace.retrieveDatabaseObject(OID);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "retrieveDatabaseObject",null,e);
    }
  }

 /**
  * Loads the database object with the specified OID and returns it as java object.
  *
  * @param OID the OID of the object  
  */
  public synchronized Object loadObject(String OID) {

    try {
      Object obj = retrieveDatabaseObject(OID);
      if (obj == null)
        return null;
      if (obj instanceof DBServerObject == false)
        throw new DBException("object must be of type 'DBServerObject'");
      DBServerObject dbObject = (DBServerObject)obj;
      // 4 matches PSEObject.DATASTRUCTURE.
      if (dbObject.getType() == 4) { // datastructure
        // Client-side datastructures get their OID and the shared connection before loading, so
        // they can reach the server.
        Object ds = Class.forName(dbObject.getClassName()).newInstance();
        if (ds instanceof DBClientObject) {
          ((DBClientObject)ds).setOID(dbObject.getOID());
          DBClientObject.setDBConnection(this);
          DBClientObject.setServerWorkspace(serverWorkspace);
        }
        Object datastructure = objectManager.loadDatastructure(ds);
        // Falls back to the bare instance when the object manager has nothing to load into it.
        if (datastructure == null)
          datastructure = ds;
        return datastructure;
      } else {
        String className = dbObject.getClassName();
        if (className == null)
          throw new DBException("invalid class name");
        Object object = Class.forName(className).newInstance();
        objectManager.initObject(object);
        // The new object gets its OID before any attribute is filled in.
        objectManager.setOID(OID, object);
        // Attributes form a chain through getNextObject that ends at null. Types other than 2, 3
        // and 4 are skipped.
        DBServerObject attr = dbObject.getNextObject();
        while(attr != null) {
          if (attr.getType() == 2) {
            //Retrieve attribute of database object reference!
            Object value = objectManager.lookup((String)attr.getValue());
            // A reference that no longer resolves leaves the attribute unset instead of failing.
            if (value !=null)
              objectManager.setAttribute(object,attr.getName(),value,value.getClass().getName());
          } else if (attr.getType() == 4) {
            //Create attribute of datastructure!
            Object value = Class.forName(attr.getClassName()).newInstance();
            if (value instanceof DBClientObject) {
              ((DBClientObject)value).setOID((String)attr.getValue());
              DBClientObject.setDBConnection(this);
              DBClientObject.setServerWorkspace(serverWorkspace);
            }
            Object datastructure = objectManager.loadDatastructure(value);
            if (datastructure != null)
              value = datastructure;
            objectManager.setAttribute(object,attr.getName(),value,value.getClass().getName());
          }else if (attr.getType() == 3) {
            //Create attribute of baseType!
            Object value = objectManager.createBaseTypeObject(attr.getValue(),attr.getClassName());
            // A base value that cannot be rebuilt is likewise skipped.
            if (value != null)
              objectManager.setAttribute(object,attr.getName(),value,value.getClass().getName());
          }
          attr = attr.getNextObject();
        }
        return object;
      }
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "loadObject",null,e);
    }
  }

 /**
  * Removes the persistent object with specified OID from the database.
  *
  * @param OID the OID of the object
  */
  public synchronized void deleteObject(String OID) {
     try {
       if (OID==null)
         return;
       serverWorkspace.deleteObject(OID);
     } catch (Exception e) {
       throw new DBException(JAVAclass(), "deleteObject",null,e);
     }
  }


 /**
  * Updates the value of the named attribute of the named object.
  *
  * @param OID the OID of the object
  * @param attrName the name of the attribute 
  * @param value the value of the attribute (of type JavaBaseType or DBObject)
  */
  public synchronized void updateAttribute(String OID, String attrName, Object value) {
    try {
      // Unlike PSEObject.updateAttribute, a null value changes nothing here; it does not delete
      // the attribute.
      if (OID == null || value == null)
        return;
      DBServerObject valueObj = null;
      if (value != null) {
        valueObj = new DBServerObject();
        // The class name is taken before the value is replaced by an OID or a converted base
        // value.
        valueObj.setClassName(value.getClass().getName());
        // A client-side datastructure travels as its OID with type 4.
        if (value instanceof DBClientObject) {
          valueObj.setType(4); // datastructure
          valueObj.setValue(((DBClientObject)value).getOID());
        } else {
          int type = 0; // undefined
          if (objectManager.isDatabaseObject(value)) {
            type = 2; // object reference
            value = objectManager.getOID(value);
            if (value == null)
              throw new DBException("OID not valid");
          } else if (objectManager.isJavaBaseType(value)) {
            type = 3; // base type
          } else { 
            // Unknown types are sent as a converted base value under type 3, with the original
            // class name kept above.
            type = 3; // base type
            value = objectManager.getBaseTypeValue(value);
          }
          valueObj.setType(type);
          valueObj.setValue(value);
        }
      }
      serverWorkspace.updateAttribute(OID, attrName, valueObj);
     } catch (Exception e) {
       throw new DBException(JAVAclass(), "updateAttribute",null,e);
    }
  }

 /**
  * Removes the named attribute from the named object.
  *
  * @param OID the OID of the object
  * @param attrName the name of the attribute
  */
  public synchronized void deleteAttribute(String OID, String attrName) {
     try {
       serverWorkspace.deleteAttribute(OID, attrName);
     } catch (Exception e) {
       throw new DBException(JAVAclass(), "deleteAttribute",null,e);
     }
  }

  
  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return JAVAclass();
  }

}
