/*
 * Declares the base of serializable objects: a string OID whose setter may throw
 * ReadOnlyException, a workspace reference, init and delete hooks taking argument arrays, and a
 * list of property-change listeners. The object is itself a listener, so objects can listen to
 * each other.
 */
package org.norrilix.om;

import java.io.Serializable;
import java.util.Iterator;

import org.norrilix.om.exception.ReadOnlyException;

public interface OMBaseObject extends Serializable, OMPropertyChangeListener {

    public  void setOID (String str)  throws ReadOnlyException;

    public  String getOID ();

    public  void initObject  (boolean global, Object args[]);

    public  void deleteObject (Object args[]);

    public void setWorkspace (OMWorkspace workspace);

    public OMWorkspace getWorkspace ();

    public void addPropertyChangeListener(OMPropertyChangeListener listener);

    public void removePropertyChangeListener(OMPropertyChangeListener listener);

    public Iterator propertyChangeListeners();

    public void firePropertyChange(String propertyName,Object oldValue, Object newValue);

    /**
     * The eventType argument matches the int eventType of OMPropertyChangeEvent's five-argument
     * constructor.
     */
    public void firePropertyChange(String propertyName,Object oldValue, Object newValue, int eventType);

    public boolean hasListeners();
}
