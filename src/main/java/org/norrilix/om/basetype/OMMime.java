/*
 * Holds a MIME type string as a base-type value; null means unset, and toString then gives an
 * empty string. setMime records each change through updateAttribute with the old and new values,
 * and setBaseValue accepts only Strings, ignoring anything else.
 */
package org.norrilix.om.basetype;

import org.norrilix.om.OMException;

public class OMMime extends OMSBaseTypeObject
{

	protected static transient String CLASSNAME = "OMMime";

	private static final transient String MIME_INIT = null;

	private String mime = MIME_INIT;

	public OMMime()
	{
		super();
	}

	public OMMime(String mime)
	{
		try {
			setMime(mime);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMMime", null, ex);
		}
	}

	public synchronized void setMime(String mimetype)
	{
		try {
			Object oldvalue = this.mime;
			this.mime = mimetype;
			updateAttribute("mime", oldvalue, this.mime);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setMime", null, ex);
		}
	}

	public synchronized String getMime()
	{
		return mime;
	}

	public synchronized void setBaseValue(Object basevalue)
	{
		if (basevalue instanceof String)
			setMime((String)basevalue);
	}

	public synchronized Object getBaseValue()
	{
		return getMime();
	}

	//$JL-TO-STRING$ 
	public String toString()
	{
		return getMime() != null ? getMime() : "";
	}

	//$JL-NATIVE-INTERFACE$ 
	public String JAVAclass()
	{
		return getClass().getName();
	}

	/**
	 * Orders lexicographically by the mime strings; the argument must be an OMMime.
	 */
	public int compareTo(Object o)
	{
		return getMime().compareTo(((OMMime)o).getMime());
	}
}
