package org.norrilix.db.objy;

import com.objy.db.util.ooHashMap;

import java.util.Enumeration;

import org.norrilix.db.DBException;
import org.norrilix.db.DBMap;

/**
 * The Objectivity implementation of DBMap.
 *
 * @see org.norrilix.db.DBMap
 * @see org.norrilix.db.DBAdapter
 * @see org.norrilix.db.objy.OBJYAdapter
 */
public class OBJYHashtable extends OBJYBaseObject implements DBMap, OBJYDatastructure {
	/**
	 * The persistent map holding the entries. It is null until a constructor with create true or
	 * setMap supplies one, and every accessor below uses it directly.
	 */
	protected ooHashMap map;
	
	/**
	 * When true, put converts values with conv2dbobj and get converts them back with conv2javaobj.
	 * When false, values are stored as given, and String keys are boxed in OBJYString.
	 */
	protected boolean convertObject;

	/**
	* Creates a new instance of an OBJYHashtable. <P>
	* Creates a ooHashMap using a ooCompare() object for calculating the hash values and for comparing objects.
	* A reference to the map is stored in <code>map</code> variable.
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public OBJYHashtable() {
		// No connection is set and no database map is created, so a map has to be supplied later
		// through setMap.
		this(false, null);
	}

	/**
	* Creates a new instance of an OBJYHashtable. <P>
	* Creates a ooHashMap using a ooCompare() object for calculating the hash values and for comparing objects.
	* A reference to the map is stored in <code>map</code> variable.
	* 
	* @param create boolean true if new database object will be created else false
	* @param conn OBJYConnection ooDataBase open() object reference
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public OBJYHashtable(boolean create, OBJYConnection conn) {
		// Values are stored converted by default.
		this(create, conn, true);
	}

	/**
	* Creates a new instance of an OBJYHashtable. <P>
	* Creates a ooHashMap using a ooCompare() object for calculating the hash values and for comparing objects.
	* A reference to the map is stored in <code>map</code> variable.
	* 
	* @param create boolean true if new database object will be created else false
	* @param conn OBJYConnection ooDataBase open() object reference
	* @param convertObject boolean true if objects have to be stored in a transient state else false
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public OBJYHashtable(boolean create, OBJYConnection conn, boolean convertObject) {
		try {
			// The connection is set even when create is false, because getKey and the value
			// conversions go through it.
			setConnection(conn);
			if (create) {
				// Only a new table is clustered and given a fresh map. That map is built on the
				// shared comparator, which hashes and compares OBJYString keys by their string
				// value.
				OBJYConnection.cluster(this);
				setMap(new ooHashMap(OBJYConnection.mapComparator), convertObject);
			}
		} catch (Exception e) {
			// Any failure, including one from setConnection, is rethrown as a DBException tagged
			// with the class name.
			throw new DBException(this.JAVAclass(), "OBJYHashtable 2" , null, e);
		}
	}

	/**
	* Sets a users map object reference to the map variable.
	* An ooHashMap object  is needed to use it as a OBJY map.
	* 
	* @param map ooHashMap user's map object reference
	* @param convertObject sets map to store values in a transient state
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	protected synchronized void setMap(ooHashMap map, boolean convertObject) {
		try {
			// The object is marked modified before its fields change, as every persistent setter
			// here does.
			markModified();
			this.map = map;
			// The map is clustered whether it was just created or handed in by a caller.
			OBJYConnection.cluster(this.map);
			this.convertObject = convertObject;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setMap", null, e);
		}
	}

	/**
	* Returns the key converted to a database object.
	* 
	* @param key Object java object
	* 
	* @return Object key object
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized Object getKey(Object key) {
		try {
			// Every lookup and insert converts the key through the connection first. A conversion
			// failure is rethrown tagged getKey.
			key = getConnection().conv2dbobj(key);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getKey", null, e);
		}
		return key;
	}

	/**
	* Deletes all map elements including the element within the transaction scope
	* and returns empty ooHashMap to the database.
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized void clear() {
		try {
			// Entries go one by one through remove rather than a bulk clear, so OBJYString values
			// are deleted along with their entries.
			fetch();
			Enumeration keys = this.keys();
			while (keys.hasMoreElements()) {
				remove(keys.nextElement());
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "clear", null, e);
		}
	}

	/**
	* Checks whether the specified element is in the map object or not. <P>
	* The method returns a boolean value 
	* <code>true</code> if the map contains the map element associated with
	* the specified <code>key</code>.
	* The method returns <code>false</code> if the map contains <code>null</code>.
	* 
	* @param key Object reference of key object
	* 
	* @return boolean true when specified element is in map else false
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized boolean containsKey(Object key) {
		try {
			key = getKey(key);
			fetch();
			return map.containsKey(key);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "containsKey", null, e);
		}
	}

	/**
	* Returns an <a href="java.util.Enumeration.html">Enumeration</a> object
	* of the values contained in this table.
	* 
	* @return Enumeration values of map
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYEnumeration
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	@SuppressWarnings("unchecked")
	public synchronized Enumeration elements() {
		try {
			fetch();
			return (Enumeration) new OBJYEnumeration(map.valueIterator(),getConnection(),null);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "elements", null, e);
		}
	}

	/**
	* Returns the value to which the given key is mapped,
	* or <code>null</code> if there is no mapping of the given key
	* in this map.
	* 
	* @param key java object reference of key element
	* 
	* @return Object value to key
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized Object get(Object key) {
		Object elm;
		try {
			key = getKey(key);
			fetch();
			// The key is checked first, so an absent key returns null without calling map.get.
			if (!map.containsKey(key)) {
				return null;
			} else {
				// A converted table hands back Java objects. An unconverted one unwraps OBJYString
				// to its String and returns anything else exactly as stored.
				if (convertObject) {
					return getConnection().conv2javaobj(map.get(key));
				} else {
					elm = map.get(key);
					if ((elm instanceof OBJYString)) {
						return ((OBJYString) elm).getValue();
					} else {
						return elm;
					}
				}
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "get", null, e);
		}
	}

	/**
	* Returns an <a href="java.util.Enumeration.html">Enumeration</a>
	* view of this table's keys.
	* 
	* @return Enumeration enumeration object
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYEnumeration
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	@SuppressWarnings("unchecked")
	public synchronized Enumeration keys() {
		try {
			fetch();
			return (Enumeration) new OBJYEnumeration(map.keyIterator(), getConnection(), null, convertObject);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "keys", null, e);
		}
	}

	/**
	* Inserts an element in this map.
	* For Objectivity, all overriding elements will be deleted and stored again.
	* 
	* @param key java object key of the element
	* @param value java object value of the element
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized void put(Object key, Object value) {
		// A null key or null value is ignored silently, and nothing is stored or replaced.
		if (key == null || value == null) { return; }

		try {
			key = getKey(key);
			fetch();
			// replace value if key is available
			if (map.containsKey(key)) {
				Object oldElm = map.get(key); // get old value
				map.remove(key); // remove old value, because of objectivity specific
				// The replaced OBJYString value is deleted from the database, not just unlinked.
				// Other value types are left where they are.
				if ((oldElm instanceof OBJYString)) {
					((OBJYString)oldElm).delete();
				}
			}
			if (convertObject) {
				map.put(key, getConnection().conv2dbobj(value));				
			} else {
	 			// Without conversion, a String key is boxed in a new OBJYString so the comparator
	 			// can hash and compare it by value. The value itself is stored as given.
	 			if ((key instanceof String)) {
	 				key = new OBJYString((String)key, getConnection());
	 			}
	 			map.put(key, value);
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "put", null, e);
		}
	}

	/**
	* Removes the key (and its corresponding value) from
	* this map.
	* This method does nothing if the key is not in the map.
	* 
	* @param key java object value of key element
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized void remove(Object key) {
		try {
			// The key is converted first, the same way put and get convert it.
			key = getKey(key);
			fetch();

			// test if key is available
			if (map.containsKey(key)) {
				// This is the same cleanup as in put: an OBJYString value is deleted once its
				// entry is gone.
				Object element = map.get(key);
				map.remove(key);
				if ((element instanceof OBJYString)) {
					((OBJYString)element).delete();
				}
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "remove", null, e);
		}
	}

	/**
	* Returns the number of values in this map object.
	* 
	* @return int value
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public synchronized int size() {
		try {
			fetch();
			return (map.size());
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
	* @see org.norrilix.db.objy.OBJYHashtable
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
	* @see org.norrilix.db.objy.OBJYHashtable
	*/
	public String toString() {
		return this.JAVAclass();
	}
}
