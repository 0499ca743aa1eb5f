package com.odi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the ObjectStore PSE Database, which no registry serves. Only the members that
 * PSEConnection calls: create, open, isOpen, close, getRoot and createRoot.
 * A database is a file named as given to create/open. Its named roots (and all they reach) are
 * held in memory and written to the file by Java serialization when a transaction of the current
 * session commits or checkpoints; an abort puts back what was last committed.
 */
public class Database
{
	protected String	name;
	protected Hashtable	roots;
	protected boolean	open;
	protected Session	session;

	protected Database(String name, Hashtable roots)
	{
		this.name = name;
		this.roots = roots;
		this.open = true;
		session = Session.joined();
		session.databases.addElement(this);
	}

	/**
	 * Creates the database file (an existing one is replaced) with no roots and opens it. The mode
	 * (file permissions) is not used by the stand-in.
	 */
	public static Database create(String name, int mode)
	{
		Database database = new Database(name, new Hashtable());
		database.save();
		return database;
	}

	/**
	 * Opens an existing database file; the open mode is not used by the stand-in.
	 */
	public static Database open(String name, int mode)
	{
		if (!new File(name).exists())
			throw new IllegalArgumentException("database " + name + " does not exist");
		return new Database(name, load(name));
	}

	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Closes the database; changes not yet committed are not written.
	 */
	public void close()
	{
		open = false;
		session.databases.removeElement(this);
	}

	public Object getRoot(String rootName)
	{
		checkOpen();
		if (!roots.containsKey(rootName))
			throw new IllegalArgumentException("no root " + rootName + " in database " + name);
		return roots.get(rootName);
	}

	public void createRoot(String rootName, Object object)
	{
		checkOpen();
		if (roots.containsKey(rootName))
			throw new IllegalArgumentException("root " + rootName + " exists in database " + name);
		roots.put(rootName, object);
	}

	protected void checkOpen()
	{
		if (!open)
			throw new IllegalStateException("database " + name + " is not open");
	}

	void save()
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(name));
			out.writeObject(roots);
			out.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot write database " + name, e);
		}
	}

	/**
	 * Puts back the committed roots. A root that is a Hashtable or Vector keeps its identity and
	 * gets the committed contents, so holders of the root see the committed state.
	 */
	void revert()
	{
		Hashtable committed = load(name);
		for (Enumeration e = committed.keys(); e.hasMoreElements();)
		{
			Object rootName = e.nextElement();
			Object live = roots.get(rootName);
			Object old = committed.get(rootName);
			if (live instanceof Hashtable && old instanceof Hashtable)
			{
				((Hashtable)live).clear();
				((Hashtable)live).putAll((Hashtable)old);
			}
			else if (live instanceof Vector && old instanceof Vector)
			{
				((Vector)live).removeAllElements();
				((Vector)live).addAll((Vector)old);
			}
			else
				roots.put(rootName, old);
		}
		roots.keySet().retainAll(committed.keySet());
	}

	protected static Hashtable load(String name)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(name));
			Hashtable roots = (Hashtable)in.readObject();
			in.close();
			return roots;
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot read database " + name, e);
		}
	}
}
