package org.lanvevel.workspace;

import java.util.Enumeration;

import org.lanvevel.XDAttribute;
import org.lanvevel.XDException;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;

/**
*	XDSObject
*/

public class XDSObject extends XDSBaseObject implements XDObject
{
	/**
	 * attributes and methods are created lazily on first access through attributes() and
	 * methods(). Each is stored as soon as it is created.
	 */
	protected String name;
	protected String alias;
	protected XDMap attributes;
	protected XDMap methods;

	/** initializes the instance */
	public synchronized void initInstance(Object[] initArgs)
	{
		super.initInstance(initArgs);
	}

	/** sets and stores the attribute map */
	public synchronized void setAttributes(XDMap m)
	{
		try
		{
			attributes = m;
			objectManager().updateAttribute(this, "attributes", attributes);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setAttributes", null, e));}
	}

	/** sets and stores the method map */
	public synchronized void setMethods(XDMap m)
	{
		try
		{
			methods = m;
			objectManager().updateAttribute(this, "methods", methods);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setMethods", null, e));}
	}

	/** gets the attributes attached to the object, when none, an empty map is created */
	public synchronized XDMap attributes()
	{
		try
		{
			// Creating the map needs the workspace factory's object manager to be set up, because
			// createMap loads the map through it.
			if(attributes == null)
				setAttributes(XDWorkspace.factory().createMap());
			return(attributes);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "attributes", null, e));}
	}

	/** gets the methods attached to the object, when none, an empty map is created */
	public synchronized XDMap methods()
	{
		try
		{
			if(methods == null)
				setMethods(XDWorkspace.factory().createMap());
			return(methods);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "methods", null, e));}
	}

	/** sets the object name, name is the unique way to access objects programatically */
	public synchronized void setName(String name)
	{
		try
		{
			this.name = name;
			objectManager().updateAttribute(this, "name", this.name);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setName", null, e));}
	}

	/** gets the object name, name is the unique way to access objects programatically */
	public synchronized String getName()
		{return(name);}


	/** sets the object alias, alias is the unique way to access objects using a webserver */
	public synchronized void setAlias(String alias)
	{
		try
		{
			this.alias = alias;
			objectManager().updateAttribute(this, "alias", this.alias);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setAlias", null, e));}
	}

	/** gets the object alias, alias is the unique way to access objects using a webserver */
	public synchronized String getAlias()
		{return(alias);}

	/** creates an attribute with the supplied name and adds it to the object */
	public synchronized XDAttribute createAttribute(String name)
	{
		XDException.checkParam(JAVAclass(), "createAttribute", name, "name");

		try
		{
			XDAttribute attr = XDWorkspace.factory().createAttribute(name);
			// The attribute is keyed by its name. An existing entry with that name is replaced in
			// the map, and the replaced attribute is not deleted here.
			attributes().put(name, attr);
			return(attr);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createAttribute", null, e));}
	}

	/** returns an enumeration of all attribute names in the object */
	public synchronized Enumeration attributeNames()
	{
		try
		{
			return(attributes().keys());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "attributeNames", null, e));}
	}

	/** gets the attribute with the passed name. */
	public synchronized XDAttribute getAttribute(String name)
	{
		XDException.checkParam(JAVAclass(), "getAttribute", name, "name");

		try
		{
			return((XDAttribute)attributes().get(name));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "getAttribute", null, e));}
	}

	/** removes the attribute object from the object and deletes it */
	public synchronized void removeAttribute(String name)
	{
		XDException.checkParam(JAVAclass(), "removeAttribute", name, "name");

		try
		{
			XDAttribute attr = (XDAttribute)attributes().get(name);
			// An unknown name is a no-op.
			if(attr == null) return;
			// The attribute object is deleted first, then its map entry is removed (the stored map
			// records it; the object's own stored fields such as name are not touched).
			attr.delete();
			attributes().remove(name);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "removeAttribute", null, e));}
	}

	/** creates a method with the supplied name and adds it to the object */
	public synchronized XDMethod createMethod(String name, String className, String scriptPath)
	{
		XDException.checkParam(JAVAclass(), "createMethod", name, "name");

		try
		{
			XDMethod method = XDWorkspace.factory().createMethod(name, className, scriptPath);
			// As with attributes, an existing method of the same name is replaced in the map
			// without being deleted.
			methods().put(name, method);
			return(method);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createMethod", null, e));}
	}

	/** creates a script method with the supplied name and adds it to the object */
	public synchronized XDMethod createScriptMethod(String name, String script)
	{
		XDException.checkParam(JAVAclass(), "createScriptMethod", name, "name");

		try
		{
			XDMethod method = XDWorkspace.factory().createScriptMethod(name, script);
			methods().put(name, method);
			return(method);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createScriptMethod", null, e));}
	}

	/** removes the method with the supplied name from the object and returns it, null when there is none */
	public synchronized XDMethod deleteMethod(String name)
	{
		XDException.checkParam(JAVAclass(), "deleteMethod", name, "name");

		try
		{
			// Unlike removeMethod, this keeps the method object and its database record and hands
			// the method back to the caller. Returns null when no method has that name.
			XDMethod method = (XDMethod)methods().get(name);
			methods().remove(name);
			return(method);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "createMethod", null, e));}
	}

	/** returns an enumeration of all methodNames in the object */
	public synchronized Enumeration methodNames()
	{
		try
		{
			return(methods().keys());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "methodNames", null, e));}
	}

	/** execute the method with the supplied name and parameters */
	/** any indeterminate amount of parameters may be supplied */
	public synchronized Object execMethod(String name, Object[] prms)
	{
		XDException.checkParam(JAVAclass(), "execMethod", name, "name");

		try
		{
			// An unknown name returns null, and so does a method that itself returns null, so a
			// caller cannot tell the two apart.
			XDMethod method = getMethod(name);
			if(method == null) return(null);
			// This object is passed as the caller.
			return(method.execMethod(this, prms));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "execMethod", null, e));}
	}

	/** returns the requested method object. */
	public synchronized XDMethod getMethod(String name)
	{
		XDException.checkParam(JAVAclass(), "getMethod", name, "name");

		try
		{
			return((XDMethod)methods().get(name));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "getMethod", null, e));}
	}

	/** removes the method object from the object and deletes it */
	public synchronized void removeMethod(String name)
	{
		XDException.checkParam(JAVAclass(), "removeMethod", name, "name");

		try
		{
			XDMethod method = (XDMethod)methods().get(name);
			// An unknown name is a no-op.
			if(method == null) return;
			method.delete();
			methods().remove(name);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "removeMethod", null, e));}
	}

	/** Deletes the object from the database, removes all relationships */
	public synchronized void delete()
	{
		// Attributes and methods are removed one by one before the object's own record is deleted.
		// attributeNames() and methodNames() create and store empty maps when none exist, so
		// deleting a fresh object first writes those maps.
		try
		{
			// remove all attributes
			Enumeration enumer = attributeNames();
			while(enumer.hasMoreElements())
				removeAttribute((String)(enumer.nextElement()));
			// remove all methods
			enumer = methodNames();
			while(enumer.hasMoreElements())
				removeMethod((String)(enumer.nextElement()));

			// delete object from the database
			objectManager().deleteDatabaseObject(this);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "delete", null, e));}
	}

}
