package org.lanvevel.workspace.xdf;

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
 * A persisted method definition that is run by reflection on an instance of className; each setter
 * writes the new value through objectManager().
 */
public class XDFMethod extends XDFBaseObject implements XDMethod {

	protected String    				name;			// name
	protected String    				className;		// Java class name
	protected String						script;			// source for scripting language
	protected String						scriptPath;		// reference for scripting language
	protected XDList    				params;			// param names
	protected boolean						paramState;		// true, false
	/**
	 * Transient, so it is never persisted; after loading it is null, and the next execMethod
	 * creates the instance again.
	 */
	protected transient Object  	methodObject;	// method object

	public XDFMethod () {
		super();
	}

	//
	// access
	//
	synchronized public void setName (String name) {
		try {
			this.name = name;
			objectManager().updateAttribute(this,"name",this.name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setName", null, e);
		}
	}

	synchronized public String getName () {
		return name;
	}

	/**
	 * The flag is cleared before the class changes, so areValidParams reports false until someone
	 * sets it again.
	 */
	synchronized public void setClassName (String className) {
		try {
			// set value and cause component check
			setParamState(false);
			this.className = className;
			// reset instance
			methodObject = null;
			objectManager().updateAttribute(this,"className",this.className);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setClassName", null, e);
		}
	}

	synchronized public String getClassName () {
		return className;
	}

	synchronized public void setScript (String script) {
		try {
			// set value and cause component check
			setParamState(false);
			this.script = script;
			objectManager().updateAttribute(this,"script",this.script);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setScript", null, e);
		}
	}

	synchronized public String getScript () {
		return script;
	}

	synchronized public void setScriptPath (String scriptPath) {
		try {
			// set value and cause component check
			setParamState(false);
			this.scriptPath = scriptPath;
			objectManager().updateAttribute(this,"scriptPath",this.scriptPath);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setScript", null, e);
		}
	}

	synchronized public String getScriptPath () {
		return scriptPath;
	}

	//
	// method support
	//
	synchronized public Object execMethod (Object caller, Object[] args) {

		// Only the name is checked; a method without className runs its script through the
		// meta-object, with the arguments bound to the script's parameters in order.
		XDException.checkParam(JAVAclass(), "execMethod", name, "name");

		try {
			if (className == null) {
				XDMetaObjectImpl meta = new XDMetaObjectImpl();
				Hashtable params = new Hashtable();
				XDIterator names = meta.parameters(((XDObject)caller).getName(), name);
				for (int i = 0; args != null && i < args.length; i++)
					params.put(names.nextElement(), String.valueOf(args[i]));
				return meta.execMethod(((XDObject)caller).getName(), name, params, null, null);
			}
			//
			// instantiate the first time
			//
			if (methodObject == null)
				methodObject = Class.forName(className).newInstance();
			//
			// method arguments
			//
			if (args == null)
				args = new Object[0];
			// getMethod matches declared parameter types exactly, so an Integer argument finds
			// m(Integer) but not m(int) or m(Object).
			Class[] classes = new Class[args.length];
			for (int i = 0; i < args.length; i++)
				classes[i] = args[i] == null ? null : args[i].getClass();
			//
			// execute the method, return the result
			//
			return methodObject.getClass().getMethod(name, classes).invoke(methodObject, args);
		}
		catch (InvocationTargetException e) {
			// Unwrapped so the cause is the exception the invoked method threw, not the reflection
			// wrapper.
			throw new XDException(JAVAclass(), "execMethod", null, e.getTargetException());
		}
		catch (Exception e) {
			throw new XDException(JAVAclass(), "execMethod", null, e);
		}
	}

	//
	// delete
	//
	synchronized public void delete () {
		try {
			objectManager().deleteDatabaseObject(this);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "delete", null, e);
		}
	}

	//
	// parameter management
	//	

	synchronized public void setParams (XDList params) {
		try {
			this.params = params;
			objectManager().updateAttribute(this,"params",this.params);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setParams", null, e);
		}
	}

	// clear parameter names
	synchronized public void clearParams () {
		try {
			// Empties the list in place and writes nothing through objectManager; when no list
			// exists, none is created.
			if (params != null)
				params.removeAllElements();
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "clearParam", null, e);
		}
	}

	// add parameter name
	synchronized public void addParam (String name) {
		try {
			// The first call creates and persists an empty list; later names are added to that
			// list in place.
			if (params == null)
				setParams(XDWorkspace.factory().createList());
			params.addElement(name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "addParam", null, e);
		}
	}


	// return Enumeration of parameter names (Strings)
	synchronized public Enumeration getParamNames () {
		try {
			// Even a read can persist a new empty list when none exists yet.
			if (params == null)
				setParams(XDWorkspace.factory().createList());
			return params.elements();
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "getParamNames", null, e);
		}
	}

	synchronized public void setParamState (boolean valid) {
		try {
			paramState = valid;
			// The flag is passed as a Boolean object.
			objectManager().updateAttribute(this,"paramState",new Boolean(paramState));
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setParamState", null, e);
		}
	}

	// return true if all parameter references are resolved
	synchronized public boolean areValidParams () { return paramState; }

}
