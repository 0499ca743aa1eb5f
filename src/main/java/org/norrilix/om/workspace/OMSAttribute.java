/*
 * Holds a member's type and bulk value, and reports each change to the workspace through
 * updateAttribute with the old and new value.
 */
package org.norrilix.om.workspace;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMException;
import org.norrilix.om.OMType;

public class OMSAttribute extends OMSMember implements 
										OMAttribute {

	// Type
	protected OMType type;
				
	// Bulk
	protected int bulk;
	
	// Type
	public synchronized void setType(OMType type) {
		try {
			// The old value is captured before the assignment so the update carries both values.
			Object oldValue = this.type;
			this.type = type; 			
			updateAttribute("type", oldValue, this.type);
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "setType", null, ex);							
		}
	}
		
	// Type
	public synchronized OMType getType() {
		return this.type;
	}
	
	// Bulk
	public synchronized void setBulk(Integer bulk) {
		// A null Integer is ignored and leaves the bulk unchanged.
		if (bulk == null) {
			return;
		}
		setBulk(bulk.intValue());
	}

	// Bulk
	public synchronized void setBulk(int bulk) {
		try {
			Object oldValue = new Integer(this.bulk); 			
			this.bulk = bulk; 	
			updateAttribute("bulk", oldValue, new Integer(bulk));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "setBulk", null, ex);							
		}
	}
	
	// Bulk
	public synchronized int getBulk() {
		return this.bulk;
	}
}
