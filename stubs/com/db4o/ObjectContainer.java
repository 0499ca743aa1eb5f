package com.db4o;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Stand-in for the db4o ObjectContainer, which no registry serves. Only the members that
 * DB4OConnection calls: set, get, commit, rollback and close.
 * The container keeps its stored objects in memory. commit writes them, with everything they
 * reach, to the container's file by Java serialization, so a container opened later on the same
 * file (in this or another process) gets them back; rollback returns to the last committed state.
 */
public class ObjectContainer
{
	protected String	fileName;
	protected Vector	stored = new Vector();
	protected byte[]	committed;

	ObjectContainer(String fileName)
	{
		this.fileName = fileName;
		try
		{
			File file = new File(fileName);
			if (file.exists())
			{
				committed = Files.readAllBytes(file.toPath());
				stored = restore(committed);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot open database file " + fileName, e);
		}
	}

	/**
	 * Stores the object (and, on commit, all it reaches). Storing an object twice keeps one entry.
	 */
	public synchronized void set(Object object)
	{
		for (int i = 0; i < stored.size(); i++)
			if (stored.elementAt(i) == object)
				return;
		stored.addElement(object);
	}

	/**
	 * Returns the stored objects of the template's class.
	 */
	public synchronized ObjectSet get(Object template)
	{
		Vector result = new Vector();
		for (int i = 0; i < stored.size(); i++)
			if (stored.elementAt(i).getClass() == template.getClass())
				result.addElement(stored.elementAt(i));
		return new ObjectSet(result);
	}

	public synchronized void commit()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(stored);
			out.close();
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(bytes.toByteArray());
			file.close();
			committed = bytes.toByteArray();
		}
		catch (Exception e)
		{
			throw new RuntimeException("commit failed on " + fileName, e);
		}
	}

	/**
	 * Drops what was stored or changed since the last commit: the container again holds the
	 * objects as they were committed (none if nothing was committed yet).
	 */
	public synchronized void rollback()
	{
		try
		{
			stored = (committed == null) ? new Vector() : restore(committed);
		}
		catch (Exception e)
		{
			throw new RuntimeException("rollback failed on " + fileName, e);
		}
	}

	/**
	 * Closes the container; what was not committed is not written.
	 */
	public synchronized void close()
	{
		stored = null;
	}

	protected static Vector restore(byte[] data) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		Vector objects = (Vector)in.readObject();
		in.close();
		return objects;
	}
}
