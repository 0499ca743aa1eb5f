package org.norrilix.om.workspace;

import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMException;
import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.ReadOnlyException;

/**
 * Implements a general holder object of one object to another object.
 */
public class OMSBinObject extends OMSObject implements OMBinObject {
	/**
	 * Generates a bin id based on the id's or hashCode of source and target object.
	 */
	static public String createBinID(Object source, Object target) {
		// Both arguments must be non-null; a null fails here, before the id string is built.
		OMException.checkParam(OMSBinObject.class.getName(), "createBinID", source, "source");
		OMException.checkParam(OMSBinObject.class.getName(), "createBinID", target, "target");
		
		// Any failure below, including the OMException thrown for a missing OID, reaches the
		// caller wrapped in a new OMException.
		try {
		    // The id has the form "(source,target)". OIDs "a1" and "b2" give "(a1,b2)". Objects
		    // that are not OMBaseObjects contribute their hashCode in decimal.
		    String oid = "(";
		    
			// source-component
			if (source instanceof OMBaseObject) {
				if (((OMBaseObject)source).getOID() == null)
					throw new OMException("source object not valid");
				oid += ((OMBaseObject)source).getOID();
			}
			else
				oid += new Integer(source.hashCode()).toString();
			
			oid += ",";
			
			// target-component
			if (target instanceof OMBaseObject) {
				if (((OMBaseObject)target).getOID() == null)
					throw new OMException("target object not valid");
				oid += ((OMBaseObject)target).getOID();
			}
			else
				oid += new Integer(target.hashCode()).toString();
				
			return oid+")";
		}
		catch(Exception e) {
			throw new OMException(OMSBinObject.class.getName(), "createBinID", null, e);
		}
	}
	
	/**
	 * The key attribute; calculated from source and target if not set.
	 */
	protected String key;

	/**
	 * The source object.
	 */
	protected Object source;
	
	/**
	 * The target object.
	 */
	protected Object target;
	
	/**
	 * Sets the key attribute if not set before.
	 * @exception org.norrilix.om.exception.ReadOnlyException its thrown if key attribute is already set.
	 */
	public synchronized void setKey(String key) throws ReadOnlyException {
		// The key is write-once. Passing null leaves it unset, so a later call may still set it.
		// This exception is thrown before the try block and is never wrapped.
		if (this.key != null)
			throw new ReadOnlyException("key was already set.");
		try {
			Object oldValue = this.key;

			// The field is assigned before updateAttribute runs, so the key stays set even if
			// updateAttribute fails.
			this.key = key;
			updateAttribute("key", oldValue, this.key);
		}
		catch(Exception e) {
			throw new OMException(JAVAclass(), "setKey", null, e);
		}
	}

	/**
	 * Returns the key attribute. 
	 */
	public synchronized String getKey() {
		// Once set, the key is never recalculated. Source and target are write-once too, so they
		// cannot change under it.
		if (key != null)
			return key;

		try {
			// Unlike createBinID, the parts are joined without brackets or a separator. Parts "a1"
			// and "b2" give the key "a1b2". A nested bin object contributes its own key, computed
			// recursively.
			String keyVal = "";
		
			// calculate key
			if (getSource() == null)
				throw new OMException("source object must not be 'null'");
			
			if (getSource() instanceof OMSBinObject)
				keyVal += ((OMSBinObject) getSource()).getKey();
			else if (getSource() instanceof OMBaseObject)
				keyVal += ((OMBaseObject) getSource()).getOID();
			else
				keyVal += String.valueOf(getSource().hashCode());

			if (getTarget() == null)
				throw new OMException("target object must not be 'null'");
			
			if (getTarget() instanceof OMSBinObject)
				keyVal += ((OMSBinObject) getTarget()).getKey();
			else if (getTarget() instanceof OMBaseObject)
				keyVal += ((OMBaseObject) getTarget()).getOID();
			else
				keyVal += String.valueOf(getTarget().hashCode());

			// Storing the key here makes later calls return it directly.
			setKey(keyVal);
			
			return key;
		}
		catch(Exception e) {
			throw new OMException(JAVAclass(), "getKey", null, e);
		}		
		
	}
	
	/**
	 * Sets the source-object. It will be thrown a exception if the object was already set.
	 * @exception org.norrilix.om.exception.ReadOnlyException its thrown if source object was already set.
	 */
	public synchronized void setSource(Object source) throws ReadOnlyException {
		// Source is write-once. A null argument leaves it unset.
		if (this.source != null)
			throw new ReadOnlyException("source object was already set.");
		try {
			Object oldValue = this.source;

			this.source = source;
			updateAttribute("source", oldValue, this.source);
		}
		catch(Exception e) {
			throw new OMException(JAVAclass(), "setSource", null, e);
		}
	}

	/**
	 * Gets the source-object.
	 */
	public synchronized Object getSource() {
		return source;
	}

	/**
	 * Sets the target-object. It will be thrown a exception if the object was already set.
	 * @exception org.norrilix.om.exception.ReadOnlyException its thrown if target object was already set.
	 */
	public synchronized void setTarget(Object target) throws ReadOnlyException {
		// Target is write-once. A null argument leaves it unset.
		if (this.target != null)
			throw new ReadOnlyException("target object was already set.");
		try {
			Object oldValue = this.target;

			this.target = target;
			updateAttribute("target", oldValue, this.target);
		}
		catch(Exception e) {
			throw new OMException(JAVAclass(), "setTarget", null, e);
		}
	}

	/**
	 * Gets the target-object.
	 */
	public synchronized Object getTarget() {
		return target;
	}

	/**
	 * Compares the given objects, starting at index, with the source and target objects
	 * of binObject, descending recursively into nested bin objects. Null entries match anything.
	 * Returns the index after the last compared object, or -1 if an object differs.
	 * @exception org.norrilix.om.exception.InvalidArgumentException its thrown if source or target object is 'null'.
	 */
	protected int contains(Object[] objects, int index, OMBinObject binObject) throws InvalidArgumentException {
		OMException.checkParam(JAVAclass(), "contains", objects, "objects");
		OMException.checkParam(JAVAclass(), "contains", binObject, "binObject");
		
		try {
			// Leaves are matched depth-first, source before target, and each leaf consumes one
			// array slot. Once index is -1, all further comparison is skipped.
			if (index >= 0) {
				if (binObject.getSource() == null)
					throw new InvalidArgumentException("source object must not be 'null'");
				
				if (binObject.getSource() instanceof OMBinObject)
					index = contains(objects, index, (OMBinObject)binObject.getSource());
				else if (index < objects.length) {
					Object sourceObject = objects[index++];
					
					if (sourceObject != null && sourceObject.equals(binObject.getSource()) == false)
						index = -1;	
				}
			}
			
			if (index >= 0) {
				if (binObject.getTarget() == null)
					throw new InvalidArgumentException("target object must not be 'null'");

				if (binObject.getTarget() instanceof OMBinObject)
					index = contains(objects, index, (OMBinObject)binObject.getTarget());
				else if (index < objects.length) {
					Object targetObject = objects[index++];
					
					if (targetObject != null && targetObject.equals(binObject.getTarget()) == false)
						index = -1;
				}
			}
			
			return index;
		}
		catch(Exception e) {
			if (e instanceof InvalidArgumentException)
				throw (InvalidArgumentException)e;
			else	
				throw new OMException(JAVAclass(), "contains", null, e, OMException.getString(this));
		}
	}
	
	/**
	 * Compares the given objects with the source and target objects of this object,
	 * descending recursively into nested bin objects. Null entries match anything.
	 * @exception org.norrilix.om.exception.InvalidArgumentException its thrown if more objects are given
	 * than can be compared, or if a source or target object is 'null'.
	 */
	public synchronized boolean contains(Object objects[]) throws InvalidArgumentException {
		OMException.checkParam(JAVAclass(), "contains", objects, "objects");

		int index;
		try {
			// A result below objects.length means unmatched entries are left over. This is
			// reported as an error rather than as false.
			index = contains(objects, 0, this);
			if (index >=0 && index < objects.length)
				throw new InvalidArgumentException("too many arguments");
			
			return index >=0;
		}
		catch(Exception e) {
			if (e instanceof InvalidArgumentException)
				throw (InvalidArgumentException)e;
			else	
				throw new OMException(JAVAclass(), "contains", null, e, OMException.getString(this));
		}
	}
	
	
	/**
	 * Deletes the object together with source and target objects that are bin objects themselves.
	 */
	public synchronized void deleteObject(Object[] args) {
		try {
			// Nested bin objects are deleted through the workspace before this object itself.
			if (getSource() instanceof OMBinObject)
				getWorkspace().deleteObject(getSource());
			if (getTarget() instanceof OMBinObject)
				getWorkspace().deleteObject(getTarget());
				
			super.deleteObject(args);
		}
		catch(Exception e) {
			throw new OMException(JAVAclass(), "deleteObject", null, e);
		}
	}

	/**
	 * Returns the JAVA class name of class.
	 */
	public String JAVAclass() {
		return getClass().getName();
	}

	/**
	 * Returns information representation.
	 */
	public String toString() {
		try {
			String name =  (getOID() != null ?  getOID() + " (" : null);
	
	 		// Without an OID, only the class name is shown.
	 		if (name == null)
	 			return JAVAclass();
	 		
		 	if (getSource() != null)
				name += OMException.getString(getSource()) + ",";
			if (getTarget() != null)
				name += OMException.getString(getTarget());
			
			return name + ")";
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "toString", null, e);
		}
	}
}
