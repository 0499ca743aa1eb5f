package org.norrilix.db.objy;

import java.util.Enumeration;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;

/**
 * The Objectivity implementation of DBList.
 *
 * @see org.norrilix.db.DBList
 * @see org.norrilix.db.DBAdapter
 * @see org.norrilix.db.objy.OBJYAdapter
 */
public class OBJYVector extends OBJYBaseObject implements DBList, OBJYDatastructure {
	
	/**
	 * The index-keyed backing store. It is null until it is created with create true or set
	 * through setVector.
	 */
	protected OBJYVectorImpl vector;
	
	/**
	* Creates a new instance of an OBJYVector.
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public OBJYVector() {
		// No connection and no backing vector; a vector has to be supplied later through
		// setVector.
		this(false, null);
	}
	
	/**
	* Creates a new instance of an OBJYVector.
	*
	* @param create boolean true is new db object has to be created
	* @param conn OBJYConnection reference of actual conn/transaction (which) uses to get a new DB object
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public OBJYVector(boolean create, OBJYConnection conn) {
		try {
			// The connection is kept even when nothing is created, because elements are converted
			// through it on the way in and out.
			setConnection(conn);
			if (create) {
				OBJYConnection.cluster(this);
				// The new backing vector is built on the same connection.
				setVector(new OBJYVectorImpl(conn));
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "OBJYVector", null, e);
		}
	}

	/**
	 * Sets the underlying OBJYVectorImpl object. This method is used to set the object
	 * of the OBJYVector instance after the instantiation.
	 *
	 * @param vector Object A OBJYVectorImpl object
	 * 
	 * @throws DBException for more information see the <i>top level</i> exception
	 * 
	 * @see org.norrilix.db.objy.OBJYAdapter
	 * @see org.norrilix.db.objy.OBJYConnection
	 * @see org.norrilix.db.objy.OBJYVector
	 */
	protected synchronized void setVector(Object vector) {
		try {
			markModified();
			// Anything other than an OBJYVectorImpl is ignored, but the object is still marked
			// modified.
			if (vector instanceof OBJYVectorImpl) {
				this.vector = (OBJYVectorImpl) vector;
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setVector", null, e);
		}
	}

	/**
	* Adds the specified java component to the end of this vector, increasing its size by one.
	*
	* @param obj java object reference to store
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized void addElement(Object obj) {
		try {
			fetch();
			// Elements are converted to database objects on the way in, and elementAt converts
			// them back to Java objects.
			vector.addElement(getConnection().conv2dbobj(obj));
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "addElement", null, e);
		}
	}

	/**
	* Returns the component at the specified index.
	*
	* @param index integer index of element within db vector
	*
	* @return Object java object reference of element on index
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized Object elementAt(int index) {
		try {
			fetch();
			return getConnection().conv2javaobj(vector.elementAt(index));
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "elementAt", null, e);
		}
	}

	/**
	* Returns an enumeration of the components of this vector.
	*
	* @return Enumeration object of entire db vector
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	@SuppressWarnings("unchecked")
	public synchronized Enumeration elements() {
		try {
			fetch();
			// No iterator is passed; the enumeration is given this vector instead.
			return (Enumeration) new OBJYEnumeration(null, getConnection(), this);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "elements", null, e);
		}
	}

	/**
	* Inserts the specified object as a component in this vector at the
	* specified <code>index</code>.
	*
	* @param obj java object element to insert
	* @param index integer index where element has to be stored
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized void insertElementAt(Object obj, int index) {
		try {
			fetch();
			vector.insertElementAt(getConnection().conv2dbobj(obj), index);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "insertElementAt", null, e);
		}
	}
	
	/**
	* Tests if this vector has no components or not.
	*
	* @return boolean <code>true</code> if and only if this vector object
	* contains no components; <code>false</code> otherwise
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized boolean isEmpty() {
		try {
			// The vector field is fetched before it is read, as in the other accessors.
			fetch();
			return vector.isEmpty();
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "isEmpty", null, e);
		}
	}

	/**
	* Removes all components from this db vector object.
	*
	* This method removes the elements of db vector one by one, starting
	* with the last one.
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized void removeAllElements() {
		try {
			fetch();
			// Removing from the last index down means no later elements are left to shift on each
			// removal. For example, size 3 removes 2, then 1, then 0.
			for (int index = vector.size() - 1; index >= 0; --index) {
				// Each removal goes through removeElementAt so OBJYString elements are deleted.
				removeElementAt(index);
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "removeAllElements", null, e);
		}
	}
	
	/**
	* Deletes the component at the specified <code>index</code>.
	*
	* @param index integer value of vector object on index
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYString
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized void removeElementAt(int index) {
		try {
			fetch();
			Object oldElm = vector.elementAt(index);
			if ((oldElm instanceof OBJYString)) {
				((OBJYString)oldElm).delete();
			}
			vector.removeElementAt(index);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "removeElementAt", null, e);
		}
	}

	/**
	* Sets the component at the specified <code>index</code>.
	*
	* For an objectivity conform setElementAt implementation
	* the old component at <code>index</code> will be deleted with the standard delete call of database.
	*
	* @param obj java object element
	* @param index integer value of element position
	*
	* @throws DBException for more information see the <i>top level</i> exception
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized void setElementAt(Object obj, int index) {
		try {
			fetch();
			Object oldElm = vector.elementAt(index);
			if ((oldElm instanceof OBJYString)) {
				((OBJYString)oldElm).delete();
			}
			vector.setElementAt(getConnection().conv2dbobj(obj),index);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setElementAt", null, e);
		}
	}

	/**
	* Returns the number of components in this OBJYVector object.
	*
	* @return int
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public synchronized int size() {
		try {
			fetch();
			return vector.size();
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "size", null, e);
		}
	}

	/**
	* Returns the class name of the current object.
	*
	* @return String class name
	*
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYVector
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
	* @see org.norrilix.db.objy.OBJYVector
	*/
	public String toString() {
		return JAVAclass();
	}
}
