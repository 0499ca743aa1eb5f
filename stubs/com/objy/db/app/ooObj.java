package com.objy.db.app;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the Objectivity/DB persistent object base class, which no registry serves. Only the
 * members the OBJY classes call: fetch, markModified and delete. Persistent objects are stored
 * with the federation by Java serialization (transient fields are left out).
 */
public class ooObj implements Serializable
{
	private boolean deleted;

	/**
	 * Makes the object's persistent fields readable; a deleted object cannot be read.
	 */
	public void fetch()
	{
		if (deleted)
			throw new IllegalStateException("object was deleted: " + getClass().getName());
	}

	/**
	 * Called before the object's persistent fields change, inside a transaction; the session keeps
	 * the current field values so that an abort can put them back.
	 */
	public void markModified()
	{
		fetch();
		Session.modified(this);
	}

	/**
	 * Deletes the object; deleting it again changes nothing.
	 */
	public void delete()
	{
		if (deleted)
			return;
		markModified();
		deleted = true;
	}

	/**
	 * Field/value pairs of the persistent fields; Vector and Hashtable values are copied.
	 */
	Object[] fieldValues()
	{
		Vector values = new Vector();
		try
		{
			for (Class c = getClass(); c != Object.class; c = c.getSuperclass())
			{
				Field[] fields = c.getDeclaredFields();
				for (int i = 0; i < fields.length; i++)
				{
					if ((fields[i].getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0)
						continue;
					fields[i].setAccessible(true);
					Object value = fields[i].get(this);
					if (value instanceof Vector)
						value = ((Vector)value).clone();
					else if (value instanceof Hashtable)
						value = ((Hashtable)value).clone();
					values.addElement(fields[i]);
					values.addElement(value);
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e.toString());
		}
		return values.toArray();
	}

	void restore(Object[] values)
	{
		try
		{
			for (int i = 0; i < values.length; i += 2)
				((Field)values[i]).set(this, values[i + 1]);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}
}
