/*
 * List stored in the db4o container that holds its elements in stored form: writes convert Java
 * values with the connection's conv2dbobj, and reads convert back with conv2javaobj. A connection
 * must be set first, and the Vector exists only when the list is built with true. The connection's
 * rollback may replace the vector field with the committed one. Index errors from Vector are
 * wrapped in DBException.
 */
package org.norrilix.db.db4o;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;

public class DB4OVector extends DB4OBaseObject implements DBList, DB4ODatastructure
{
	protected Vector vector;


	public DB4OVector()
	{
		this(false);
	}


// __________________________________________________
//
	public DB4OVector(boolean create)
	{
		try
		{
			if (create)
			{
				vector = new Vector();
			}
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "DB4OVector", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void addElement(Object obj)
	{
		try
		{
			// A value that conv2dbobj cannot handle is stored as null, since Vector accepts null
			// elements.
			vector.addElement(getConnection().conv2dbobj(obj));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "addElement", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Object elementAt(int index)
	{
		try
		{
			// Out-of-range indexes throw from Vector and are wrapped below.
			return getConnection().conv2javaobj(vector.elementAt(index));
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "elementAt", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Enumeration elements()
	{
		try
		{
			// The enumeration converts lazily and skips elements that convert to null, so it may
			// yield fewer items than size().
			return new DB4OEnumeration(vector.elements(), getConnection());
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "elements", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void insertElementAt(Object obj, int index)
	{
		try
		{
			// Valid indexes run from 0 to size(); the element is converted before it is inserted.
			vector.insertElementAt(getConnection().conv2dbobj(obj), index);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "insertElementAt", null, e);
		}
	}


// __________________________________________________
//
	public synchronized boolean isEmpty()
	{
		try
		{
			return vector.isEmpty();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "isEmpty", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void removeAllElements()
	{
		try
		{
			vector.removeAllElements();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "removeAllElements", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void removeElementAt(int index)
	{
		try
		{
			// Only the index is used, so no conversion is needed.
			vector.removeElementAt(index);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "removeElementAt", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setElementAt(Object obj, int index)
	{
		try
		{
			// Replaces the element in place with its converted form; the index must already exist.
			vector.setElementAt(getConnection().conv2dbobj(obj), index);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setElementAt", null, e);
		}
	}


// __________________________________________________
//
	public synchronized int size()
	{
		try
		{
			return vector.size();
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
