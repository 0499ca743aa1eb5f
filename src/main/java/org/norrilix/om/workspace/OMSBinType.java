package org.norrilix.om.workspace;

import org.norrilix.om.OMBinType;
import org.norrilix.om.OMException;
import org.norrilix.om.OMType;

/**
 * Implements a general holder object of one type instance to another type instance.
 */
public class OMSBinType extends OMSType implements OMBinType {
	/**
	 * The source type.
	 */
	protected OMType source;
	
	/**
	 * The target type.
	 */
	protected OMType target;
	
	/**
	 * Sets the source-object.
	 */
	public synchronized void setSource(OMType source) {
		// Unlike OMSBinObject, source and target here may be replaced at any time and may be set
		// to null.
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
	public synchronized OMType getSource() {
		return source;
	}

	/**
	 * Sets the target-object.
	 */
	public synchronized void setTarget(OMType target) {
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
	public synchronized OMType getTarget() {
		return target;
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
		// A null source or target prints as an empty part, as in "OMBinType: ( , )".
		return "OMBinType: (" + (getSource() != null ? OMException.getString(getSource()) : "") + " , " + (getTarget() != null ? OMException.getString(getTarget()) : "") + ")";  
	}
}
