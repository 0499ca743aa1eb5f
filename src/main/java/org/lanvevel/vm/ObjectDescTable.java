/*
 * Holds named object descriptors for one scope and links to an optional parent table. A lookup
 * that misses here continues outward until it reaches a table with no parent. Every method that
 * touches the map is synchronized on the table.
 */
package org.lanvevel.vm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class ObjectDescTable.
 * This class manages a list of object descriptors.
 *
 * @see ObjectDesc
 */


public class ObjectDescTable implements LangObject {


  private ObjectDescTable prevTable = null;
  private Hashtable idents = new Hashtable();


  public ObjectDescTable  (ObjectDescTable parentTab) {
    prevTable = parentTab;
  }

  public synchronized void init  () {
    idents.clear();
  }

  public synchronized boolean createEntry  (ObjectDesc desc) {
    if (desc == null)
      return false;
    // Refuses a second descriptor with the same name in this table. A parent table may still hold
    // one, and the entry here then hides it.
    if (idents.get(desc.getName()) != null)
      return false;
    idents.put(desc.getName(), desc);
    return true;
  }

  public synchronized boolean createEntry  (String tag, ObjectDesc desc) {
    if (tag == null || desc == null)
      return false;
    // Unlike the other createEntry, this replaces any entry already stored under the tag.
    idents.put(tag, desc);
    return true;
  }

  public synchronized ObjectDesc findEntry  (String id) {

    Object obj = idents.get(id);
    // The nearest table wins, so a hit here hides any entry with the same id further up the chain.
    if (obj instanceof ObjectDesc)
      return (ObjectDesc)obj;
    else if (prevTable != null)
      return prevTable.findEntry(id);
    return null;
  }

  public synchronized ObjectDesc findEntry  (String id, int descClass) {

    ObjectDesc desc = findEntry(id);
    // Only the nearest match is checked. If it has another class, the result is null even when an
    // outer table holds a match of the wanted class.
    if (desc != null && desc.getDescClass() == descClass)
      return desc;
    return null;
  }

  public synchronized boolean contains  (ObjectDesc desc) {

    if (desc != null && desc.getName()instanceof String) {
      ObjectDesc d = findEntry(desc.getName());
      return desc.isEqualTo(d);
    } else
      return false;
  }

  public synchronized ObjectDescTable getPrevTable  () {
    return prevTable;
  }

  public synchronized Enumeration getKeys  () {
    return idents.keys();
  }

  public synchronized Enumeration getDescriptors  () {

    return idents.elements();

  }

  public synchronized Enumeration getDescriptors  (boolean sorted) {

    if (sorted == false)
      return getDescriptors();

    Vector descs = new Vector();

    for (Enumeration e = getDescriptors(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if ((obj instanceof ObjectDesc) == false)
        continue;
      String id = ((ObjectDesc)obj).getName();
      if (id == null)
        continue;

      // Insertion sort by name: each descriptor goes before the first one whose name is greater,
      // so equal names keep their arrival order. For example, if b, a and c arrive in that order,
      // the list grows b, then a b, then a b c.
      for (int i = 0; i <= descs.size(); i++) {
        if (i == descs.size()) {
          descs.addElement(obj);
          break;
        }
        Object o = descs.elementAt(i);
        if (o instanceof ObjectDesc) {
          String id2 = ((ObjectDesc)o).getName();
          if (id2 == null)
            continue;
          if (id.compareTo(id2) < 0) {
            descs.insertElementAt(obj, i);
            break;
          }
        }
      }
    }
    return descs.elements();
  }

  public synchronized Object cloneObject() {
    ObjectDescTable impl = new ObjectDescTable(prevTable);
    Enumeration keys = idents.keys();

    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      // The same descriptor objects are re-added, not copies, and the clone shares this table's
      // parent.
      ObjectDesc descImp = (ObjectDesc)idents.get(key);
      if (descImp.getName() == null)
        impl.createEntry((String)key, descImp);
      else
        impl.createEntry(descImp);
    }
    return impl;
  }

  public String JAVAclass  () { return getClass().getName(); }
  public String toString  () { return JAVAclass(); }
}
