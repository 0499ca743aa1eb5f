/*
 * Declares a key-to-object map with put, get, remove, key test, clear, size and enumerations over
 * keys and values.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;

public interface OMMap extends org.norrilix.om.OMBaseObject {

  void clear();

  boolean containsKey(Object key);

  Enumeration elements();

  Object get(Object key);

  Enumeration keys();

  void put(Object key, Object object);

  void remove(Object key);

  int size();
}
