/*
 * Wraps an enumeration over stored forms and converts each element to its Java form through the
 * connection as it is reached. hasMoreElements reads ahead into nextObject and skips elements that
 * convert to null, so fewer elements may come out than the underlying enumeration holds.
 * nextElement hands out the buffered element and clears the buffer.
 */
package org.norrilix.db.db4o;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.norrilix.db.DBException;

public class DB4OEnumeration implements Enumeration
{
	protected Enumeration		enumeration;
	protected DB4OConnection	connection;
	protected Object			nextObject;


	public DB4OEnumeration(Enumeration enumeration, DB4OConnection connection)
	{
		DBException.checkParam(JAVAclass(), "DB4OEnumeration", enumeration, "enumeration");
		DBException.checkParam(JAVAclass(), "DB4OEnumeration", connection, "connection");
		this.enumeration = enumeration;
		this.connection  = connection;
	}


// __________________________________________________
//
	public synchronized boolean hasMoreElements()
	{
		try
		{
			// Loops so that a single call can skip several elements that convert to null.
			while ((nextObject == null) && enumeration.hasMoreElements())
			{
				nextObject = connection.conv2javaobj(enumeration.nextElement());
			}
			return (nextObject != null);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "hasMoreElements", null, e);
		}
	}
	

// __________________________________________________
//
	public synchronized Object nextElement() throws NoSuchElementException
	{
		try
		{
			if (!hasMoreElements())
			{
				throw new NoSuchElementException();
			}
			Object elm = nextObject;
			nextObject = null;
			return elm;
		}
		catch (NoSuchElementException e)
		{
			// Rethrown unchanged so callers get the standard exception instead of a DBException.
			throw e;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "nextElement", null, e);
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
