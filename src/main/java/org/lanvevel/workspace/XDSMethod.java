package org.lanvevel.workspace;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObjectImpl;

/**
*	XDSMethod
*
*	A method references Java Class and Method Names or a script
*	When the Class Name changes, the method object field is reset to null
*/

public class XDSMethod extends XDSBaseObject implements XDMethod
{
	/**
	 * Also the Java method name that execMethod looks up by reflection.
	 */
	protected String name;
	protected String className;
	protected String script;
	protected String scriptPath;
	protected XDList params;
	protected boolean paramState;

	/**
	 * Cached instance of className. It is transient, so it is recreated on the first execMethod
	 * after loading or after setClassName clears it.
	 */
	protected transient Object methodObject=null;

	/** The method name, also used as the Java method name to invoke */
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

	/** The method name */
	public synchronized String getName()
		{return(name);}

	/** The Java class name, also resets the method object to null */
	public synchronized void setClassName(String className)
	{
		try
		{
			// Any change to the class, script or script path marks the parameters as not valid.
			setParamState(false);
			this.className = className;
			methodObject = null;
			objectManager().updateAttribute(this, "className", this.className);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setClassName", null, e));}
	}

	/** The Java class name */
	public synchronized String getClassName()
		{return(className);}

	/** The method script */
	public synchronized void setScript(String script)
	{
		try
		{
			setParamState(false);
			this.script = script;
			objectManager().updateAttribute(this, "script", this.script);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setScript", null, e));}
	}

	/** The method script */
	public synchronized String getScript()
		{return(script);}

	/** The file path of the method script */
	public synchronized void setScriptPath(String scriptPath)
	{
		try
		{
			setParamState(false);
			this.scriptPath = scriptPath;
			objectManager().updateAttribute(this, "scriptPath", this.scriptPath);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setScript", null, e));}
	}

	/** The file path of the method script */
	public synchronized String getScriptPath()
		{return(scriptPath);}

	/** The method executor, caller is the calling XDObject, and may be null */
	public synchronized Object execMethod(Object caller, Object[] args)
	{
		XDException.checkParam(JAVAclass(), "execMethod", name, "name");

		// The class instance is created once and reused for every call until setClassName clears
		// it. className must name a class with a public no-argument constructor. An exception
		// thrown by the invoked method is unwrapped so that it becomes the cause.
		try
		{
			// a script method (no className) runs through the meta-object, arguments bound in order
			if(className==null)
			{
				XDMetaObjectImpl meta = new XDMetaObjectImpl();
				Hashtable params = new Hashtable();
				XDIterator names = meta.parameters(((XDObject)caller).getName(), name);
				for(int i=0; args != null && i < args.length; i++)
					params.put(names.nextElement(), String.valueOf(args[i]));
				return(meta.execMethod(((XDObject)caller).getName(), name, params, null, null));
			}

			// create java method instance
			if(methodObject==null)
				methodObject = Class.forName(className).newInstance();

			// create java method signature
			if(args == null) args = new Object[0];
			// The signature uses each argument's exact runtime class, so only a public method
			// declared with exactly those types is found. For example, one Integer argument finds
			// name(Integer), but not name(int) or name(Object).
			Class[] classes = new Class[args.length];
			for(int i=0; i < args.length; i++)
				classes[i] = args[i]==null ? null : args[i].getClass();

			// invoke java method
			return(methodObject.getClass().getMethod(name, classes).invoke(methodObject, args));
		}
		catch(InvocationTargetException e)
		{throw(new XDException(JAVAclass(), "execMethod", null, e.getTargetException()));}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "execMethod", null, e));}
	}

	/** Delete the XDMethod instance from the database */
	public synchronized void delete()
	{
		try
		{
			objectManager().deleteDatabaseObject(this);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "delete", null, e));}
	}

	/** sets and stores the parameter name list */
	public synchronized void setParams(XDList list)
	{
		try
		{
			params = list;
			objectManager().updateAttribute(this, "params", params);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setParams", null, e));}
	}

	/** Clear all Parameter names */
	public synchronized void clearParams()
	{
		try
		{
			// Empties the existing list in place. When there is no list, nothing is created. The
			// parameter state is left unchanged.
			if(params != null)
				params.removeAllElements();
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "clearParam", null, e));}
	}

	/** Add a parameter name, parameter are in the order added */
	public synchronized void addParam(String name)
	{
		try
		{
			// The first parameter lazily creates a list through the workspace factory and stores
			// it.
			if(params == null)
				setParams(XDWorkspace.factory().createList());
			params.addElement(name);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "addParam", null, e));}
	}

	/** Returns all method parameter names */
	public synchronized Enumeration getParamNames()
	{
		try
		{
			// Even a read creates and stores an empty list when none exists yet.
			if(params == null)
				setParams(XDWorkspace.factory().createList());
			return(params.elements());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "getParamNames", null, e));}
	}

	/** Used to set whether all params are supplied and valid */
	public synchronized void setParamState(boolean valid)
	{
		try
		{
			paramState = valid;
			objectManager().updateAttribute(this, "paramState", new Boolean(paramState));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setParamState", null, e));}
	}

	/** Used to find out if all method parameters are supplied and valid */
	public synchronized boolean areValidParams()
	{
		// Only setParamState can make this true. Every factory-built method starts with it false.
		return(paramState);
	}

}
