/*
 * Stored record for one database object and for each of its attributes. A top-level record has
 * type OBJECT and an oid, while each attribute is a nested DB4OObject whose type says how its
 * value is kept: OBJREF holds another object's oid, BASETYPE a value with an optional class name,
 * and DATASTRUCTURE a db4o map or list. updateAttribute classifies an incoming value through the
 * object manager and creates or changes the nested record, and deleteAttribute removes it. The
 * object manager is transient and must be set again after loading, which the connection does on
 * each retrieval.
 */
package org.norrilix.db.db4o;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBObjectManager;

public class DB4OObject implements java.io.Serializable
{
	/**
	 * Type codes; loadObject acts on OBJREF, DATASTRUCTURE and BASETYPE attributes and ignores the
	 * others.
	 */
	static public final int UNDEF       	= 0;
	static public final int OBJECT      	= 1;
	static public final int OBJREF      	= 2;
	static public final int BASETYPE    	= 3;
	static public final int DATASTRUCTURE 	= 4;

	protected transient DBObjectManager	objectManager;

	protected String	OID;
	protected String	name;
	protected int		type;
	protected String	className;
	/**
	 * For attribute records this holds the oid string, the stored structure or the base-type
	 * value, depending on type.
	 */
	protected Object	value;

	/**
	 * Created together on the first update; attributeNames keeps insertion order, since Hashtable
	 * enumeration order is not defined.
	 */
	protected Hashtable	attributes;
	protected Vector	attributeNames;


	public DB4OObject()
	{
	}


// __________________________________________________
//
	public DB4OObject(String OID, String name, int type, String className, Object value)
	{
		try
		{
			this.OID    		= OID;
			this.name			= name;
			this.type			= type;
			this.className      = className;
			this.value			= value;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "DB4OObject", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setObjectManager(DBObjectManager manager)
	{
		this.objectManager = manager;
	}


// __________________________________________________
//
	public synchronized void setOID(String OID)
	{
		try
		{
			this.OID = OID;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setOID", null, e);
		}
	}


// __________________________________________________
//
	public synchronized String getOID()
	{
		try
		{
			return this.OID;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getOID", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setName(String name)
	{
		try
		{
			this.name = name;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setName", null, e);
		}
	}


// __________________________________________________
//
	public synchronized String getName()
	{
		try
		{
			return this.name;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getName", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setType(int type)
	{
		try
		{
			this.type = type;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setType", null, e);
		}
	}


// __________________________________________________
//
	public synchronized int getType()
	{
		try
		{
			return this.type;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getType", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setClassName(String className)
	{
		try
		{
			this.className = className;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setClassName", null, e);
		}
	}


// __________________________________________________
//
	public synchronized String getClassName()
	{
		try
		{
			return this.className;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getClassName", null, e);
		}
	}


// __________________________________________________
//
	public synchronized void setValue(Object value)
	{
		try
		{
			this.value = value;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "setValue", null, e);
		}
	}


// __________________________________________________
//
	public synchronized Object getValue()
	{
		try
		{
			return this.value;
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getValue", null, e);
		}
	}


// __________________________________________________
//
	/*
	* get all names of managed attributes
	*/
	public synchronized Enumeration attributeNames()
	{
		try
		{
			// Before any attribute has been set, an empty enumeration is returned instead of null.
			if (attributeNames == null)
			{
				return new Vector().elements();
			}
			return attributeNames.elements();
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "attributeNames", null, e);
		}
	}


// __________________________________________________
//
	public synchronized DB4OObject getAttribute(String attributeName)
	{
		try
		{
			if ((attributeName == null) || (attributes == null))
			{
				return null;
			}
			return (DB4OObject)attributes.get(attributeName);
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "getAttribute", null, e);
		}
	}


// __________________________________________________
//
	/*
	* set a new attribute value
	*/
	public synchronized void updateAttribute(String attributeName, Object val)
	{
		try
		{
			if (attributeName == null)
			{
				return;
			}
			if (val == null)
			{
				// remove attribute
				deleteAttribute(attributeName);
				return;
			}
			// Datastructure?
			if (objectManager.isDatastructure(val))
			{
				// A manager-level map or list is swapped for its stored db4o structure; null means
				// it has none.
				val = objectManager.getDatastructureObject(val);
				if (val == null)
				{
					throw new DBException("datastructure not valid");
				}
			}
			String   className = null;
			int 	 type      = DB4OObject.UNDEF;
			// Order matters: db4o structures are checked first, then database objects, then Java
			// base types; anything else becomes a base-type value with its class name kept.
			if (DB4OConnection.isDB4ODatastructure(val))
			{
				type = DB4OObject.DATASTRUCTURE;
			}
			else if (objectManager.isDatabaseObject(val))
			{
				type = DB4OObject.OBJREF;
				 // save object reference in db
				 val = objectManager.getOID(val);
				 if (val == null)
				 {
					throw new DBException("OID not valid");
				 }
			}
			else if (objectManager.isJavaBaseType(val))
			{
				// store java base type
				type = DB4OObject.BASETYPE;
			}
			else
			{
				//handle unknown value object as base type
				type = DB4OObject.BASETYPE;
				// Only this branch records a class name; loadObject passes it to
				// createBaseTypeObject to rebuild the value.
				className = val.getClass().getName();
				val = objectManager.getBaseTypeValue(val);
			}
			// Both containers are created together, so attributeNames is non-null whenever
			// attributes is, which deleteAttribute relies on.
			if (attributes == null)
			{
				attributes      = new Hashtable();
				attributeNames  = new Vector();
			}
			DB4OObject attr = (DB4OObject)attributes.get(attributeName);
			// A new name is appended to attributeNames once; later updates reuse the record, so
			// the order stays.
			if (attr == null)
			{
				attr = new DB4OObject(null, attributeName, type, className, val);
				attr.setObjectManager(objectManager);
				attributes.put(attributeName, attr);
				attributeNames.addElement(attributeName);
			}
			else
			{
				attr.setType(type);
				// className is reset on every update, to null unless the value came through the
				// unknown-type branch.
				attr.setClassName(className);
				attr.setValue(val);
			}
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "updateAttribute", null, e);
		}
	}


// __________________________________________________
//
	/*
	* delete an attribute of an OBJECT
	*/
	public synchronized void deleteAttribute(String attributeName)
	{
		DBException.checkParam(JAVAclass(), "deleteAttribute", attributeName, "attributeName");
		try
		{
			if (attributes != null)
			{
				attributes.remove(attributeName);
				// Scans backwards so that removing an element does not shift the ones still to be
				// checked.
				for (int index = attributeNames.size()-1; index >= 0; index--)
				{
					if (attributeName.equals(attributeNames.elementAt(index)))
					{
						attributeNames.removeElementAt(index);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new DBException(JAVAclass(), "deleteAttribute", null, e);
		}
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
