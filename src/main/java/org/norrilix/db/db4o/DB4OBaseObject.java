/*
 * Serializable base for values kept in the db4o container: it carries an oid string, a class name
 * and a connection reference. The connection field is transient, so it is not written with the
 * object and has to be set again after loading. The maps and lists extend it, and the connection
 * also uses it directly to store base-type values as an oid string plus a class name.
 */
package org.norrilix.db.db4o;

public class DB4OBaseObject implements java.io.Serializable
{
	protected transient DB4OConnection	dbConnection = null;
	protected String					oid;
	protected String					className;


// __________________________________________________
//
	public int hashCode()
	{
		// Objects with the same oid get the same hash; without an oid the identity hash is used.
		return (oid != null) ? oid.hashCode() : super.hashCode();
	}


// __________________________________________________
//
	public synchronized void setConnection(DB4OConnection connection)
	{
		dbConnection = connection;
	}


// __________________________________________________
//
	public synchronized DB4OConnection getConnection()
	{
		return dbConnection;
	}


// __________________________________________________
//
	public synchronized void setOID(String oid)
	{
		this.oid = oid;
	}


// __________________________________________________
//
	public synchronized String getOID()
	{
		return oid;
	}


// __________________________________________________
//
	public synchronized void setClassName(String className)
	{
		this.className = className;
	}


// __________________________________________________
//
	public synchronized String getClassName()
	{
		return className;
	}


// __________________________________________________
//
	public String JAVAclass()
	{
		return this.getClass().getName();
	}
	
	
// __________________________________________________
//
	public String toString()
	{
		return JAVAclass();
	}
	
	
}
