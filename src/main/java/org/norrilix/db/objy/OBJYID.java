package org.norrilix.db.objy;

import com.objy.db.app.ooObj;

import org.norrilix.db.DBException;

/**
 *	This class represents an DB object containing a ID reference information.
 *
 * @see org.norrilix.db.DBProjectManager
 * @see org.norrilix.db.DBAdapter
 * @see org.norrilix.db.objy.OBJYAdapter
 * @see org.norrilix.db.objy.OBJYObjectManager
 */
public class OBJYID extends ooObj  {

	/**
	 * Counter for handed-out IDs. It starts at 0, so the first getNextID returns 1.
	 */
	protected long ID = 0l;
	
	/**
	* Creates a new instance of an OBJYID object.
	*/
	public OBJYID() {
		super();
	}
	
	/**
	* Creates a new instance of an OBJYID database. <P><P>
	* Sets the unique <code>ID</code> of the current OBJYID object.
	* 
	* @param name String represents the name of an OBJYID
	* @param conn OBJYConnection ooDataBase open() object reference
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public OBJYID(String name, OBJYConnection conn) {
		try {
			// A newly created ID object is clustered and its counter reset to 0.
			OBJYConnection.cluster(this);
			markModified();
			ID = 0l;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "OBJYID", null, e);
		}
	}

	/**
	* Gets the current <code>ID</code>.
	* 
	* @return long
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public synchronized long getID() {
		try {
			fetch();
			return ID;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getID", null, e);
		}
	}

	/**
	* Sets the current <code>ID</code>.
	* 
	* @param ID long value within the OBJYID object
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public synchronized void setID(long ID) {
		try {
			// Overwrites the counter, so the next getNextID continues from the value given here.
			markModified();
			this.ID = ID;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setID", null, e);
		}
	}
	
	/**
	* Gets the next <code>ID</code>.
	* 
	* @return long value of next ID within the OBJYID object
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public synchronized long getNextID() {
		try {
			// The object is marked modified before the increment so the new counter is stored. For
			// example, an ID of 41 becomes 42 and 42 is returned.
			markModified();
			return ++ID;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getNextID", null, e);
		}
	}
	
	
	/**
	* Returns the class name of the current object.
	* 
	* @return String class name
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public String JAVAclass() {
		return this.getClass().getName();
	}

	/**
	* Returns the ID as string.
	* 
	* @return String value of ID within OBJYID object
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYID
	*/
	public String toString() {
		// The object is fetched first so the stored counter is reported. A fetch failure here is
		// not wrapped in a DBException.
		fetch();
		return String.valueOf(this.ID);
	}

}
