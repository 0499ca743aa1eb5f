/*
 * Holds an ID string together with an OMObject and a parameter of any type. Equality and hash code
 * use only the ID, so two instances with the same ID, or both without one, are equal whatever
 * object or parameter they carry.
 */
package org.norrilix.om.lang.aql.util;

import org.norrilix.om.OMObject;

public class ObjectID {

	protected String id;
	protected OMObject object;
	protected Object parameter;

	public ObjectID() {
	}

	public ObjectID(String id, Object parameter) {
		this.setID(id);
		this.setParameter(parameter);
	}

	public synchronized void setID(String id) {
		this.id = id;
	}
	
	public synchronized String getID() {
		return id;
	}

	public synchronized void setObject(OMObject object) {
		this.object = object;
	}
	
	public synchronized OMObject getObject() {
		return object;
	}
	
	public synchronized void setParameter(Object parameter) {
		this.parameter = parameter;
	}
	
	public synchronized Object getParameter() {
		return parameter;
	}
	
	public boolean equals(Object object) {
		return 	(object instanceof ObjectID) && 
				(getID() == null ? ((ObjectID) object).getID() == null
						: getID().equals(((ObjectID) object).getID()));
	}

	public int hashCode() {
		String id = getID();
		return id == null ? 0 : id.hashCode();
	}

	public String JAVAclass() {
		return this.getClass().getName();
	}

	/**
	 * Gives the class name, not the ID.
	 */
	public String toString() {
		return JAVAclass();
	}

}
