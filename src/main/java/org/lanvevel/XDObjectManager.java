/*
 * Abstract store of model objects on top of DBObjectManager. It keeps objects by OID and by name,
 * and named groups of member strings. For each OID it keeps relations, each holding facts, all
 * addressed by OID strings. It also issues IDs, serializes its objects to and from object streams,
 * and exposes whole-store and per-object transaction control.
 */
package org.lanvevel;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import org.norrilix.db.DBObjectManager;

public abstract class XDObjectManager extends DBObjectManager {

    public static final String OBJECTS = "OBJECTS";
    public static final String NAMES = "NAMES";
    public static final String GROUPS = "GROUPS";
    public static final String RELATIONS = "RELATIONS";
    public static final String FACTS = "FACTS";


    public abstract void insertMember(String groupName, String member);
    public abstract void removeMember(String groupName, String member);
    public abstract Enumeration members(String groupName);
    public abstract int size(String groupName);
    public abstract boolean isMember(String groupName, String member);
    public abstract void deleteGroup(String groupName);

    /**
     * Relations belong to an OID, and count(oid) counts them; facts(oid, relationOID) and
     * count(oid, relationOID) cover the facts inside one relation.
     */
    public abstract Enumeration relations(String oid);
    public abstract int count(String oid);

    public abstract Enumeration facts(String oid, String relationOID);
    public abstract int count(String oid, String relationOID);

    /**
     * createRelation and createFact report their outcome as a boolean, and deleting uses the same
     * OIDs as creating.
     */
    public abstract boolean createRelation(String oid, String relationOID);
    public abstract void deleteRelation(String oid, String relationOID);
    public abstract boolean createFact(String oid, String relationOID, String factOID);
    public abstract void deleteFact(String oid, String relationOID, String factOID);
    /**
     * Two ID sources: a plain numeric counter, and an OID generator selected by a key string.
     */
    public abstract long getNextID();
    public abstract String getNextOID(String nextOIDKey);

    public abstract Enumeration objects();
    /**
     * Objects are reachable both by OID and by registered name; insertName and removeName manage
     * the name index through calls separate from insertObject and removeObject.
     */
    public abstract XDObject getObject(String oid);
    public abstract XDObject getByName(String name);
    public abstract boolean insertObject(XDObject object);
    public abstract boolean insertName(String name, XDObject object);
    public abstract XDObject removeObject(String oid);
    public abstract XDObject removeName(String name);

    public abstract void saveObjects(ObjectOutputStream out);
    public abstract void loadObjects(ObjectInputStream in);

    public abstract boolean containsObject(String oid);
    public abstract boolean containsName(String name);

    /**
     * close, commit, checkpoint and rollback act on the whole store, while commitObject and
     * rollbackObject each take a single object.
     */
    public abstract void close();
    public abstract void commit();
    public abstract void checkpoint();
    public abstract void rollback();
    public abstract void commitObject(Object object);
    public abstract void rollbackObject(Object object);
}
