/*
 * Keeps a URL as its raw string and parses it only when the base value is requested. setUrl
 * records each change through updateAttribute; setBaseValue takes a String or copies another
 * OMUrl's string, and ignores other types.
 */
package org.norrilix.om.basetype;

import org.norrilix.om.OMException;

public class OMUrl extends OMSBaseTypeObject
{

	protected static transient String CLASSNAME = "OMUrl";

	private static final transient String URL_INIT = null;

	private String url = URL_INIT;

	public OMUrl()
	{
		super();
	}

	public OMUrl(String url)
	{
		try {
			setUrl(url);
		} catch (Exception ex)
		{
			throw new OMException(JAVAclass(), "OMUrl", null, ex);
		}
	}

	public synchronized void setUrl(String url)
	{
		try {
			Object oldvalue = this.url;
			this.url = url;
			updateAttribute("url", oldvalue, this.url);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setUrl", null, ex);
		}
	}

	public synchronized String getUrl()
	{
		return url;
	}

	public synchronized void setBaseValue(Object basevalue)
	{
		if (basevalue instanceof String)
			setUrl((String)basevalue);
		else if (basevalue instanceof OMUrl)
			setUrl(((OMUrl)basevalue).getUrl());
	}

	public synchronized Object getBaseValue()
	{
		try {
			java.net.URL u = null;
			// An unset or malformed string yields null instead of an exception, so getBaseValue
			// can return null even when a string is stored.
			if (getUrl() != URL_INIT) {
				try {
					u = new java.net.URL(getUrl());
				} catch (java.net.MalformedURLException ex) {
					u = null;
				}
			}
			return u;
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "getValue", null, ex);
		}
	}

	//$JL-TO-STRING$ 
	public String toString()
	{
		return getUrl() != null ? getUrl() : "";
	}

	//$JL-NATIVE-INTERFACE$ 
	public String JAVAclass()
	{
		return getClass().getName();
	}

	public int compareTo(Object o)
	{
		return getUrl().compareTo(((OMUrl)o).getUrl());
	}
}
