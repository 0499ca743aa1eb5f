package org.norrilix.db.dbs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBObjectManager;

/**
 * Represents a generic database object.<br>
 *
 * Object value can:<br>
 *
 *     contain Java-BaseTypes<br>
 *
 *     reference other Java-DB-Objects (Java objects, that have been
 *          stored persistently)<br>
 *
 *     contain data structures (Java Vector, Hashtable ...).
 *
 *          Maintained Java datastructures are e.g.:<br>
 *
 *               DBSVector<br>
 *
 *          This datastructures can contain Java objects
 *          like normal Java datastructures.
 *
 * All database objects have a name at least (attributeName). So the object
 * can also be used, to materialize attributes of JAVA components, beans ...
 * for example:<br>
 *
 *     Button component, attribute foregroundColor:
 *
 *           Name: foregroundColor<br>
 *
 *           Type: BASETYPE<br>
 *
 *           ClassName: java.awt.Color<br>
 *
 *           Value: value of the passed Color-object (the R, G, B-value)<br>
 */
public  class DBSObject implements Serializable {
     /**
      * Object type undefined.
      */
     public final static int UNDEF         = 0;

     /**
      * Object is reference to Java object.
      */
     public final static int OBJECT        = 1;

     /**
      * Object is reference (OID) to a database object.
      */
     public final static int OBJREF        = 2;

     /**
      * Object is JAVA BaseType.
      */
     public final static int BASETYPE      = 3;

     /**
      * Object is DBSDatastructure.
      */
     public final static int DATASTRUCTURE = 4;

     /**
      * Pointer to DBObjectManager.
      */
     protected transient DBObjectManager objectManager;

     /**
      * Unique identifier of the object.
      */
     protected String OID;

     /**
      * Name of the object.
      */
     protected String name;

     /**
      * Type of the object.
      */
     protected int type;

     /**
      * Java class of the object.
      */
     protected String className;
     /**
      * Holds a Java base type value, the OID string of a referenced database object, or a
      * datastructure object, depending on type.
      */
     protected Object value;
     /**
      * Both attribute collections are created together on the first updateAttribute call, so they
      * are either both null or both set.
      */
     protected Hashtable attributes;
     /**
      * Keeps attribute names in insertion order, which the hashtable does not.
      */
     protected Vector attributeNames;

     /**
      * Leaves every field null and the type UNDEF; the object manager must be set before
      * updateAttribute is called.
      */
     public DBSObject(){}
     /**
      * Constructor of new Java object.<br>
      *
      *
      * @param OID   unique identifier, identifies a Java object in a database system
      * @param name  name of the object
      * @param type of the object
      * @param className  Java-class of the object
      * @param value  object value
      */
     public DBSObject(String OID, String name, int type,
                                 String className, Object value) {
          this.OID = OID;
          this.name = name;
          this.type = type;
          this.className = className;
          this.value = value;
     }

     /**
      * Sets a new object manager.
      *
      * @param manager new instance of a DBObjectManager class
      */
     public synchronized void setObjectManager(DBObjectManager manager) {
          objectManager = manager;
     }

     /**
      * Sets a new OID to the object.
      *
      * @param OID object ID <TT>String</TT>
      */
     public synchronized void setOID(String OID) {
          this.OID = OID;
     }

     /**
      * Gets OID from object.
      *
      * @return existing OID in <TT>String</TT> format
      */
     public synchronized String getOID() {
          return OID;
     }

     /**
      * Sets a new name to the object.
      *
      * @param name <TT>String</TT> containing the object name
      */
     public synchronized void setName(String name) {
          this.name =name;
     }

     /**
      * Returns the object name.
      *
      * @return object name <TT>String</TT>
      */
     public synchronized String getName() {
          return name;
     }

     /**
      * Sets a new object type (undefined, object or data structure)
      *
      * @param type  binary object type
      */
     public synchronized void setType(int type) {
          this.type = type;
     }

     /**
      * Gets object type.
      *
      * @return object type (undefined, object or data structure)
      */
     public synchronized int getType() {
          return type;
     }

     /**
      * Sets name of Java class.
      *
      * @param className <TT>String</TT> containing Java classname
      */
     public synchronized void setClassName(String className) {
          this.className = className;
     }

     /**
      * Gets Java class.
      *
      * @return Java classname; <TT>null</TT> if no class assigned
      */
     public synchronized String getClassName() {
          return className;
     }

     /**
      * Sets object reference or value.
      *
      * The value can be a primitive Java-BaseType.<br>
      * The value can also be a referenced Java-DBObject,
      * in this case the reference is the object OID.
      *
      * @param value Java object containing object persistence data
      */
     public synchronized void setValue(Object value) {
          this.value = value;
     }
     
     /**
      * Gets object reference or database object state.
      *
      * The value can be a primitive Java-BaseType.<br>
      * The value can also be a referenced Java-DBObject,
      * in this case the reference is the object OID.
      *
      * @return Java object containing object persistence data
      */
     public synchronized Object getValue() {
          return value;
     }

     /**
      * Gets all attributes of the object.
      *
      * @return enumeration of all attributes
      */
     public synchronized Enumeration attributeNames() {
          try {
               // Before the first attribute is stored, an empty enumeration is returned instead of
               // null.
               if (attributeNames == null) return new Vector().elements();
               else return  attributeNames.elements();
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "attributeNames", null, e);
          }
     }

     /**
      * Gets a special attribute by given name.
      *
      * @param attributeName <TT>String</TT> name of attribute
      * @return instance of the attribute
      */
     public synchronized DBSObject getAttribute(String attributeName) {
          try {
               // A null name, or an object without attributes, yields null instead of an
               // exception.
               if (attributeName == null || attributes == null) return null;
               return (DBSObject)attributes.get(attributeName);
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "getAttribute", null, e);
          }
     }

     /**
      * Updates an existing attributes or creates a new one <BOLD>with database persistent data</BOLD>
      *
      * @param attributeName  <TT>String</TT>=name of attribute
      * @param val new value (a Java BaseType instance, a serializable Java datastructure or a persistent Java object); <TT>null</TT> deletes the attribute
      */
     public synchronized void updateAttribute(String attributeName, Object val) {
          try {
               if(attributeName == null) return;
               // A null value removes the attribute instead of storing null.
               if (val == null) {
                    deleteAttribute(attributeName);
                    return;
               }
               // Needs an object manager; without one, the resulting NullPointerException is
               // wrapped in a DBException. A datastructure is converted before the type checks so
               // that the converted object is classified as DATASTRUCTURE.
               if (objectManager.isDatastructure(val)) {
                    val = objectManager.getDatastructureObject(val);
                    if (val == null) throw new DBException("datastructure not valid");
               }
               // 1. value is datastructure or object reference
               String className = null;
               int type = UNDEF;
               if( DBSConnection.isDBSDatastructure(val)) type = DATASTRUCTURE;
               else if (objectManager.isDatabaseObject(val)) {
                    type = OBJREF;
                    // A reference to a database object is stored by its OID, not by the object
                    // itself.
                    val = objectManager.getOID(val);
                    if (val == null) throw new DBException("OID not valid");
               }
               // 2. java base type
               else if (objectManager.isJavaBaseType(val)) {
                    type = BASETYPE;
               }
               // 3. java serializable data
               else {
                    // Only this branch records a class name, because the value is replaced by its
                    // base type form. The other branches leave className null, which also clears
                    // the class name of an attribute that is being updated.
                    type = BASETYPE;
                    className = val.getClass().getName();

                    //value will be converted into a java base type
                    val = objectManager.getBaseTypeValue(val);
               }
               //attributes are stored in a hashtable in the dbObject
               if (attributes == null) {
                    attributes = new Hashtable();
                    attributeNames = new Vector();
               }
               // Updating in place keeps the attribute's position in attributeNames.
               DBSObject attr = (DBSObject)attributes.get(attributeName);
               if(attr == null) {
                    // A new attribute has no OID and shares this object's manager.
                    attr = new DBSObject(null, attributeName, type, className, val);
                    attr.setObjectManager(objectManager);
                    attributes.put(attributeName, attr);
                    attributeNames.addElement(attributeName);
               }
               else {
                    attr.setType(type);
                    attr.setClassName(className);
                    attr.setValue(val);
               }
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "updateAttribute", null, e);
          }
     }

     public synchronized void deleteAttribute(String attributeName) {
          // A null name throws here, while updateAttribute ignores it.
          DBException.checkParam(JAVAclass(), "deleteAttribute", attributeName, "attributeName");

          try {
               if(attributes != null) {
                    attributes.remove(attributeName);
                    // Walks backwards so that removing an element does not shift indices still to
                    // be visited; every duplicate of the name is removed.
                    for (int index = attributeNames.size() - 1; index >= 0; index--) {
                         if (attributeName.equals(attributeNames.elementAt(index)))
                              attributeNames.removeElementAt(index);
                    }
               }
          } catch (Exception e) {
               throw new DBException(JAVAclass(), "deleteAttribute", null, e);
          }
     }

     /**
      * Returns the runtime class name, so subclasses report their own name in exceptions.
      */
     public String JAVAclass() {
          return getClass().getName();
     }


     public String toString() {
          return JAVAclass();
     }
}
