package org.norrilix.db;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import org.norrilix.util.ClassTool;

/**
 * manages the objects and is the interface between the objects and the
 * persistence API
 */
public class DBObjectManager
{
 /**
  * May be null. The manager then works only in memory: IDs come from the local counter, and
  * objects exist only in the cache.
  */
 protected DBConnection dbConnection;

 /**
  * Maps an OID to an object or to a SoftReference of it. Null keys and values are never stored,
  * since cache(String, Object) skips them.
  */
 protected Hashtable cache = new Hashtable();

 /**
  * Used only without a connection. The first getNextID call returns 0.
  */
 protected long ID = -1;

 protected boolean updatesEnabled = true;

 /**
  * Name of the thread that disabled updates. While it is set, only a thread with that name may
  * change updatesEnabled.
  */
 protected String updateThread = null;
 
 /**
 * public constructor
 */
  public DBObjectManager ()
    {
    }
  /**
   * Also registers this manager with the connection, so each refers to the other. A null
   * connection leaves the manager unconnected.
   */
  public DBObjectManager (DBConnection _dbConnection)
   {
    try
      {
       if (_dbConnection != null)
	 {
	  this.dbConnection = _dbConnection;
	  _dbConnection.setObjectManager (this);
	 } /* if */
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "DBObjectManager", null, e);
      } /* catch */
   } /* DBObjectManager */

 /**
  * retrieves the object-id
  */
 public String getOID (Object object)
   {
    if (! (object instanceof DBObject))
      return null;
    
    return ((DBObject) object).getOID ();
   } /* getOID */

 /**
  * sets the object id and add the object to the caching-table (if so
  * necessary)
  */
 public void setOID (String OID,
		     Object object)
   {
    // Objects that are not DBObjects get no OID and are not cached.
    if (object instanceof DBObject)
      {
       ((DBObject) object).setOID (OID);
       
       // add the object to the cache
       cache (getOID (object), object);
      } /* if */
   } /* setOID */

 /**
  * are real updates enabled ??
  */
 public synchronized boolean updates ()
   {
    return updatesEnabled;
   } /* updates */
 
 /**
  * enables/disables real updates
  */
 public synchronized boolean updates (boolean value)
   {
    // Returns false and changes nothing when a differently named thread has disabled updates.
    // Disabling records the caller as owner. Enabling clears the owner, so any thread may disable
    // next.
    try
      {
       if (updateThread == null ||
	   Thread.currentThread().getName().equals (updateThread))
	 {
	  updatesEnabled = value;

	  if (updatesEnabled)
	    updateThread = null;
	  else
	    updateThread = Thread.currentThread().getName();
	  
	  return true;
	 } /* if */

       return false;
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "updates", null, e);
      } /* catch */
   } /* updates */

 /**
  * is the given object a persistent object
  */
 public boolean isDatabaseObject (Object object)
   {
    return (object instanceof DBObject);
   } /* isDatabaseObject */

 /**
  * is the given object a base-type-object
  */
 public boolean isBaseType (Object object)
   {
    return (object instanceof DBBaseTypeObject);
   } /* isBaseType */

 /**
  * creates a base type object
  */
 public synchronized Object createBaseTypeObject (Object value, String className)
   {
    Class javaClass;
    Class[] classContainer;
    Constructor constructor;
    Object[] parameter;
    Object result;

    // A null value or class name returns value unchanged.
    if (value == null ||
	className == null)
      return value;
    
    try
      {
       javaClass = Class.forName (className);
       
       // the value already is of the class asked for
       if (javaClass.isInstance (value))
	 return value;

       if (Modifier.isAbstract (javaClass.getModifiers()) ||
	   Modifier.isInterface (javaClass.getModifiers()))
	 // is abstract or an interface --> cannot instantiate
	 return null;
       
       // Needs a public constructor whose parameter is exactly the value's runtime class. For
       // example, an Integer value does not match a constructor taking int or Number. Failing
       // that, the no-argument constructor is used and the value is not passed in.
       classContainer = new Class[1];
       classContainer[0] = value.getClass();
       try
	 {
	  constructor = javaClass.getConstructor(classContainer);
	  parameter = new Object[1];
	  parameter[0] = value;
	  
	  // found a constructor
	  if ((constructor != null) &&
	      (parameter[0] != null))
	    {
	     result = constructor.newInstance(parameter);
	     
	     return result;
	    } /* if */
       } /* try */
       catch (NoSuchMethodException e)
	 {
	  // no constructor found --> using empty constructor
	 } /* catch */
       result = javaClass.newInstance();
       
       return result;
      } /* try */
    catch (Exception e)
      {
       String param = "value = " + value + " / " + value.getClass().getName() + ", " +
	              "className = " + className;
       
       throw new DBException (JAVAclass(), "createBaseTypeObject", param, e);
      } /* catch */
   } /* createBaseTypeObject */
 
 /**
  * returns the value of the base-type-object which could be persisted
  */
 public Object getBaseTypeValue (Object baseTypeObject)
   {
    // The stored form is the toString text of any object, not only of DBBaseTypeObject.
    if (baseTypeObject == null)
      return null;
    else
      return baseTypeObject.toString();
   } /* getBaseTypeValue */

 public boolean isJavaBaseType (Object object)
   {
    return (object instanceof Boolean ||
	    object instanceof Byte ||
	    object instanceof Double ||
	    object instanceof Float ||
	    object instanceof Integer ||
	    object instanceof Long ||
	    object instanceof Short ||
	    object instanceof String ||
	    object instanceof StringBuffer);
   } /* isJavaBaseType */

 /**
  * returns true if this the given object is a datastructure
  */
 public boolean isDatastructure (Object object)
   {
    return (object instanceof DBDatastructure);
   } /* isDatastructure */
 
 /**
  * returns the java object which is last stored
  */
 public Object getDatastructureObject (Object object)
   {
    if (! (object instanceof DBDatastructure))
      return null;
    else
      return ((DBDatastructure)object).getObject();
   } /* getDatastructureObject */
 
 /**
  * adds the datastructure to the cache and returns it
  */
 public Object loadDatastructure (Object dbDatastructure)
   {
    cache (getOID (dbDatastructure), dbDatastructure);

    return dbDatastructure;
   } /* loadDatastructure */
 
 public boolean setAttribByMethod (Object obj,
				   String attrName,
				   Object value,
				   Class attrClass)
   {
    try
      {
       String methodName = "set";
       // Setter name as a bean would have it: "name" gives "setName", and "x" gives "setX".
       if (attrName.length() == 1)
	 methodName += attrName.toUpperCase ();
       else
	 methodName += attrName.substring (0, 1).toUpperCase () +
		       attrName.substring (1, attrName.length ());
       
       Object[] param = new Object[1];
       param[0] = value;

       Method method = ClassTool.getMethod (obj,
					    methodName,
					    attrClass);
       
       // Returning false lets setAttribute fall back to a public field.
       if (method == null)
	 return false;

       method.invoke (obj, param);

       return true;
      } /* try */
    catch (InvocationTargetException e)
      {
       // Rethrows what the setter itself threw, not the reflection wrapper.
       throw new DBException (JAVAclass(), "setAttribByMethod", "InvocationTargetException", e.getTargetException());
      } /* catch */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "setAttribByMethod", null, e);
      } /* catch */
   } /* setAttribByMethod */
 
 /**
  * sets the given value to the attribute in the object
  */
 public void setAttribute (Object object,
			   String attributeName,
			   Object value,
			   String javaClass)
   {
    Field field;
    
    if (object == null ||
	attributeName == null ||
	javaClass == null)
      return;

    try
      {
       field = null;
       try
	 {
	  // Only public fields are found. A missing field is not an error, because a setter may still
	  // exist.
	  field = object.getClass().getField(attributeName);
	 } /* try */
       catch (NoSuchFieldException e)
	 {
	  // don't throw!
	 } /* catch */
       // The setter has priority over the field. If neither exists, nothing happens. javaClass
       // must name a loadable class, or a DBException is thrown.
       if (! setAttribByMethod(object, attributeName, value, Class.forName(javaClass)))
	 if (field != null)
	   field.set (object, value);
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "setAttribute", null, e);
      } /* catch */
   } /* setAttribute */

 /**
  * executes a method
  */
 public synchronized Object execMethod (Object object,
					String method,
					Object[] args)
   {
    Class[] classes;
    Method methodToExecute;
    
    DBException.checkParam (JAVAclass(), "execMethod", object, "object");
    DBException.checkParam (JAVAclass(), "execMethod", method, "method");
    
    try
      {
       if (args == null)
	 args = new Object[0];
       
       // Parameter types come from the arguments' runtime classes, so only an exact match is
       // found. For example, an Integer argument does not match a parameter declared int.
       classes = new Class [args.length];
       for (int i = 0; i < args.length; i++)
	 classes[i] = (args[i] == null ? null : args[i].getClass ());
       
       methodToExecute = object.getClass ().getMethod (method, classes);
       
       return methodToExecute.invoke (object, args);
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "execMethod", null, e);
      } /* catch */
   } /* execMethod */

 /**
  * returns the connection this objectManager is using
  */
 public DBConnection getConnection ()
   {
    return dbConnection;
   } /* getConnection */

 /**
  * returns the next ID which the objectManager could use for the next
  * object
  */
 public synchronized long getNextID ()
   {
    try
      {
       if (dbConnection != null)
	 return dbConnection.getNextID ();
       else
	 {
	  // Local sequence 0, 1, 2, and so on, for this manager only.
	  ID++;
	  return ID;
	 } /* else */
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "getNextID", null, e);
      } /* catch */
   } /* getNextID */

 /**
  * returns the next oID which the objectManager could use for the next
  * object
  */
 public synchronized String getNextOID (String oidPrefix)
   {
    try
      {
       if (dbConnection != null)
	 return dbConnection.getNextOID (oidPrefix);
       else
	 return oidPrefix + (new Long (getNextID())).toString();
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "getNextOID", null, e);
      } /* catch */
   } /* getNextOID */

 /**
  * clears the cache
  */
 public synchronized void clearCache ()
   {
    cache.clear ();
   } /* clearCache */
 
 /**
  * stores the object in the cache
  */
 public synchronized void cache (String OID, Object object)
   {
    if (OID == null || object == null)
      return;
    
    cache.put (OID, object);
   } /* cache */
 
 /**
  * returns the object in the cache
  */
 public synchronized Object cache (String OID)
   {
    if (OID == null)
      return null;
    
    Object obj = cache.get (OID);
    // A collected referent is removed, so later calls see a plain miss.
    if ((obj instanceof SoftReference))
      {
	obj = ((SoftReference)obj).get();
      	if (obj == null)
	  {
	    cache.remove (OID);
      	  }
      } // if
    return obj;
   } /* cache */
 
 /**
  * does further tasks if an object is loaded like scaning for lists or maps
  */
 public synchronized void initObject (Object object)
   {
   } /* initObject */
 
 /**
  * loads a datababase-object according to the given object (if not already loaded)
  */
 public synchronized Object lookup (Object OID)
   {
    try
      {
       // Arguments that are not Strings are returned unchanged, so objects may pass through.
       if (! (OID instanceof String))
	 return OID;
       
       Object object;
       
       // returns the object if it is in the cache
       object = cache ((String) OID);
       
       // Without a connection the cache is the only source, and a miss throws.
       if (dbConnection == null)
	 if (object != null)
	   return object;
	 else
	   {
	    throw new DBException ("object '" + (String) OID + "' not found");
	   } /* else */

       if (object == null)
	 {
	  // disables updates while the object is loaded from the database
	  boolean updates;

	  // While updates are off, updateAttribute returns without writing, so nothing done during
	  // loading is written back. False here means another thread owns the switch.
	  updates = updates (false);
	  
	  if (! updates)
	    throw new DBException ("disabling updates failed");
	  
	  try
	    {
	     // load the database-object according to the given OID
	     object = dbConnection.loadObject ((String) OID);

	     // Cached under the OID the loaded object reports.
	     cache (getOID (object), object);
	    } /* try */
	  finally
	    {
	     updates = updates (true);
	    } /* finally */
	  if (! updates)
	    throw new DBException ("enabling updates failed");
	 } /* if */
      
       return object;
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "lookup", "OID = " + ((String)OID), e);
      } /* catch */
   } /* lookup */
 
 /**
  * creates a new database-object
  */
 public synchronized String createDatabaseObject (Object object)
   {
    try
      {
       String OID = getOID (object);
       // Objects without an OID get a fresh one. For objects that are not DBObjects, setOID does
       // nothing and the OID stays null.
       if (OID == null)
	 {
	  OID = getNextOID(null);
	  setOID (OID, object);
	 } /* if */

       // add the object to the cache
       cache (getOID (object), object);

       if (dbConnection == null)
	 return OID;

       // create the object in the database
       OID = dbConnection.createObject (getOID (object),
					null,
					object.getClass().getName());
      
       return OID;
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "createDatabaseObject", null, e);
      } /* catch */
   } /* createDatabaseObject */
 
 /**
  * deletes the database-object
  */
 public synchronized void deleteDatabaseObject (Object object)
   {
    String OID;
    
    try
      {
       OID = getOID (object);
       if (OID == null)
	 return;

       cache.remove (OID);

       if (dbConnection != null)
	 dbConnection.deleteObject (getOID (object));
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "deleteDatabaseObject", null, e);
      } /* catch */
   } /* deleteDatabaseObject */
 
 /**
  * updates the value for the given attribute in the database and if this value is an object
  * so check if this is a database-object and save this one to the
  * database (if so necessary)
  */
 public synchronized void updateAttribute (Object object,
					   String attributeName,
					   Object value)
   {
    String OID;
    
    DBException.checkParam (JAVAclass(), "updateAttribute", object, "object");
    DBException.checkParam (JAVAclass(), "updateAttribute", attributeName, "attributeName");
    
    try
      {
       if (object == null ||
	   attributeName == null)
	 return;
       
       // Updates are skipped while disabled, which lookup does while loading.
       if (! updates())
	 return;

       OID = getOID (object);

       // A datastructure value is stored as the Java object it holds, not as the wrapper.
       if (isDatastructure (value))
	 {
	  value = getDatastructureObject (value);
	 } /* if */
       
       if (dbConnection != null)
	 {
	  // An owner not yet in the database is created first, so the update has a target.
	  if (! dbConnection.containsObject(OID))
	    {
	     // create new object
	     OID = createDatabaseObject (object);
	    } /* if */
	 } /* if */
       else
	 if (cache(OID) == null)
	   {
	    cache (OID, object);
	   } /* if */

       // value is a database-object
       if (isDatabaseObject (value))
	 {
	  // A DBObject value gets an OID and is created or cached before the owner's attribute is
	  // written. The stored reference then points at a known object.
	  String valueOID = getOID (value);
	  if (valueOID == null)
	    {
	     valueOID = getNextOID (null);
	     setOID (valueOID, value);
	    }  /* if */
	  
	  if (dbConnection != null)
	    {
	     if (! dbConnection.containsObject (valueOID))
	       createDatabaseObject (value);
	    } /* if */
	  else
	    if (cache(valueOID) == null)
	      {
	       cache (valueOID, value);
	      } /* if */
	 } // if

       // does a real update in database
       if (dbConnection != null)
	 {
	  dbConnection.updateAttribute (OID, attributeName, value);
	 } /* if */
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "updateAttribute", null, e);
      } /* catch */
   } // updateAttribute
 
 /**
  * deletes the attribute-value for the given attributeName from the database
  */
 public synchronized void deleteAttribute (Object object,
					   String attributeName)
   {
    String OID;
    
    // Null arguments are ignored here without error.
    if (object == null ||
	attributeName == null)
      return;

    try
      {
       OID = getOID (object);
       if (OID == null)
	 return;

       if (dbConnection != null)
	 dbConnection.deleteAttribute (OID, attributeName);
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "deleteAttribute", null, e);
      } /* catch */
   } /* deleteAttribute */
 
 /**
  * closes the database
  */
 public synchronized void close ()
   {
    try
      {
       if (dbConnection != null)
	 dbConnection.close ();
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "close", null, e);
      } /* catch */
   } /* close */
 
 /**
  * commits all changes in the database
  */
 public synchronized void commit ()
   {
    try
      {
       if (dbConnection != null)
	 dbConnection.commit ();
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "commit", null, e);
      } /* catch */
   } /* commit */
 
 /**
  * checkpoints all changes in the database
  */
 public synchronized void checkpoint ()
   {
    try
      {
       if (dbConnection != null)
	 dbConnection.checkpoint ();
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "checkpoint", null, e);
      } /* catch */
   } /* checkpoint */
 
 /**
  * all changes to this time will be not commited
  */
 public synchronized void rollback ()
   {
    try
      {
       if (dbConnection != null)
	 dbConnection.rollback ();
      } /* try */
    catch (Exception e)
      {
       throw new DBException (JAVAclass(), "rollback", null, e);
      } /* catch */
   } /* rollback */

 /**
  * called by the connection after its rollback: the cached objects are dropped, so that they
  * are loaded again; a cached datastructure that is still stored stays cached and takes the
  * stored object. Returns the datastructures kept.
  */
 public synchronized Enumeration rollbackCache ()
   {
    Hashtable kept = new Hashtable ();
    Enumeration OIDs = cache.keys ();

    while (OIDs.hasMoreElements ())
      {
       String OID = (String) OIDs.nextElement ();
       Object object = cache (OID);

       if (! (object instanceof DBDatastructure))
	 continue;
       Object stored = dbConnection.retrieveDatabaseObject (OID);
       if (stored != null)
	 {
	  ((DBDatastructure) object).setObject (stored);
	  kept.put (OID, object);
	 } /* if */
      } /* while */
    cache = kept;
    return kept.elements ();
   } /* rollbackCache */
 
 /**
  * commits the single object in the data connection --> should be
  * called if the single object was changed in the database
  */
 public synchronized void commitObject (Object object)
   {
    // this should be implemented in the inner db connection
   } /* commitObject */
 
 /**
  * creates a roll back point in the connection for the single
  * object --> the single object will be fetched in the undocommited
  * state
  */
 public synchronized void rollbackObject (Object object)
   {
    // this should be implemented in the inner db connection
   } /* rollbackObject */
 
 /**
  * frees the object in the datastore -- the object becomes available
  * for other transaction
  */
 public synchronized void finalize (Object object)
   {
    if (! (object instanceof DBObject))
      return;
   } /* finalize */

 public String JAVAclass ()
   {
    return this.getClass ().getName ();
   } /* JAVAclass */
 
 public String toString ()
   {
    return JAVAclass ();
   } /* toString */

} /* DBObjectManager */
