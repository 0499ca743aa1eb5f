package com.objy.db.app;

import java.util.Hashtable;

/**
 * Stand-in for the Objectivity/DB federation object, which no registry serves. Only the members
 * that OBJYConnection calls: lookupDB and newDB. It holds the federation's databases by name.
 */
public class ooFDObj extends ooObj
{
	protected Hashtable databases = new Hashtable();

	public ooDBObj lookupDB(String name)
	{
		fetch();
		if (!databases.containsKey(name))
			throw new IllegalArgumentException("no database " + name + " in the federation");
		return (ooDBObj)databases.get(name);
	}

	public ooDBObj newDB(String name)
	{
		fetch();
		if (databases.containsKey(name))
			throw new IllegalArgumentException("database " + name + " exists in the federation");
		markModified();
		ooDBObj db = new ooDBObj(name);
		databases.put(name, db);
		return db;
	}
}
