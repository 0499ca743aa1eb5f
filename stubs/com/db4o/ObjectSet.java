package com.db4o;

import java.util.Vector;

/**
 * Stand-in for the db4o ObjectSet (a query result), which no registry serves. Only the member
 * DB4OConnection calls: next and hasNext over the objects found.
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
		return objects.elementAt(next++);
	}
}
