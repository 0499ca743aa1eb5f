/*
 * Gives a named, aliased object two name-keyed maps, one of attributes and one of methods, which
 * are created empty on first use and persisted. Each setter assigns its field and then writes the
 * new value through objectManager().updateAttribute. Attributes and methods are built by the
 * workspace factory and stored under their name. execMethod finds a method by name and passes this
 * object to it as the caller. delete removes every attribute and method before deleting the
 * object's own database record.
 */
package org.lanvevel.workspace.xdf;

import java.util.Enumeration;

import org.lanvevel.XDAttribute;
import org.lanvevel.XDException;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;

/**
 * <p>eXtensible Distributed object base extension</p>
 */


public class XDFObject extends XDFBaseObject implements XDObject {

	protected String			name;			// name
	protected String			alias;			// unique alias
	/**
	 * Holds attribute name to XDAttribute entries and stays null until attributes() or
	 * setAttributes is first called.
	 */
	protected XDMap					attributes;		// attributes(name, XDAttribute)
	protected XDMap					methods;		// methods(name, XDMethod)

	//
	// initialisation
	//
	synchronized public void initInstance (Object[] args) {

		// Nothing is added to the parent's initialisation, so name, alias and both maps stay null
		// until they are set or first accessed.
		super.initInstance(args);

	}

	//
	// internal set attributes map
	//
	synchronized public void setAttributes (XDMap attributes) {
		try {
			this.attributes = attributes;
			objectManager().updateAttribute(this,"attributes",this.attributes);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setAttributes", null, e);
		}
	}

	//
	// internal set methods map
	//
	synchronized public void setMethods (XDMap methods) {
		try {
			this.methods = methods;
			objectManager().updateAttribute(this,"methods",this.methods);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setMethods", null, e);
		}
	}

	//
	// internal properties
	//
	synchronized public XDMap attributes () {
		try {
			// The empty map is created through setAttributes rather than by plain assignment, so
			// it is also written to the object manager.
			if (attributes == null)
				setAttributes(XDWorkspace.factory().createMap());
			return attributes;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "attributes", null, e);
		}
	}

	synchronized public XDMap methods () {
		try {
			// Same lazy pattern as attributes(), so the new empty methods map is persisted before
			// it is returned.
			if (methods == null)
				setMethods(XDWorkspace.factory().createMap());
			return methods;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "methods", null, e);
		}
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

	synchronized public void setAlias (String alias) {
		try {
			this.alias = alias;
			objectManager().updateAttribute(this,"alias",this.alias);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "setAlias", null, e);
		}
	}

	synchronized public String getAlias () {
		return alias;
	}

	//
	// attribute management
	//
	synchronized public XDAttribute createAttribute (String name) {

		XDException.checkParam(JAVAclass(), "createAttribute", name, "name");

		try {
			XDAttribute attr = XDWorkspace.factory().createAttribute(name);
			// Nothing is deleted here before the put, so an attribute already stored under this
			// name is not deleted; removeAttribute is the path that calls delete on it.
			attributes().put(name, attr);
			return attr;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "createAttribute", null, e);
		}
	}

	synchronized public Enumeration attributeNames () {
		try {
			return attributes().keys();
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "attributeNames", null, e);
		}
	}

	synchronized public XDAttribute getAttribute (String name) {

		XDException.checkParam(JAVAclass(), "getAttribute", name, "name");

		try {
			return (XDAttribute) attributes().get(name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "getAttribute", null, e);
		}
	}

	synchronized public void removeAttribute (String name) {

		XDException.checkParam(JAVAclass(), "removeAttribute", name, "name");

		try {
			XDAttribute attr = (XDAttribute) attributes().get(name);
			// An unknown name returns quietly instead of throwing.
			if (attr == null)
				return;
			// The attribute deletes itself first, then leaves the map, and only then is its entry
			// under this object removed through objectManager().deleteAttribute.
			attr.delete();
			attributes().remove(name);
			objectManager().deleteAttribute(this,name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "removeAttribute", null, e);
		}
	}

	//
	// method support
	//
	synchronized public XDMethod createMethod (String name, String className, String scriptPath) {

		XDException.checkParam(JAVAclass(), "createMethod", name, "name");

		try {
			// When a non-null className is passed, XDFMethod.execMethod later instantiates that
			// class and invokes by reflection; otherwise it runs the named script through the
			// meta-object.
			XDMethod method = XDWorkspace.factory().createMethod(name, className, scriptPath);
			methods().put(name, method);
			return method;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "createMethod", null, e);
		}
	}

	synchronized public XDMethod createScriptMethod (String name, String script) {

		XDException.checkParam(JAVAclass(), "createScriptMethod", name, "name");

		try {
			XDMethod method = XDWorkspace.factory().createScriptMethod(name, script);
			methods().put(name, method);
			return method;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "createScriptMethod", null, e);
		}
	}

	synchronized public XDMethod deleteMethod (String name) {

		XDException.checkParam(JAVAclass(), "deleteMethod", name, "name");

		try {
			// Unlike removeMethod, the method's delete is not called here; the caller gets back
			// the detached method, or null if the name was absent.
			XDMethod method = (XDMethod) methods().get(name);
			methods().remove(name);
			return method;
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "createMethod", null, e);
		}
	}

	synchronized public Enumeration methodNames () {
		try {
			return methods().keys();
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "methodNames", null, e);
		}
	}

	synchronized public Object execMethod (String name, Object[] args) {

		XDException.checkParam(JAVAclass(), "execMethod", name, "name");
		//
		// execute method
		//
		try {
			// get instance from methods
			XDMethod method = getMethod(name);
			// A missing method yields null, which callers cannot tell apart from a method that
			// itself returned null.
			if ( method == null )
				return null;
			// Passing this matters because XDFMethod casts the caller to XDObject and uses its
			// name to look up script parameters.
			return method.execMethod(this,args);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "execMethod", null, e);
		}
	}

	synchronized public XDMethod getMethod (String name) {

		XDException.checkParam(JAVAclass(), "getMethod", name, "name");

		try {
			return (XDMethod) methods().get(name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "getMethod", null, e);
		}
	}

	synchronized public void removeMethod (String name) {

		XDException.checkParam(JAVAclass(), "removeMethod", name, "name");

		try {
			XDMethod method = (XDMethod) methods().get(name);
			if (method == null)
				return;
			// The method deletes its own database object before its entry leaves the map.
			method.delete();
			methods().remove(name);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "removeMethod", null, e);
		}
	}

	//	
	// delete
	//
	synchronized public void delete () {
		try {
			// Attributes and methods are cleared first so that their own records are deleted
			// before this object's record.
			for (Enumeration names = attributeNames();names.hasMoreElements();)
				removeAttribute((String)names.nextElement());
			for (Enumeration names = methodNames();names.hasMoreElements();)
				removeMethod((String)names.nextElement());
			objectManager().deleteDatabaseObject(this);
		} catch (Exception e) {
			throw new XDException(JAVAclass(), "delete", null, e);
		}
	}

}
