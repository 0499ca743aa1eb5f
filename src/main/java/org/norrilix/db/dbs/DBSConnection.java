/*
 * Keeps a whole object database in memory as three serializable tables: a vector holding the id
 * counter, named bindings, and an OID-keyed map of stored objects. commit writes them as one
 * gzip-compressed object stream to the file named by dbURL, or to an in-memory byte array when no
 * name is set, and rollback reloads that last persisted state. Callers set the parameters and the
 * object manager, then call create or open before other use, because conversion, loading and
 * rollback all delegate to the manager and the tables only exist after one of those calls.
 * conv2dbobj and conv2javaobj translate between application objects and their stored forms.
 */
package org.norrilix.db.dbs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.util.XDLog;

@SuppressWarnings("serial")
public class DBSConnection implements DBConnection, Serializable
 {
 
  public static final String IDOBJ = "IDOBJ";
  public static final String BINDINGS = "BINDINGS";
  public static final String DBOBJECTS = "DBOBJECTS";

  protected DBObjectManager objectManager;

  /**
   * Stays 0 until open sets 1, create sets 2 or close sets 3; shutdown uses 3 to avoid closing
   * twice.
   */
  protected int state = 0;

  protected String dbURL;
  protected String user;
  protected String pw;
  protected int mode;

  /**
   * Last id handed out by getNextID; -1 means none yet, so the first call yields 0. It is mirrored
   * in element 0 of idVector, which is the copy that gets persisted.
   */
  protected long ID = -1; 
  /**
   * Prepended to each OID built by getNextOID; a null value is treated as empty.
   */
  protected String dbPrefix = ""; 

  /**
   * Name to stored form, filled by bind and read by lookup; saved and loaded together with
   * objects.
   */
  protected Hashtable bindings;
  /**
   * OID to stored object (map, list, record or other value); create, open and rollback replace
   * this table as a whole.
   */
  protected Hashtable objects;
  /**
   * Holds the id counter as a Long in element 0 so the counter is saved and restored with the
   * data.
   */
  protected Vector idVector;
  // last committed state of a database without a name
  protected byte[] committed;

  public DBSConnection()
   {
   }
  
  public DBSConnection(String dbURL, String user, String pw, int mode)
   {
   this.dbURL = dbURL;
   this.user = user;
   this.pw = pw;
   this.mode = mode;
   }

  public void setDBName(String dbName)
   {
   this.dbURL = dbName;
   }
  
  public void setDBUser(String dbUser)
   {
   this.user = dbUser;
   }
  
  public void setDBUserPW(String dbUserPW)
   {
   this.pw = dbUserPW;
   }
  
  public void setDBMode(int mode)
   {
   this.mode = mode;
   } 

  public static boolean isDBSDatastructure(Object datastructure)
   {
   if (datastructure instanceof DBSDatastructure)
    return true; 
   else return false;
   }

  public static boolean isDBSBaseObject(Object baseObject)
   {
   if (baseObject instanceof DBSBaseObject)
    return true; 
   else return false;
   }
  
  /**
   * Anything that is not a DBSBaseObject is ignored, so callers can pass arbitrary values.
   */
  public static void setConnection(Object baseObject, DBSConnection dbConnection)
   {
   if (!(baseObject instanceof DBSBaseObject))
    return; 
   ((DBSBaseObject)baseObject).setConnection(dbConnection);
   }
 
  /**
   * Turns an application value into the form kept in the tables. Datastructures become their
   * stored object, Java base types pass through, database objects are found by OID in objects,
   * other base types become a DBSBaseObject, and anything else becomes null. Requires
   * objectManager to be set.
   */
  public synchronized Object conv2dbobj(Object object)
   {
   try {
       if (this.objectManager.isDatastructure(object))
        return objectManager.getDatastructureObject(object);
       else if (this.objectManager.isJavaBaseType(object))
        return object;
       else if (this.objectManager.isDatabaseObject(object))
        {
        Object dbObj = null;
        if (this.objectManager.getOID(object) != null)
         dbObj = objects.get(this.objectManager.getOID(object)); 
        // No OID, or nothing stored under it yet: the result of createDatabaseObject is used as
        // the key into objects, so the newly stored form is returned.
        if (dbObj == null)
         {
         dbObj = objects.get(this.objectManager.createDatabaseObject(object)); 
         } 
        return dbObj;  
        }
       else if (this.objectManager.isBaseType(object))
        {
        // The value is kept as its string form plus its class name; conv2javaobj rebuilds it from
        // these through createBaseTypeObject.
        DBSBaseObject obj = new DBSBaseObject();
        obj.setOID(object.toString());
        obj.setClassName(object.getClass().getName());
        return obj;  
        }
       else return null;
       } 
   catch(Exception e)
    {
    throw new DBException(JAVAclass(), "conv2dbobj", null, e);
    }
   }   
   
  /**
   * Inverse of conv2dbobj. The DBSDatastructure test comes first because a map is also a
   * DBSBaseObject and would otherwise be rebuilt as a base-type value instead of being loaded.
   */
  public synchronized Object conv2javaobj(Object object)
   {   
   try {
       if (isDBSDatastructure(object))
        {
        // The connection field is transient, so a map or list read back from the stream has none
        // until it is reattached here.
        if (isDBSBaseObject(object))
         setConnection(object, this);
        return this.objectManager.loadDatastructure(object); 
        }
       else if (this.objectManager.isJavaBaseType(object))
        return object;
       else if (object instanceof DBSObject)
        return this.objectManager.lookup(((DBSObject)object).getOID()); 
       else if (object instanceof DBSBaseObject)
        return this.objectManager.createBaseTypeObject(((DBSBaseObject)object).getOID(), ((DBSBaseObject)object).getClassName());
       else return null;   
       }   
   catch(Exception e)
    {
    throw new DBException(JAVAclass(), "conv2javaobj", null, e);
    }
   }   
   
  public synchronized void setObjectManager(DBObjectManager objectManager)
   {
   this.objectManager = objectManager;
   } 

  public synchronized DBObjectManager getObjectManager()
   {
   return this.objectManager;
   }

  public void joinSession()
   {
   }

  /**
   * Reads the three tables from the gzip file; a null URL leaves the current tables untouched, and
   * a missing or unreadable file ends in DBException.
   */
  protected synchronized void openConnection(String dbURL, String user, String pw)
   {
    try {
        if (dbURL == null)
         return;

        FileInputStream fis = new FileInputStream(dbURL);
        try {
            GZIPInputStream gzis = new GZIPInputStream(fis);
            loadObjects(new ObjectInputStream(gzis));
            }
        finally {
            // Closes the file even when reading fails; on success loadObjects has already closed
            // the object stream on top of it.
            fis.close();
            }
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "openConnection", null, e);
     }
   }

  /**
   * Deletes any existing file so a fresh database starts empty; the file is written again only by
   * commit, and a file that is absent does no harm because the result of delete is not checked.
   */
  protected synchronized void  createConnection(String dbURL, String user, String pw)
   {
    try {
        if (dbURL == null)
         return;
        new File(dbURL).delete();
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "createConnection", null, e);
     }
   }

  protected synchronized  void loadBindings()
   {
    try {
        // Restores the counter from the persisted vector; fails when the current tables hold no
        // vector.
        this.ID = ((Long)this.idVector.elementAt(0)).longValue();  
        }
    catch (Exception e)
     {
     throw new DBException(JAVAclass(), "loadBindings", null, e);
     }
   }

  public synchronized void createBindings()
   {
    try {
        // Set to -1 so the first getNextID returns 0.
        this.ID = -1;
        this.idVector = new Vector();
        this.idVector.addElement(new Long(ID)); 
        this.bindings = new Hashtable();
        this.objects = new Hashtable();
        } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "createBindings", null, e);
     }
   }

/*********************************************************************************************************************

	DBConnection Interface

*********************************************************************************************************************/

  public synchronized DBMap createMap(String oid, String cluster) 
   {
   // Registers a new empty map under oid, replacing anything already stored there, and attaches
   // this connection so its keys and values get converted.
   DBException.checkParam(JAVAclass(), "createHashtable", oid, "oid");   
    try {
        DBSHashtable table = new DBSHashtable(true);        
        table.setOID(oid);
        table.setConnection(this);
        objects.put(oid, table);
        return table; 
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "createHashtable", null, e);
     }
   } 

  public synchronized DBList createList(String oid, String cluster) 
   {
   DBException.checkParam(JAVAclass(), "createVector", oid, "oid");   
    try {
        // Same as createMap, but for a list backed by a DBSVector.
        DBSVector vector = new DBSVector(true);
        vector.setOID(oid);
        vector.setConnection(this);
        objects.put(oid, vector);
        return vector;
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "rmiVector", null, e);
     }
   }

  public synchronized boolean containsObject(String oid)
   {
    try {
        if (oid == null)
         return false;    
        return objects.containsKey(oid);
       }
    catch (Exception e)
     {
     throw new DBException(JAVAclass(), "containsObject", null, e);
     }
   }
   
  public synchronized String createObject(String oid, String name, String className)
   {
   DBException.checkParam(JAVAclass(), "createObject", oid, "oid");   
    try {
        // The manager is attached so the record can use it; the method returns the given oid
        // unchanged.
        DBSObject obj = new DBSObject(oid, name, 1, className, null);
        obj.setObjectManager(this.objectManager);
        objects.put(oid, obj);
        return oid;
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "createObject", null, e);
     }
   }   

  /**
   * Returns the stored form under OID, or null for a null or unknown OID. Before handing it out,
   * it reattaches the current manager and connection, because the connection field is transient
   * and is empty after loading.
   */
  public synchronized Object retrieveDatabaseObject(String OID)
   {      
    try {
        if (OID == null)
         return null;
        
        Object obj = objects.get(OID);
        if (obj instanceof DBSObject)        
         ((DBSObject)obj).setObjectManager(this.objectManager);
        if (obj instanceof DBSBaseObject)        
         ((DBSBaseObject)obj).setConnection(this);
        return obj;
       }
    catch (Exception e)
     {
     throw new DBException(JAVAclass(), "retrieveDatabaseObject", null, e);
     }
    } 

  /**
   * Builds an application object from its stored form. Datastructures go through
   * loadDatastructure, and the stored form is returned when that yields null. Non-record values
   * and null are returned as they are. A record becomes a fresh instance of its class, which is
   * given its OID and then filled attribute by attribute.
   */
  public synchronized Object loadObject(String OID)
   {      
    try {
        Object obj = retrieveDatabaseObject(OID);
        if (obj instanceof DBSDatastructure)
         {
         Object datastructure = this.objectManager.loadDatastructure(obj);
         if (datastructure == null)
          datastructure = obj;
         return datastructure;  
         }
        else if (!(obj instanceof DBSObject))
                return obj;
        DBSObject dbObject = (DBSObject)obj;
        String className = dbObject.getClassName();
        if (className == null)
         throw new DBException("invalid class name");
        // Reflective creation needs an accessible no-argument constructor; a missing class or
        // constructor ends in DBException.
        Object object = Class.forName(className).newInstance();
        this.objectManager.initObject(object);
        this.objectManager.setOID(OID, object);
        Object value;

        Enumeration attributes = dbObject.attributeNames();
        // A record with no attributes yields the bare new instance.
        if (attributes == null)
         return object;  
        
        while (attributes.hasMoreElements())
         {
         DBSObject dbObject2 = dbObject.getAttribute((String)attributes.nextElement());                                 
         // Types other than 2, 3 and 4 fall through the switch and leave the attribute unset.
         switch(dbObject2.getType())
          {
          // reference to another database object
          case 2:
              // Self-reference: an attribute naming this record's own OID gets the instance under
              // construction rather than going through lookup.
              if (OID.equals((String)dbObject2.getValue()))
               value = object; 
              else value = this.objectManager.lookup((String)dbObject2.getValue());
              // A reference that lookup cannot resolve leaves the attribute unset.
              if (value != null)
               this.objectManager.setAttribute(object, dbObject2.getName(), value, value.getClass().getName());
              break;
          
          // stored datastructure
          case 4:
              // The connection is transient in the stored value, so it is reattached before
              // loading.
              if (dbObject2.getValue() instanceof DBSBaseObject)
               ((DBSBaseObject)dbObject2.getValue()).setConnection(this);
              value = this.objectManager.loadDatastructure(dbObject2.getValue());
              if (value == null)
               value = dbObject2.getValue();  
              this.objectManager.setAttribute(object, dbObject2.getName(), value, value.getClass().getName());
              break;

          // base type value
          case 3:
              value = this.objectManager.createBaseTypeObject(dbObject2.getValue(), dbObject2.getClassName());
              if (value != null)
               this.objectManager.setAttribute(object, dbObject2.getName(), value, value.getClass().getName());
              break;      
          }
         }                     
        return object;
       }
    catch (Exception e)
     {
     throw new DBException(JAVAclass(), "loadObject", null, e);
     }
    } 

  /**
   * Removes the entry first, then deletes each attribute of the removed record. Entries that are
   * not records are only removed, and unknown OIDs change nothing.
   */
  public synchronized void deleteObject(String oid)
   {
   if (oid == null)
    return;    
    try {
        Object object = retrieveDatabaseObject(oid);        
        objects.remove(oid);
        if (!(object instanceof DBSObject))
         return;           
        DBSObject dbsObject = (DBSObject)object;
        Enumeration names = dbsObject.attributeNames();
        while (names.hasMoreElements())
         {
         dbsObject.deleteAttribute((String)names.nextElement());         
         }
       }
    catch (Exception e)
     {
     throw new DBException(JAVAclass(), "deleteObject", null, e);
     }
   }
  
  public synchronized void updateAttribute(String oid, String attrName, Object value)
   {
   DBException.checkParam(JAVAclass(), "updateAttribute", oid, "oid");
   try {
        // Does nothing unless oid names a record; maps, lists and unknown OIDs are ignored
        // silently.
        Object object = retrieveDatabaseObject(oid);        
        if (!(object instanceof DBSObject))
         return;           
        DBSObject dbsObject = (DBSObject)object;       
        dbsObject.updateAttribute(attrName, value); 
        } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "updateAttribute", null, e);
     }
   }

  public synchronized void deleteAttribute(String oid, String attrName)
   {
   DBException.checkParam(JAVAclass(), "deleteAttribute", oid, "oid");
    try {
        // Like updateAttribute, this only acts when oid names a record.
        Object object = retrieveDatabaseObject(oid);        
        if (!(object instanceof DBSObject))
         return;           
        DBSObject dbsObject = (DBSObject)object;       
        dbsObject.deleteAttribute(attrName);
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "deleteAttribute", null, e);
     }
   } 

  public synchronized int getState()
   {
   return this.state;
   } 

  public synchronized void setState(int state)
   {
   this.state = state;
   } 

  public synchronized void open()
   {XDLog.trace("OPEN: "+dbURL);
    try {
        // Order matters: openConnection replaces the tables, then loadBindings reads the counter
        // from the new idVector.
        openConnection(this.dbURL, this.user, this.pw);
        loadBindings();
        this.state = 1;
       } 
    catch(Exception e) 
     {
     throw new DBException(JAVAclass(), "open", null, e);
     }
   }

  public synchronized void create(String initURL)
   {XDLog.trace("CREATE: "+dbURL);
    try { 
        // Deletes the file, then starts empty tables with the counter at -1; nothing is written
        // until commit.
        createConnection(this.dbURL, this.user, this.pw);
        this.state = 2;
        createBindings();
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "create", null, e);
     }
   }

  public synchronized void close()
   {    
    try { 
        XDLog.trace("CLOSE: "+dbURL);
        // Only the state changes: the tables stay in memory and nothing is written, so uncommitted
        // changes are not persisted by close.
        this.state = 3;   
       }
    catch(Exception e)
     {     
     throw new DBException(JAVAclass(), "close", null, e);
     }
   }

  public synchronized void commit()
   {XDLog.trace("COMMIT: "+dbURL);
    try {
        // Without a database name, the serialized bytes stay uncompressed in committed for
        // rollback; with a name, they replace the file as gzip-compressed data.
        if (this.dbURL == null)
         {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         saveObjects(new ObjectOutputStream(bos));
         this.committed = bos.toByteArray();
         return;
         }
        
        FileOutputStream fos = new FileOutputStream(this.dbURL);
        try {
            GZIPOutputStream gzos = new GZIPOutputStream(fos);
            saveObjects(new ObjectOutputStream(gzos));    
            }
        finally {
            // saveObjects closes the object stream, which closes the gzip stream and writes its
            // trailer, before the file is closed here.
            fos.close();
            }
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "commit", null, e);
     }
   }

  public synchronized void checkpoint() 
   {
    try {
        // A checkpoint is a plain commit.
        commit();
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "checkpoint", null, e);
     }
   }
    
  public synchronized void rollback()
   {XDLog.trace("ROLLBACK: "+dbURL);
    try {
        // The live table is kept so that maps and lists already handed out can be matched by OID
        // after the reload.
        Hashtable live = this.objects;
        // The source is chosen in this order: the file if it exists, the committed bytes for an
        // unnamed database, otherwise empty tables. The last case covers create followed by no
        // commit, since create deleted the file.
        if (this.dbURL != null && new File(this.dbURL).exists())
         openConnection(this.dbURL, this.user, this.pw);
        else if (this.dbURL == null && this.committed != null)
         loadObjects(new ObjectInputStream(new ByteArrayInputStream(this.committed)));
        else createBindings();
        // The counter follows the reloaded data; with fresh tables it returns to -1.
        loadBindings();
        Enumeration oids = objects.keys();
        while (oids.hasMoreElements())
         {
         String oid = (String)oids.nextElement();
         // the maps and lists already handed out take the committed contents and stay the stored
         // ones, so a later rollback and commit reach them again
         Object old = live == null ? null : live.get(oid);
         if (old instanceof DBSHashtable && objects.get(oid) instanceof DBSHashtable)
          ((DBSHashtable)old).table = ((DBSHashtable)objects.put(oid, old)).table;
         if (old instanceof DBSVector && objects.get(oid) instanceof DBSVector)
          ((DBSVector)old).vector = ((DBSVector)objects.put(oid, old)).vector;
         }
        // the cached datastructures take the committed ones, cached objects are loaded again
        this.objectManager.rollbackCache();
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "rollback", null, e);
     }
   }

  public synchronized void shutdown(String shutdownURL)
   {XDLog.trace("SHUTDOWN: "+shutdownURL);
    try {
        // State 3 means close already ran; shutdownURL is only logged.
        if (this.state != 3)
         close();
       } 
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "shutdown", null, e);
     }
   }
  
  public synchronized long getID()
   {
   return this.ID;
   } 
  
  public synchronized void setID(long id) 
   {
    try {
        // The vector is written first, so if it is missing, ID stays unchanged.
        this.idVector.setElementAt(new Long(id), 0);
        this.ID = id;
        }
    catch(Exception e)
     {     
     throw new DBException(JAVAclass(), "setID", null, e);
     }
   } 
  
  public synchronized long getNextID() 
   {
    try {
        // Pre-increment: starting from -1 the first id is 0, and the copy in the vector keeps the
        // counter for the next commit.
        this.idVector.setElementAt(new Long(++this.ID), 0);
        return this.ID;
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "getNextID", null, e);
     }
   } 
  
  public synchronized String getNextOID(String type)
   {
    try {
        if (this.dbPrefix == null)
         this.dbPrefix = "";        
        // Example: an empty prefix, type "T" and a counter at 4 give "T5"; a null type gives "5".
        if (type != null)
         return this.dbPrefix+type+String.valueOf(getNextID()); 
        return this.dbPrefix+String.valueOf(getNextID()); 
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "getNextOID", null, e);
     }
   } 
  
  /**
   * Null names are ignored. Maps and lists are bound as their stored object, database objects as
   * their stored form from conv2dbobj, and anything else as given.
   */
  public synchronized void bind(String name, Object object)
   {
   if (name == null)
    return;
   try {
        if (object instanceof DBDatastructure)
         object = ((DBDatastructure)object).getObject();
        else if (this.objectManager.isDatabaseObject(object))
         object = conv2dbobj(object);
        bindings.put(name, object); 
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "bind", null, e);
     }
   }

  public synchronized void unbind(String name)
   {
   if (name == null)
    return;
   try {
        bindings.remove(name);
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "unbind", null, e);
     }
   }   

  /**
   * Reverse of bind: the connection is reattached, then datastructures are loaded through the
   * manager and records go through conv2javaobj. Other values come back as stored, and unknown
   * names give null.
   */
  public synchronized Object lookup(String name)
   {
   if (name == null)
    return null;
   try {
        Object obj = bindings.get(name);
        if (obj instanceof DBSBaseObject)
         ((DBSBaseObject)obj).setConnection(this);
        if (obj instanceof DBSDatastructure)
         obj = this.objectManager.loadDatastructure(obj); 
        else if (obj instanceof DBSObject)
         obj = conv2javaobj(obj);
        return obj;
       }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "lookup", null, e);
     }
   }   
     
  /**
   * The write order must match loadObjects. The stream is closed here, so each call needs a fresh
   * stream.
   */
  public void saveObjects(ObjectOutputStream outputStream)
   {
   DBException.checkParam(JAVAclass(), "saveObjects", outputStream, "outputStream");   
   try {   
       outputStream.writeObject(this.idVector);
       outputStream.writeObject(this.bindings);
       outputStream.writeObject(this.objects);
       outputStream.flush();
       outputStream.close();
      }
   catch(Exception e)
    {
    throw new DBException(JAVAclass(), "saveObjects", null, e);
    }
   }

  /**
   * Replaces all three tables in the order saveObjects wrote them, then closes the stream. A
   * failure midway leaves the tables read before it already replaced.
   */
  public void loadObjects(ObjectInputStream inputStream)
   {
   DBException.checkParam(JAVAclass(), "loadObjects", inputStream, "inputStream");   
   try {   
       this.idVector = (Vector)inputStream.readObject();
       this.bindings = (Hashtable)inputStream.readObject();
       this.objects = (Hashtable)inputStream.readObject();
       inputStream.close();
      }
   catch(Exception e)
    {         
    throw new DBException(JAVAclass(), "loadObjects", null, e);
    }
   }

  public String JAVAclass()
   {
   return this.getClass().getName();
   }

  public String toString()
   {
   return JAVAclass();
   }

}
