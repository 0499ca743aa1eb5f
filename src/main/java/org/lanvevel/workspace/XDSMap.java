package org.lanvevel.workspace;

import java.util.Enumeration;
import java.util.Hashtable;

import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBMap;
import org.lanvevel.XDException;
import org.lanvevel.XDMap;
import org.lanvevel.XDWorkspace;

/**
*	XDSMap
*/

public class XDSMap extends XDSBaseObject implements XDMap, DBDatastructure
{
	/**
	 * The constructor sets exactly one backend: table when a DBMap is given, otherwise localTable.
	 * Every method prefers table, so after setObject installs a DBMap the local entries are no
	 * longer reached.
	 */
	protected transient DBMap table;
	protected transient Hashtable localTable;

	/** constructor backed by the supplied DBMap, or by a local table when none is supplied */
	public XDSMap(DBMap dbMap)
	{
		try
		{
			if(dbMap != null)
			{
				table = dbMap;
				setOID(table.getOID());
			}
			else
			{
				localTable = new Hashtable();
				// A local map still gets an OID from the workspace factory, which must therefore
				// already be available.
				setOID(XDWorkspace.factory().getNextOID());
			}
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "XDSMap", null, e));}
	}

	/** used to set the datastructure backend object after construction and loading is complete */
	/** must be a DBMap backend */
	public synchronized void setObject(Object o)
		{if(o instanceof DBMap) table = (DBMap)o;}

	/** used to get the datastructure backend object after construction and loading is complete */
	public synchronized Object getObject()
		{return(table);}

	/** clears all key/value pairs in the map */
	public synchronized void clear()
	{
		try
		{
			if(table != null)
				table.clear();
			else
				localTable.clear();
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "clear", null, e));}
	}

	/** checks whether the map contains the key name */
	public synchronized boolean containsKey(Object key)
	{
		try
		{
			// The local Hashtable rejects a null key with a NullPointerException, which is wrapped
			// in an XDException. get and remove behave the same way.
			if(table != null)
				return(table.containsKey(key));
			else
				return(localTable.containsKey(key));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "containsKey", null, e));}
	}

	/** returns an enumeration of the map values */
	public synchronized Enumeration elements()
	{
		try
		{
			if(table != null)
				return(table.elements());
			else
				return(localTable.elements());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "elements", null, e));}
	}

	/** gets the value for the key 'key' */
	public synchronized Object get(Object key)
	{
		try
		{
			if(table != null)
				return(table.get(key));
			else
				return(localTable.get(key));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "get", null, e));}
	}

	/** returns an enumeration of the map keys */
	public synchronized Enumeration keys()
	{
		try
		{
			// The enumeration is read after this lock is released, so concurrent changes may show
			// through.
			if(table != null)
				return(table.keys());
			else
				return(localTable.keys());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "keys", null, e));}
	}

	/** puts a value into the map for the supplied key */
	public synchronized void put(Object key, Object value)
	{
		try
		{
			// On the local Hashtable a null key or value throws. An existing key has its value
			// replaced.
			if(table != null)
				table.put(key, value);
			else
				localTable.put(key, value);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "put", null, e));}
	}

	/** removes the value from the map for the supplied key */
	public synchronized void remove(Object key)
	{
		try
		{
			// Removing an absent key leaves the map unchanged.
			if(table != null)
				table.remove(key);
			else
				localTable.remove(key);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "remove", null, e));}
	}

	/** returns the map size */
	public synchronized int size()
	{
		try
		{
			if(table != null)
				return(table.size());
			else
				return(localTable.size());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "size", null, e));}
	}

	/** accesses the JAVA class name of the object */
	public String JAVAclass()
		{return(getClass().getName());}

	/** accesses the JAVA class name of the object */
	public String toString()
		{return(JAVAclass());}
}
