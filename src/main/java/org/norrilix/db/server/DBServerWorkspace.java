/*
 * Remote interface through which clients reach the server workspace over RMI; every method can
 * throw RemoteException.
 */
package org.norrilix.db.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DBServerWorkspace
extends Remote {
	
	public long getID()
	throws RemoteException;
	
	public long getNextID()
	throws RemoteException;
	
	public String getNextOID(String prefix)
	throws RemoteException;
	
	/**
	 * The oid and class name are given separately; the implementation binds them under the name as
	 * one comma-joined string.
	 */
	public void bind(String name, String oid, String className)
	throws RemoteException;
	
	public void unbind(String name)
	throws RemoteException;
	
	public Object lookup(String name)
	throws RemoteException;
	
	public void createMap(String oid, String cluster)
	throws RemoteException;
	
	public void createList(String oid, String cluster)
	throws RemoteException;
	
	public boolean containsObject(String oid)
	throws RemoteException;
	
	public String createObject(String oid, String name, String objectType)
	throws RemoteException;
	
	/**
	 * Returns the object's head record, whose nextObject chain holds its attributes, or null if
	 * nothing is stored under oid.
	 */
	public DBServerObject retrieveDatabaseObject(String oid)
	throws RemoteException;
	
	public void deleteObject(String oid)
	throws RemoteException;

	/**
	 * A null attrValue clears the value of an existing attribute and adds nothing if the attribute
	 * is missing.
	 */
	public void updateAttribute(String oid, String attrName, DBServerObject attrValue)
	throws RemoteException;
	
	public void deleteAttribute(String oid, String attrName)
	throws RemoteException;

	public void open()
	throws RemoteException;

	public void create(String idPrefix)
	throws RemoteException;

	public void close()
	throws RemoteException;

	public void commit()
	throws RemoteException;

	public void checkpoint()
	throws RemoteException;

	public void rollback()
	throws RemoteException;

	/**
	 * Calls the DBMap or DBList method of that name on the map or list stored under oid. An
	 * Enumeration result comes back as a Vector.
	 */
	public Object callDatastructure(String oid, String method, Object[] args)
	throws RemoteException;

}
