package org.lanvevel.workspace;

import org.lanvevel.XDBaseObject;
import org.lanvevel.XDException;
import org.lanvevel.XDValue;

/**
 * The simple implementation of 
 * <code>XDValue</code>. 
 * 
 * The <code>XDSValue</code> class holds a simple
 * java.lang.Object value and a reference to another
 * <code>XDValue</code>. Unless it is transient, changes
 * are passed to the object manager.
 * 
 * @see org.lanvevel.XDObject
 * @see org.lanvevel.XDFactory
 * @see org.lanvevel.XDContainer
 * 
 */
public class XDSValue extends XDSBaseObject implements XDValue {

	/**
	 * A transient indicator. 
	 * If the indicator is true, no access
	 * to the object manager are made and the object 
	 * itself reflects a fully transient
	 * object.
	 */
	protected transient boolean isTransient = false;

	/**
	 * The base value to be retrieved.
	 */
	protected Object value;
	/**
	 * The value reference.
	 */
	protected XDValue valueRef;
		
	/**
	 * The constructor for a non-transient value.
	 * 
	 */
	public XDSValue(){
		this(false);
	}

	/**
	 * The constructor for a value.
	 * When transient is true, no changes are
	 * passed to the object manager.
	 * 
	 * @param isTransient	whether the value is transient
	 */
	public XDSValue(boolean isTransient){
		// The flag is a Java transient field, so it is not serialized. A deserialized value starts
		// as non-transient and reports its changes to the object manager again.
		this.isTransient = isTransient;
	}

	/**
	 * Deletes the value attribute of this object.
	 * A value that is itself an <code>XDBaseObject</code>
	 * is deleted as well.
	 * 
	 * If this object is not transient the attribute is removed 
	 * through the object manager.
	 * 
	 */
	public synchronized void deleteValue() {
        // A null value returns early, so no deleteAttribute call is made. A value that is an
        // XDBaseObject is deleted itself before the attribute is removed.
        try {
        	// nothing to delete
        	if (value == null) return;
        	// delete a value that is a base object
        	if (value instanceof XDBaseObject)
        		((XDBaseObject)value).delete();
        	value = null;
			if (! isTransient)
				objectManager().deleteAttribute(this,"value");
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"deleteValue",null,e);
		}
	}
	/**
	 * Sets the atomar value attribute of the
	 * <code>XDSValue</code> object.
	 * 
	 * @param value			the atomar value 
	 * 						of this object
	 */
	public synchronized void setValue(Object value) {
        try {
			// The field is set before the object manager call, so it keeps the new value even if
			// that call throws.
			this.value = value;
			if (! isTransient)
				objectManager().updateAttribute(this,"value",this.value);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"setValue",null,e);
		}
	}

	/**
	 * Gets the atomar value attribute of the
	 * <code>XDValue</code> object.
	 * 
	 * @return				the atomar value 
	 * 						of this object
	 */
	public synchronized Object getValue() {
		return value;
	}

	/**
	 * Deletes the referenced value and, if this
	 * object is not transient, removes the reference
	 * attribute through the object manager.
	 * 
	 */
	public synchronized void removeValueRef() {
        try {
        	if (valueRef == null) return;
        	// The referenced value is deleted itself, not only unlinked from this object.
        	valueRef.delete();
        	valueRef = null;
			if (! isTransient)
				objectManager().deleteAttribute(this,"valueRef");
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"removeValueRef",null,e);
		}
	}
	/**
	 * Sets the value reference
	 * of this <code>XDValue</code> object. 
	 * 
	 * @param value			the value reference of 
	 * 						this object
	 */
	public synchronized void setValueRef(XDValue value){
        try {
			valueRef = value;
			if (! isTransient)
				objectManager().updateAttribute(this,"valueRef",valueRef);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"setValueRef",null,e);
		}
	}

	/**
	 * Gets the value reference of the
	 * <code>XDValue</code> object.
	 * 
	 * @return				the value reference 
	 * 						of this object
	 */
	public synchronized XDValue getValueRef() {
		return valueRef;
	}

	/**
	 * Deletes the value and the value reference of this object 
	 * and, if not transient, the object itself through
	 * the object manager.
	 * 
	 */
	public synchronized void delete() {
        try {
        	// The order is the value, then the reference, then this object, so the parts are gone
        	// before the object that holds them.
        	deleteValue();
        	removeValueRef();
        	// finally delete the value itsself
        	if (! isTransient)
        		objectManager().deleteDatabaseObject(this);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"delete",null,e);
		}
	}

}
