package com.objy.db.app;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Objectivity/DB Session, which no registry serves. Only the members that
 * OBJYConnection calls: begin, commit, checkpoint, abort, terminate, isTerminated and getFD.
 * A new session reads the federation of the open connection. Persistent objects are changed in
 * memory within a transaction (each calls markModified first, which keeps its earlier field
 * values); commit and checkpoint write the federation to the boot file, abort puts the kept field
 * values back.
 */
public class Session
{
	static Session current;

	protected Connection	connection;
	protected ooFDObj		fd;
	protected boolean		inTransaction;
	protected boolean		terminated;
	protected IdentityHashMap	undo = new IdentityHashMap();

	public Session()
	{
		connection = Connection.current;
		if (connection == null)
			throw new IllegalStateException("no connection open");
		fd = connection.load();
	}

	public ooFDObj getFD()
	{
		return fd;
	}

	public void begin()
	{
		if (terminated)
			throw new IllegalStateException("session is terminated");
		if (inTransaction)
			throw new IllegalStateException("a transaction is already in progress");
		inTransaction = true;
		current = this;
	}

	public void commit()
	{
		checkpoint();
		inTransaction = false;
	}

	/**
	 * Writes the federation and keeps the transaction going.
	 */
	public void checkpoint()
	{
		checkActive();
		connection.save(fd);
		undo.clear();
	}

	public void abort()
	{
		checkActive();
		for (Iterator i = undo.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			((ooObj)entry.getKey()).restore((Object[])entry.getValue());
		}
		undo.clear();
		inTransaction = false;
	}

	/**
	 * Ends the session; a transaction still in progress is aborted.
	 */
	public void terminate()
	{
		if (inTransaction)
			abort();
		terminated = true;
		if (current == this)
			current = null;
	}

	public boolean isTerminated()
	{
		return terminated;
	}

	protected void checkActive()
	{
		if (!inTransaction)
			throw new IllegalStateException("no transaction in progress");
	}

	static void modified(ooObj object)
	{
		if (current == null || !current.inTransaction)
			throw new IllegalStateException("no transaction in progress");
		if (!current.undo.containsKey(object))
			current.undo.put(object, object.fieldValues());
	}
}
