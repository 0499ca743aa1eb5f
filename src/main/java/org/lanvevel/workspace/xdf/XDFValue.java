/*
 * Holds a persistent value with two slots: a direct value and a reference to another XDValue. Each
 * setter stores its field and, unless the instance was built transient, sends it to the object
 * manager as attribute "value" or "valueRef". The remove methods delete the held object, then the
 * attribute, then clear the field. delete empties both slots before removing the holder itself
 * from the database.
 */
package org.lanvevel.workspace.xdf;

import org.lanvevel.XDBaseObject;
import org.lanvevel.XDException;
import org.lanvevel.XDValue;

/*
 * This class is an implementation of a persistent value object.
 *
 */

/***************/
/*  XDValue   */
/***************/

public class XDFValue extends XDFBaseObject implements XDValue
{
	/**
	 * When true, changes stay in memory and never reach the object manager.
	 */
	protected transient boolean isTransient = false;
	protected Object value;
	protected XDValue valueRef;

/***
 * constructor
 */
	public XDFValue() {
		this(false);
	}
	
/***
 * constructor
 */
	public XDFValue(boolean isTransient) {
		this.isTransient = isTransient;
	}

/***
 * delete value
 */
	public synchronized void deleteValue() {
		try {
			if (this.value == null)
				return;

			// A held base object is deleted with the value; other values are simply dropped.
			if (this.value instanceof XDBaseObject)
				((XDBaseObject)this.value).delete();

			if (!isTransient)
				objectManager().deleteAttribute(this, "value");

			this.value = null;
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "deleteValue", null, e);
	    }
	}

/***
 * set value
 */
	public synchronized void setValue(Object value) {
		try {
			// The previous value is replaced without being deleted.
			this.value = value;

			if (!isTransient)
				objectManager().updateAttribute(this, "value", this.value);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "setValue", null, e);
	    }
	}

/***
 * get value
 */
	public synchronized Object getValue() {
		return this.value;
	}

/***
 * remove valueRef
 */
	public synchronized void removeValueRef() {
		try {
			if (this.valueRef == null)
				return;
				
			this.valueRef.delete();
			
			if (!isTransient)
				objectManager().deleteAttribute(this, "valueRef");

			this.valueRef = null;
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "removeValueRef", null, e);
	    }
	}

/***
 * set value reference
 */
	public synchronized void setValueRef(XDValue valueRef) {
		try {
			this.valueRef = valueRef;

			if (!isTransient)
				objectManager().updateAttribute(this, "valueRef", this.valueRef);
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "setValueRef", null, e);
	    }
	}

/***
 * get value reference
 */
	public synchronized XDValue getValueRef() {
		return this.valueRef;
	}

/***
 * delete object
 */
	public synchronized void delete() {
		try {
			// Both slots are cleared first, so their contents and attributes go before the
			// holder's own database record.
			deleteValue();
			removeValueRef();

			if (!isTransient)
				objectManager().deleteDatabaseObject(this);
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "delete", null, e);
	    }
	}
}
