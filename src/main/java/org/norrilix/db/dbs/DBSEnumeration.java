/*
 * Wraps an enumeration and turns each element into its application form through a DBSConnection as
 * it is reached. One converted element is fetched ahead into nextObject. hasMoreElements fills
 * that slot and nextElement empties it, so the two calls can be mixed in any order.
 */
package org.norrilix.db.dbs;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.norrilix.db.DBException;

@SuppressWarnings("serial")
public class DBSEnumeration implements Enumeration, Serializable
 {
 
  protected Enumeration enumeration;
  protected DBSConnection connection;
  /**
   * Look-ahead slot where null means empty, which is why elements that convert to null are skipped
   * rather than returned.
   */
  protected Object nextObject;

  public DBSEnumeration(Enumeration enumeration, DBSConnection connection)
   {
   DBException.checkParam(JAVAclass(), "DBSEnumeration", enumeration, "enumeration");
   this.enumeration = enumeration;
   this.connection = connection; 
   }

  //Methoden der Enumeration
  public synchronized boolean hasMoreElements()
   {
    try {
        // This may consume several source elements, because any that convert to null are dropped.
        // Example: source [a, x, b], where x converts to null, yields a and then b.
        while(this.nextObject == null && this.enumeration.hasMoreElements()) 
         {
         if (this.connection != null)
          this.nextObject = this.connection.conv2javaobj(this.enumeration.nextElement());
         else this.nextObject = this.enumeration.nextElement(); 
         }
        if (this.nextObject == null)
         return false;
        else return true;
       }
    catch(Exception e) 
     {
     throw new DBException(JAVAclass(), "hasMoreElements", null, e);
     }
   }

  //Methoden der Enumeration
  public synchronized Object nextElement()
   throws NoSuchElementException
   {
    try {   
        if (!this.hasMoreElements()) 
         throw new NoSuchElementException();
        else 
         {
         Object elm = this.nextObject;
         this.nextObject = null;
         return elm;  
    	 }
       }
    catch(NoSuchElementException e)
     {
     // Rethrown unchanged so callers see the standard Enumeration exception rather than a
     // DBException.
     throw e;
     }
    catch(Exception e)
     {
     throw new DBException(JAVAclass(), "nextElement", null, e);
     }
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
