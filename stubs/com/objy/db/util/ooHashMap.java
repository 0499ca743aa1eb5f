package com.objy.db.util;

import java.util.Vector;

import com.objy.db.app.ooObj;

/**
 * Stand-in for the Objectivity/DB persistent hash map, which no registry serves. Only the members
 * OBJYHashtable calls: containsKey, get, put, remove, size, keyIterator and valueIterator. Keys
 * are matched with the map's comparator (same hash and compare 0).
 */
public class ooHashMap extends ooObj
{
	protected ooCompare	comparator;
	protected Vector	keys = new Vector();
	protected Vector	values = new Vector();

	public ooHashMap(ooCompare comparator)
	{
		this.comparator = comparator;
	}

	protected int indexOf(Object key)
	{
		fetch();
		int hash = comparator.hash(key);
		for (int i = 0; i < keys.size(); i++)
			if (comparator.hash(keys.elementAt(i)) == hash && comparator.compare(keys.elementAt(i), key) == 0)
				return i;
		return -1;
	}

	public boolean containsKey(Object key)
	{
		return indexOf(key) >= 0;
	}

	public Object get(Object key)
	{
		int i = indexOf(key);
		return (i < 0) ? null : values.elementAt(i);
	}

	public Object put(Object key, Object value)
	{
		int i = indexOf(key);
		markModified();
		if (i < 0)
		{
			keys.addElement(key);
			values.addElement(value);
			return null;
		}
		Object old = values.elementAt(i);
		values.setElementAt(value, i);
		return old;
	}

	public Object remove(Object key)
	{
		int i = indexOf(key);
		if (i < 0)
			return null;
		markModified();
		Object old = values.elementAt(i);
		keys.removeElementAt(i);
		values.removeElementAt(i);
		return old;
	}

	public int size()
	{
		fetch();
		return keys.size();
	}

	public ooCollectionIterator keyIterator()
	{
		fetch();
		return new ooCollectionIterator(keys);
	}

	public ooCollectionIterator valueIterator()
	{
		fetch();
		return new ooCollectionIterator(values);
	}
}
