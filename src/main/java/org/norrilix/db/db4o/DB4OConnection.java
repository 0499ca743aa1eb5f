/*
 * Puts a db4o object container behind the DBConnection interface, keeping all stored state in
 * three tables reached from one root Hashtable: an id counter vector, named bindings and an
 * oid-to-stored-object table. open or create must run before any other call, because they set db
 * and the three tables. commit writes the three tables back and commits the container; rollback
 * reverts the container and reads them again. Java objects pass through conv2dbobj on the way in
 * and conv2javaobj on the way out, with the DBObjectManager doing the class-specific work, so
 * setObjectManager must be called before conversions or object loading.
 */
package org.norrilix.db.db4o;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.util.XDLog;

public class DB4OConnection implements DBConnection
{
	// static keys
	public static final String IDOBJ       		= "IDOBJ";
	/**
	 * loadBindings accepts only a root Hashtable holding all three keys, so renaming any of them
	 * makes open fail on files written with the old names.
	 */
	public static final String BINDINGS    		= "BINDINGS";
	public static final String DBOBJECTS   		= "DBOBJECTS";

	protected DBObjectManager 		objectManager;

	protected String	dbURL;
	protected String	user;
	protected String	pw;

	protected int				mode;
	/**
	 * Set to 0 after construction, 1 after open, 2 after create and 3 once close has started;
	 * shutdown calls close unless it is already 3.
	 */
	protected int				state;
	/**
	 * Last id handed out, mirrored in element 0 of idVector so it is stored with the container; -1
	 * means none yet, so the first getNextID returns 0.
	 */
	protected long				ID;
	protected String			dbPrefix;
	
	/**
	 * Name to stored value, holding either a db4o map or list or the result of conv2dbobj.
	 */
	protected Hashtable			bindings;
	/**
	 * Oid to stored form: a DB4OObject record, a DB4OHashtable or a DB4OVector.
	 */
	protected Hashtable			objects;
	
	/**
	 * One-element vector holding the id counter as a Long, so the counter is persisted as part of
	 * the root.
	 */
	protected Vector			idVector;

	/**
	 * Null until open or create has run.
	 */
	ObjectContainer db;

	public DB4OConnection()
	{
		state		= 0;
		ID       	= -1;
		dbPrefix	= "";
	}


// __________________________________________________
//
	public DB4OConnection(String dbURL, String user, String pw, int mode)
	{
		// this() sets state 0, ID -1 and an empty dbPrefix before the connection data is copied.
		this();
		this.dbURL		= dbURL;
		this.user		= user;
		this.pw			= pw;
		this.mode		= mode;
	}


// __________________________________________________
//
	public void setDBName(String dbName)
	{
		this.dbURL = dbName;
	}


// __________________________________________________
//
	public void setDBUser(String dbUser)
	{
		this.user = dbUser;
	}


// __________________________________________________
//
	public void setDBUserPW(String dbUserPW)
	{
		this.pw = dbUserPW;
	}


// __________________________________________________
//
	public void setDBMode(int mode)
	{
		this.mode = mode;
	}


// __________________________________________________
//
	public synchronized void setObjectManager(DBObjectManager objectManager)
	{
		this.objectManager = objectManager;
	}


// __________________________________________________
//
	public synchronized DBObjectManager getObjectManager()
	{
		return objectManager;
	}


// __________________________________________________
//
	public synchronized int getState()
	{
		return state;
	}


// __________________________________________________
//
	public synchronized void setState(int state)
	{
		this.state = state;
	}


// __________________________________________________
//
	public void joinSession()
	{
	}


// __________________________________________________
//
	public synchronized void open()
	{
		XDLog.trace("OPEN: " + dbURL);
		try
		{
			// opening a name that does not exist would make a new, empty database
			if (!new File(dbURL).exists())
				throw new DBException("database " + dbURL + " does not exist");
			db = Db4o.openFile(dbURL);
			// The tables are read before state is set, so a failed load leaves state unchanged.
			loadBindings();
			state = 1;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "open", null, e);
		}
	}


// __________________________________________________
//
	/**
	 * The container holds one Hashtable that keeps idVector, bindings and objects under IDOBJ,
	 * BINDINGS and DBOBJECTS.
	 */
	protected synchronized void loadBindings()
	{
		// Query by example with an empty Hashtable matches stored Hashtables, which may include
		// the bindings and objects tables as well as the root, so the loop skips any that lack the
		// three keys.
		ObjectSet set = db.get(new Hashtable());
		Hashtable root = (Hashtable)set.next();
		// If no Hashtable has all three keys, the last one is used and the lookups below fail,
		// which open reports as a DBException.
		while (!(root.containsKey(IDOBJ) && root.containsKey(BINDINGS) && root.containsKey(DBOBJECTS)) && set.hasNext())
			root = (Hashtable)set.next();
		idVector = (Vector)root.get(IDOBJ);
		// ID resumes from the stored counter, so oids keep increasing across sessions.
		ID = ((Long)idVector.elementAt(0)).longValue();
		bindings = (Hashtable)root.get(BINDINGS);
		objects = (Hashtable)root.get(DBOBJECTS);
	}


// __________________________________________________
//
	public synchronized void create(String idPrefix)
	{
		XDLog.trace("CREATE: " + dbURL);
		try
		{
			// Any existing file at dbURL is deleted first, so create starts from an empty
			// database.
			new File(dbURL).delete();
			db = Db4o.openFile(dbURL);
			state = 2;
			// The counter is reset to -1 so the first oid in a new database ends in 0.
			ID = -1;
			idVector = new Vector();
			idVector.addElement(new Long(ID));
			bindings = new Hashtable();
			objects = new Hashtable();
			Hashtable root = new Hashtable();
			root.put(IDOBJ, idVector);
			root.put(BINDINGS, bindings);
			root.put(DBOBJECTS, objects);
			// The root is stored with the three tables inside it; later commits store the tables
			// themselves again.
			db.set(root);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "create", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void close()
	{
		XDLog.trace("CLOSE: " + dbURL);
		// state is set before closing, so a close that throws still counts as closed and shutdown
		// will not try it again.
		state = 3;
		try
		{
			// db is null when neither open nor create has run.
			if (db != null)
				db.close();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "close", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void shutdown(String dbURL)
	{
		// Logs the argument, not the field of the same name.
		XDLog.trace("SHUTDOWN: " + dbURL);
		if (state != 3)
			close();
	}
	

// __________________________________________________
//
	public synchronized void commit()
	{
		XDLog.trace("COMMIT: " + dbURL);
		try
		{
			// Each table is set again so that changes made to it in memory are written before the
			// container commits.
			db.set(idVector);
			db.set(bindings);
			db.set(objects);
			db.commit();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "commit", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void checkpoint()
	{
		commit();
	}


// __________________________________________________
//
	public synchronized void rollback()
	{
		XDLog.trace("ROLLBACK: " + dbURL);
		try
		{
			// The container goes back to its last commit; the tables are then taken from it again.
			Hashtable live = objects;
			db.rollback();
			// loadBindings replaces idVector, bindings, objects and ID with the container's copies
			// from after the rollback.
			loadBindings();
			Enumeration oids = objects.keys();
			while (oids.hasMoreElements())
			{
				// the maps and lists already handed out take the committed contents
				Object oid = oids.nextElement();
				// Only oids present after the rollback and of the same kind in both tables are
				// patched; maps or lists created since the last commit keep their contents.
				if (live.get(oid) instanceof DB4OHashtable && objects.get(oid) instanceof DB4OHashtable)
					((DB4OHashtable)live.get(oid)).table = ((DB4OHashtable)objects.get(oid)).table;
				if (live.get(oid) instanceof DB4OVector && objects.get(oid) instanceof DB4OVector)
					((DB4OVector)live.get(oid)).vector = ((DB4OVector)objects.get(oid)).vector;
			}
			// the cached datastructures take the committed ones, cached objects are loaded again
			objectManager.rollbackCache();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "rollback", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setID(long id)
	{
		ID = id;
		// Element 0 mirrors ID so the next commit stores it.
		idVector.setElementAt(new Long(id), 0);
	}


// __________________________________________________
//
	public synchronized long getID()
	{
		return ID;
	}


// __________________________________________________
//
	public synchronized long getNextID()
	{
		// Pre-increment: with ID at 4 this stores 5 and returns 5.
		idVector.setElementAt(new Long(++ID), 0);
		return ID;
	}


// __________________________________________________
//
	public synchronized String getNextOID(String idPrefix)
	{
		// With dbPrefix "" and ID at 4, idPrefix "A" gives "A5", and a null idPrefix gives "5".
		if (dbPrefix == null)
			dbPrefix = "";
		if (idPrefix != null)
			return dbPrefix + idPrefix + String.valueOf(getNextID());
		return dbPrefix + String.valueOf(getNextID());
	}


// __________________________________________________
//
	public synchronized void bind(String name, Object object)
	{
		// A null name is ignored without error.
		if (name == null)
			return;
		try
		{
			// A map or list is bound as itself, anything else in its stored form.
			if (object instanceof DBDatastructure)
				object = ((DBDatastructure)object).getObject();
			// Values that are db4o maps or lists after unwrapping are stored as they are; anything
			// else goes through conv2dbobj, and a null result from it makes Hashtable.put throw,
			// which is reported as a DBException.
			bindings.put(name, isDB4ODatastructure(object) ? object : conv2dbobj(object));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "bind", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void unbind(String name)
	{
		if (name != null)
			bindings.remove(name);
	}


// __________________________________________________
//
	public synchronized Object lookup(String name)
	{
		if (name == null)
			return null;
		try
		{
			// The stored form is converted back, so maps and lists come back through the object
			// manager and object records are looked up again by oid.
			return conv2javaobj(bindings.get(name));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "lookup", null, e);
		}
	}


// __________________________________________________
//
	public synchronized DBMap createMap(String oid, String cluster)
	{
		DBException.checkParam(JAVAclass(), "createMap", oid, "oid");
		// true makes the map allocate its Hashtable; the no-argument constructor leaves it null.
		DB4OHashtable table = new DB4OHashtable(true);
		table.setOID(oid);
		// The connection must be set because the map converts its keys and values through it.
		table.setConnection(this);
		// An existing entry under the same oid is replaced.
		objects.put(oid, table);
		return table;
	}


// __________________________________________________
//
	public synchronized DBList createList(String oid, String cluster)
	{
		DBException.checkParam(JAVAclass(), "createList", oid, "oid");
		DB4OVector vector = new DB4OVector(true);
		vector.setOID(oid);
		vector.setConnection(this);
		objects.put(oid, vector);
		return vector;
	}


// __________________________________________________
//
	public synchronized boolean containsObject(String oid)
	{
		return (oid != null) && objects.containsKey(oid);
	}


// __________________________________________________
//
	public synchronized String createObject(String oid, String name, String className)
	{
		DBException.checkParam(JAVAclass(), "createObject", oid, "oid");
		// Creates an OBJECT record with no attributes; they are added later through
		// updateAttribute.
		DB4OObject obj = new DB4OObject(oid, name, DB4OObject.OBJECT, className, null);
		obj.setObjectManager(objectManager);
		objects.put(oid, obj);
		return oid;
	}


// __________________________________________________
//
	public synchronized Object loadObject(String oid)
	{
		try
		{
			Object obj = retrieveDatabaseObject(oid);
			// Maps and lists are handed to the object manager; if it returns null, the raw db4o
			// structure is returned instead.
			if (obj instanceof DB4ODatastructure)
			{
				Object datastructure = objectManager.loadDatastructure(obj);
				return (datastructure == null) ? obj : datastructure;
			}
			// Anything else, including null for an unknown oid, is returned unchanged.
			if (!(obj instanceof DB4OObject))
				return obj;
			DB4OObject dbObject = (DB4OObject)obj;
			if (dbObject.getClassName() == null)
				throw new DBException("invalid class name");
			// Reflection needs an accessible no-argument constructor; any failure is wrapped
			// below.
			Object object = Class.forName(dbObject.getClassName()).newInstance();
			objectManager.initObject(object);
			objectManager.setOID(oid, object);
			Object value;
			Enumeration attributes = dbObject.attributeNames();
			while (attributes.hasMoreElements())
			{
				DB4OObject attr = dbObject.getAttribute((String)attributes.nextElement());
				switch (attr.getType())
				{
					// reference to another database object
					case DB4OObject.OBJREF:
						// A reference back to the object being loaded is resolved to the new
						// instance directly, not through the object manager.
						if (oid.equals(attr.getValue()))
							value = object;
						else
							value = objectManager.lookup((String)attr.getValue());
						// Unresolved references are skipped, leaving the field as the constructor
						// set it.
						if (value != null)
							objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
						break;
					// stored datastructure
					case DB4OObject.DATASTRUCTURE:
						// The stored structure needs this connection before loading, since its
						// connection field is transient.
						setConnection(attr.getValue(), this);
						value = objectManager.loadDatastructure(attr.getValue());
						if (value == null)
							value = attr.getValue();
						objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
						break;
					// base type value
					case DB4OObject.BASETYPE:
						// A null result from the object manager skips the attribute.
						value = objectManager.createBaseTypeObject(attr.getValue(), attr.getClassName());
						if (value != null)
							objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName());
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


// __________________________________________________
//
	public synchronized Object retrieveDatabaseObject(String oid)
	{
		if (oid == null)
			return null;
		Object obj = objects.get(oid);
		// Records and structures read from the container lack their transient manager and
		// connection, so both are set again on each retrieval.
		if (obj instanceof DB4OObject)
			((DB4OObject)obj).setObjectManager(objectManager);
		setConnection(obj, this);
		return obj;
	}


// __________________________________________________
//
	public synchronized void deleteObject(String oid)
	{
		if (oid == null)
			return;
		Object object = retrieveDatabaseObject(oid);
		objects.remove(oid);
		// Only OBJECT records have attributes to clear; maps and lists are just dropped from the
		// table.
		if (!(object instanceof DB4OObject))
			return;
		Enumeration names = ((DB4OObject)object).attributeNames();
		while (names.hasMoreElements())
			((DB4OObject)object).deleteAttribute((String)names.nextElement());
	}


// __________________________________________________
//
	public synchronized void updateAttribute(String oid, String attrName, Object value)
	{
		DBException.checkParam(JAVAclass(), "updateAttribute", oid, "oid");
		Object object = retrieveDatabaseObject(oid);
		// An oid that does not name a record is ignored without error.
		if (object instanceof DB4OObject)
			((DB4OObject)object).updateAttribute(attrName, value);
	}


// __________________________________________________
//
	public synchronized void deleteAttribute(String oid, String attrName)
	{
		DBException.checkParam(JAVAclass(), "deleteAttribute", oid, "oid");
		Object object = retrieveDatabaseObject(oid);
		if (object instanceof DB4OObject)
			((DB4OObject)object).deleteAttribute(attrName);
	}


// __________________________________________________
//
	public synchronized Object conv2javaobj(Object object)
	{
		try
		{
			// Checks run in order: db4o structures, Java base types, object records looked up by
			// oid, then base objects rebuilt from their oid string and class name; anything else
			// gives null.
			if (isDB4ODatastructure(object))
			{
				setConnection(object, this);
				return objectManager.loadDatastructure(object);
			}
			else if (objectManager.isJavaBaseType(object))
				return object;
			else if (object instanceof DB4OObject)
				return objectManager.lookup(((DB4OObject)object).getOID());
			else if (object instanceof DB4OBaseObject)
				return objectManager.createBaseTypeObject(((DB4OBaseObject)object).getOID(), ((DB4OBaseObject)object).getClassName());
			return null;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "conv2javaobj", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Object conv2dbobj(Object obj)
	{
		try
		{
			// The object-manager datastructure check comes first, so a wrapper is replaced by its
			// stored structure before the other checks.
			if (objectManager.isDatastructure(obj))
				return objectManager.getDatastructureObject(obj);
			else if (objectManager.isJavaBaseType(obj))
				return obj;
			else if (objectManager.isDatabaseObject(obj))
			{
				// A new object is created first; its stored form is then taken from objects.
				String oid = objectManager.getOID(obj);
				if ((oid == null) || !objects.containsKey(oid))
					oid = objectManager.createDatabaseObject(obj);
				return objects.get(oid);
			}
			else if (objectManager.isBaseType(obj))
			{
				// Other base types are kept as their toString text plus class name; conv2javaobj
				// rebuilds them with createBaseTypeObject.
				DB4OBaseObject baseObject = new DB4OBaseObject();
				baseObject.setOID(obj.toString());
				baseObject.setClassName(obj.getClass().getName());
				return baseObject;
			}
			// Values none of the checks handle give null.
			return null;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "conv2dbobj", null, e);
		}
	}


// __________________________________________________
//
	public String JAVAclass()
	{
		return this.getClass().getName();
	}


// __________________________________________________
//
	public static boolean isDB4ODatastructure(Object datastructure)
	{
		return (datastructure instanceof DB4ODatastructure);
	}


// __________________________________________________
//
	public static boolean isDB4OBaseObject(Object baseObject)
	{
		return (baseObject instanceof DB4OBaseObject);
	}


// __________________________________________________
//
	public static void setConnection(Object baseObject, DB4OConnection connection)
	{
		// Anything that is not a DB4OBaseObject, including null, is ignored.
		if (isDB4OBaseObject(baseObject))
		{
			((DB4OBaseObject)baseObject).setConnection(connection);
		}
	}
}
