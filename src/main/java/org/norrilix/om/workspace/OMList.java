/*
 * Declares an index-based list of objects with append, insert, replace and remove by position,
 * enumeration, size and emptiness checks.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;

public interface OMList extends org.norrilix.om.OMBaseObject {

  void addElement(Object object);

  Object elementAt(int index);

  Enumeration elements();

  void insertElementAt(Object object, int index);

  boolean isEmpty();

  void removeAllElements();

  void removeElementAt(int index);

  void setElementAt(Object object, int index);

  int size();
}
