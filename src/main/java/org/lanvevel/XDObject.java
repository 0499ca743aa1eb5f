/*
 * Declares a named object with an alias that owns attributes and methods, each looked up and
 * removed by OID. Methods are created from a class name and script, or from a script alone.
 * execMethod runs one by name with an argument array, and the enumerations list the attribute and
 * method names.
 */
package org.lanvevel;

import java.util.Enumeration;

public interface XDObject extends XDBaseObject {

    public abstract void setName(String name);
    public abstract String getName();

    public abstract void setAlias(String alias);
    public abstract String getAlias();

    public abstract XDAttribute createAttribute(String oid);
    public abstract Enumeration attributeNames();
    public abstract XDAttribute getAttribute(String oid);
    public abstract void removeAttribute(String oid);

    public abstract XDMethod createMethod(String name, String className, String script);
    public abstract XDMethod createScriptMethod(String name, String script);
    public abstract XDMethod deleteMethod(String oid);
    public abstract Enumeration methodNames();
    public abstract Object execMethod(String name, Object[] params);
    public abstract XDMethod getMethod(String oid);
    public abstract void removeMethod(String oid);
}
