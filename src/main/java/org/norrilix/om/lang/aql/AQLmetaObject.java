/*
 * MetaObject for AQL evaluation that also carries an optional ObjectID; every accessor is
 * synchronized on the instance.
 */
package org.norrilix.om.lang.aql;

import org.norrilix.om.lang.aql.util.ObjectID;
import org.norrilix.om.lang.util.MetaObject;

/** Special meta object in context of AQL evaluation
 */
public class AQLmetaObject extends MetaObject {

  private ObjectID objectID;

  public AQLmetaObject (String objectName,
                        ObjectID objectID){
    super (objectName);
    this.objectID = objectID;
  }

  public AQLmetaObject (String objectName){
    // Leaves the ObjectID null until setObjectID is called.
    this (objectName, null);
  }

  public synchronized void setObjectID (ObjectID objectID){
    this.objectID = objectID;
  }

  public synchronized ObjectID getObjectID (){
    return objectID;
  }

  public synchronized Object cloneObject (){
    // The clone receives the same ObjectID reference, so clone and original share it.
    return new AQLmetaObject (getObjectName (), getObjectID ());
  }
}
