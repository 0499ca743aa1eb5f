/*
 * Marks values that carry their own OID; DBObjectManager.isBaseType tests for it.
 */
package org.norrilix.db;

public interface DBBaseTypeObject
{
 public void setOID (String OID);

 public String getOID ();
} // DBBaseTypeObject
