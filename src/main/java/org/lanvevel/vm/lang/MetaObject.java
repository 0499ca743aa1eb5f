package org.lanvevel.vm.lang;

import org.lanvevel.vm.LangObject;

/**
 *  A meta object is used for modeling the basic standard type 'object'.
 *  The language based modelling mechanism of the virtual machine does support
 *  a way for introducing its own meta object concept.
 *  Building in the standard object feature in this case supports a default solution
 *  for meta object types in the virtual machine types concept.
 */
public class MetaObject implements LangObject
{
   protected String objectName = null;

   public MetaObject(String name)
   {
      objectName = name;
   }

   public synchronized void setObjectName(String name)
   {
      objectName = name;
   }

   public synchronized String getObjectName()
   {
      return objectName;
   }

   /**
    * Copies only the name. The copy is always a plain MetaObject, even when called on a subclass.
    */
   public synchronized Object cloneObject()
   {
      return new MetaObject(getObjectName());
   }

   ////////////////////////////////////////////////////////
   // equivalent to LangObject methods

   /**
    *  meta method for JAVA
    *  return Java class name of this class as a string
    */
   public String JAVAclass()
   {
      // Reports the runtime class, so a subclass shows its own name. toString returns the same
      // text.
      return getClass().getName();
   }

   /**
    *  return this class as a string
    */
   public String toString()
   {
      return JAVAclass();
   }
}
