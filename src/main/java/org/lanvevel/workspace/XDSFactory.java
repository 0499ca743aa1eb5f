package org.lanvevel.workspace;

import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.lanvevel.XDAttribute;
import org.lanvevel.XDBaseObject;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDValue;
import org.lanvevel.XDWorkspace;

/**
*	XDSFactory
*/

public class XDSFactory implements XDFactory
{
	/**
	 * Set by createWorkspace and used as the sequence name in getNextOID. Until a workspace is
	 * created, OIDs are drawn with a null name.
	 */
	protected String name;
	/**
	 * Assigned only by objectManager(). createList and createMap dereference it, so that method
	 * must run first or they fail with a wrapped NullPointerException.
	 */
	protected XDObjectManager objectManager;
	protected XDDBConnection dbConnection;

	/** constructor requires a database connection */
	public XDSFactory(XDDBConnection dbConnection)
	{
		XDException.checkParam(JAVAclass(), "XDSFactory", dbConnection, "dbConnecion");
		this.dbConnection = dbConnection;
	}

	/** creates new workspace instance */
	public synchronized XDWorkspace createWorkspace(String name, boolean create)
	{
		try
		{
			// Stored before the workspace is built, so every OID this factory issues from now on
			// comes from this workspace's sequence, including any requested while the workspace is
			// constructed.
			this.name = name;
			return(new XDSWorkspace(this, name, create));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createWorkspace", null, e));}
	}

	/** gets the next object ID, used for persistance */
	public synchronized String getNextOID()
	{
		try
		{return(dbConnection.getNextOID(name));}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "getNextOID", null, e));}
	}

	/** generates an XD BaseObject instance */
	public synchronized XDBaseObject createBaseObject()
	{
		try
		{
			XDBaseObject obj = new XDSBaseObject();
			obj.setOID(getNextOID());
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createBaseObject", null, e));}
	}

	/** generates an XD Object instance */
	public synchronized XDObject createObject(String name)
		{return(createObject(name, null));}

	/** generates an XD Object with a specific java class instance */
	public synchronized XDObject createObject(String name, String javaClassName)
	{
		try
		{
			XDObject obj = null;
			if(javaClassName == null)
				obj = new XDSObject();
			else
				obj = (XDObject)Class.forName(javaClassName).newInstance();
			// The OID is assigned before any setter, because the setters record each field through
			// the object manager against this object.
			obj.setOID(getNextOID());
			obj.setName(name);
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createObject", null, e));}
	}

	/** generates an XD Attribute instance */
	public synchronized XDAttribute createAttribute(String name)
	{
		try
		{
			XDAttribute obj = new XDSAttribute();
			obj.setOID(getNextOID());
			obj.setName(name);
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createAttribute", null, e));}
	}

	/** generates an XD Value instance */
	public synchronized XDValue createValue(Object value)
	{
		try
		{
			XDValue obj = new XDSValue();
			obj.setOID(getNextOID());
			obj.setValue(value);
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createValue", null, e));}
	}

	/** generates an XD Method instance */
	public synchronized XDMethod createMethod(String name, String className, String scriptPath)
	{
		try
		{
			XDMethod obj = new XDSMethod();
			obj.setOID(getNextOID());
			obj.setName(name);
			obj.setClassName(className);
			obj.setScriptPath(scriptPath);
			// Each of these three setters resets the parameter state to false, so a new method
			// always starts with areValidParams() returning false.
			obj.setScript(null);
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createMethod", null, e));}
	}

	/** generates an XD Method that is implemented by a script */
	public synchronized XDMethod createScriptMethod(String name, String script)
	{
		try
		{
			XDMethod obj = new XDSMethod();
			obj.setOID(getNextOID());
			obj.setName(name);
			obj.setClassName(null);
			obj.setScriptPath(null);
			obj.setScript(script);
			obj.initInstance(null);
			return(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createScriptMethod", null, e));}
	}

	/** generates an XD List datastructure instance */
	public synchronized XDList createList()
	{
		try
		{
			DBList dbList = null;
			if(dbConnection != null)
				dbList = dbConnection.createList(dbConnection.getNextOID(null), "DBLISTS");
			Object obj = objectManager.loadDatastructure(dbList);
			// Any other result type is rejected, and the XDException thrown here is wrapped again
			// by the catch below.
			if(obj instanceof XDList)
				return((XDList)obj);
			else throw(new XDException("XDList could not be created"));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createList", null, e));}
	}

	/** generates an XD Map datastructure instance */
	public synchronized XDMap createMap()
	{
		try
		{
			DBMap dbMap = null;
			if(dbConnection != null)
				dbMap = dbConnection.createMap(dbConnection.getNextOID(null), "DBMAPS");
			Object obj = objectManager.loadDatastructure(dbMap);
			if(obj instanceof XDMap)
				return((XDMap)obj);
			else throw(new XDException("XDMap could not be created"));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createMap", null, e));}
	}

	/** generates an XD object manager instance */
	public synchronized XDObjectManager objectManager()
	{
		try
		{
			// Every call builds a new manager and replaces the stored one, so createList and
			// createMap always use the most recent one.
			objectManager = new XDSObjectManager(dbConnection);
			return(objectManager);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "objectManager", null, e));}
	}

	/** returns the database connection used for persistance */
	public synchronized XDDBConnection databaseConnection()
	{
		try
		{return(dbConnection);}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "databaseConnection", null, e));}
	}

	/** accesses the JAVA class name of the object */
	public String JAVAclass()
		{return(getClass().getName());}

	/** accesses the JAVA class name of the object */
	public String toString()
		{return(JAVAclass());}

}
