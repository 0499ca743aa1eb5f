package com.objy.db.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the Objectivity/DB Connection, which no registry serves. Only the members that
 * OBJYConnection calls: open and setThreadPolicy.
 * The boot file names the federation: the stand-in keeps the federation's committed databases in
 * that file (Java serialization), so a session started later, in this or another process, finds
 * them. The open mode and the thread policy are not used by the stand-in.
 */
public class Connection
{
	static Connection current;

	protected String	bootFile;

	protected Connection(String bootFile)
	{
		this.bootFile = bootFile;
	}

	public static Connection open(String bootFile, int mode)
	{
		if (bootFile == null || bootFile.length() == 0)
			throw new IllegalArgumentException("no boot file given");
		current = new Connection(bootFile);
		return current;
	}

	public void setThreadPolicy(int policy)
	{
	}

	/**
	 * Reads the committed federation; a boot file not written yet gives an empty federation.
	 */
	ooFDObj load()
	{
		if (!new File(bootFile).exists())
			return new ooFDObj();
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(bootFile));
			ooFDObj fd = (ooFDObj)in.readObject();
			in.close();
			return fd;
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot read federation " + bootFile, e);
		}
	}

	void save(ooFDObj fd)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(bootFile));
			out.writeObject(fd);
			out.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException("cannot write federation " + bootFile, e);
		}
	}
}
