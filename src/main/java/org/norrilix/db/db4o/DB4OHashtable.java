/*
 * Map stored in the db4o container that keeps its keys and values in stored form. put, get,
 * containsKey and remove convert their Java arguments with the connection's conv2dbobj, and get
 * and the enumerations convert back with conv2javaobj. A connection must be set before any of
 * these calls, and the Hashtable exists only when the map is built with true. The connection's
 * rollback may replace the table field with the committed one.
 */
package org.norrilix.db.db4o;

import java.util.Enumeration;
import java.util.Hashtable;

import org.norrilix.db.DBException;
import org.norrilix.db.DBMap;

public class DB4OHashtable extends DB4OBaseObject implements DBMap, DB4ODatastructure
{
	protected Hashtable	table;


	public DB4OHashtable()
	{
		this(false);
	}


// __________________________________________________
//
	public DB4OHashtable(boolean create)
	{
		try
		{
			if (create)
			{
				table = new Hashtable();
			}
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "DB4OHashtable", null, e);
		}
	}
	
	
// __________________________________________________
//
	public synchronized void clear()
	{
		try
		{
			table.clear();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "clear", null, e);
		}
	}


// __________________________________________________
//
	public synchronized boolean containsKey(Object key)
	{
		try
		{
			if (key == null)
			{
				return false;
			}
			// A key is found only if conv2dbobj yields a key equal to the stored one; for database
			// objects this is the same record taken from the connection's objects table.
			return table.containsKey(getConnection().conv2dbobj(key));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "containsKey", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Enumeration elements()
	{
		try
		{
			// The enumeration converts lazily and skips values that convert to null, so it may
			// yield fewer items than size().
			return new DB4OEnumeration(table.elements(), getConnection());
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "elements", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Object get(Object key)
	{
		try
		{
			if (key == null)
			{
				return null;
			}
			return getConnection().conv2javaobj(table.get(getConnection().conv2dbobj(key)));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "get", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Enumeration keys()
	{
		try
		{
			return new DB4OEnumeration(table.keys(), getConnection());
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "keys", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void put(Object key, Object value)
	{
		// Null keys or values are ignored instead of stored, since Hashtable rejects nulls.
		if ((key == null) || (value == null))
		{
			return;
		}
		try
		{
			table.put(getConnection().conv2dbobj(key), getConnection().conv2dbobj(value));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "put", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void remove(Object key)
	{
		if (key == null)
		{
			return;
		}
		try
		{
			// Removal converts the key the same way put did, so only a key that converts to an
			// equal stored form is removed.
			table.remove(getConnection().conv2dbobj(key));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "remove", null, e);
		}
	}


// __________________________________________________
//
	public synchronized int size()
	{
		try
		{
			return table.size();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "size", null, e);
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
	public String toString()
	{
		return JAVAclass();
	}
	
	
}
