package com.odi;

import java.util.Vector;

/**
 * Stand-in for the ObjectStore PSE Session, which no registry serves. Only the members that
 * PSEConnection calls: create, join, leave, terminate and getCurrent. A session keeps its open databases and
 * its transaction; the session joined last is the current one for the whole process.
 */
public class Session
{
	protected static Session current;

	protected Vector databases = new Vector();
	protected Transaction transaction;

	protected Session()
	{
	}

	/**
	 * Creates a session; host and properties are not used by the stand-in.
	 */
	public static Session create(String host, java.util.Properties properties)
	{
		return new Session();
	}

	public void join()
	{
		current = this;
	}

	/**
	 * The current session is left; an open transaction of it is aborted.
	 */
	public static void leave()
	{
		if (current != null && current.transaction != null)
			current.transaction.abort(0);
		current = null;
	}

	/**
	 * Ends the session: its open databases are closed, and it is no longer the current one.
	 */
	public void terminate()
	{
		while (!databases.isEmpty())
			((Database)databases.elementAt(0)).close();
		if (current == this)
			current = null;
	}

	public static Session getCurrent()
	{
		return current;
	}

	static Session joined()
	{
		if (current == null)
			throw new IllegalStateException("no session joined");
		return current;
	}
}
