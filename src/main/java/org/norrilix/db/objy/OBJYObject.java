package org.norrilix.db.objy;

import com.objy.db.app.ooObj;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBObjectManager;

/**
 *	The Objectivity implementation of DBObject.
 *
 * @see org.norrilix.db.DBObject
 * @see org.norrilix.db.DBProjectManager
 * @see org.norrilix.db.DBAdapter
 * @see org.norrilix.db.objy.OBJYAdapter
 * @see org.norrilix.db.objy.OBJYObjectManager
 */
public class OBJYObject extends ooObj  {
	
	/**
	 * Type codes for the type field. updateAttribute uses DATASTRUCTURE for OBJY datastructures,
	 * OBJREF for another object stored by its OID and BASETYPE for plain values. It uses UNDEF
	 * only as a starting value.
	 */
	public final static int UNDEF = 0;
	public final static int OBJECT = 1;
	public final static int OBJREF = 2;
	public final static int BASETYPE = 3;
	public final static int DATASTRUCTURE = 4;
	
	/**
	 * These fields are transient. updateAttribute needs objectManager set, and conn is passed to
	 * the attribute table before each use.
	 */
	protected transient DBObjectManager objectManager;
	protected transient org.norrilix.db.objy.OBJYConnection conn;
	protected String OID;
	protected String name;
	protected int type;
	protected String className;
	/**
	 * Holds either the caller's ooObj or an OBJYString wrapping the toString of any other value.
	 */
	protected ooObj value;
		
	/**
	 * Created by the first updateAttribute; null means the object has no attributes. Attribute
	 * names are the keys, and OBJYObject entries are the values.
	 */
	protected OBJYHashtable attributes;
	  	
	/**
	* Creates a new instance of a OBJYObject database object.
	*/
	public OBJYObject() {
		super();
	}
	
	/**
	* Creates a new instance of an OBJYObject in Objectivity db. <P><P>
	* 
	* @param OID String represents the ID of an OBJYObject
	* @param name String represents the name of an OBJYObject
	* @param type integer value of the object type
	* @param className String sets the java class name of object
	* @param value java object represents the object value
	* @param conn OBJYConnection ooDataBase open() object reference
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public OBJYObject(String OID, String name, int type, String className, Object value, OBJYConnection conn) {
		try {
			// conn must be set before setValue, because setValue builds its OBJYString wrapper on
			// it.
			this.conn = conn;
			OBJYConnection.cluster(this);
			markModified();
			this.OID = OID;
			this.name = name;
			this.type = type;
			this.className = className;
			// setValue overwrites the className assigned above with the value's own class whenever
			// it wraps a non-ooObj value.
			setValue(value);
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "OBJYObject", null, e);
		}
	}

	/**
	* Sets the database reference.
	* 
	* @param manager DBObjectManager reference
	*/
	public synchronized void setObjectManager(DBObjectManager manager) {
		objectManager = manager;
	}

	/**
	* Sets the connection instance.
	* 
	* @param connection OBJYConnection reference
	*/
	public synchronized void setConnection(OBJYConnection connection) {
		conn = connection;
	}
	  	
	/**
	* Sets the current <code>OID</code>.
	* 
	* @param OID String value within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void setOID(String OID) {
		try {
			markModified();
			this.OID = OID;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setOID", null, e);
		}
	}
	
	/**
	* Gets the current <code>OID</code>.
	* 
	* @return String OID within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized String getOID() {
		try {
			fetch();
			return OID;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getOID", null, e);
		}
	}
	
	/**
	* Sets the current <code>name</code>.
	* 
	* @param name String value within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void setName(String name) {
		try {
			markModified();
			this.name = name;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setName", null, e);
		}
	}
	
	/**
	* Gets the current <code>name</code>.
	* 
	* @return String name within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized String getName() {
		try {
			fetch();
			return name;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getName", null, e);
		}
	}

	/**
	* Sets the current <code>type</code>.
	* 
	* @param type integer value of OBJYObject type 
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void setType(int type) {
		try {
			markModified();
			this.type = type;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setType", null, e);
		}
	}
	
	/**
	* Gets the current <code>type</code>.
	* 
	* @return integer type within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized int getType() {
		try {
			fetch();
			return type;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getType", null, e);
		}
	}
	
	/**
	* Sets the basetype JAVA class <code>className</code>.
	* 
	* @param className String value of class name 
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void setClassName(String className) {
		try {
			markModified();
			this.className = className;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setClassName", null, e);
		}
	}
	
	/**
	* Gets the basetype JAVA class (<code>className</code>).
	* 
	* @return String className within OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized String getClassName() {
		try {
			fetch();
			return className;
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getClassName", null, e);
		}
	}

	/**
	* Sets an <code>value</code> to OBJYObject.
	* 
	* @param value java Object represents the OBJYObject value
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void setValue(Object value) {
		try {
			markModified();
			// An ooObj value is stored by reference, and className is left untouched.
			if (value instanceof ooObj) {
				this.value =  (ooObj)value;
			} else if (value != null) {
				// Other values are kept only as their string form, and className records their
				// original class. For example, an Integer 7 is stored as the text "7" with
				// className java.lang.Integer.
				if (this.value instanceof OBJYString) { ((OBJYString)this.value).delete(); }
				this.value = new OBJYString(value.toString(), conn);
				className = value.getClass().getName();
			} else {
				// Clearing the value deletes a previously wrapped OBJYString. An ooObj value is
				// only unlinked.
				if (this.value instanceof OBJYString) { ((OBJYString)this.value).delete(); }
				this.value = null;
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "setValue", null, e);
		}
	}
	
	/**
	* Gets the current <code>value</code>.
	* 
	* @return java Object value of OBJYObject
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized Object getValue() {
		try {
			fetch();
			// A wrapped value comes back as a String, not as its original type; className tells
			// which class it had.
			if (value instanceof OBJYString) {
				return ((OBJYString)value).getValue();
			} else {
				return value;
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getValue", null, e);
		}
	}
	
	/**
	* Returns the names of all attributes.
	* 
	* @return Enumeration object
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized Enumeration attributeNames() {
		try {
			fetch();
			// With no attribute table, an empty enumeration is returned rather than null.
			if (attributes == null) {
				Vector<String> v = new Vector<String>();				
				return v.elements();
			} else {
				// The current connection is passed to the table before each use.
				attributes.setConnection(conn);
				return attributes.keys();
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "attributeNames", null, e);
		}
	}
	
	/**
	* Returns the attribute with the given name.
	* 
	* @return java Object reference
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized OBJYObject getAttribute(String attributeName) {
		try {
			fetch();
			// A null name, or an object without attributes, yields null rather than an exception.
			if ((attributeName != null) && (attributes != null)) {
				attributes.setConnection(conn);
				return ((OBJYObject)attributes.get(attributeName));
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "getAttribute", null, e);
		}
	}
	
	/**
	* Updates or stores a new attribute. You must know that this object supports
	* java base types (datatypes) <code>NULL</code>, <code>Date</code>, 
	* <code>BigDecimal</code>, <code>String</code> and its wrapper classes.
	* This is same as <code>UVLVector</code> and <code>UVLHashTable</code>.
	* In any other cases the value becomes an <code>empty String</code>
	* If you supports a value of type <code>DBObject</code> then the OID of the
	* DBObject will be saved. So, it is possible to save a "link" to a DBObject. <p>
	* Acording to the documentation of DBObjectManager and DBAdapter you also may use this method
	* to store datastructure java objects in the attribute.<p>
	* Attribute value sets only by an instance of DBObject !<p>
	* Deletes the attribute if <code>val</code> is <code>null</code>.<p>
	*
	* @param attributeName the attribute key
	* @param val a datatype, a DBObject, or a datastructure java class
	*
	* @see org.norrilix.db.DBAdapter
	* @see org.norrilix.db.DBObject
	* @see org.norrilix.db.DBObjectManager
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void updateAttribute(String attributeName, Object val) {
		try {
			fetch();
			// A null name is ignored.
			if (attributeName == null) { return; }
			if (val == null) { deleteAttribute(attributeName); return; }
			// A datastructure value is replaced by its database counterpart. An invalid
			// datastructure aborts the update.
			if (objectManager.isDatastructure(val)) {
				val = objectManager.getDatastructureObject(val);
				if (val == null) { throw new DBException("datastructure not valid"); }
			}
			String className = null;
			int type = UNDEF;
			// The checks run in this order: OBJY datastructures first, then database objects
			// stored as their OID, then Java base types stored as is. Anything else is reduced to
			// a base-type value, and its class name is kept.
			if (OBJYConnection.isOBJYDatastructure(val)) {
				type = DATASTRUCTURE;
			} else if (objectManager.isDatabaseObject(val)) {
				type = OBJREF;
				val = objectManager.getOID(val);
				if (val == null) { throw new DBException("OID not valid"); }
			} else if (objectManager.isJavaBaseType(val)) {
				type = BASETYPE;
			} else {
				type = BASETYPE;
				className = val.getClass().getName();
				val = objectManager.getBaseTypeValue(val);
			}
			// The first attribute creates the table, without value conversion. Attribute objects
			// are therefore stored as given, and names become OBJYString keys.
			if (attributes == null) {
				markModified();
				attributes = new OBJYHashtable(true,conn, false);
			}
			attributes.setConnection(conn);
			OBJYObject attr = null;
			attr = (OBJYObject)attributes.get(attributeName);

			// A new attribute object inherits this object's manager. An existing one is updated in
			// place and keeps its entry in the table.
			if (attr == null) {
				attr = new OBJYObject(null, attributeName, type, className, val, conn);
				attr.setObjectManager(objectManager);
				attributes.put(attributeName, attr);
			} else {
				attr.setType(type);
				attr.setClassName(className);
				attr.setValue(val);
			}
			if (className != null) { attr.setClassName(className); }
		} catch (Exception e) {
			// The message carries the name and value so a failed update can be traced.
			String param = "attribute name = "; 
			if (attributeName != null) { param = param + attributeName + " / value = "; }
			if (val != null) { param = param + val + " / " + val.getClass().getName(); }
			throw new DBException(this.JAVAclass(), "updateAttribute", param, e);
		}
	}
	
	/**
	* Deletes an attribute.
	* 
	* @param attributeName String attribute key
	* 
	* @throws DBException for more information see the <i>top level</i> exception
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public synchronized void deleteAttribute(String attributeName) {
		// The parameter check runs before the try, so any exception from it is not rewrapped here.
		DBException.checkParam(this.JAVAclass(), "deleteAttribute" , attributeName, "attributeName");

		try {
			fetch();
			// Deleting from an object without attributes does nothing.
			if (attributes != null) {
				attributes.setConnection(conn);
				attributes.remove(attributeName);
			}
		} catch (Exception e) {
			throw new DBException(this.JAVAclass(), "deleteAttribute", null, e);
		}
	}

	/**
	* Returns the class name of the current object.
	* 
	* @return String class name
	* 
	* @see org.norrilix.db.objy.OBJYAdapter
	* @see org.norrilix.db.objy.OBJYConnection
	* @see org.norrilix.db.objy.OBJYObject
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
	* @see org.norrilix.db.objy.OBJYObject
	*/
	public String toString() {
		return this.JAVAclass();
	}

}
