/*
 * Declares the factory that a workspace is built from and that creates model objects: OIDs,
 * objects, attributes, values, methods, lists and maps, plus access to the object manager and
 * database connection. XDWorkspace.createWorkspace passes true to createWorkspace, and
 * openWorkspace passes false.
 */
package org.lanvevel;

public interface XDFactory {

    public abstract XDWorkspace createWorkspace(String name, boolean create);

    public abstract String getNextOID();

    public abstract XDBaseObject createBaseObject();
    public abstract XDObject createObject(String name);
    public abstract XDObject createObject(String oid, String name);

    public abstract XDAttribute createAttribute(String name);
    public abstract XDValue createValue(Object value);
    public abstract XDMethod createMethod(String name, String className, String script);
    public abstract XDMethod createScriptMethod(String name, String script);
    public abstract XDList createList();
    public abstract XDMap createMap();

    public abstract XDObjectManager objectManager();
    public abstract XDDBConnection databaseConnection();
}
