package org.norrilix.db;

/**
 * marks an object as datastructure object
 */
public interface DBDatastructure
{
 /**
  * sets the java object to the internal datastructure and
  * replaces the objects in the datastructure to databaseobjects if so
  * necessary
  */
 public void setObject (Object object);

 /**
  * returns the java object
  */
 public Object getObject ();
} // DBDatastructure
