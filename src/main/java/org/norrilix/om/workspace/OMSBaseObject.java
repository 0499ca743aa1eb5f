/*
 * Base for workspace objects: holds a write-once OID, a transient workspace link and a switch that
 * gates property-change events. Equality and hashing use the OID when it is set and fall back to
 * object identity otherwise. Attribute updates, listener registration and event dispatch are all
 * forwarded to the workspace, so these calls need the workspace to be set. After deserialization
 * the workspace is taken from the static OMSWorkspace.workspace and initObject is run.
 */
package org.norrilix.om.workspace;

import java.beans.PropertyChangeEvent;
import java.io.ObjectInputStream;
import java.util.Iterator;

import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMException;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMPropertyChangeEvent;
import org.norrilix.om.OMPropertyChangeListener;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.exception.ReadOnlyException;

public class OMSBaseObject implements					   OMBaseObject {

	// Workspace
	protected transient OMWorkspace workspace;

	// Propertychanges
	protected transient boolean firePropertyChanges = false;

	// OID
	protected String OID;
			
	// OID
	public synchronized void setOID(String OID) 
			throws ReadOnlyException {
		// Once an OID is held, any further call fails with ReadOnlyException; setting null leaves
		// the object open for a later set.
		if (this.OID != null) {
			throw new ReadOnlyException("OID was already set to '" + 
				this.OID + "'");
		}
		try {
			this.OID = OID;
		}
		catch (Exception ex) {
			if (ex instanceof ReadOnlyException) {
				throw (ReadOnlyException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "setOID", 
					null, ex);
			}
		}
	}

	// OID
	public synchronized String getOID() {
		return this.OID;
	}
	
	// Init
	public synchronized void initObject(boolean mod, Object[] params) {			
	}
	
	// Workspace
	public synchronized void setWorkspace(OMWorkspace workspace) {
		this.workspace = workspace;
	}		

	// Workspace
	public synchronized OMWorkspace getWorkspace() {
		OMException.checkParam(
			JAVAclass(), "getWorkspace", workspace, "workspace");
		return this.workspace;
	}
	
	// OMS Workspace
	protected synchronized OMSWorkspace getOMSWorkspace() {
		if (getWorkspace() instanceof OMSWorkspace) {
			return (OMSWorkspace)getWorkspace();
		}
		else {
			throw new OMException(
				"getOMSWorkspace: workspace must be of type 'OMSWorkspace'");
		}				
	}

	// Read
	private void readObject(ObjectInputStream stream) {
		OMException.checkParam(JAVAclass(), "readObject", stream, "stream");
		try {						
			// The workspace field is transient and not in the stream, so it is set from the static
			// OMSWorkspace.workspace before the fields are read; initObject then runs with mod
			// false and no parameters.
			setWorkspace(OMSWorkspace.workspace);
			// read the object
			stream.defaultReadObject();
			initObject(false, null);
		}
		catch (Exception ex) {
			throw new OMException(JAVAclass(), "readObject", null, ex);
		}		
	}

	// Equals
	public synchronized boolean equals(Object obj) {
		try {
			// Two objects are equal when this one has an OID equal to the other's; without an OID
			// only the same instance is equal.
			if (obj instanceof OMBaseObject && getOID() != null) {
				return getOID().equals(((OMBaseObject)obj).getOID());
			}
			return super.equals(obj);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "equals", null, ex);
		}
	}		

	// HashCode
	public synchronized int hashCode() {
		// Uses the same OID test as equals, so equal objects hash alike.
		if (getOID() != null) {
			return getOID().hashCode();
		}
		return super.hashCode();
	}
			
	// Update
	public synchronized void updateAttribute(String attributeName, 
			Object oldValue, Object newValue) {
		try {
			// A null attribute name is ignored; any other change is handed to the workspace.
			if (attributeName == null) {				
				return;
			}
			getWorkspace().updateAttribute(this, attributeName, 
				oldValue, newValue);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "updateAttribute", null, ex);
		}		
	}

	// Propertychange Listener		
	public synchronized void propertyChange(PropertyChangeEvent evt) {
		// Plain PropertyChangeEvents are dropped; only an OMPropertyChangeEvent reaches the
		// overload meant for subclasses.
		if (evt instanceof OMPropertyChangeEvent) {
			propertyChange((OMPropertyChangeEvent)evt);
		}
	}
	// Propertychange Listener		
	public synchronized void propertyChange(OMPropertyChangeEvent evt) {
		// overwrite
	}
	
	// Delete
	public synchronized void deleteObject(Object[] params) {
	}

	// FirePropertyChanges
	public synchronized void firePropertyChanges(boolean value) {
		// The flag starts false, and a deserialized object also has it false since it is
		// transient, so every fire method returns early until this is called with true.
		this.firePropertyChanges = value;
	}

	// FirePropertyChange
	public synchronized void firePropertyChange(OMBaseObject source, 
			String propertyName, Object oldValue, Object newValue) {
		if (!firePropertyChanges) {
			return;
		}
		firePropertyChange(source, propertyName, oldValue, newValue, 
			0);
	}

	// FirePropertyChange
	public synchronized void firePropertyChange(OMBaseObject source, 
			String propertyName, Object oldValue, Object newValue,
			int eventType) {
		// Events are dropped when disabled, when the source is null or when it has no OID yet, so
		// an object without an OID never notifies listeners.
		if (!firePropertyChanges || source == null || 
				source.getOID() == null) {
			return;
		}
		try {
			OMPropertyChangeEvent evt = 
				new OMPropertyChangeEvent(source, propertyName, 
				oldValue, newValue, eventType);
			getWorkspace().firePropertyChange(evt);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "firePropertyChange", null, ex);
		}  	   		
	}
				
	// PropertyChangeListener
	public void addPropertyChangeListener(OMPropertyChangeListener listener) {
		try {
			getWorkspace().addPropertyChangeListener(this, listener);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "addPropertyChangeListener", null, ex);
		} 
	}
	// PropertyChangeListener
	public void removePropertyChangeListener(
			OMPropertyChangeListener listener) {
		try {
			getWorkspace().removePropertyChangeListener(this, listener);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "removePropertyChangeListener", null, ex);
		} 
	}
	
	// PropertyChangeListener
	public Iterator propertyChangeListeners() {
		try {
			return getWorkspace().propertyChangeListeners(this);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "propertyChangeListeners", null, ex);
		} 
	}
		
	// FirePropertyChange
	public void firePropertyChange(String propName, Object oldValue, 
			Object newValue) {
		// Fires with this object as source and event type 0, subject to the same checks.
		firePropertyChange(propName, oldValue, newValue, 0);
	}
		
	// FirePropertyChange
	public void firePropertyChange(String propName, Object oldValue, 
			Object newValue, int eventType) {
		try {
			firePropertyChange(this, propName, oldValue, newValue, eventType);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "firePropertyChange", null, ex);
		}		
	}
	
	// HasListeners
	public boolean hasListeners() {
		try {
			return getWorkspace().hasListeners(this);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "hasListeners", null, ex);
		}
	}

	// Class
	public String JAVAclass() {
		return this.getClass().getName();
	}

	// To String
	public String toString() {
	  	try {
			// The workspace name is used only for OMObject instances whose workspace field is set,
			// tested on the field directly; otherwise the class name when no OID is set, else the
			// OID.
			if (this instanceof OMObject && workspace != null && 
					getWorkspace().getName((OMObject)this) != null) {
				return getWorkspace().getName((OMObject)this);
			}
			else if (getOID() == null) {
				return JAVAclass();			
			}
			else { 
				return getOID();
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "toString", null, ex);
		}		
	}	
}
