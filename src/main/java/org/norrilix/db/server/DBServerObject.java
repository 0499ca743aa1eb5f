/*
 * Record type for stored server objects. Each object has a head record that links through
 * nextObject to a chain of attribute records, and each record has its own OID, name, type code,
 * class name and value. Every accessor synchronizes on the record.
 */
package org.norrilix.db.server;

import org.norrilix.db.DBObject;

public class DBServerObject
implements DBObject {
	
	/**
	 * Codes for the type field. Object head records get OBJECT, and attribute records take the
	 * code of the value written into them.
	 */
	public static final int UNDEF         = 0;
	public static final int OBJECT        = 1;
	public static final int OBJREF        = 2;
	public static final int BASETYPE      = 3;
	public static final int DATASTRUCTURE = 4;
	
	protected String OID;
	protected String name;
	protected int    type;
	protected String className;
	protected Object value;
	/**
	 * Next attribute record in the chain; null ends it.
	 */
	protected DBServerObject nextObject;

	public synchronized void setOID(String OID) { this.OID = OID; }
	public synchronized String getOID() { return OID; }
	public synchronized void setName(String name) { this.name = name; }
	public synchronized String getName() { return name; }
	public synchronized void setType(int type) { this.type = type; }
	public synchronized int getType() { return type; }
	public synchronized void setClassName(String className) { this.className = className; }
	public synchronized String getClassName() { return className; }
	public synchronized void setValue(Object value) { this.value = value; }
	public synchronized Object getValue() { return value; }
	public synchronized void setNextObject(DBServerObject nextObject) { this.nextObject = nextObject; }
	public synchronized DBServerObject getNextObject() { return nextObject; }

	public String JAVAclass() { return this.getClass().getName(); }
	public String toString()  { return JAVAclass();               }

}
