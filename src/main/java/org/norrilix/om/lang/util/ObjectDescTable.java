package org.norrilix.om.lang.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
   An object descriptor table.

   Title: The Object Manager (OM)

   Description: An object descriptor table.
*/

public
class ObjectDescTable
implements LangObject {
  /**
   * Enclosing scope. A lookup that misses here continues down this chain.
   */
  private ObjectDescTable prevTable = null;
  private Hashtable idents = new Hashtable();

  public
  ObjectDescTable(ObjectDescTable prevTable) {
    this.prevTable = prevTable;
  }

  public synchronized
  void init() {
    idents.clear();
  }

  public synchronized
  boolean createEntry(ObjectDesc entry) {
    if(entry == null) return false;
    // Names must be unique only within this table, so an entry may shadow one of the same name in
    // prevTable.
    if(idents.get(entry.getName()) != null) return false;

    idents.put(entry.getName(), entry);
    return true;
  }

  public synchronized
  boolean createEntry(String id, ObjectDesc entry) {
    if(id == null || entry == null) return false;

    // Keyed by the given id rather than the name. An existing key is replaced without notice.
    idents.put(id, entry);
    return true;
  }

  public synchronized
  ObjectDesc findEntry(String name) {
    // Hashtable rejects null keys, so a null name throws NullPointerException.
    Object entry = idents.get(name);
    if(entry instanceof ObjectDesc) return (ObjectDesc) entry;
    if(prevTable != null) return prevTable.findEntry(name);

    return null;
  }

  public synchronized
  ObjectDesc findEntry(String name, int descClass) {
    ObjectDesc desc = findEntry(name);

    // Only the nearest entry with this name is checked. An outer entry of the requested class
    // stays hidden behind an inner one of another class.
    if(desc != null && desc.getDescClass() == descClass) return desc;

    return null;
  }

  public synchronized
  boolean contains(ObjectDesc desc) {
    if(desc == null) return false;

    if(desc.getName() instanceof String) {
      ObjectDesc desc2 = findEntry(desc.getName());
      return desc.isEqualTo(desc2);
    }

    return false;
  }

  /**
     Returns an Iterator over the table entries
   */

  public synchronized
  Iterator getDescriptors() {
    return idents.values().iterator();
  }

  /**
     Returns an Iterator over the table entries, sorted by name if requested
   */

  public synchronized
  Iterator getDescriptors(boolean sorted) {
    if(!sorted) return getDescriptors();

    Vector descs = new Vector();
    Iterator elements = getDescriptors();

    while(elements.hasNext()) {
      Object element = elements.next();
      if(!(element instanceof ObjectDesc)) continue;

      String name = ((ObjectDesc) element).getName();
      if(name == null) continue;

      // Insertion sort by name. Equal names keep the table's iteration order, and the cost grows
      // with the square of the entry count.
      for(int pos = 0; pos <= descs.size(); ++pos) {
	if(pos == descs.size()) {
	  descs.add(element);
	  break;
	}

	Object elm = descs.elementAt(pos);
	if(elm instanceof ObjectDesc) {
	  String elmName = ((ObjectDesc) elm).getName();
	  if(elmName != null)
	    if(name.compareTo(elmName) < 0) {
	      descs.insertElementAt(element, pos);
	      break;
	    }
	}
      }
    }

    return descs.iterator();
  }

  @Override
  public synchronized
  Object cloneObject() {
    // Descriptors are shared, not cloned. Entries are re-keyed by name, so entries stored under an
    // id change key, and only one entry per name is kept. Entries without a name keep their key.
    ObjectDescTable table = new ObjectDescTable(prevTable);
    Enumeration keys = idents.keys();

    while(keys.hasMoreElements()) {
      Object key = keys.nextElement();
      ObjectDesc desc = (ObjectDesc) idents.get(key);
      if(desc.getName() == null) table.createEntry((String) key, desc);
      else table.createEntry(desc);
    }

    return table;
  }
}
