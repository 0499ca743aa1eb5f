/*
 * Extends the database object manager so workspace objects and the OMSMap/OMSList wrappers are
 * handled alongside raw database objects. OID lookups dispatch on the object's kind and fall back
 * to the superclass for anything else, and setOID re-caches workspace objects under their new OID.
 * loadDatastructure turns a DBMap or DBList into a wrapper bound to this manager's workspace and
 * keeps the cache keyed by OID, so repeated loads of one OID return the same object. setWorkspace
 * must be called before wrappers are built or objects initialized, since both hand the workspace
 * on.
 */
package org.norrilix.om.workspace;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObject;
import org.norrilix.db.DBObjectManager;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMException;
import org.norrilix.om.OMWorkspace;

public class OMSDBObjectManager 
  extends DBObjectManager {
  
  // Attribute
  protected OMWorkspace workspace;

  public OMSDBObjectManager () {
    super();
  }

  public OMSDBObjectManager (DBConnection dbConnection) {
    super(dbConnection);
  }

  public void setWorkspace (OMWorkspace workspace) {
    this.workspace = workspace;
  }

  public OMWorkspace getWorkspace () {
    OMException.checkParam(JAVAclass(),"getWorkspace",workspace,"workspace");
    return workspace;
  }

  /**
   * Checks OMBaseObject first, then DBMap and DBList, so objects of those kinds never reach the
   * superclass lookup.
   */
  public String getOID (Object object) {
    if (object instanceof OMBaseObject) {
      return((OMBaseObject)object).getOID();
    } else if (object instanceof DBMap) {
      return ((DBMap)object).getOID();
    } else if (object instanceof DBList) {
      return ((DBList)object).getOID();
    } else {
      return super.getOID(object);
    }
  }

  public void setOID (String OID, Object object) {
    if (object instanceof OMBaseObject) {
      ((OMBaseObject)object).setOID(OID);
      // Re-caches under the OID just assigned, read back through getOID, so later cache lookups by
      // the new OID find this object.
      cache(getOID(object),object);
    } else {
      super.setOID(OID,object);
    }
  }

  public boolean isDatabaseObject (Object object) {
    return object instanceof DBObject || object instanceof OMBaseObject;
  }

  /**
   * Wrappers count as datastructures so the superclass treats them like its own, and
   * getDatastructureObject unwraps them to the underlying DBMap or DBList.
   */
  public boolean isDatastructure (Object object) {
    return object instanceof OMSMap || object instanceof OMSList ?
      true : super.isDatastructure(object);
  }

  public Object getDatastructureObject (Object datastructure) {
    if (datastructure instanceof OMSMap) {
      return ((OMSMap)datastructure).getMap();
    } else if (datastructure instanceof OMSList) {
      return ((OMSList)datastructure).getList();
    }
    return super.getDatastructureObject(datastructure);
  }

  public Object loadDatastructure (Object dbDatastructure) {
    try {
      // A cached entry wins, so loading the same OID twice returns whatever the first load stored.
      Object object = cache(getOID(dbDatastructure));

      if (object != null) {
        return object;
      }
      // The raw database object is cached before the wrapper exists, so a lookup of the same OID
      // made while the wrapper is being filled finds an entry instead of starting another load.
      cache(getOID(dbDatastructure),dbDatastructure);

      if (dbDatastructure instanceof DBMap) {
        OMSMap map = new OMSMap();
        map.setWorkspace(workspace);
        // With create false, setMap takes the DBMap's OID instead of recording an attribute
        // change.
        map.setMap((DBMap)dbDatastructure,false);
        object = map;
      } else if (dbDatastructure instanceof DBList) {
        OMSList list = new OMSList();
        list.setWorkspace(workspace);
        list.setList((DBList)dbDatastructure,false);
        object = list;
      } else {
        object = dbDatastructure;
      }
      // Replaces the provisional raw entry with the wrapper, or stores the object itself again for
      // any other kind.
      cache(getOID(object),object);

      return object;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"loadDatastructure",null,e);
    }
  }

  public void setAttribute 
    (Object object, String attrName, Object value, String javaClass) {
    // A null object or attribute name is ignored without error; failures from the superclass are
    // wrapped in OMException.
    if (object == null || attrName == null) {
      return;
    }
    try {
      super.setAttribute(object,attrName,value,javaClass);
    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setAttribute",null,e);
    }
  }

  public synchronized void initObject (Object object) {
    if (object == null) {
      return;
    }
    try {
      // Only OMBaseObject instances receive the workspace, and it is read through getWorkspace so
      // it passes the checkParam test first.
      if (object instanceof OMBaseObject) {
        ((OMBaseObject)object).setWorkspace(getWorkspace());
      }
    } catch (Exception e) {
      throw new OMException(JAVAclass(),"initObject",null,e);
    }
  }

  public String JAVAclass () {
    return getClass().getName();
  }

  public String toString () {
    return JAVAclass();
  }
}
