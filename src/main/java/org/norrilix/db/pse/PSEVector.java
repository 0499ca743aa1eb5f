package org.norrilix.db.pse;

import com.odi.util.OSVector;

import java.util.Enumeration;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;

/**
* The <b>PSEVector</b> class is used to maintain an expandable array of objects.
*/
public class PSEVector extends PSEBaseObject implements DBList, PSEDatastructure {


  /**
   * Null unless the object was built with create set to true. Every method below dereferences it.
   */
  protected OSVector vector; 


  
 /**
  * Creates an new instance of the class PSEVector without creating the underlying vector.
  */
  public PSEVector() {
    
    // Leaves the underlying vector null, so it must be supplied some other way before use.
    this(false);
  }


 /**
  * Creates an new instance of the class PSEVector. 
  * (Use <b>false</b> for constructing objects via an other constructor class.)
  *
  * @param create an new object or not
  */
  public PSEVector(boolean create) {
    
    try {
      if (create)
        this.vector = new OSVector();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "PSEVector",null,e);
    }
  }



 /**
  * Creates an entry for the specified object at the end of the vector.
  *
  * @param obj specified java object
  */
  public synchronized void addElement(Object obj) {
    
    try {
      // Values are stored in database form and turned back into Java objects in elementAt. Every
      // write must go through conv2dbobj to keep that symmetric.
      vector.addElement(getConnection().conv2dbobj(obj));
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "addElement",null,e);
    }
  }

 /**
  * Returns the object at specified position.
  *
  * @param index specified position
  */
  public synchronized Object elementAt(int index) {
    
    try {
      return getConnection().conv2javaobj(vector.elementAt(index));
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "elementAt",null,e);
    }
  }

 /**
  * Returns an enumeration of the objects contained in the vector.
  */
  public synchronized Enumeration elements() {
    
    try {
      // Hands the connection to the enumeration together with the raw elements, so values can be
      // converted as they are read.
      return new PSEEnumeration(vector.elements(), getConnection());
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "elements",null,e);
    }
  }

 /**
  * Inserts the specified object at the specified position.
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void insertElementAt(Object obj, int index) {
    
    try {
      vector.insertElementAt(getConnection().conv2dbobj(obj),index);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "insertElementAt",null,e);
    }
  }

 /**
  * Returns whether or not this vector is empty.
  */
  public synchronized boolean isEmpty() {
    
    try {
      return vector.isEmpty();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "isEmpty",null,e);
    }
  }

 /**
  * Drops all of the values from the vector.
  */
  public synchronized void removeAllElements() {
    
    try {
      vector.removeAllElements();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "removeAllElements",null,e);
    }
  }

 /**
  * Removes the entry at the specified position.
  *
  * @param index specified position
  */
  public synchronized void removeElementAt(int index) {
    
    try {
      // Removal returns nothing, so no conversion is needed.
      vector.removeElementAt(index);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "removeElementAt",null,e);
    }
  }

 /**
  * Replaces the value at the specified position of the vector with the specified object without resizing the vector. 
  * The object previously occupying this position is dropped from the vector. 
  *
  * @param obj specified java object
  * @param index specified position
  */
  public synchronized void setElementAt(Object obj, int index) {
    
    try {
      vector.setElementAt(getConnection().conv2dbobj(obj),index);
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "setElementAt",null,e);
    }
  }

 /**
  * Returns the current size of the vector.
  */
  public synchronized int size() {
    
    try {
      return vector.size();
    } catch (Exception e) {
      throw new DBException(JAVAclass(), "size",null,e);
    }
  }
  
  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return JAVAclass();
  }

}
