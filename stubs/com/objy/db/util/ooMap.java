package com.objy.db.util;

import java.util.Enumeration;
import java.util.Hashtable;

import com.objy.db.app.ooObj;

/**
 * Stand-in for the Objectivity/DB persistent name map, which no registry serves. Only the members
 * OBJYConnection and OBJYVectorImpl call: add, isMember, lookup, remove, replace and keys. It maps
 * names to objects; add refuses a name that is already a member, replace overwrites.
 */
public class ooMap extends ooObj
{
	protected Hashtable map = new Hashtable();

	public void add(Object object, String name)
	{
		if (isMember(name))
			throw new IllegalArgumentException("name " + name + " is already a member");
		markModified();
		map.put(name, object);
	}

	public boolean isMember(String name)
	{
		fetch();
		return map.containsKey(name);
	}

	public Object lookup(String name)
	{
		fetch();
		return map.get(name);
	}

	public void remove(String name)
	{
		if (!isMember(name))
			return;
		markModified();
		map.remove(name);
	}

	public void replace(Object object, String name)
	{
		fetch();
		markModified();
		map.put(name, object);
	}

	/**
	 * The names that are members now.
	 */
	public Enumeration keys()
	{
		fetch();
		return ((Hashtable)map.clone()).keys();
	}
}
