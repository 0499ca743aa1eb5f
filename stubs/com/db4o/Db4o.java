package com.db4o;

/**
 * Stand-in for the entry class of the db4o object database, which no registry serves. Only the
 * member DB4OConnection calls: opening a database file as an ObjectContainer.
 */
public class Db4o
{
	/**
	 * Opens the database kept in the given file. A file that does not exist yet gives an empty
	 * container; the file is written on the first commit.
	 */
	public static ObjectContainer openFile(String fileName)
	{
		return new ObjectContainer(fileName);
	}
}
