/*
 * Abstract base for the simple value types: it adds an optional display label and Comparable to
 * the inherited workspace-object behaviour, and records label changes through the inherited
 * updateAttribute.
 */
package org.norrilix.om.basetype;

import org.norrilix.om.OMBaseTypeObject;
import org.norrilix.om.OMException;
import org.norrilix.om.workspace.OMSBaseObject;

public abstract class OMSBaseTypeObject extends OMSBaseObject implements OMBaseTypeObject, Comparable
{

	protected String omLabel;

	public synchronized void setOMLabel(String label)
	{
		try {
			Object oldvalue = this.omLabel;
			this.omLabel = label;
			updateAttribute("omLabel", oldvalue, this.omLabel);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setOMLabel", null, ex);
		}
	}

	public synchronized String getOMLabel()
	{
		try {
			// Without an explicit label, the subclass's toString supplies the text, e.g. an
			// OMDate's day.month.year string.
			return omLabel != null ? omLabel : toString();
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "getOMLabel", null, ex);
		}
	}

	//$JL-NATIVE-INTERFACE$ 
	public String JAVAclass()
	{
		return getClass().getName();
	}

	//$JL-TO-STRING$ 
	public String toString()
	{
		return JAVAclass();
	}
}
