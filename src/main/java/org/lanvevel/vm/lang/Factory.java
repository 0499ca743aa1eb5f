package org.lanvevel.vm.lang;

import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;

/**
 *  Factory for creating language compiler components
 */
public class Factory
{
   public Factory()
   {}

   public ObjectDescTable createObjectDescTable(ObjectDescTable prevTable)
   {
      return new ObjectDescTable(prevTable);
   }

   public ObjectDesc createObjectDesc()
   {
      // The name becomes "no name" in the descriptor, class and type are 0 (undefined), the value
      // is null and a new id is drawn.
      return createObjectDesc(null, 0, 0, null);
   }

   public ObjectDesc createObjectDesc(String name, int descClass, int type, Object value)
   {
      return createObjectDesc(name, descClass, type, value, null, false);
   }

   /**
    * A null id makes the descriptor draw a new id. A non-null id is reused as given, so two
    * descriptors can share it.
    */
   public ObjectDesc createObjectDesc(String name, int descClass, int type, Object value, String id, boolean isNull)
   {
      return new ObjectDescImpl(name, descClass, type, value, id, isNull);
   }

   public ObjectDesc createObjectDesc(String name, int descClass)
   {
      return createObjectDesc(name, descClass, 0, null);
   }

   public ObjectDesc createObjectDesc(String name)
   {
      return createObjectDesc(name, 0, 0, null);
   }

   ////////////////////////////////////////////////////////
   // LangObject methods

   /**
    *  meta method for JAVA
    *  return Java class name of this class as a string
    */
   public String JAVAclass()
   {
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
