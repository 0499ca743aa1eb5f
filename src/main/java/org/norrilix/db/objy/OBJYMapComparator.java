package org.norrilix.db.objy;

import com.objy.db.util.ooCompare;

import org.norrilix.XDException;

/**
 * The Objectivity implementation of DBMapComparator.
 *
 * @see org.norrilix.db.DBMapComparator
 * @see org.norrilix.db.DBAdapter
 * @see org.norrilix.db.objy.OBJYAdapter
 * @see org.norrilix.db.objy.OBJYConnection
 */
public class OBJYMapComparator extends ooCompare {

	/**
	* Creates a new instance of an OBJYMapComparator.
	*/
	public OBJYMapComparator() {
		super();
	}

	/**
	 * Calculates the hash value of the object. For OBJYString objects the
	 * hash code of the OBJYString is used, else the hash value is relied on
	 * the objectivity provided hash algorithm.
	 * 
	 * @param object Object reference of the object to hash
	 * 
	 * @return int hash value of the object
	 * 
	 * @throws XDException for more information see the <i>top level</i> exception
	 * 
	 * @see org.norrilix.db.objy.OBJYAdapter
	 * @see org.norrilix.db.objy.OBJYConnection
	 */
	public int hash(Object object) {
		try {
			// An OBJYString hashes by its string value, matching compare below, so two boxes with
			// equal text fall into the same bucket.
			if ((object instanceof OBJYString)) {
				return ((OBJYString)object).hashCode();
			} else {
				return super.hash(object);
			}
		} catch (Exception e) {
			throw new XDException(this.getClass().getName(), "hash", null, e);
		}
	}

	/**
	 * Compares the two objects. Simply the method compares the
	 * string value of the first object to the string value of the second
	 * objects. The passed objects are checked, whether they are OBJYString objects,
	 * else compare is relied on the objectivity provided compare algorithm.
	 * 
	 * @param object1 Object reference of first object on compare
	 * @param object2 Object reference of second object on compare
	 * 
	 * @return int value of compare ordering
	 * 
	 * @throws XDException for more information see the <i>top level</i> exception
	 * 
	 * @see org.norrilix.db.objy.OBJYAdapter
	 * @see org.norrilix.db.objy.OBJYConnection
	 */
	public int compare(Object object1, Object object2) {
		try {
			// The values are compared as strings only when both sides are OBJYString. A mixed pair
			// falls back to the library comparison. A null value throws, and the exception is
			// rethrown as XDException.
			if ((object1 instanceof OBJYString) && (object2 instanceof OBJYString)) {
				return ((OBJYString)object1).getValue().compareTo(((OBJYString)object2).getValue());
			} else {
				return super.compare(object1,object2);
			}
		} catch (Exception e) {
			throw new XDException(this.getClass().getName(), "compare", null, e);
		}
	}
}
