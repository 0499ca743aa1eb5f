package org.norrilix.om.workspace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMException;
import org.norrilix.om.OMWorkspace;
import org.norrilix.util.XDPropertyManager;
import org.norrilix.util.XDSystem;

/**
 * <p>This is the reference implementation for the
 * "Object Model - Object Manager" interface.</p>
 */

public class OMSObjectManager implements OMObjectManager
{
  //
  // constants
  //
  
  public final static String tempPrefix = "TEMP_";
  /**
   * Object and attribute name under which the server's meta object keeps a client's objects.
   */
  public final static String serverObjects = "OMObjects";

  //
  // members
  //

  protected XDPropertyManager propertyManager;
  protected OMWorkspace workspace = null;
  protected OMSDBObjectManager dbObjectManager = null;
  protected OMSDBConnection dbConnection = null;
  protected OMConnection omConnection = null;
  protected String oidPrefix = null;
  protected long ID;  // incremented for each object created
  protected long tempID; // incremented for each transient object created
  protected Hashtable cache = new Hashtable();
  protected Hashtable bindings = new Hashtable();
  protected boolean transientMode = false;

  //
  // constructors
  //

  /**
   * Constructor without any parameters. Creates a non-persistent Object
   * Manager.
   */

  public OMSObjectManager()
  {
    // Calls the three-argument database constructor with nulls, so nothing is persistent and a
    // default property manager is created.
    this(null,null,null);
  } // OMSObjectManager

  /**
   * Constructor creating a new Object Manager on an OMConnection instance.
   * If the OMConnection is != null, the Object Manager is persistent to the
   * server otherwise non-persistent.
   *
   * @param omConnection The OMConnection instance
   */

  public OMSObjectManager(OMConnection omConnection)
  {
    this(omConnection,null);
  }

  /**
   * Constructor creating a new Object Manager on an OMConnection instance.
   * If the OMConnection is != null, the Object Manager is persistent to the
   * server otherwise non-persistent.
   *
   * @param omConnection The OMConnection instance
   * @param propertyManager The PropertyManager instance
   */

  public OMSObjectManager(OMConnection omConnection,XDPropertyManager propertyManager)
  {
    this.omConnection = omConnection;
    this.propertyManager = propertyManager == null ? new XDPropertyManager() : propertyManager;
  }

  /**
   * Constructor creating a new Object Manager on a OMSDBConnection instance
   * and OMSDBObjectManager instance. The Object Manager is persistent to the
   * database.
   *
   * @param dbObjectManager The OMSDBObjectManager instance
   * @param dbConnection The OMSDBConnection instance
   * @param propertyManager The PropertyManager instance
   */

  public OMSObjectManager(OMSDBObjectManager dbObjectManager,OMSDBConnection dbConnection,XDPropertyManager propertyManager)
  {
    this.dbObjectManager = dbObjectManager;
    this.dbConnection = dbConnection;
    this.propertyManager = propertyManager == null ? new XDPropertyManager() : propertyManager;
  }

  /******************************************************************************/
  //
  // public methods
  //

  public synchronized void setTransientMode(boolean isTransient)
  {
    transientMode = isTransient;
  } // setTransientMode

  public synchronized boolean getTransientMode()
  {
    return transientMode;
  } // getTransientMode

  /**
   * Character and StringBuilder are not included, so such values go through toString in
   * updateAttribute.
   */
  public static boolean isJavaBaseType(Object object)
  {
    return
       (  object instanceof Boolean
       || object instanceof Byte
       || object instanceof Double
       || object instanceof Float
       || object instanceof Integer
       || object instanceof Long
       || object instanceof Short
       || object instanceof String
       || object instanceof StringBuffer
       );
  } // isJavaBaseType

  /**************************************************************************/
  //
  //  OMObjectManager interface
  //

  public synchronized void setWorkspace(OMWorkspace workspace)
  {
    // Also passed on to the database manager so both share the workspace.
    this.workspace = workspace;
    if (dbObjectManager != null)
      dbObjectManager.setWorkspace(workspace);
  }

  public synchronized OMWorkspace getWorkspace()
  {
    OMException.checkParam(JAVAclass(),"getWorkspace",workspace,"workspace");
    return workspace;
  }

  public synchronized void clearCache()
  {
    cache.clear();
  } // clearCache

  /**
   * Nothing is cached in transient mode or for an object without an OID.
   */
  public synchronized void cache(OMBaseObject object)
  {
    if (getTransientMode())
      return;
     //
     // add the object to the cache
     //
    if (object != null && object.getOID() != null)
      cache.put(object.getOID(),new SoftReference(object));
  } // cache

  /**
   * Entries are soft references. One whose object was collected is removed on lookup, and the call
   * returns null as on a miss.
   */
  public synchronized OMBaseObject cache(String OID)
  {
    if (OID == null)
      return null;
    Object obj = cache.get(OID);
    if (obj instanceof SoftReference)
    {
      obj = ((SoftReference)obj).get();
      if (obj == null)
        cache.remove(OID);
    }
    if (obj instanceof OMBaseObject)
      return (OMBaseObject)obj;
    return null;
  }

  /**
   * Sets oidPrefix before anything else, since the local counter in getNextOID builds OIDs from
   * it. A prefix equal to tempPrefix is rejected because counter OIDs would then clash with
   * transient ones: both counters could yield "TEMP_0".
   */
  public synchronized void create()
  {
    try
    {
      oidPrefix = XDSystem.getProperty("xd.om.oidPrefix","OM_");

      //
      // oidPrefix must not be tempPrefix
      //
      if (tempPrefix.equals(oidPrefix))
        throw new OMException("OID prefix must not be equal to 'TEMP_'");

      //
      // create
      //
      if (dbConnection != null)
        dbConnection.create(oidPrefix);
      if (omConnection != null)
        omConnection.create();
    }
    catch(Exception e)
    {
      throw new OMException(JAVAclass(),"create",null,e);
    }
  } // create

  public synchronized void open()
  {
    try
    {
      oidPrefix = XDSystem.getProperty("xd.om.oidPrefix","OM_");

      if (dbConnection != null)
        dbConnection.open();
      if (omConnection != null)
      {
        omConnection.open();
        loadServerObjects();
      }
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"open",null,e);
    }
  } // open

  /**
   * The database manager goes first. If it throws, the connection is not committed. rollback and
   * close keep the same order. A client stores its objects as saveObjects does and hands them to
   * the server as a command before the commit.
   */
  public synchronized void commit()
  {
    try
    {
      if (dbObjectManager != null)
        dbObjectManager.checkpoint();
      if (omConnection != null)
      {
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        saveObjects(new ObjectOutputStream(objects));
        OMSTransactionObject transactionObject = new OMSTransactionObject(serverObjects,OMTransactionObject.BASETYPE,
            OMTransactionObject.CMD,String.class.getName(),objects.toString("ISO-8859-1"));
        transactionObject.setName(serverObjects);
        omConnection.addTransactionObject(transactionObject);
        omConnection.commit();
      }
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"commit",null,e);
    }
  } // commit

  public synchronized void rollback()
  {
    try
    {
      if (dbObjectManager != null)
        dbObjectManager.rollback();
      if (omConnection != null)
      {
        // a client takes the committed objects again, and its workspace their tables
        omConnection.rollback();
        loadServerObjects();
        workspace.init(false);
      }
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"rollback",null,e);
    }
  } // rollback

  public synchronized void close()
  {
    try
    {
      if (dbObjectManager != null)
        dbObjectManager.close();
      if (omConnection != null)
        omConnection.close();
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"close",null,e);
    }
  } // close

  /**
   * Transient mode always uses the separate tempID counter with tempPrefix, giving "TEMP_0",
   * "TEMP_1" and so on. Otherwise the database manager, then the connection, is asked, and only
   * without either does the local counter give "OM_0", "OM_1" with the default prefix.
   */
  public synchronized String getNextOID()
  {
    try
    {
      if (getTransientMode())
        return tempPrefix + String.valueOf(tempID++);

      if (dbObjectManager != null)
        return dbObjectManager.getNextOID(oidPrefix);
      else if (omConnection != null)
        return omConnection.getNextOID();
      else
        return oidPrefix + String.valueOf(ID++);
    }
    catch(Exception e)
    {
        throw new OMException(JAVAclass(),"getNextOID",null,e);
    }
  } // getNextOID

  /**
   * An object keeps an OID it already has. Transient mode returns right after assigning it, and
   * with no database or connection only the OID is assigned.
   */
  public synchronized String createObject(OMBaseObject object)
  {
    OMException.checkParam(JAVAclass(),"createObject",object,"object");

    try
    {
      if (object.getOID() == null)
        object.setOID(getNextOID());

      if (getTransientMode())
        return object.getOID();

      //
      // create
      //

      if (dbObjectManager != null)
        return dbObjectManager.createDatabaseObject(object);
      else if (omConnection != null)
      {
        cache(object);
        return object.getOID();
      }

      return object.getOID();
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"createObject",null,e);
    }
  } // createObject

  /**
   * Null objects and transient mode are silently ignored.
   */
  public synchronized void deleteObject(Object object)
  {
    if (getTransientMode())
      return;

    if (object == null)
      return;

    try
    {
      if (dbObjectManager != null)
        dbObjectManager.deleteDatabaseObject(object);
      else if (omConnection != null)
      {
        omConnection.addTransactionObject(new OMSTransactionObject(((OMBaseObject)object).getOID(),OMTransactionObject.UNDEF,
            OMTransactionObject.DELETE,object.getClass().getName(),null));
      }
    }
    catch (Exception e)
    {
      String msg = object != null ?
          "object = " + OMException.getString(object) + " / " + object.getClass().getName() : null;
      throw new OMException(JAVAclass(),"deleteObject",msg,e);
    }
  } // deleteObject

  /**
   * With a connection, an OMBaseObject value is replaced by its OID and must have one. Other
   * non-null values outside isJavaBaseType are turned into their String form.
   */
  public synchronized void updateAttribute(OMBaseObject object, String attributeName,Object value)
  {
    OMException.checkParam(JAVAclass(),"updateAttribute",object,"object");
    OMException.checkParam(JAVAclass(),"updateAttribute",attributeName,"attributeName");

    try
    {
      if (getTransientMode())
        return;

      //
      // update
      //

      if (dbObjectManager != null)
      {
        dbObjectManager.updateAttribute(object,attributeName,value);
      }
      else if (omConnection != null)
      {
        int type = OMTransactionObject.OBJREF;
        String className = null;
        if (value instanceof OMBaseObject)
        {
          type = OMTransactionObject.OBJREF;

          className = value.getClass().getName();
          value = ((OMBaseObject)value).getOID();
          if (value == null)
            throw new OMException("OID not valid");
        }
        else
        {
          type = OMTransactionObject.BASETYPE;
          if (value != null)
          {
            className = value.getClass().getName();
            if (!isJavaBaseType(value))
              value = value.toString();  // convert to String
          }
        }
        OMSTransactionObject transactionObject = new OMSTransactionObject(object.getOID(),type,OMTransactionObject.UPDATE,className,value);
        transactionObject.setName(attributeName);
        omConnection.addTransactionObject(transactionObject);
      }

    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"updateAttribute",null,e);
    }
  } // updateAttribute

  /**
   * With a dbConnection and transient mode off, a map uses two OIDs: one assigned to the wrapper
   * by createObject and a second passed to dbConnection.createMap. createList does the same.
   */
  public synchronized OMMap createMap()
  {
    try
    {
      //
      // create new map
      //
      OMSMap map = new OMSMap();
      map.setWorkspace(workspace);
      createObject(map);

      if (dbConnection != null && !getTransientMode())
        map.setMap(dbConnection.createMap(getNextOID(),"DBMAPS"),true);

      return map;
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"createMap",null,e);
    }
  } // createMap

  public synchronized OMList createList()
  {
    try
    {
      //
      // create new list
      //
      OMSList list = new OMSList();
      list.setWorkspace(workspace);
      createObject(list);

      if (dbConnection != null && !getTransientMode())
        list.setList(dbConnection.createList(getNextOID(),"DBLISTS"),true);

      return list;
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"createList",null,e);
    }
  } // createList

  /**
   * Only OMSMap and OMSList can be bound. With a dbConnection the underlying map or list is bound.
   * Otherwise the wrapper object itself goes into the local bindings table. Transient mode ignores
   * the call.
   */
  public synchronized void bind(String name, OMBaseObject object)
  {
    OMException.checkParam(JAVAclass(),"bind",name,"name");
    OMException.checkParam(JAVAclass(),"bind",object,"object");

    try
    {
      if (getTransientMode())
        return;

      Object dbObj = object;
      if (object instanceof OMSMap)
        dbObj = ((OMSMap)object).getMap();
      else if (object instanceof OMSList)
        dbObj = ((OMSList)object).getList();
      else
        throw new OMException("object must be of type 'OMSMap/OMSList'");

      if (dbConnection != null)
        dbConnection.bind(name,dbObj);
      else
        bindings.put(name,object);
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"bind",null,e);
    }
  } // bind

  public synchronized void unbind(String name)
  {
    if (name == null)
      return;

    try
    {
      if (dbConnection != null)
        dbConnection.unbind(name);
      else
        bindings.remove(name);
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"unbind",null,e);
    }
  } // unbind

  /**
   * A null name gives null. A name that is not bound gives no object, so it fails the type check
   * and is thrown as an OMException. Each result gets this manager's current workspace.
   */
  public synchronized OMBaseObject lookup(String name)
  {
    if (name == null)
      return null;

    try
    {
      Object obj = null;

      if (dbConnection != null)
        obj = dbConnection.lookup(name);
      else
        obj = bindings.get(name);

      if (!(obj instanceof OMBaseObject))
        throw new OMException("object must be of type 'OMBaseObject'");
      ((OMBaseObject)obj).setWorkspace(workspace);

      return (OMBaseObject)obj;
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"lookup",null,e);
    }
  } // lookup

  /**
   * Allowed only when no database is attached (a client's objects go to its server this way). The
   * order oidPrefix, ID, bindings must match loadObjects. tempID and the cache are not written.
   * The stream is closed here.
   */
  public synchronized void saveObjects(ObjectOutputStream outputStream)
  {
    OMException.checkParam(JAVAclass(),"saveObjects",outputStream,"outputStream");
    try
    {
      if (dbObjectManager != null || dbConnection != null)
        throw new OMException("operation only possible on a non-persistent workspace");
      outputStream.writeObject(oidPrefix);
      outputStream.writeObject(new Long(ID));
      outputStream.writeObject(bindings);
      outputStream.flush();
      outputStream.close();
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"saveObjects",null,e);
    }
  } // saveObjects

  /**
   * Reads in the same order saveObjects writes, and replaces the whole bindings table and the ID
   * counter. The stream is closed here.
   */
  public synchronized void loadObjects(ObjectInputStream inputStream)
  {
    OMException.checkParam(JAVAclass(),"loadObjects",inputStream,"inputStream");

    try
    {
      if (dbObjectManager != null || dbConnection != null)
        throw new OMException("operation only possible on a non-persistent workspace");
      oidPrefix = (String)inputStream.readObject();
      ID = ((Long)inputStream.readObject()).longValue();
      bindings = (Hashtable)inputStream.readObject();
      inputStream.close();
    }
    catch (Exception e)
    {
      throw new OMException(JAVAclass(),"loadObjects",null,e);
    }
  } // loadObjects

  /**
   * A client reads the objects of the last commit from its server's meta object, which it asks
   * for again through addServer, since the server makes a new one each time it opens.
   */
  protected void loadServerObjects() throws Exception
  {
    OMSConnection client = (OMSConnection)omConnection;
    client.addServer(client.omServer);
    String objects = (String)client.serverObject.getValue(serverObjects,serverObjects);
    loadObjects(new ObjectInputStream(new ByteArrayInputStream(objects.getBytes("ISO-8859-1"))));
  }

  public String JAVAclass()
  {
    return this.getClass().getName();
  } // JAVAclass

  public String toString()
  {
    return JAVAclass();
  } // toString

} // OMSObjectManager
