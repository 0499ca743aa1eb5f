/*
 * Server side of the remote workspace. Once initManager has handed it a connection, it forwards
 * lifecycle, naming and ID calls, and it stores each object as a chain of DBServerObject records.
 * createObject writes a head record. updateAttribute and deleteAttribute find attributes by name
 * along the nextObject links and then rewrite or relink them, while deleteObject removes the whole
 * chain. retrieveDatabaseObject clears the object manager's cache before each load, and
 * callDatastructure runs DBMap or DBList methods by name through reflection.
 */
package org.norrilix.db.server;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.server.XDManager;

public class DBServerWorkspaceImpl
extends UnicastRemoteObject
implements DBServerWorkspace, XDManager {
	
	/**
	 * Class name of DBServerObject, written by each constructor. Because it is static, all
	 * instances share it, and createObject stores every object under it.
	 */
	protected static String dbObjectClassName;
	
	/**
	 * Null until initManager runs. Each database method dereferences it, so a call made earlier
	 * ends in a DBException.
	 */
	protected DBConnection dbConn;
	
	public DBServerWorkspaceImpl()
	throws RemoteException {
		DBServerObject dbObject = new DBServerObject();
		dbObjectClassName = dbObject.getClass().getName();
	}
	
	/**
	 * args[0] must be a DBConnection; it is wrapped in a DBServerConnection with a new
	 * DBObjectManager built on the same raw connection. An empty array or another type raises a
	 * DBException, which the catch wraps again.
	 */
	public void initManager(Object[] args) {
		DBException.checkParam(JAVAclass(), "initManager", args, "args");
		try {
			if ((args.length == 0) || !(args[0] instanceof DBConnection))
				throw new DBException("parameter must be of type 'DBConnection'");
			dbConn = new DBServerConnection((DBConnection)args[0], new DBObjectManager((DBConnection)args[0]));
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "initManager", null, exc);
		}
	}
	
	/**
	 * getID, getNextID and getNextOID do not lock this workspace; they rely on the
	 * DBServerConnection locking its own monitor.
	 */
	public long getID() throws RemoteException {
		try {
			return dbConn.getID();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "getID", null, exc);
		}		
	}

	public long getNextID() throws RemoteException {
		try {
			return dbConn.getNextID();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "getNextID", null, exc);
		}		
	}

	public String getNextOID(String prefix) throws RemoteException {
		try {
			return dbConn.getNextOID(prefix);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "getNextOID", null, exc);
		}		
	}

	public synchronized void bind(String name, String oid, String className)
	throws RemoteException {
		// A missing argument makes the call do nothing. The oid and class name are bound joined by
		// a comma: oid o7 with class Item gives the value o7,Item.
		if ((name == null) || (oid == null) || (className == null)) return;
		try {
			dbConn.bind(name, oid+","+className);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "bind", null, exc);
		}
	}
	
	public synchronized void unbind(String name)
	throws RemoteException {
		if (name == null) return;
		try {
			dbConn.unbind(name);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "unbind", null, exc);
		}
	}
	
	public synchronized Object lookup(String name)
	throws RemoteException {
		if (name == null) return null;
		try {
			return dbConn.lookup(name);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "lookup", null, exc);
		}
	}
	
	public synchronized void createMap(String oid, String cluster)
	throws RemoteException {
		DBException.checkParam(JAVAclass(), "createMap", oid, "oid");
		try {
			// A null result counts as failure; the DBException thrown here is caught below and
			// wrapped a second time.
			if (dbConn.createMap(oid, cluster) == null)
				throw new DBException("map '"+oid+"' could not be created");
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "createMap", null, exc);
		}
	}
	
	public synchronized void createList(String oid, String cluster)
	throws RemoteException {
		DBException.checkParam(JAVAclass(), "createList", oid, "oid");
		try {
			if (dbConn.createList(oid, cluster) == null)
				throw new DBException("list '"+oid+"' could not be created");
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "createList", null, exc);
		}
	}
	
	public synchronized boolean containsObject(String oid)
	throws RemoteException {
		// A null oid is answered false without touching the database.
		if (oid == null) return false;
		try {
			return dbConn.containsObject(oid);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "containsObject", null, exc);
		}
	}
	
	public synchronized String createObject(String oid, String name, String className)
	throws RemoteException {
		DBException.checkParam(JAVAclass(), "createObject", oid, "oid");
		DBException.checkParam(JAVAclass(), "createObject", className, "className");
		try {
			// Whatever className is passed, the record is created as a DBServerObject. The
			// caller's class name goes into its className field, type is set to OBJECT, and each
			// field is written by member name through updateAttribute.
			String   res      = dbConn.createObject(oid, name, dbObjectClassName);
			dbConn.updateAttribute(oid, "OID", oid);
			dbConn.updateAttribute(oid, "name", name);
			dbConn.updateAttribute(oid, "className", className);
			dbConn.updateAttribute(oid, "type", new Integer(DBServerObject.OBJECT));
			return res;
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "createObject", null, exc);
		}		
	}

	public synchronized DBServerObject retrieveDatabaseObject(String oid)
	throws RemoteException {
		DBException.checkParam(JAVAclass(), "createObject", oid, "oid");
		try {
			// A missing object returns null, and any other stored type is an error. The chain
			// objects are read anew, not from the cache of an earlier load.
			dbConn.getObjectManager().clearCache();
			Object object = dbConn.loadObject(oid);
			if (object == null)
				return null;
			else if (object instanceof DBServerObject)
				return (DBServerObject)object;
			else
				throw new DBException("object must be of type 'DBServerObject'");
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "retrieveDatabaseObject", null, exc);
		}		
	}
	
	/**
	 * deletes an object from the database
	 * note: this comprises the deletion of all attributes contained in the object
	 */
	public synchronized void deleteObject(String oid)
	throws RemoteException {
		if (oid == null) return;
		try {
			// Every attribute record along the chain is deleted, then the head record itself; a
			// missing object makes the call do nothing.
			DBServerObject dbObject = retrieveDatabaseObject(oid);
			if (dbObject == null) return;
			DBServerObject attr = dbObject.getNextObject();
			while (attr != null) {
				dbConn.deleteObject(attr.getOID());
				attr = attr.getNextObject();
			}
			dbConn.deleteObject(oid);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "deleteObject", null, exc);
		}		
	}
	
	public synchronized void updateAttribute(String oid, String attrName, DBServerObject attrValue)
	throws RemoteException {
		if ((oid == null) || (attrName == null)) return;
		try {
			DBServerObject dbObject = retrieveDatabaseObject(oid);
			if (dbObject == null) return;
			// lastAttr trails attr by one link. When the loop stops it holds the record after
			// which a new attribute is appended, or the head when the chain is empty.
			DBServerObject lastAttr = dbObject;
			DBServerObject attr     = dbObject.getNextObject();
			while ((attr != null) && !attrName.equals(attr.getName())) {
				lastAttr = attr;
				attr     = attr.getNextObject();
			}
			// There are four cases. No match with a value adds a record under a fresh OID from
			// getNextOID(null), a match with a value rewrites that record, a match without a value
			// clears it, and no match without a value does nothing.
			if ((attr == null) && (attrValue != null)) {
				// add new attribute
				String attrOID = getNextOID(null);
				// The new record is created like an object and linked from lastAttr, and only then
				// is its OBJECT type overwritten with the value's type and its value written.
				createObject(attrOID, attrName, attrValue.getClassName());
				// The link stores the record just retrieved, not its oid, as lastAttr's
				// nextObject.
				dbConn.updateAttribute(lastAttr.getOID(), "nextObject", retrieveDatabaseObject(attrOID));
				dbConn.updateAttribute(attrOID, "type", new Integer(attrValue.getType()));
				dbConn.updateAttribute(attrOID, "value", attrValue.getValue());
			}
			else if (attr != null) {
				// When attrValue is null only the value is cleared; the record stays in the chain
				// with its name, type and class name.
				if (attrValue != null) {
					// change attribute
					dbConn.updateAttribute(attr.getOID(), "className", attrValue.getClassName());
					dbConn.updateAttribute(attr.getOID(), "type", new Integer(attrValue.getType()));
					dbConn.updateAttribute(attr.getOID(), "value", attrValue.getValue());
				}
				else {
					// clear attribute value
					dbConn.updateAttribute(attr.getOID(), "value", null);
				}
			}
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "updateAttribute", null, exc);
		}		
	}
	
	public synchronized void deleteAttribute(String oid, String attrName)
	throws RemoteException {
		if ((oid == null) || (attrName == null)) return;
		try {
			DBServerObject dbObject = retrieveDatabaseObject(oid);
			if (dbObject == null) return;
			DBServerObject lastAttr = dbObject;
			DBServerObject attr     = dbObject.getNextObject();
			while ((attr != null) && !attrName.equals(attr.getName())) {
				lastAttr = attr;
				attr     = attr.getNextObject();
			}
			if (attr != null) {
				// Unlinks the record by pointing its predecessor past it, then deletes it. In
				// head, a, b, c, removing b sets a's nextObject to c.
				dbConn.updateAttribute(lastAttr.getOID(), "nextObject", attr.getNextObject());
				dbConn.deleteObject(attr.getOID());
			}
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "deleteAttribute", null, exc);
		}		
	}
	
	public synchronized void open() throws RemoteException {
		try {
			dbConn.open();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "open", null, exc);
		}
	}

	public synchronized void create(String idPrefix) throws RemoteException {
		try {
			dbConn.create(idPrefix);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "create", null, exc);
		}
	}

	public synchronized void close() throws RemoteException {
		try {
			dbConn.close();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "close", null, exc);
		}
	}

	public synchronized void commit() throws RemoteException {
		try {
			dbConn.commit();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "commit", null, exc);
		}
	}

	public synchronized void checkpoint() throws RemoteException {
		try {
			dbConn.checkpoint();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "checkpoint", null, exc);
		}
	}

	public synchronized void rollback() throws RemoteException {
		try {
			dbConn.rollback();
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "rollback", null, exc);
		}
	}

	public synchronized Object callDatastructure(String oid, String method, Object[] args)
	throws RemoteException {
		DBException.checkParam(JAVAclass(), "callDatastructure", oid, "oid");
		try {
			Object datastructure = dbConn.loadObject(oid);
			// Anything loaded that is not a DBMap, null included, is treated as a DBList, so a
			// wrong type fails at invoke and comes back as a DBException.
			Method[] methods = (datastructure instanceof DBMap ? DBMap.class : DBList.class).getMethods();
			for (int i = 0; i < methods.length; i++) {
				// The first public method whose name and parameter count match is used. Parameter
				// types are not compared, so among overloads with the same count the pick follows
				// getMethods order, which Java leaves unspecified. Null args counts as zero.
				if (!methods[i].getName().equals(method) || (methods[i].getParameterTypes().length != (args == null ? 0 : args.length)))
					continue;
				Object result = methods[i].invoke(datastructure, args);
				if (!(result instanceof Enumeration))
					return result;
				// The Enumeration is consumed here, so its elements can be read only once on the
				// server.
				Vector elements = new Vector();
				while (((Enumeration)result).hasMoreElements())
					elements.addElement(((Enumeration)result).nextElement());
				return elements;
			}
			// Reached only when no method matched; the catch below wraps this DBException again.
			throw new DBException("'"+oid+"' has no method '"+method+"'");
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "callDatastructure", null, exc);
		}
	}

	/**
	 * Runtime class name, used in every DBException raised here.
	 */
	public String JAVAclass() { return this.getClass().getName(); }
	public String toString() { return JAVAclass(); }

}
