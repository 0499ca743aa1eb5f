/*
 * Extends the standard bean PropertyChangeEvent with an int event type, UPDATE, ADD, REMOVE or
 * DELETE, which the four-argument constructor sets to UPDATE. Its source is an OMBaseObject.
 */
package org.norrilix.om;

import java.beans.PropertyChangeEvent;

public class OMPropertyChangeEvent extends PropertyChangeEvent  {

    public final static int UPDATE = 0;
    public final static int ADD = 1;
    public final static int REMOVE =  2;
    public final static int DELETE = 3;

    protected int eventType = UPDATE;


    public OMPropertyChangeEvent(OMBaseObject source,String propertyName,
				 Object oldValue,Object newValue) {
	this(source, propertyName, oldValue, newValue, UPDATE);
    }

    public OMPropertyChangeEvent(OMBaseObject source,String propertyName,
				 Object oldValue,Object newValue,int eventType) {
	super(source,propertyName,oldValue,newValue);
	this.eventType = eventType;
    }
    
    public OMBaseObject getSourceObject() {
	// getSource is typed Object, so the cast is guarded and a source that is not an OMBaseObject
	// gives null.
	if (getSource() instanceof OMBaseObject) {
	    return((OMBaseObject)getSource());
	}
	return(null);
    }
    
    public int getEventType() {
	return(eventType);
    }
    
    public String JAVAclass() {
	return(getClass().getName());
    }

    public String toString() {
	String value = new String();
	
	value = JAVAclass() + ":\nevent type: " + getEventType();
	// Each present value goes through OMException.getString, so a value whose toString throws
	// NullPointerException still prints.
	if (getSource() != null)
	    value += "source object: " + OMException.getString(getSource());
	if (getPropertyName() != null)
	    value += "property name: " + getPropertyName();
	if (getOldValue() != null)
	    value += "old value: " + OMException.getString(getOldValue());
	if (getNewValue() != null)
	    value += "new value: " + OMException.getString(getNewValue());
	
	return(value);
    }
};
