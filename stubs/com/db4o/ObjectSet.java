package com.db4o;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Stand-in for the db4o ObjectSet (a query result), which no registry serves. Only the members
 * DB4OConnection calls: hasNext and next over the objects found.
 */
public class ObjectSet
{
	protected Vector	objects;
	protected int		next;

	ObjectSet(Vector objects)
	{
		this.objects = objects;
	}

	public boolean hasNext()
	{
		return next < objects.size();
	}

	public Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException("no more objects");
		return objects.elementAt(next++);
	}
}
