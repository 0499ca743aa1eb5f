/*
 * Serializable base for stored values that carries an OID, a class name and a connection. The
 * connection field is transient, so it is empty after the object is read back from a stream, and
 * DBSConnection sets it again before use. The hash code follows the OID when one is set and falls
 * back to identity otherwise.
 */
package org.norrilix.db.dbs;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DBSBaseObject implements Serializable 
 {

  protected transient DBSConnection dbConnection;
  protected String OID; 
  protected String className; 

  public int hashCode()
   {
   if (this.OID != null)
    return this.OID.hashCode(); 
   else return super.hashCode();
   }
  
  public synchronized void setConnection(DBSConnection dbConnection)
   {
   this.dbConnection = dbConnection;
   }

  public synchronized DBSConnection getConnection()
   {
   return this.dbConnection;
   }

  public synchronized void setOID(String OID)
   {
   this.OID = OID;
   } 

  public synchronized String getOID()
   {
   return this.OID;
   } 

  public synchronized void setClassName(String className)
   {
   this.className = className;
   } 

  public synchronized String getClassName()
   {
   return this.className;
   } 

  public String JAVAclass()
   {
   return this.getClass().getName();
   }

  public String toString()
   {
   return JAVAclass();
   }

}
