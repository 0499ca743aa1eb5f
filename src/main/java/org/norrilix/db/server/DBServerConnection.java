/*
 * Wraps another DBConnection and forwards each database call to it under this object's monitor, so
 * calls from several threads reach the wrapped connection one at a time. An exception thrown by
 * the wrapped connection comes back as a DBException naming this class and the method called. The
 * two conversion methods return their argument unchanged.
 */
package org.norrilix.db.server;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;

public class DBServerConnection
implements DBConnection {
	
	/**
	 * The wrapped connection. Each forwarding method dereferences it, so it must be set before any
	 * of them runs; the constructor sets it first.
	 */
	protected DBConnection dbConn;

	public DBServerConnection(DBConnection dbConn, DBObjectManager objectManager) {
		DBException.checkParam(JAVAclass(), "DBServerConnection", dbConn, "dbConn");
		DBException.checkParam(JAVAclass(), "DBServerConnection", objectManager, "objectManager");
		try {
			// setDBConnection must come first: setObjectManager forwards to dbConn, and with
			// dbConn still null that call would fail and surface as a DBException.
			setDBConnection(dbConn);
			// The object manager is handed to the wrapped connection and not kept here;
			// getObjectManager reads it back from there.
			setObjectManager(objectManager);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "DBServerConnection", null, exc);
		}
	}
	
	/**
	 * Identity conversion in both directions, so values pass between the caller and the wrapped
	 * connection as the same objects.
	 */
	public synchronized Object conv2dbobj(Object value) { return value; }
	public synchronized Object conv2javaobj(Object value) { return value; }
	
	/**
	 * Changes the target of all forwarding. The forwarding methods synchronize on the same
	 * instance, so no call in progress sees the swap partway through. A null connection is
	 * rejected.
	 */
	public synchronized void setDBConnection(DBConnection connection) {
		DBException.checkParam(JAVAclass(), "setDBConnection", connection, "dbConn");
		dbConn = connection;
	}
	
	/**
	 * Returns the wrapped connection itself, so callers who use it directly bypass this class's
	 * locking.
	 */
	public synchronized DBConnection getDBConnection() {
		return dbConn;
	}

	/**
	 * Each forwarding method catches every Exception, unchecked ones included, and rethrows a
	 * DBException with this class name, the method name and the cause. A DBException from the
	 * wrapped connection is therefore wrapped once more.
	 */
	public synchronized void setDBName(String dbName) {
		try {
			dbConn.setDBName(dbName);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setDBName", null, exc);			
		}
	}

	public synchronized void setDBUser(String dbUser) {
		try {
			dbConn.setDBUser(dbUser);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setDBUser", null, exc);			
		}
	}

	/**
	 * The password is passed straight through and not stored in this class.
	 */
	public synchronized void setDBUserPW(String dbUserPW) {
		try {
			dbConn.setDBUserPW(dbUserPW);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setDBUserPW", null, exc);			
		}
	}

	public synchronized void setDBMode(int mode) {
		try {
			dbConn.setDBMode(mode);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setDBMode", null, exc);			
		}
	}

	public synchronized void setObjectManager(DBObjectManager objectManager) {
		try {
			dbConn.setObjectManager(objectManager);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setObjectManager", null, exc);			
		}
	}

	public synchronized DBObjectManager getObjectManager() {
		try {
			return dbConn.getObjectManager();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "getObjectManager", null, exc);			
		}
	}

	/**
	 * State values are whatever codes the wrapped connection uses; nothing is checked here.
	 */
	public synchronized int getState() {
		try {
			return dbConn.getState();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "getState", null, exc);			
		}
	}

	public synchronized void setState(int state) {
		try {
			dbConn.setState(state);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setState", null, exc);			
		}
	}

	public synchronized void joinSession() {
		try {
			dbConn.joinSession();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "joinSession", null, exc);			
		}
	}

	/**
	 * Open, create, close and shutdown add no checks of their own, so the order in which they may
	 * be called is whatever the wrapped connection enforces.
	 */
	public synchronized void open() {
		try {
			dbConn.open();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "open", null, exc);			
		}
	}

	public synchronized void create(String idPrefix) {
		try {
			dbConn.create(idPrefix);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "create", null, exc);			
		}
	}

	public synchronized void close() {
		try {
			dbConn.close();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "close", null, exc);			
		}
	}

	public synchronized void shutdown(String dbUrl) {
		try {
			dbConn.shutdown(dbUrl);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "shutdown", null, exc);			
		}
	}

	/**
	 * Commit, checkpoint and rollback are forwarded as they are; this wrapper keeps no transaction
	 * state.
	 */
	public synchronized void commit() {
		try {
			dbConn.commit();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "commit", null, exc);
		}
	}

	public synchronized void checkpoint() {
		try {
			dbConn.checkpoint();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "checkpoint", null, exc);
		}
	}

	public synchronized void rollback() {
		try {
			dbConn.rollback();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "rollback", null, exc);
		}
	}

	public synchronized void setID(long id) {
		try {
			dbConn.setID(id);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "setID", null, exc);			
		}
	}
	
	public synchronized long getID() {
		try {
			return dbConn.getID();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "getID", null, exc);			
		}
	}

	/**
	 * ID allocation runs under this object's lock, so two threads going through this wrapper
	 * cannot interleave inside getNextID.
	 */
	public synchronized long getNextID() {
		try {
			return dbConn.getNextID();
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "getNextID", null, exc);			
		}
	}

	public synchronized String getNextOID(String prefix) {
		try {
			return dbConn.getNextOID(prefix);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "getNextOID", null, exc);			
		}
	}

	public synchronized void bind(String name, Object value) {
		try {
			dbConn.bind(name, value);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "bind", null, exc);			
		}
	}

	public synchronized void unbind(String name) {
		try {
			dbConn.unbind(name);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "unbind", null, exc);			
		}
	}

	public synchronized Object lookup(String name) {
		try {
			return dbConn.lookup(name);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "lookup", null, exc);			
		}
	}

	/**
	 * A null result from the wrapped connection is returned unchanged; DBServerWorkspaceImpl
	 * treats that null as a failed create.
	 */
	public synchronized DBMap createMap(String oid, String cluster) {
		try {
			return dbConn.createMap(oid, cluster);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "createMap", null, exc);			
		}
	}

	public synchronized DBList createList(String oid, String cluster) {
		try {
			return dbConn.createList(oid, cluster);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "createList", null, exc);			
		}
	}

	public synchronized boolean containsObject(String oid) {
		try {
			return dbConn.containsObject(oid);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "containsObject", null, exc);			
		}
	}

	public synchronized String createObject(String oid, String name, String className) {
		try {
			return dbConn.createObject(oid, name, className);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "createObject", null, exc);			
		}
	}

	/**
	 * loadObject and retrieveDatabaseObject both forward the same oid; any difference between them
	 * lies in the wrapped connection.
	 */
	public synchronized Object loadObject(String oid) {
		try {
			return dbConn.loadObject(oid);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "loadObject", null, exc);			
		}
	}

	public synchronized Object retrieveDatabaseObject(String oid) {
		try {
			return dbConn.retrieveDatabaseObject(oid);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "retrieveDatabaseObject", null, exc);			
		}
	}

	public synchronized void deleteObject(String oid) {
		try {
			dbConn.deleteObject(oid);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "deleteObject", null, exc);			
		}
	}

	/**
	 * The member name and value go through unchanged. DBServerWorkspaceImpl uses this to write
	 * single fields of DBServerObject records.
	 */
	public synchronized void updateAttribute(String oid, String member, Object value) {
		try {
			dbConn.updateAttribute(oid, member, value);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "updateAttribute", null, exc);			
		}
	}

	public synchronized void deleteAttribute(String oid, String member) {
		try {
			dbConn.deleteAttribute(oid, member);
		}
		catch(Exception exc) {
			throw new DBException(JAVAclass(), "deleteAttribute", null, exc);			
		}
	}

	/**
	 * Uses the runtime class, so a subclass reports its own name in error messages.
	 */
	public String JAVAclass() { return this.getClass().getName(); }
	public String toString() { return JAVAclass(); }

}
