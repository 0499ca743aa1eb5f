/*
 * Holds a file name as a base-type value, stored and returned as a plain String with no check on
 * its contents. setFilename records each change through updateAttribute with the old and new
 * values, and setBaseValue accepts only Strings.
 */
package org.norrilix.om.basetype;

import org.norrilix.om.OMException;

public class OMPhotofile extends OMSBaseTypeObject
{

	/**
	 * JAVAclass reports the runtime class name, not this value.
	 */
	protected static transient String CLASSNAME = "Photofile";

	private static final transient String FILENAME_INIT = null;

	private String filename = FILENAME_INIT;

	public OMPhotofile()
	{
		super();
	}

	public OMPhotofile(String filename)
	{
		try {
			setFilename(filename);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMPhotofile", null, ex);
		}
	}

	public synchronized void setFilename(String filename)
	{
		try {
			Object oldvalue = this.filename;
			this.filename = filename;
			updateAttribute("filename", oldvalue, this.filename);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setFilename", null, ex);
		}
	}

	public synchronized String getFilename()
	{
		return filename;
	}

	public synchronized void setBaseValue(Object basevalue)
	{
		if (basevalue instanceof String)
			setFilename((String)basevalue);
	}

	public synchronized Object getBaseValue()
	{
		return getFilename();
	}

	//$JL-TO-STRING$ 
	public String toString()
	{
		// Returns null while no file name is set, whereas OMMime and OMUrl return an empty string
		// in that case.
		return getFilename();
	}

	//$JL-NATIVE-INTERFACE$ 
	public String JAVAclass()
	{
		return getClass().getName();
	}

	public int compareTo(Object o)
	{
		return getFilename().compareTo(((OMPhotofile)o).getFilename());
	}
}
