package org.norrilix.db.objy;

import com.objy.db.app.ooObj;
import com.objy.db.util.ooMap;

import java.util.Enumeration;

import org.norrilix.XDException;

/**
 * OBJYVectorImpl is an objectivity implementation of db vector.
 *
 * @see org.norrilix.db.objy.OBJYConnection
 */
public class OBJYVectorImpl extends ooObj {

	/**
	 * Transient. Only the constructor that takes a connection sets it.
	 */
	protected transient OBJYConnection conn;
	/**
	 * Entries occupy keys "0" to nextIndex-1 with no gaps, so nextIndex is also the size.
	 */
	protected int nextIndex;  // index of the next element to add
	/**
	 * Keys are the decimal strings of positions; for example, element 12 is stored under "12".
	 */
	protected ooMap map;

	/**
	* Creates a new instance of an OBJYVectorImpl.
	*/
	public OBJYVectorImpl() {
		super();
		this.nextIndex = 0;
	}

	/**
	* Creates a new instance of an OBJYVectorImpl. <P>
	* Creates an empty ooMap and stores current <code>nextIndex</code> to zero.
	*
	* @param conn OBJYConnection ooDataBase open() related conn
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	*/
	public OBJYVectorImpl(OBJYConnection conn) {
		try {
			this.conn = conn;
			OBJYConnection.cluster(this);
			// A new vector starts empty, and its map is clustered through setMap.
			nextIndex = 0;
			setMap(new ooMap());
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "OBJYVectorImpl", null, e);
		}
	}

	/**
	* Sets the next <code>index</code> value of the db vector.
	*
	* @param index integer next index value
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	protected synchronized void setIndex(int index) {
		try {
			// Every change of nextIndex goes through here so the new size is marked modified.
			markModified();
			nextIndex = index;
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "setIndex", null, e);
		}
	}

	/**
	* Sets an map object reference <code>ooMap</code> to instance variable <code>map</code>.
	*
	* @param map ooMap reference of user's map object
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	protected synchronized void setMap(ooMap map) {
		try {
			markModified();
			this.map = map;
			OBJYConnection.cluster(this.map);
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "setMap", null, e);
		}
	}

 	/**
 	* Stores a new java object element in this db vector object.
    *
 	* @param element java object reference
    *
    * @return int on added object
    *            else if element is null, int will take value -1
 	*
	* @throws XDException for more information see the <i>top level</i> exception
 	*
 	* @see org.norrilix.db.objy.OBJYAdapter
 	* @see org.norrilix.db.objy.OBJYConnection
 	* @see org.norrilix.db.objy.OBJYVectorImpl
 	*/
    public synchronized int addElement(Object element) {
		// A null element is refused and reported as -1, and the vector stays unchanged.
		if (element == null) { return -1; }
		try {
			fetch();
			// The element is stored under the current end position, then the end moves one
			// further. For example, with nextIndex 4 the element goes to key "4", nextIndex
			// becomes 5 and 4 is returned.
			map.add(element,String.valueOf(nextIndex));
			setIndex(nextIndex + 1);
	        return nextIndex - 1;
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "addElement", null, e);
		}
	}

	/**
	* Gets an element based on given <code>index</code>.
	*
	* @param index integer position of element
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized Object elementAt(int index) {
		try {
			fetch();
	        // A position at or past the end returns null without a lookup.
	        if (index >= nextIndex) { return null; }
	       	return map.lookup(String.valueOf(index));
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "elementAt 1", null, e);
		}
	}

	/**
	* Gets an element based on given <code>index</code>.
	*
	* @param index String string representation of element index
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized Object elementAt(String index) {
		// The key string is used directly, with no bound check against nextIndex.
		if (index == null) { return null; }

		try {
			fetch();
	       	return map.lookup(index);
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "elementAt 2", null, e);
		}
	}

	/**
	* Sets a new <code>element</code> at specified <code>index</code>.
	*
	* @param element Object user's java object reference
	* @param index integer value of element position
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized void setElementAt(Object element, int index) {
		try {
			fetch();
	        // An out-of-range position or a null element is ignored, and the vector stays
	        // unchanged.
	        if (index >= nextIndex) { return; }
	        if (element == null) { return; }
	        Object oldElm = elementAt(index);
	        // The old element is read before replace so an OBJYString it held can be deleted
	        // afterwards.
	        map.replace(element,String.valueOf(index));
			if ((oldElm instanceof OBJYString)) {
				((OBJYString)oldElm).delete();
			}
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "setElementAt", null, e);
		}
	}

	/**
	* Inserts a new element at specified position.
	*
	* @param element Object element reference
	* @param index int specifies the position of the inserted element
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized void insertElementAt(Object element, int index) {
		try {
			fetch();
	        // Inserting exactly at the end is an append. Past the end nothing happens.
	        if (index > nextIndex) { return; }
	        if (element == null) { return; }
	        if (index == nextIndex) {
	            addElement(element);
	        } else {
	            Object obj = null;
	            for (int i = nextIndex - 1; i >= index; i--) {
		            obj = map.lookup(String.valueOf(i));
	                map.remove(String.valueOf(i));
			        map.add(obj,String.valueOf(i + 1));
	            }
	            setIndex(nextIndex + 1);
	            setElementAt(element, index);
	        }
	    } catch (Exception e) {
			throw new XDException(this.JAVAclass(), "insertElementAt", null, e);
		}
    }


	/**
	* Removes an entry at specified <code>index</code> if exists.
	*
	* @param index integer value of position within db vector object
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
    public synchronized void removeElementAt(int index) {
		try {
			fetch();
			// Removing at or past the end is ignored.
			if (index >= nextIndex) { return; }
			Object element = map.lookup(String.valueOf(index));
			map.remove(String.valueOf(index));
			if ((element instanceof OBJYString)) {
				((OBJYString)element).delete();
			}

			// Each later element moves down one key to close the gap. Ascending order keeps each
			// target key free. For example, removing 1 from 0..3 moves "2" to "1" and "3" to "2",
			// and nextIndex drops to 3.
			for (int i = index + 1; i < nextIndex; i++) {
				element = map.lookup(String.valueOf(i));
				map.remove(String.valueOf(i));
				map.add(element,String.valueOf(i - 1));
			}
			setIndex(nextIndex - 1);
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "removeElementAt", null, e);
		}
    }

	/**
	* Removes all components from this db vector.
	*
	* This method removes the map entries of db vector one by one.
    *
	* @throws XDException for more information see the <i>top level</i> exception
    *
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized void removeAllElements() {
		try {
	        fetch();
	        for (int index = 0; index < nextIndex; index++) {
				Object element = map.lookup(String.valueOf(index));
				map.remove(String.valueOf(index));
				if ((element instanceof OBJYString)) {
					((OBJYString)element).delete();
				}
	        }
	        // After the keys are gone the size is reset, so the next add starts again at key "0".
	        setIndex(0);
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "removeAllElements", null, e);
		}
	}

	/**
	* Checks whether or not the db vector is empty.
	*
	* @return boolean
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized boolean isEmpty() {
		try {
	        // Emptiness follows nextIndex, not the map's own entry count.
	        return size()==0;
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "isEmpty", null, e);
		}
	}

	/**
	* Returns the number of elements in this db vector.
	*
	* @return int number of elements on db vector
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized int size() {
		try {
	        fetch();
	        return nextIndex;
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "size", null, e);
		}
	}

	/**
	* Returns an enumeration of the keys of this db vector's map.
	*
	* @return Enumeration object reference
	*
	* @throws XDException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVectorImpl
	*/
	public synchronized Enumeration elements() {
		try {
	        fetch();
	        // Enumerates the map's keys, which are the position strings, not the stored elements.
	        return map.keys();
		} catch (Exception e) {
			throw new XDException(this.JAVAclass(), "elements", null, e);
		}
	}

	/**
	 * Returns the class name of the current object.
	 * 
	 * @return String class name
	 * 
	 * @see org.norrilix.db.objy.OBJYAdapter
	 * @see org.norrilix.db.objy.OBJYConnection
	 * @see org.norrilix.db.objy.OBJYVectorImpl
	 */
	public String JAVAclass() {
		return this.getClass().getName();
	}

	/**
	 * Returns the class name of the current object.
	 * 
	 * @return String class name
	 * 
	 * @see org.norrilix.db.objy.OBJYAdapter
	 * @see org.norrilix.db.objy.OBJYConnection
	 * @see org.norrilix.db.objy.OBJYVectorImpl
	 */
	public String toString() {
	   return this.JAVAclass();
	}
}
