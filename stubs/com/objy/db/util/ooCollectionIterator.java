package com.objy.db.util;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Stand-in for the Objectivity/DB collection iterator, which no registry serves. Only the members
 * OBJYEnumeration calls: hasNext and next. It walks the elements the collection had when the
 * iterator was made.
 */
public class ooCollectionIterator
{
	protected Vector	elements;
	protected int		next;

	ooCollectionIterator(Vector elements)
	{
		this.elements = (Vector)elements.clone();
	}

	public boolean hasNext()
	{
		return next < elements.size();
	}

	public Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException("no more elements");
		return elements.elementAt(next++);
	}
}
