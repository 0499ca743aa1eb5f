/*
 * Keeps key-value pairs either in a persistent DBMap or, when none is attached, in an in-memory
 * Hashtable, forwarding each operation to whichever is active and firing property-change
 * notifications on changes. Null keys are answered or ignored before reaching storage, and putting
 * a null value removes the key instead, so put never stores a null. Stale entries are pruned
 * lazily by check against the workspace's last deletion date; only size runs it, so get, keys and
 * elements may still see stale entries.
 */
package org.norrilix.om.workspace;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.db.DBMap;
import org.norrilix.om.OMException;

public class OMSMap
  extends OMSBaseObject
  implements OMMap {

  // Attribute
  protected DBMap map;
  /**
   * In-memory storage used only while map is null.
   */
  protected Hashtable hashtable = new Hashtable();
  protected OMConnection omConnection;
  protected OMObjectManager objectManager;
  /**
   * Deletion date already pruned for; check skips the scan until a later deletion is recorded.
   */
  protected Date lastCheck;

  public synchronized DBMap getMap () {
    return map;
  }

  public synchronized void setMap (DBMap map, boolean create) {

    try {
      if (map != null) {
        // Attaching a DBMap discards the hashtable's contents; detaching starts an empty
        // hashtable.
        hashtable = null;
      } else if (hashtable == null) {
        hashtable = new Hashtable();
      }
      Object oldValue = this.map;
      this.map = map;
      // create records an attribute update; otherwise the wrapper adopts the DBMap's OID, so map
      // must be non-null.
      if (create) {
        updateAttribute("map",oldValue,this.map);
      } else {
        OID = map.getOID();
      }

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setMap",null,e);
    }
  }

  public synchronized void initMap 
    (OMObjectManager objectManager, OMConnection omConnection, boolean create) {
    // Both arguments are checked with checkParam before the connection is stored.
    OMException.checkParam(JAVAclass(),"initMap",objectManager,"objectManager");
    OMException.checkParam(JAVAclass(),"initMap",omConnection,"omConnection");

    try {
      this.omConnection = omConnection;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"initMap",null,e);
    }
  }

  public synchronized Date getLastCheck () {
    return lastCheck;
  }

  public synchronized void setLastCheck (Date lastCheck) {

    try {
      this.lastCheck = lastCheck;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setLastCheck",null,e);
    }
  }

  public synchronized void check () {

    try {
      Date lastDeletion = getOMSWorkspace().getDeletionDate() != null ?
        getOMSWorkspace().getDeletionDate().getValue() : null;

      if (lastDeletion == null) {
        return;
      } 
      // Example: lastCheck at 100 and last deletion at 100 skips the scan; a deletion at 150 scans
      // and sets lastCheck to 150.
      if (getLastCheck() != null && 
          lastDeletion.getTime() <= getLastCheck().getTime()) {
        return;
      }
      setLastCheck(lastDeletion);
      
      // Keys are collected first and removed after the enumeration ends, so the map is not changed
      // while its keys are being enumerated.
      Vector staleObjects = new Vector();

      for (Enumeration keys = map != null ? map.keys() : hashtable.keys();
           keys.hasMoreElements();) {
        Object key = keys.nextElement();

        // An entry goes if its key is stale, or if its value is null or stale.
        if (getOMSWorkspace().isStale(key)) {
          staleObjects.addElement(key);
        } else {
          Object elm = map != null ? map.get(key) : hashtable.get(key);
          if (elm == null || getOMSWorkspace().isStale(elm)) {
            staleObjects.addElement(key);
          }
        }
      }
      for (Iterator keys = staleObjects.iterator();keys.hasNext();) {
        if (map != null) {
          map.remove(keys.next());
        } else {
          hashtable.remove(keys.next());
        }
      }
      staleObjects = null;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"check",null,e);
    }
  }
  
  // OMMap
  public synchronized void clear () {
    try {
      // After clearing nothing stale remains, so the current deletion date counts as checked.
      setLastCheck(getOMSWorkspace().getDeletionDate() != null ?
                   getOMSWorkspace().getDeletionDate().getValue() : null);
      if (map != null) {
        map.clear();
      } else {
        hashtable.clear();
      }
      firePropertyChange(this,null,null,null,2);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"clear",null,e);
    }
  }

  public synchronized boolean containsKey (Object key) {

    try {
      // Null keys answer false here, since Hashtable rejects null keys.
      if (key == null) {
        return false;
      }
      if (map != null) {
        return map.containsKey(key);
      }
      return hashtable.containsKey(key);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"containsKey",null,e);
    }
  }

  public synchronized Enumeration elements () {

    try {
      if (map != null) {
        return map.elements();
      }
      return hashtable.elements();

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"elements",null,e);
    }
  }

  public synchronized Object get (Object key) {

    try {
      if (key == null) {
        return null;
      }

      if (map != null) {
        return map.get(key);
      }
      return hashtable.get(key);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"get",null,e);
    }
  }
  
  public synchronized Enumeration keys () {

    try {
      if (map != null) {
        return map.keys();
      }
      return hashtable.keys();

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"keys",null,e);
    }
  }
  
  public synchronized void put (Object key, Object value) {

    try {
      if (key == null) {
        return;
      }
      // A null value removes the key instead, because Hashtable rejects null values; the removal
      // fires its own notification.
      if (value == null) {
        remove(key);
        return;
      }
      
      if (map != null) {
        map.put(key,value);
      } else {
        hashtable.put(key,value);
      }
      firePropertyChange(this,null,null,key,1);
      
    } catch (Exception e) {
      throw new OMException(JAVAclass(),"put",null,e);
    }
  }
  
  public synchronized void remove (Object key) {
    System.out.println("OMSMap.remove: KEY = " + key);
    try {
      if (key == null) {
        return;
      }

      if (map != null) {
        map.remove(key);
      } else {
        hashtable.remove(key);
      }
      firePropertyChange(this,null,null,key,2);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"remove",null,e);
    }
  }

  public synchronized int size () {

    try {
      // Pruning runs first so the count excludes stale entries.
      check();
      if (map != null)
          return map.size();
      else
          return hashtable.size();
    }
    catch (Exception e) {
      throw new OMException(JAVAclass(),"size",null,e);
    }
  }

  public synchronized void deleteObject (Object[] args) {

    try {
      // Deletes the backing DBMap through the workspace before the wrapper itself.
      getWorkspace().deleteObject(map);
      super.deleteObject(args);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"deleteObject",null,e);
    }
  }

  public String JAVAclass () {
    return getClass().getName();
  }
}
