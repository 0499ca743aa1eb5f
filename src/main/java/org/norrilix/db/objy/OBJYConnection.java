package org.norrilix.db.objy;

import com.objy.db.app.Connection;
import com.objy.db.app.Session;
import com.objy.db.app.ooContObj;
import com.objy.db.app.ooDBObj;
import com.objy.db.app.ooFDObj;
import com.objy.db.util.ooMap;

import java.util.Enumeration;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.util.XDLog;

/**
 * implements a database connection
 */
public class OBJYConnection implements DBConnection {

    // binding names
    public static final String IDOBJ = "IDOBJ";
    /**
     * These are the root names bound inside each database. createCluster binds CLUSTER and
     * MAPCOMP, and createBindings binds IDOBJ, BINDINGS and DBOBJECTS. loadCluster and
     * loadBindings look them up by the same strings, so renaming one makes existing databases
     * unreadable.
     */
    public static final String BINDINGS = "BINDINGS";
    public static final String DBOBJECTS = "DBOBJECTS";    
    public static final String CLUSTER = "CLUSTER";
    public static final String MAPCOMP = "MAPCOMP";
    
    // shared objectivity state
    static protected Connection connection;
    /**
     * All static state is shared by every instance: one connection, one session, one federation,
     * one cluster and one database. Opening or creating another database through any instance
     * repoints cluster, database and mapComparator for all of them.
     */
    static protected Session session;
    static protected ooFDObj fd;
    static protected String bootFilePath;
    static protected ooContObj cluster;
    static protected ooDBObj database;
    static OBJYMapComparator mapComparator;

    // variables
    protected DBObjectManager objectManager;
    protected String dbURL;
    protected String user;
    protected String pw;
    protected int mode;       
    /**
     * 0 until used, 1 after open(), 2 after create() (which never moves it to 1), 3 after close().
     * shutdown() skips close() only when it is 3.
     */
    protected int state = 0;
    
    protected OBJYVector idVector;
    protected OBJYID id;
    /**
     * Prepended to every OID from getNextOID; null is treated as empty.
     */
    protected String dbPrefix = "";
    /**
     * bindings maps user names to stored objects, and objects maps OIDs to stored objects. Both
     * are set only by loadBindings or createBindings, so open() or create() must run before any
     * bind, lookup or object call.
     */
    protected ooMap bindings;
    protected ooMap objects;       
    
    // attributes
    protected ooDBObj db;
  
    public OBJYConnection() {
        OBJYConnection.bootFilePath = org.norrilix.util.XDSystem.getProperty("xd.db.objy.bootFile", null);
    }

    public OBJYConnection(String dbURL, String user, String pw, int mode, String bootFilePath) {
        this.dbURL = dbURL;
        this.user = user;
        this.pw = pw;
        this.mode = mode;        
        // Static, so the last constructed instance wins. The path is read only when the shared
        // connection is first opened; after that a new value has no effect.
        OBJYConnection.bootFilePath = bootFilePath;
    }
    
    public void setDBName(String dbName) {
        this.dbURL = dbName;
    }
    
    public void setDBUser(String dbUser) {
        this.user = dbUser;
    }
    
    public void setDBUserPW(String dbUserPW) {
        this.pw = dbUserPW;
    }
    
    public void setDBMode(int mode) {
        this.mode = mode;
    }
 
    public static boolean isOBJYDatastructure(Object datastructure) {
        return datastructure instanceof OBJYDatastructure;
    }
 
    public static boolean isOBJYBaseObject(Object baseObject) {
        return (baseObject instanceof OBJYBaseObject);
    }
    
    public static void setConnection(Object baseObject, OBJYConnection connection) {
        if (!isOBJYBaseObject(baseObject)) return;
        ((OBJYBaseObject) baseObject).setConnection(connection);
    }
    
    /**
     * convert the object to an objectivity database object
     */
    public synchronized Object conv2dbobj(Object object) {

        // Order matters. OBJYID passes through before any manager check. Strings become
        // OBJYString, other Java base types pass through unchanged. Database objects reuse the
        // instance registered under their OID, and base types become OBJYBaseObject. Without an
        // object manager every value is returned as given.
        try {
            
            // if not initialized, return object
            if (objectManager == null) return object;
            
            // if OBJYID then, return object
            if (object instanceof OBJYID) return object;
            
            // if datastructure then, return its database object
            if (objectManager.isDatastructure(object)) return objectManager.getDatastructureObject(object);
            
            // if java base type, then wrap it
            if (objectManager.isJavaBaseType(object)) { 
                
                // if string then convert to a string type
                if (object instanceof String) {

                    // conv2javaobj and OBJYEnumeration turn OBJYString back into String via
                    // getValue().
                    object = new OBJYString((String) object, this);
                }   
                
                return object;
            }
                 
            // if OBJYDatabaseObject then, get the OBJYObject, since it has been converted previous
            if (objectManager.isDatabaseObject(object)) {

                Object dbObj = null;
                
                // An OID already in the objects map yields that stored instance. A null or
                // unregistered OID makes the manager create a new database object instead.
                if ((objectManager.getOID(object) != null) && (objects.isMember(objectManager.getOID(object)))) {
                    dbObj = objects.lookup(objectManager.getOID(object));  
                 } 
                
                if (dbObj == null) {

                    // create a new object from the given database object
                    dbObj = objects.lookup(objectManager.createDatabaseObject(object));
                }  
                
                return dbObj;
            }                          
                
            // if baseType, then convert to OBJYBaseObject
            if (objectManager.isBaseType(object)) {
            
                // create a new base object
                OBJYBaseObject obj = new OBJYBaseObject();
                
                // store the toString as the OID
                obj.setOID(object.toString());
                
                // store the class name
                obj.setClassName(object.getClass().getName());
                // The round trip depends on toString() text: conv2javaobj hands this OID and class
                // name to createBaseTypeObject to rebuild the value.
                return obj;
            }
        
            return object;

        } catch (Exception e) {
            // Every exception, unchecked ones included, leaves as a DBException carrying the class
            // and method name. All other methods here follow the same rule.
            throw new DBException(JAVAclass(), "conv2dbobj", null, e);
        }
    }
    
    /**
     * convert an objectivity object to a java object
     */
    public synchronized Object conv2javaobj(Object object) {

        // Checks run in this order: OBJYID, datastructure, Java base type, OBJYString, OBJYObject,
        // OBJYBaseObject. Datastructures are tested before OBJYBaseObject so they are loaded, not
        // rebuilt as base types. Anything unmatched becomes null, unlike conv2dbobj, which returns
        // the input unchanged.
        try {

            // if OBJYID then, return object
            if (object instanceof OBJYID) return object;
            
            // if OBJYDatastructure then load the datastructure
            if (OBJYConnection.isOBJYDatastructure(object)) {
                
                // set the obj to have a reference back to this connection
                if (OBJYConnection.isOBJYBaseObject(object)) {
                    // The connection field is transient, so it is restored before
                    // loadDatastructure runs.
                    OBJYConnection.setConnection(object, this);
                }
                
                // call loadDatastructure, this method will load a datastructure
                return objectManager.loadDatastructure(object);                
            }
           
            // if JavaBaseType, then return object;
            if (objectManager.isJavaBaseType(object)) return object; 
            
            // if OBJYString, then return the string value
            if (object instanceof OBJYString) return ((OBJYString) object).getValue(); 
            
            // if OBJYObject then, resolve its value
            if (object instanceof OBJYObject) {

                // An OBJYString value is unwrapped first. Type 3 returns the OBJYObject itself,
                // and type 2 treats the value as an OID string to look up. Any other type looks up
                // the object's own OID.
                Object val = ((OBJYObject) object).getValue();
                                
                // if OBJYString
                if (val instanceof OBJYString) {
                    
                    return ((OBJYString) val).getValue();
                }
                
                // base type
                if (((OBJYObject) object).getType() == 3) {
                                        
                    return object;
                }
                
                // oid type
                if (((OBJYObject) object).getType() == 2) {
                    // The value must be a String here; anything else fails the cast and surfaces
                    // as DBException.
                    return objectManager.lookup((String) ((OBJYObject) object).getValue());   
                }      
                
                return objectManager.lookup(((OBJYObject) object).getOID());                   
            }
            
            // if OBJYBaseObject then, recreate the base type object
            if (object instanceof OBJYBaseObject) {

                return objectManager.createBaseTypeObject(((OBJYBaseObject) object).getOID(), ((OBJYBaseObject) object).getClassName());
            }
                
            return null;

        } catch (Exception e) {
            throw new DBException(JAVAclass(), "conv2javaobj", null, e);
        }
    }
    
    /**
     * set the associated object manager
     */
    public synchronized void setObjectManager(DBObjectManager objMgr) {
        this.objectManager = objMgr;
    }
    
    /**
     * get the object manager
     */
    public synchronized DBObjectManager getObjectManager() {
        return this.objectManager;
    }
    
    /**
     * get the oid of the database object
     */
    public synchronized String getOID(Object object) {
        try {
            return objectManager.getOID(object);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getOID", null, e);
        }
    }
    
    static synchronized ooFDObj getFD() {
        return fd;
    }  
    
    /**
     * Static synchronized methods lock on the class, and instance methods lock on the connection,
     * so the two do not exclude each other. This must run inside an open transaction:
     * createConnection calls createSession first.
     */
    static synchronized void createCluster(ooDBObj db) {
        
        DBException.checkParam("OBJYConnection", "createCluster", db, "db");
        
        try {
            
            // create a cluster instance
            cluster = new ooContObj();
            
            // bind the cluster
            db.bind(cluster, CLUSTER);
            
            // set the objectivity database
            database = db;
            
            mapComparator = new OBJYMapComparator();
            
            // The comparator is bound persistently so that loadCluster restores this same instance
            // when the database is reopened.
            db.bind(mapComparator, MAPCOMP);
            
        } catch (Exception e) {
            throw new DBException("OBJYConnection", "createCluster", null, e);
        }
    }
    
    /**
     * Expects a database prepared by createCluster. A different type bound under either name fails
     * the cast and becomes DBException.
     */
    static synchronized void loadCluster(ooDBObj db) {
        
        DBException.checkParam("OBJYConnection", "loadCluster", db, "db");
        
        try {
            
            // load the cluster instance
            cluster = (ooContObj) db.lookup(CLUSTER);
            
            // set the objectivity database
            database = db;
            
            // set the comparator
            mapComparator = (OBJYMapComparator) db.lookup(MAPCOMP);
            
        } catch (Exception e) {
            throw new DBException("OBJYConnection", "loadCluster", null, e);
        }    
    }
    
    /**
     * Fails unless createCluster or loadCluster has run, because cluster stays null until then.
     * Placement uses database, the database most recently created or loaded. A null object is
     * ignored.
     */
    static synchronized void cluster(Object object) {
        
        DBException.checkParam("OBJYConnection", "cluster", cluster, "cluster");
        
        if (object == null) return;
        
        try {
                     
            database.cluster(object);
        } catch (Exception e) {
            throw new DBException("OBJYConnection", "cluster", null, e);
        }
    }
    
    /**
     * The mode is remapped: 1 stays 1, 2 and 3 become 2, anything else becomes 1. The shared
     * connection opens once per class, with the mode of the first caller; later modes are ignored.
     */
    protected synchronized void createSession(int mode) {

        try {
            
            // map the connection mode to the objectivity open mode
            switch (mode) {
                case 1 : mode = 1; break;
                case 2 : mode = 2; break; 
                case 3 : mode = 2; break; 
                default : mode = 1; break; 
            }

            synchronized (OBJYConnection.class) {
            // check if the connection is created
            if (OBJYConnection.connection == null) {
                
                // open the connection
                OBJYConnection.connection = Connection.open(bootFilePath, mode);
                
                // set the thread policy
                OBJYConnection.connection.setThreadPolicy(1);          
            }

            // check if session already exists, otherwise create a session
            if ((OBJYConnection.session == null) || OBJYConnection.session.isTerminated()) {
                
                // create a session
                OBJYConnection.session = new Session();
                
                // fd is refreshed with every new session, so getFD() always follows the current
                // one.
                OBJYConnection.fd = session.getFD();
                
                // begin the transaction        
                OBJYConnection.session.begin();
            }
            }
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createSession", null, e);
        }
    }     
    
    protected synchronized void openConnection(String dbURL, String user, String pw) {
        
        // A new session is begun immediately, so after createSession a transaction is always open.
        try {
            
            // create session
            this.createSession(this.mode);

            // The physical name is user + "_" + dbURL, for example user "app" and dbURL "orders"
            // gives "app_orders". createConnection builds the same name; both must change together
            // or open() cannot find what create() made.
            this.db = OBJYConnection.getFD().lookupDB(user + "_" + dbURL);
            
            // load the cluster
            OBJYConnection.loadCluster(db);
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "openConnection", null, e);
        }
    }
    
    protected synchronized void createConnection(String dbURL, String user, String pw) {

        try {
            
            // create session
            this.createSession(this.mode);

            // newDB, then the cluster roots, then a commit, so the database and its roots are
            // durable before create() reopens it by name.
            this.db = OBJYConnection.getFD().newDB(user + "_" + dbURL);
            
            // create the cluster for the database
            OBJYConnection.createCluster(db);
            
            // commit
            this.commit();
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createConnection", null, e);
        }
    }
    
    /**
     * load the bindings objects
     */
    protected synchronized void loadBindings() {
        
        // IDOBJ is read first and the id is taken from index 0. The vector gets the connection
        // because that field is not persisted.
        try {
            
            // get the vector of ids
            this.idVector = (OBJYVector) db.lookup(IDOBJ);
            
            // set the connection
            this.idVector.setConnection(this);

            // get the id
            this.id = (OBJYID) idVector.elementAt(0);
                        
            // get the bindings
            this.bindings = (ooMap) db.lookup(BINDINGS);
            
            // get the objects map
            this.objects = (ooMap) db.lookup(DBOBJECTS);
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "loadBindings", null, e);
        }
    }
    
    /**
     * create the bindings objects
     */
    public synchronized void createBindings() {
        
        try {
            
            // create and bind a id object
            this.idVector = new OBJYVector(true, this);
            this.db.bind(idVector, IDOBJ);
            
            // create the id
            this.id = new OBJYID("ID", this);
            // This must be the first element: loadBindings reads the id back from index 0.
            idVector.addElement(this.id);

            // create a map for bindings and objects
            this.bindings = new ooMap();
            this.db.bind(bindings, BINDINGS);
            
            // create the objects map
            this.objects = new ooMap();
            this.db.bind(objects, DBOBJECTS);
                       
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createBindings", null, e);
        }
    }
    
    public synchronized DBMap createMap(String oid, String cluster) {

        DBException.checkParam(JAVAclass(), "createHashtable", oid, "oid");

        try {

            System.out.println("CREATE MAP: " + oid);
            // create the hashtable
            OBJYHashtable vector = new OBJYHashtable(true, this);
            
            vector.setOID(oid);
            // The structure is reachable later only through the objects map, so it is registered
            // under its OID at once.
            objects.add(vector, oid);

            return vector;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createHashtable", null, e);
        }
    }

    public synchronized DBList createList(String oid, String cluster) {
        
        DBException.checkParam(JAVAclass(), "createVector", oid, "oid");

        try {
            
            System.out.println("CREATE LIST: " + oid);
            
            // create the Vector
            OBJYVector vector = new OBJYVector(true, this);
            
            vector.setOID(oid);
            objects.add(vector, oid);

            return vector;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "rmiVector", null, e);
        }
    }    

    /**
     * check if an object with the given oid exists
     */
    public synchronized boolean containsObject(String oid) {
        try {
        	// A null OID reports false instead of failing.
        	if (oid == null) return false;
            return this.objects.isMember(oid);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "containsObject", null, e);
        }
    }    

    /**
     * create an object
     */
    public synchronized String createObject(String oid, String name, String className) {

        DBException.checkParam(JAVAclass(), "createObject", oid, "oid");

        try {

            System.out.println("CREATE OBJ: " + oid);
            // create the object with the oid
            OBJYObject object = new OBJYObject(oid, name, 1, className, null, this);

            // set the object manager
            object.setObjectManager(objectManager);
            
            // add to object list
            objects.add(object, oid);

            // The OID passed in is returned unchanged; the object is findable only through the
            // objects map.
            return oid;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createObject", null, e);
        }
    }

    /**
     * retrieve a database object
     */
    public synchronized Object retrieveDatabaseObject(String OID) {

        try {
        	
        	// A null or unregistered OID yields null.
        	if (OID == null) return null;
            // look up the object
        	Object obj = null;
        	
            if (objects.isMember(OID)) {
            	
            	// The manager and connection are reattached on every retrieval, because
            	// OBJYBaseObject keeps its connection in a transient field.
            	obj = objects.lookup(OID);
            }
            
            // set the objects objectManager
            if (obj instanceof OBJYObject) {
                ((OBJYObject) obj).setObjectManager(this.objectManager);
                ((OBJYObject) obj).setConnection(this); 
            }
            
            // set the objects connection
            if (obj instanceof OBJYBaseObject) {
                ((OBJYBaseObject) obj).setConnection(this); 
            }           
            return obj;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "retrieveDatabaseObject", null, e);
        }
    }

    /**
     * load the database object as a java object
     */
    public synchronized Object loadObject(String OID) {

        try {

            System.out.println("LOAD OBJ: " + OID);
            // retrieve the db object
            Object obj = retrieveDatabaseObject(OID);
            System.out.println("LOAD OBJ: " + obj);
            // A datastructure falls back to the raw stored object when loadDatastructure returns
            // null. Other non-OBJYObject results, including null for an unknown OID, are returned
            // as they are.
            if (obj instanceof OBJYDatastructure) {

                Object datastructure = objectManager.loadDatastructure(obj);

                if (datastructure == null) {
                    datastructure = obj;
                }

                return datastructure;
            }

            // if not an OBJYObject then simply return
            if (obj instanceof OBJYObject) {

                // retrieve the object and the attributes
                OBJYObject dbObj = (OBJYObject) obj;

                // create an instance of the given java class
                String className = dbObj.getClassName();
                
                if (className == null) throw new DBException("invalid class name");

                // The stored class must be loadable by name and have an accessible no-argument
                // constructor.
                Object object = Class.forName(className).newInstance();

                // call the object init
                objectManager.initObject(object); 
                
                // set the oid
                objectManager.setOID(OID, object);
                
                // fetch the attributes
                Enumeration attributes = dbObj.attributeNames();
                
                if (attributes == null) return object;
                
                // try to add the attributes to object
                while (attributes.hasMoreElements()) {
                    System.out.println("LOAD OBJ: ATTR 1");
                    // Handled by type: 2 is looked up by OID and skipped when not found; 4 is
                    // replaced by its loaded datastructure when one is returned; 3 is rebuilt from
                    // value and class name and skipped when null. Other types are ignored.
                    OBJYObject attr = dbObj.getAttribute((String) attributes.nextElement());
                    System.out.println("LOAD OBJ: ATTR 2");
                    // if the type is OID, then look it up
                    if (attr.getType() == 2) {
                        Object value = objectManager.lookup((String) attr.getValue());
                        // save the datastructure to the location
                        if (value != null) objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
                    }

                    // if the type is DBSTRUCTURE, then save it
                    if (attr.getType() == 4) {
                        Object value = attr.getValue();
                        // set the connection
                        if (value instanceof OBJYBaseObject) {
                            ((OBJYBaseObject) value).setConnection(this);
                        }

                        Object datastructure = this.objectManager.loadDatastructure(value);

                        if (datastructure != null) value = datastructure;
                        
                        // save the datastructure to the location
                        objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
                    }

                    // if the type is BASE_TYPE, then convert it back to the base type
                    if (attr.getType() == 3) {

                        Object value = this.objectManager.createBaseTypeObject(attr.getValue(), attr.getClassName());
                        // save the datastructure to the location
                        if (value != null) this.objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
                    }
                }

                return object;
            }

            return obj;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "loadObject", null, e);
        }
    }

    /**
     * delete the database object
     */
    public synchronized void deleteObject(String oid) {

    	if (oid == null) return;
    	
        try {

            // The object is retrieved before removal, because after objects.remove the OID no
            // longer resolves. Entries that are not OBJYObject are only unregistered.
            Object object = retrieveDatabaseObject(oid);

            objects.remove(oid);
            
            if (!(object instanceof OBJYObject)) {
                return;
            }
            
            Enumeration names = ((OBJYObject) object).attributeNames();
            
            while (names.hasMoreElements()) {
                ((OBJYObject) object).deleteAttribute((String) names.nextElement());
            }
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "deleteObject", null, e);
        }
    }

    /**
     * update the attribute
     */
    public synchronized void updateAttribute(String oid, String attrName, Object value) {

        DBException.checkParam(JAVAclass(), "updateAttribute", oid, "oid");

        try {

            // A null value deletes the attribute rather than storing null. An unknown OID, or an
            // entry that is not an OBJYObject, changes nothing.
            if (value == null) {
                deleteAttribute(oid, attrName);
                return;
            }

            Object object = retrieveDatabaseObject(oid);

            if (!(object instanceof OBJYObject)) {
                return;
            }
            
            ((OBJYObject) object).updateAttribute(attrName, value);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "updateAttribute", null, e);
        }
    }

    /**
     * delete an attribute
     */
    public synchronized void deleteAttribute(String oid, String attrName) {

        DBException.checkParam(JAVAclass(), "deleteAttribute", oid, "oid");

        try {

            Object object = retrieveDatabaseObject(oid);

            if (!(object instanceof OBJYObject)) {
                return;
            }

            ((OBJYObject) object).deleteAttribute(attrName);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "deleteAttribute", null, e);
        }
    }
    
    /**
     * return the database state
     */
    public synchronized int getState() {
        return this.state;
    }

    /**
     * set the database state
     */
    public synchronized void setState(int state) {
        this.state = state;
    }
    
    /**
     * join the current session
     */
    public synchronized void joinSession() {
   
    }    

    /**
     * open the database connection
     */
    public synchronized void open() {

        XDLog.trace("OPEN: " + dbURL);

        try {

            // Session and database, then cluster, then bindings. state becomes 1 only after all
            // three succeed; a failure leaves it unchanged.
            this.openConnection(this.dbURL, this.user, this.pw);
            
            this.loadBindings();
            
            // set the state to open
            this.state = 1;
            
            // perform checkpoint
            this.checkpoint();
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "open", null, e);
        }
    }

    /**
     * create a new database connection
     */
    public synchronized void create(String idPrefix) {

        
        XDLog.trace("CREATE: " + dbURL);

        try {

           // createConnection makes and commits the database. openConnection then looks it up
           // again and reloads the cluster, before createBindings adds the remaining roots.
           this.createConnection(this.dbURL, this.user, this.pw);
           
            // set the state to created
            this.state = 2;
            
            this.openConnection(this.dbURL, this.user, this.pw);
            
            this.createBindings();
            
            // perform checkpoint
            this.checkpoint();
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "create", null, e);
        }
    }

    /**
     * close the database connection
     */
    public synchronized void close() {

        XDLog.trace("CLOSE: " + dbURL);
        
        // set the state to closed
        this.state = 3;

        try {
            
            if (OBJYConnection.connection == null) return;

            // Pending changes are committed, not discarded, and the session is shared by all
            // instances. The static connection stays open, so a later createSession starts a fresh
            // session on it.
            if ((OBJYConnection.session != null) && !OBJYConnection.session.isTerminated()) {
                
                // commit the transaction
                OBJYConnection.session.commit();
                
                // terminate the session
                OBJYConnection.session.terminate();
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "close", null, e);
        }
    }

    /**
     * perform a commit
     */
    public synchronized void commit() {

        
        XDLog.trace("COMMIT: " + dbURL);

        try {

            // This is a no-op without a live session. A new transaction begins at once, so the
            // session is never left without one.
            if ((OBJYConnection.session == null) || OBJYConnection.session.isTerminated()) return;
            
            // commit the transaction
            OBJYConnection.session.commit();
            
            // start a new transaction
            OBJYConnection.session.begin();
            
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "commit", null, e);
        }
    }
    
    /**
     * perform a checkpoint
     */
    public synchronized void checkpoint() {

        
        XDLog.trace("CHECKPOINT: " + dbURL);

        try {
            
            if ((OBJYConnection.session == null) || OBJYConnection.session.isTerminated()) return;

            OBJYConnection.session.checkpoint();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "checkpoint", null, e);
        }
    }    

    /**
     * perform a rollback
     */
    public synchronized void rollback() {

        
        XDLog.trace("ROLLBACK: " + dbURL);

        try {
            
            // The same pattern as commit: abort, then begin a new transaction right away.
            if ((OBJYConnection.session == null) || OBJYConnection.session.isTerminated()) return;
            
            // rollback the transaction
            OBJYConnection.session.abort();
            
            // start a new transaction
            OBJYConnection.session.begin();            
            
            // the cached objects are loaded again; the cached datastructures made since the
            // commit are dropped
            objectManager.rollbackCache();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "rollback", null, e);
        }
    }    

    /**
     * shutdown the database connection
     */
    public synchronized void shutdown(String dbURL) {

        
        XDLog.trace("SHUTDOWN: " + dbURL);

        try {

            // close unless already closed
            if (this.state != 3) {
                this.close();
            }

        } catch (Exception e) {
            throw new DBException(JAVAclass(), "shutdown", null, e);
        }
    }
    
    /**
     * get the current id
     */
    public synchronized long getID() {

        try {
            return id.getID();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getID", null, e);
        }
    }

    /**
     * set the current id
     */
    public synchronized void setID(long ID) {

        try {
            
            this.id.setID(ID);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "setID", null, e);
        }
    }

    /**
     * get the next available id
     */
    public synchronized long getNextID() {

        try {
            return this.id.getNextID();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getNextID", null, e);
        }
    }
    
    /**
     * get the next available oid
     */
    public synchronized String getNextOID(String idPrefix) {

        try {
        	
            if (this.dbPrefix == null) this.dbPrefix = "";
            
            // Each call consumes one value from getNextID(). With dbPrefix "", idPrefix "ORD" and
            // next id 42 the result is "ORD42"; with idPrefix null it is "42".
            if (idPrefix != null) return this.dbPrefix + idPrefix + String.valueOf(getNextID());
            
            return this.dbPrefix + String.valueOf(getNextID());
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getNextOID", null, e);
        }
    }

    /**
     * bind the given object to a name
     */
    public synchronized void bind(String name, Object object) {
        
    	if (name == null) return;
        try {
            
            // A DBDatastructure wrapper is stored as its underlying object. lookup turns an
            // OBJYDatastructure back into its Java form.
            if (object instanceof DBDatastructure) {
                object = ((DBDatastructure) object).getObject();
            }
         
            this.bindings.add(object, name);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "bind", null, e);
        }
    }

    /**
     * unbind the given name
     */
    public synchronized void unbind(String name) {
        
    	if (name == null) return;
    	
        try {
            
            // Unknown names are a no-op.
            if (this.bindings.isMember(name)) {
                this.bindings.remove(name);
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "unbind", null, e);
        }
    }

    /**
     * lookup the binding name
     */
    public synchronized Object lookup(String name) {
               
    	if (name == null) return null;
    	
        try {      
        	Object obj = null;
            // An unknown name yields null. The connection is restored before loadDatastructure,
            // since it lives in a transient field.
            if (this.bindings.isMember(name)) {
            	obj = this.bindings.lookup(name);
            }
            
            // set the connection if OBJYBaseObject
            if (obj instanceof OBJYBaseObject) {
                ((OBJYBaseObject) obj).setConnection(this);
            }
            
            // load the data structure
            if (obj instanceof OBJYDatastructure) {
            	obj = this.objectManager.loadDatastructure(obj);
            }
            
            return obj;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "lookup", null, e);
        }
    }
    
    /**
     * get the java class name
     */
    public String JAVAclass() {
        return this.getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    } 
}
