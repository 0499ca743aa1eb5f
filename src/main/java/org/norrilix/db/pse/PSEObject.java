package org.norrilix.db.pse;

import com.odi.util.OSHashtable;
import com.odi.util.OSVector;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBException;
import org.norrilix.db.DBObjectManager;

/**
* The <b>PSEObject</b> is used to represent an attribute within a database object.
*/
public class PSEObject implements java.io.Serializable { 


  /**
   * Type codes kept in the type field. DBClientConnection uses the literals 2, 3 and 4 for OBJREF,
   * BASETYPE and DATASTRUCTURE, so these values must stay in step with it.
   */
  public final static int UNDEF       = 0;
  public final static int OBJECT      = 1;
  public final static int OBJREF      = 2;
  public final static int BASETYPE    = 3;
  public final static int DATASTRUCTURE = 4;

  /**
   * Not persisted with the object, so it must be set again through setObjectManager before
   * updateAttribute, which calls it on every non-null value.
   */
  protected transient DBObjectManager objectManager;

  protected String OID;
  protected String name;
  protected int type;
  protected String className;
  protected Object value;
  /**
   * Both collections are null until the first updateAttribute and are then created together.
   * attributeNames keeps insertion order for attributeNames().
   */
  protected OSHashtable attributes;
  protected OSVector attributeNames;
  


 /**
  * Creates a new instance of class PSEObject.
  */
  public PSEObject() {
  }


 /**
  * Creates an new instance of the class PSEObject.
  *
  * @param OID the global unique id 
  */
  public PSEObject(String OID, String name, int type, String className, Object value) {
    try {
      this.OID = OID;
      this.name = name;
      this.type = type;
      this.className = className;
      this.value = value; 
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "PSEObject",null,e);
    }
  }


 /**
  * Sets the object manager.
  *
  * @param objectManager that manages the objects
  */
  public synchronized void setObjectManager(DBObjectManager objectManager) {
    this.objectManager = objectManager;
  }


 /**
  * Sets the OID.
  *
  * @param OID the global unique id 
  */
  public synchronized void setOID(String OID) {
    try {
      this.OID = OID;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setOID",null,e);
    }
  }

 /**
  * Gets the OID.
  *
  */
  public synchronized String getOID() {
    try {
      return OID;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getOID",null,e);
    }
  }

 /**
  * Sets the name.
  *
  * @param name the name 
  */
  public synchronized void setName(String name) {
    try {
      this.name = name;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setName",null,e);
    }
  }

 /**
  * Gets the name.
  *
  */
  public synchronized String getName() {
    try {
      return name;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getName",null,e);
    }
  }
 

 /**
  * Sets the type.
  *
  * @param type the type 
  */
  public synchronized void setType(int type) {
    try {
      this.type = type;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setType",null,e);
    }
  }

 /**
  * Gets the type.
  *
  */
  public synchronized int getType() {
    try {
      return type;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getType",null,e);
    }
  }


 /**
  * Sets the class name.
  *
  * @param className the class name 
  */
  public synchronized void setClassName(String className) {
    try {
      this.className = className;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setClassName",null,e);
    }
  }

 /**
  * Gets the class name.
  *
  */
  public synchronized String getClassName() {
    try {
      return className;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getClassName",null,e);
    }
  }

 /**
  * Sets the value.
  *
  * @param value the value 
  */
  public synchronized void setValue(Object value) {
    try {
      this.value = value;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setValue",null,e);
    }
  }

 /**
  * Gets the value.
  *
  */
  public synchronized Object getValue() {
    try {
      return value;
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getValue",null,e);
    }
  }

 /**
  * Enumerate the attributes of this object. The resulting values will all be of String type.
  *
  */
  public synchronized Enumeration attributeNames() {
    try {
      // With no attribute ever set, an empty enumeration is returned rather than null.
      if (attributeNames == null)
        return new Vector().elements();
      return attributeNames.elements();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "attributeNames",null,e);
    }
  }

 /**
  * Retrieves the value of the named attribute from this object.
  *
  * @param attributeName the name of the attribute 
  */
  public synchronized PSEObject getAttribute(String attributeName) {
    try {
      if (attributeName == null)
        return null;
      if (attributes == null)
        return null;
      return (PSEObject)attributes.get(attributeName);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "getAttribute",null,e);
    }
  }

 /**
  * Updates the value of the named attribute of this object.
  *
  * @param attributeName the name of the attribute 
  * @param val the value of the attribute (of type JavaBaseType or Object or Datastructure)
  */
  public synchronized void updateAttribute(String attributeName, Object val) {
    try {
      if (attributeName == null)
        return;
      // A null value removes the attribute instead of storing null.
      if (val == null) { 
        deleteAttribute(attributeName);
        return;
      }
      // A datastructure is first swapped for its stored form, so the checks below see the
      // converted value.
      if (objectManager.isDatastructure(val)) {
        val = objectManager.getDatastructureObject(val);
        if (val == null)
          throw new DBException("datastructure not valid");
      }
      String className = null;
      int type = UNDEF; 
      if (PSEConnection.isPSEDatastructure(val)) {
        type = DATASTRUCTURE;
      } else if (objectManager.isDatabaseObject(val)) {
        type = OBJREF;
        val = objectManager.getOID(val);
        if (val == null)
          throw new DBException("OID not valid");
      } else if (objectManager.isJavaBaseType(val)) {
        type = BASETYPE;
      } else { 
        type = BASETYPE;
        className = val.getClass().getName();
        val = objectManager.getBaseTypeValue(val);
      }
      if (attributes == null) {
        attributes = new OSHashtable();
        attributeNames = new OSVector();
      }
      // An existing attribute is updated in place, so its position in attributeNames does not
      // change.
      PSEObject attr = (PSEObject)attributes.get(attributeName);
      if (attr == null) {  
        attr =  new PSEObject(null,attributeName,type,className,val);
        attr.setObjectManager(objectManager);
        attributes.put(attributeName,attr);
        attributeNames.addElement(attributeName);
      } else {
        attr.setType(type);
        // Clears a class name left by a previous value when the new one is a plain base type.
        attr.setClassName(className);
        attr.setValue(val);
      }
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "updateAttribute",null,e);
    }
  }

 /**
  * Removes the named attribute from this object.
  *
  * @param attributeName the name of the attribute
  */
  public synchronized void deleteAttribute(String attributeName) {
    DBException.checkParam(JAVAclass(), "deleteAttribute",attributeName,"attributeName");
    try {
      // attributeNames is not checked separately because it is always created together with
      // attributes.
      if (attributes != null) {
        attributes.remove(attributeName);
        // The loop runs backwards so that removing an entry does not shift entries not yet
        // visited, and every duplicate of the name is removed.
        for (int index = attributeNames.size()-1; index >= 0; index--) {
          if (attributeName.equals((String)attributeNames.elementAt(index)))
            attributeNames.removeElementAt(index);
        }
      }
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "deleteAttribute",null,e);
    }
  }
  
  
  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return JAVAclass();
  }

}
