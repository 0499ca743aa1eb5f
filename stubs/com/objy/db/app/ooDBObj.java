package com.objy.db.app;

import java.util.Hashtable;

/**
 * Stand-in for the Objectivity/DB database object, which no registry serves. Only the members that
 * OBJYConnection calls: bind, lookup and cluster. It holds the database's named roots.
 */
public class ooDBObj extends ooObj
{
	protected String	name;
	protected Hashtable	roots = new Hashtable();

	ooDBObj(String name)
	{
		this.name = name;
	}

	public void bind(Object object, String rootName)
	{
		fetch();
		if (roots.containsKey(rootName))
			throw new IllegalArgumentException("name " + rootName + " is bound in database " + name);
		markModified();
		roots.put(rootName, object);
	}

	public Object lookup(String rootName)
	{
		fetch();
		if (!roots.containsKey(rootName))
			throw new IllegalArgumentException("name " + rootName + " is not bound in database " + name);
		return roots.get(rootName);
	}

	/**
	 * Places a new persistent object in this database; the stand-in stores each with what refers
	 * to it, so there is nothing more to do.
	 */
	public void cluster(Object object)
	{
		fetch();
	}
}
