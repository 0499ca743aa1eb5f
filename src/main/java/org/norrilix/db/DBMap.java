/*
 * Keyed collection contract for persistent maps, created through DBConnection.createMap; contents
 * are read as Enumerations from elements and keys.
 */
package org.norrilix.db;

import java.util.Enumeration;

/**
 * map for db-objects
 */
public interface DBMap
{
 public void setOID (String objectID);

 public String getOID ();

 public void clear ();

 public boolean containsKey (Object key);

 public Enumeration elements ();

 public Object get (Object key);

 public Enumeration keys ();

 public void put (Object key, Object value);

 public void remove (Object key);

 public int size ();
} // DBMap
