/*
 * Finds a public one-argument method by name for a given argument class. Because getMethod needs
 * the exact parameter type, it tries the class and each superclass, then all interfaces collected
 * along the way, and finally the primitive type when the class is a wrapper. getInterfaces gathers
 * interfaces recursively. null is returned when nothing fits.
 */
package org.norrilix.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * --- Class ---
 * ClassTool
 */
public class ClassTool
{

  /**
   * --- Method ---
   * Gets a method from the given object.
   */
  public static Method getMethod(Object object, String methodName, Class parameterType)
  {
    Method result = null;
    Class wrapper = parameterType;
    HashSet interfaces = new HashSet();
    while (result == null)
    {
      // A null type ends the search at once; wrapper is also null, so the result is null.
      if (parameterType == null)
      {
        break;
      }
      interfaces.addAll(getInterfaces(parameterType));
      Class[] paramType = new Class[] {parameterType};
      try
      {
        result = object.getClass().getMethod(methodName, paramType);
      }
      catch (java.lang.NoSuchMethodException e)
      {
        result = null;
      }
      // Walks up, e.g. Integer, then Number, then Object; Object's null superclass ends the loop.
      parameterType = parameterType.getSuperclass();
    }
    // HashSet order is unspecified, so if several interfaces match, which one is returned is not
    // fixed.
    for (Iterator inter = interfaces.iterator(); result == null && inter.hasNext();)
    {
      Class param = (Class)inter.next();
      Class[] paramType = new Class[] {param};
      try
      {
        result = object.getClass().getMethod(methodName, paramType);
      }
      catch (java.lang.NoSuchMethodException e)
      {
        result = null;
      }
    }
    // a wrapper class (Integer, Boolean, ...) also finds a setter of its primitive type
    if (result == null && wrapper != null)
    {
      try
      {
        // Reads the static TYPE field, e.g. Integer.TYPE is int, so setX(int) is found for an
        // Integer; a class without TYPE throws and the result stays null.
        result = object.getClass().getMethod(methodName, new Class[] {(Class)wrapper.getField("TYPE").get(null)});
      }
      catch (Exception e)
      {
        result = null;
      }
    }
    return(result);
  }

  /**
   * --- Method ---
   * getInterfaces
   * @return Collection
   */
  public static Collection getInterfaces(Class c)
  {
    HashSet result = new HashSet();
    for (Iterator interfaces = Arrays.asList(c.getInterfaces()).iterator(); interfaces.hasNext();)
    {
      Class currentInterface = (Class)interfaces.next();
      result.add(currentInterface);
      // The recursion adds superinterfaces; interfaces of superclasses come from the caller's
      // walk.
      result.addAll(getInterfaces(currentInterface));
    }
    return(result);
  }

}
