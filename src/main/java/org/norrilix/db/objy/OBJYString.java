package org.norrilix.db.objy;

import com.objy.db.app.ooObj;

import org.norrilix.db.DBException;

/**
 * The Objectivity implementation of a simple String box.
 *
 * @see org.norrilix.db.objy.OBJYConnection
 */
public class OBJYString extends ooObj {
	
	/**
	 * The boxed string. It may be null; then hashCode throws, and equals is false except against
	 * the same box.
	 */
	protected String value; 

	/**
	* Creates a new instance of an OBJYString object.
	*/
	public OBJYString() {
		super();
	}
	
	/**
	* Creates a new instance of an OBJYString object. <P>
	* Sets the <code>value</code> of the current ooObj within OBJYString object.
	*
	* @param value String to set into the OBJYString db element
	* @param conn OBJYConnection ooDataBase open() object reference
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	*/
	public OBJYString(String value, OBJYConnection conn) {
		try {
			// The box is clustered first and then filled through setValue, which marks the change.
			OBJYConnection.cluster(this);
			setValue(value);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "OBJYString", null, e);
		}
	}

	/**
	* Sets the <code>value</code> of the current ooObj within OBJYString object. <P><P>
	* 
	* @param value String to set into OBJYString db element
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	*/
	public void setValue(String value) {
		try {
			markModified();
			this.value = value;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setValue", null, e);
		}
	}

	/**
	* Gets the <code>value</code> of the current ooObj within OBJYString object.
	* 
	* @return String value within OBJYString object
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	*/
	public String getValue() {
		try {
			fetch();
			return this.value;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getValue", null, e);
		}
	}
	
	/**
	* Gets the hash value for current value.
	* 
	* @return int hash code for value
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public int hashCode() {
		// The hash follows the string value, matching OBJYMapComparator, so boxes with equal text
		// hash alike. A null value throws NullPointerException, which is not wrapped.
		fetch();
		return this.value.hashCode();
	}
	
	/**
	* Compares this <code>OBJYString</code> element value to specified object
	* (all Objects implement the <code>equals</code> method that
	* inherits from the <code>Object</code> class).
	* The result is <code>true</code> if and only if the argument is
	* not <code>null</code> and its <code>toString()</code> value
	* represents the same sequence of characters as
	* this object.
	* 
	* @return boolean true if current value equals Object else false
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public boolean equals(Object o) {
		fetch();
		if (this==o) return true;
		if ((value != null) && (o != null)) {
			// Compares against o.toString(), so a plain String with the same characters also
			// counts as equal. For example, a box holding "a" equals "a", but "a".equals(box) is
			// false.
			return value.equals(o.toString());
		} else {
			return false;
		}
	}
	
	/**
	* Returns the class name of the current object.
	* 
	* @return String class name
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	*/
	public String JAVAclass() {
		return this.getClass().getName();
	}

	/**
	* Returns current String value within OBJYString object.
	* 
	* @return String value within OBJYString object
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	*/
	public String toString() {
		fetch();
		// A null value gives null, not the text "null".
		return this.value == null ? null : this.value.toString();
	}
}
