package com.odi;

/**
 * Stand-in for the ObjectStore PSE Transaction, which no registry serves. Only the members that
 * PSEConnection calls: begin, commit, checkpoint, abort and inTransaction. Commit and checkpoint
 * write every open database of the session to its file; abort puts back what was last committed.
 * The transaction type and retain arguments are accepted; the stand-in always allows updates and
 * keeps objects usable after a commit.
 */
public class Transaction
{
	protected Session session;

	protected Transaction(Session session)
	{
		this.session = session;
	}

	public static Transaction begin(int type)
	{
		Session session = Session.joined();
		if (session.transaction != null)
			throw new IllegalStateException("a transaction is already in progress");
		session.transaction = new Transaction(session);
		return session.transaction;
	}

	public static boolean inTransaction()
	{
		return Session.getCurrent() != null && Session.getCurrent().transaction != null;
	}

	public void commit()
	{
		commit(0);
	}

	public void commit(int retain)
	{
		checkpoint(retain);
		session.transaction = null;
	}

	/**
	 * Writes the databases and keeps this transaction going.
	 */
	public void checkpoint(int retain)
	{
		checkActive();
		for (int i = 0; i < session.databases.size(); i++)
			((Database)session.databases.elementAt(i)).save();
	}

	public void abort(int retain)
	{
		checkActive();
		for (int i = 0; i < session.databases.size(); i++)
			((Database)session.databases.elementAt(i)).revert();
		session.transaction = null;
	}

	protected void checkActive()
	{
		if (session.transaction != this)
			throw new IllegalStateException("transaction is not in progress");
	}
}
