/*
 * Keeps a list of elements either in a persistent DBList or, when none is attached, in an
 * in-memory Vector, and each operation forwards to whichever is active. Changes fire
 * property-change notifications through the base class. Stale elements are pruned lazily by check,
 * which compares the workspace's last deletion date with the date of the previous check; only size
 * and isEmpty run it, so elementAt and elements can still return stale entries until one of those
 * is called.
 */
package org.norrilix.om.workspace;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBList;
import org.norrilix.om.OMException;

public class OMSList
  extends OMSBaseObject
  implements OMList {

  // Attribute
  protected DBList list;
  /**
   * In-memory storage used only while list is null; setList drops it when a DBList is attached.
   */
  protected Vector vector   = new Vector();
  /**
   * Deletion date already pruned for; check skips the scan while no later deletion has happened.
   */
  protected Date   lastCheck;

  public synchronized DBList getList () {
    return list;
  }

  public synchronized void setList (DBList list, boolean create) {

    try {
      if (list != null) {
        // Attaching a DBList discards the vector and its contents; detaching creates an empty
        // vector rather than copying from the old DBList.
        vector = null;
      } else if (vector == null) {
        vector = new Vector();
      }
      Object oldValue = this.list;
      this.list       = list;
      // create records the change as an attribute update; otherwise the wrapper takes the DBList's
      // OID, which needs a non-null list.
      if (create) {
        updateAttribute("list",oldValue,this.list);
      } else {
        OID = list.getOID();
      }

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setList",null,e);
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

      // No recorded deletion means nothing can have gone stale.
      if (lastDeletion == null) {
        return;
      } 
      // Example: last check at time 100 and last deletion at 100 returns at once; a deletion at
      // 150 triggers a scan and moves lastCheck to 150.
      if (getLastCheck() != null && 
          lastDeletion.getTime() <= getLastCheck().getTime()) {
        return;
      }
      setLastCheck(lastDeletion);

      // Walks backwards so removing index i does not shift the indices still to visit; with three
      // elements and index 1 stale, index 0 is visited next unchanged.
      for (int index = list != null ? list.size() - 1 : vector.size() - 1; 
           index >= 0; index--) {
        Object elm = list != null ? list.elementAt(index) : 
          vector.elementAt(index);

        // Null elements are pruned as well as stale ones.
        if (elm == null || getOMSWorkspace().isStale(elm)) {
          if (list != null) {
            list.removeElementAt(index);
          } else {
            vector.removeElementAt(index);
          }
        }
      }

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"check",null,e);
    }
  }
  
  // OMList
  public synchronized void addElement (Object obj) {

    try {
      if (list != null) {
        list.addElement(obj);
      } else {
        vector.addElement(obj);
      }
      firePropertyChange(this,null,null,obj,1);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"addElement",null,e);
    }
  }

  public synchronized Object elementAt (int index) {

    try {
      if (list != null) {
        return list.elementAt(index);
      }
      return vector.elementAt(index);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"elementAt",null,e);
    }
  }

  public synchronized Enumeration elements () {

    try {
      if (list != null) {
        return list.elements();
      }
      return vector.elements();

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"elements",null,e);
    }
  }

  public synchronized void insertElementAt (Object obj, int index) {

    try {
      if (list != null) {
        list.insertElementAt(obj,index);
      } else {
        vector.insertElementAt(obj,index);
      }
      firePropertyChange(this,null,null,obj,1);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"insertElementAt",null,e);
    }
  }

  public synchronized boolean isEmpty () {

    try {
      check();
      if (list != null) {
        return list.isEmpty();
      }
      return vector.isEmpty();

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"isEmpty",null,e);
    }
  }

  public synchronized void removeAllElements () {

    try {
      // An emptied list has nothing stale left, so the current deletion date is recorded as
      // already checked.
      setLastCheck(getOMSWorkspace().getDeletionDate() != null ?
                   getOMSWorkspace().getDeletionDate().getValue() : null);
      if (list != null) {
        list.removeAllElements();
      } else {
        vector.removeAllElements();
      }
      firePropertyChange(this,null,null,null,2);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"removeAllElements",null,e);
    }
  }

  public synchronized void removeElementAt (int index) {

    try {
      if (list != null) {
        list.removeElementAt(index);
      } else {
        vector.removeElementAt(index);
      }
      firePropertyChange(this,null,null,null,2);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"removeElementAt",null,e);
    }
  }

  public synchronized void setElementAt (Object obj, int index) {

    try {
      if (list != null) {
        list.setElementAt(obj,index);
      } else {
        vector.setElementAt(obj,index);
      }
      firePropertyChange(this,null,null,obj,1);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setElementAt",null,e);
    }
  }

  public synchronized int size () {

    try {
      check();
      if (list != null) {
        return list.size();
      }
      return vector.size();

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"size",null,e);
    }
  }

  public synchronized void deleteObject (Object[] args) {

    try {
      // The backing DBList is deleted through the workspace before the wrapper itself.
      getWorkspace().deleteObject(list);
      super.deleteObject(args);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"deleteObject",null,e);
    }
  }

  public String JAVAclass () {
    return getClass().getName();
  }

  public String toString () {
    return JAVAclass();
  }
}
