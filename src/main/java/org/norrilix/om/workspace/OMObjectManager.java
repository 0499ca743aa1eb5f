package org.norrilix.om.workspace;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * All objects that are in the scope of a workspace are managed by the object
 * manager.
 */
public interface OMObjectManager {

  void setWorkspace(org.norrilix.om.OMWorkspace workspace);

  org.norrilix.om.OMWorkspace getWorkspace();

  void create();

  void open();

  void commit();

  void rollback();

  void close();

  String getNextOID();

  /**
   * The object is passed in and a String comes back for it.
   */
  String createObject(org.norrilix.om.OMBaseObject baseobject);

  void deleteObject(Object objectId);

  void updateAttribute(org.norrilix.om.OMBaseObject object, String attribute,
          Object value);

  OMMap createMap();

  OMList createList();

  /**
   * Binds an 'objectId' to the OMBaseObject element. Bound objects can be
   * addressed by their name through 'lookup'.
   */
  void bind(String objectId, org.norrilix.om.OMBaseObject object);

  /**
   * Reverses bind, so lookup no longer finds the object by that id.
   */
  void unbind(String objectId);

  org.norrilix.om.OMBaseObject lookup(String objectId);

  /**
   * Objects are written through Java object serialization, so each saved object must be
   * serializable.
   */
  void saveObjects(ObjectOutputStream aStream);

  void loadObjects(ObjectInputStream aStream);
}
