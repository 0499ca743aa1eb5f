package org.norrilix.db;

import java.io.Serializable;

/**
 * interfaces for objects which should be persistet
 */
public interface DBObject
  extends Serializable
{
 /**
  * sets the objectID to this object
  */
 public void setOID (String objectID);

 /**
  * returns the objectID of this object
  */
 public String getOID ();
} // DBObject
