package org.norrilix.db;

import java.util.Enumeration;

/**
 * list for db-objects
 */
public interface DBList
{
 /**
  * stores the objectID
  */
 public void setOID (String objectID);

 /**
  * returns the objectID
  */
 public String getOID ();

 /**
  * adds an element at the end of this list
  */
 public void addElement (Object obj);

 /**
  * returns the element at the position index
  */
 public Object elementAt (int index);
 
 /**
  * returns the elements
  */
 public Enumeration elements ();
 
 /**
  * inserts an element at the posistion index
  */
 public void insertElementAt (Object obj, int index);
 
 /**
  * returns true if there is no element
  */
 public boolean isEmpty ();
 
 /**
  * removes all objects
  */
 public void removeAllElements ();
 
 /**
  * removes the element at the position index
  */
 public void removeElementAt (int index);

 /**
  * sets the element at the position index
  */
 public void setElementAt (Object obj, int index);
 
 /**
  * returns the numbers of elements
  */
 public int size ();
} // DBList
