package org.lanvevel.workspace.xdf;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBList;
import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDWorkspace;

/**
 * XDFList implements XDList interface. XDFList is an internal implementation class.
 * <p>
 * @see       XDList
 * @content   static
 */
public class XDFList extends XDFBaseObject implements XDList, DBDatastructure {


  /**
   * Data vector
   */
  protected transient Vector v;

  /**
   * Database list
   */
  protected transient DBList vector;



  /**
   * Constructor
   */
  public XDFList(DBList list) {
    // The list works in one of two modes: backed by a DBList in vector, or by a local Vector in v.
    // The constructor sets exactly one. Both fields are transient and are not carried through
    // serialization.
    super();
    try {
      if (list != null) {
        this.vector = list;
        // The OID is taken from the database list, so the wrapper and the list share one identity.
        setOID(list.getOID());
      } else {
        v = new Vector();
        // An in-memory list draws a fresh OID from the workspace factory, so a factory must be
        // reachable here.
        setOID(XDWorkspace.factory().getNextOID());
      }
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "XDFList", null, e);
    }
  }


  // **************
  // ** METHODEN **
  // **************


  /**
   * Set vector of a DBList object.
   * @param obj           Vector object to set.
   * @see                 #getObject
   */
  @Override
  public synchronized void setObject(Object obj) {
    // Anything that is not a DBList, null included, is ignored. Once a DBList is set it takes
    // precedence, and elements already in v are neither copied nor visible any more.
    if (obj instanceof DBList)
      this.vector = (DBList)obj;
  }

  /**
   * Get vector of a DBList object.
   * @return              Vector of the DBList object.
   * @see                 #setObject
   */
  @Override
  public synchronized Object getObject() {
    return this.vector;
  }

  /**
   * Adds the specified object as the last element of this list.
   * @param obj           Object to add.
   */
  @Override
  public synchronized void addElement(Object obj) {
    try {
      // Every method checks the database list first and uses the local Vector only when none is
      // set.
      if (vector != null)
        vector.addElement(obj);
      else
        v.addElement(obj);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "addElement", null, e);
    }
  }

  /**
   * Returns the element at the specified position in this list.
   * @param index         Index of element to return.
   * @return              Object at the specified position in this list.
   */
  @Override
  public synchronized Object elementAt(int index) {
    try {
      // An out-of-range index surfaces as an XDException, because the handler also wraps runtime
      // exceptions.
      if (vector != null)
        return vector.elementAt(index);
      else
        return v.elementAt(index);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "elementAt", null, e);
    }
  }

  /**
   * Returns an enumeration of the components of this list.
   * The returned enumeration object will generate all items in this list.
   * @return              Enumeration of the components of this list
   */
  @Override
  public synchronized Enumeration elements() {
    try {
      // The lock covers only obtaining the enumeration, not walking it afterwards.
      if (vector != null)
        return vector.elements();
      else
        return v.elements();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "elements", null, e);
    }
  }

  /**
   * Inserts the specified object as an element at the specified position in this list.
   * @param obj           Object to be inserted.
   * @param index         Index of new element.
   */
  @Override
  public synchronized void insertElementAt(Object obj, int index) {
    try {
      // For the local Vector the index may equal size() to append. Anything larger ends in an
      // XDException.
      if (vector != null)
        vector.insertElementAt(obj, index);
      else
        v.insertElementAt(obj, index);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "insertElementAt", null, e);
    }
  }

  /**
   * Tests if this list has no components.
   * @return              True if this list has no components, false otherwise.
   */
  @Override
  public synchronized boolean isEmpty() {
    try {
      if (vector != null)
        return vector.isEmpty();
      else
        return v.isEmpty();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "isEmpty", null, e);
    }
  }

  /**
   * Removes all elements from this list and sets its size to zero.
   */
  @Override
  public synchronized void removeAllElements() {
    try {
      if (vector != null)
        vector.removeAllElements();
      else
        v.removeAllElements();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "removeAllElements", null, e);
    }
  }

  /**
   * Deletes the component at the specified index.
   * @param index         Index of component to be removed.
   */
  @Override
  public synchronized void removeElementAt(int index) {
    try {
      if (vector != null)
        vector.removeElementAt(index);
      else
        v.removeElementAt(index);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "removeElementAt", null, e);
    }
  }

  /**
   * Sets the component at the specified index of this list to be the specified object formerly existing element
   * at this position is discarded.
   * @param obj           Object to set as a component.
   * @param index         Specified index.
   */
  @Override
  public synchronized void setElementAt(Object obj, int index) {
    try {
      if (vector != null)
        vector.setElementAt(obj, index);
      else
        v.setElementAt(obj, index);
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "setElementAt", null, e);
    }
  }

  /**
   * Returns the number of components in this list.
   * @return              Number of components in this list.
   */
  @Override
  public synchronized int size() {
    try {
      if (vector != null)
        return vector.size();
      else
        return v.size();
    } catch (Exception e) {
      throw new XDException(this.JAVAclass(), "size", null, e);
    }
  }


  /**
   * Returns the Java class name.
   * @return              Java class name
   */
  @Override
  public String JAVAclass() {
    return this.getClass().getName();
  }

  /**
   * Returns the Java class name.
   * @return              Java class name
   */
  @Override
  public String toString() {
    return JAVAclass();
  }



}
// EOC
