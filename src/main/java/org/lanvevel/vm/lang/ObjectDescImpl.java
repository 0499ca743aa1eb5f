package org.lanvevel.vm.lang;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.lanvevel.vm.LangObject;
import org.lanvevel.vm.ObjectDesc;

/**
 *  An object descriptor contains classes.
 *  A class describes named values of a specific base type, e.g. as
 *  integer or string value. A variable is a class which should contain
 *  a value which could be changed.
 *  A class could be used as parameter in module invocation.
 *  In that case it could be deposited when calling into the module
 *  variable name space. When leaving the module, the variable has to
 *  be taken out from the module automatically.
 *  So, no extra type for module parameters is needed, but classes of type
 *  VAR are treated in a special manner.
 *
 *  Type codes: 0 undefined, 9 null, 10 integer, 11 real, 12 boolean,
 *  13 string, 14 date, 15 list, 16 object.
 *  Class codes: 0 undefined, 1 const, 2 var, 3 undefined var, 4 module.
 */
public class ObjectDescImpl implements ObjectDesc
{
   /**
    * Shared by all descriptors. It is read and advanced only inside getNextID.
    */
   protected static long nextID = 0;

   protected String id = null;
   protected String name = null;
   protected int descClass = 0;
   protected int type = 0;
   protected Object value = null;
   protected boolean isNull = false;

   // methods
   /**
    *  default constructor
    */
   public ObjectDescImpl()
   {
      // Draws a fresh id, like every constructor without an id argument.
      this(null, 0, 0, null);
   }

   /**
    *  constructor
    *  @param name - the name of the object
    *  @param descClass - the class of the object
    *  @param type - the type of the object
    *  @param value - the value of the object
    */
   public ObjectDescImpl(String name, int descClass, int type, Object value)
   {
      // get unique id
      id = getNextID();

      // assign argument values to internal fields
      if(name != null)
         this.name = name;
      else
         this.name = "no name";
      this.descClass = descClass;
      this.type = type;
      this.value = value;
   }

   /**
    *  create a new object descriptor with borrowed id
    */
   public ObjectDescImpl(String name, int descClass, int type,
            Object value, String id, boolean isNull)
   {
      // assign argument values to internal fields
      if(name != null)
         this.name = name;
      else
         this.name = "no name";
      // A null id draws a new one below. A given id is reused without advancing the counter, so
      // both descriptors share it.
      this.descClass = descClass;
      this.type = type;
      this.value = value;

      // use the given id or create a new one
      if(id != null)
         this.id = id;
      else
         this.id = getNextID();

      // Only this constructor sets the null flag. The others leave it false.
      this.isNull = isNull;
   }

   public ObjectDescImpl(String name, int descClass)
   {
      this(name, descClass, 0, null);
   }

   public ObjectDescImpl(String name)
   {
      this(name, 0, 0, null);
   }

   /**
    *  - must be synchronized for concurrent access from clones
    *  @return a non null id string
    */
   public static synchronized String getNextID()
   {
      // Post-increment, so the first id is "0", then "1", and so on. Being static synchronized, no
      // two threads receive the same id.
      String newID = String.valueOf(nextID++);

      return newID;
   }

   /**
    *  clone an object for multithread usage
    */
   public static synchronized Object cloneObject(Object value)
   {
      // Values that are neither Vector nor LangObject, such as Integer or String, are returned as
      // they are.
      Object obj = value;

      // A Vector is copied one level deep. LangObject elements are cloned, and other elements,
      // including nested Vectors, are shared with the original.
      if(value instanceof Vector)
      {
         obj = new Vector();
         Object elm = null;

         for(Enumeration elms = ((Vector) value).elements(); elms.hasMoreElements(); )
         {
            elm = elms.nextElement();
            if(elm instanceof LangObject)
               elm = ((LangObject) elm).cloneObject();
            ((Vector) obj).addElement(elm);
         }
      }
      else if(value instanceof LangObject)
      {
         obj = ((LangObject) value).cloneObject();
      }

      return obj;
   }

   /**
    *  converts strongly typed values in dependence of the descriptor type
    *  @param type - the type to convert to
    *  @param value - the value to convert
    *  @return the converted typed value
    */
   public static synchronized Object convertValue(int type, Object value)
   {
      Object result = null;

      // A value is kept only if it already matches the type. The one conversion is between Integer
      // and Double. Anything else, and types 0 and 9, give null.
      switch(type)
      {
         case INTEGER:
            // Double to Integer truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
            if(value instanceof Integer)
               result = value;
            else if(value instanceof Double)
               result = new Integer(((Double) value).intValue());
            break;
         case REAL:
            if(value instanceof Double)
               result = value;
            else if(value instanceof Integer)
               result = new Double(((Integer) value).doubleValue());
            break;
         case BOOLEAN:
            if(value instanceof Boolean)
               result = value;
            break;
         case STRING:
            if(value instanceof String)
               result = value;
            break;
         case DATE:
            if(value instanceof Date)
               result = value;
            break;
         case LIST:
            if(value instanceof Vector)
               result = value;
            break;
         case OBJECT:
            if(value instanceof MetaObject)
               result = value;
            break;
         case UNDEF:
         case NULL:
         default:
            break;
      }

      return result;
   }

   /**
    *  return information whether the given type represents a base type
    */
   public static synchronized boolean isBaseType(String type)
   {
      if(type == null)
          return false;

      // Matches the language type names ignoring case, so "Integer" and "LIST" pass but
      // "java.lang.Long" does not.
      boolean valid = type.toLowerCase().equals("integer");
      valid = valid || type.toLowerCase().equals("real");
      valid = valid || type.toLowerCase().equals("boolean");
      valid = valid || type.toLowerCase().equals("string");
      valid = valid || type.toLowerCase().equals("date");
      valid = valid || type.toLowerCase().equals("list");
      valid = valid || type.toLowerCase().equals("object");
      valid = valid || type.toLowerCase().equals("null");

      return valid;
   }

   /**
    *  Auxiliary method for importing foreign data to the virtual machine.
    *  Converts the given JAVA object type into the corresponding
    *  VM base type. Can be used  by an importer module for converting JAVA typed
    *  foreign data like e.g. db source data.
    */
   public static synchronized int getBaseType(String type)
   {
      if(type == null)
          return 0;

      // Exact language names are tried first, ignoring case. Then the text is searched
      // case-sensitively for a Java wrapper name, so "java.lang.Long" gives 10 and
      // "java.lang.Float" gives 11. The first match wins, so the order of the tests matters.
      if(type.toLowerCase().equals("null"))
         return 9;
      else if(type.toLowerCase().equals("integer"))
         return 10;
      else if(type.toLowerCase().equals("real"))
         return 11;
      else if(type.toLowerCase().equals("boolean"))
         return 12;
      else if(type.toLowerCase().equals("string"))
         return 13;
      else if(type.toLowerCase().equals("date"))
         return 14;
      else if(type.toLowerCase().equals("list"))
         return 15;
      else if(type.toLowerCase().equals("object"))
         return 16;
      else if(type.indexOf("Boolean") >= 0)
         return 12;
      else if(type.indexOf("Byte") >= 0)
         return 10;
      else if(type.indexOf("Double") >= 0)
         return 11;
      else if(type.indexOf("Float") >= 0)
         return 11;
      else if(type.indexOf("Integer") >= 0)
         return 10;
      else if(type.indexOf("Long") >= 0)
         return 10;
      else if(type.indexOf("Short") >= 0)
         return 10;
      else if(type.indexOf("String") >= 0)
         return 13;
      else if(type.indexOf("StringBuffer") >= 0)
         return 15;
      else if(type.indexOf("Date") >= 0)
         return 14;
      else if(type.indexOf("Object") >= 0)
         return 16;

      return 0;
   }

   /**
    *  convert value to string for gui presentation
    */
   public static synchronized String valueToString(Object value)
   {
      String res = null;

      // Null, and values of any other class such as Vector, become the empty string.
      if(value instanceof Integer)
         res = String.valueOf(((Integer) value).intValue());
      else if(value instanceof Double)
         res = String.valueOf(((Double) value).doubleValue());
      else if(value instanceof Boolean)
         res = String.valueOf(((Boolean) value).booleanValue());
      else if(value instanceof String)
         res = (String) value;
      else if(value instanceof Date)
      {
         // Uses the default-locale date style. stringToValue parses with the same format, so a
         // date shown here reads back, though without its time of day.
         DateFormat df = DateFormat.getDateInstance();
         res = df.format((Date) value);
      }
      else if(value instanceof MetaObject)
         res = String.valueOf(((MetaObject) value).getObjectName());
      else
         res = "";

      return res;
   }

   /**
    *  convert a string to value of the argument type for gui integration
    *  if string is null return null object
    */
   public static synchronized Object stringToValue(int type, String value)
   {
      Object res = null;

      // Null text gives null for every type.
      if(value == null)
         return res;

      switch(type)
      {
         case INTEGER:
            try
            {
               // Malformed numbers give null rather than an exception; createBaseType then
               // substitutes 0.
               res = new Integer(value);
            }
            catch(NumberFormatException e)
            {
               res = null;
            }

            break;
         case REAL:
            try
            {
               res = new Double(value);
            }
            catch(NumberFormatException e)
            {
               res = null;
            }

            break;
         case STRING:
            res = value;
            break;
         case DATE:
            try
            {
               DateFormat df = DateFormat.getDateInstance();
               res = df.parse(value);
            }
            catch(Exception e)
            {
               res = null;
            }

            break;
         case BOOLEAN:
            // The result is true only for "true" in any letter case; any other text gives false.
            res = new Boolean(value);
            break;
         case OBJECT:
            // Falls through to the break below and changes nothing more.
            res = new MetaObject(value);
         // Lists are never parsed from text, so type 15 always gives null.
         case LIST:
         case UNDEF:
         case NULL:
         default:
            break;
      }

      return res;
   }

   /**
    *  creates a base type class with the argument value corresponding to the base type.
    *  if the argument value does not properly convert to the given base type return
    *  the corresponding default value
    */
   public static synchronized Object createBaseType(int type, String value)
   {
      // Any result of the wrong class, including null from failed parsing, is replaced by a
      // default. Only types 15, 0, 9 and unknown codes can still return null.
      Object res = stringToValue(type, value);

      // maybe value is empty or null, than assume default value
      switch(type)
      {
         case INTEGER:
            if(!(res instanceof Integer))
               res = new Integer(0);
            break;
         case REAL:
            if(!(res instanceof Double))
               res = new Double(0);
            break;
         case STRING:
            if(!(res instanceof String))
               res = "";
            break;
         case DATE:
            // A date that fails to parse becomes the current date and time.
            if(!(res instanceof Date))
               res = new Date();
            break;
         case BOOLEAN:
            if(!(res instanceof Boolean))
               res = new Boolean(false);
            break;
         case LIST:
            // do not create an empty list
            break;
         case OBJECT:
            if(!(res instanceof MetaObject))
               res = new MetaObject("metaObject");
         case UNDEF:
         case NULL:
         default:
            break;
      }

      return res;
   }

   ////////////////////////////////////////////////////////
   // ObjectDesc methods

   public synchronized String getID()
   {
      return id;
   }

   public synchronized void setID(String id)
   {
      this.id = id;
   }

   public synchronized boolean isNull()
   {
      // A NULL-typed descriptor counts as null whatever the flag says, so setNull(false) cannot
      // clear that.
      return isNull || type == 9;
   }

   public synchronized void setNull(boolean isNull)
   {
      this.isNull = isNull;
   }

   public synchronized String getName()
   {
      return name;
   }

   public synchronized void setName(String name)
   {
      // Keeps name non-null, as the constructors do; isEqualTo and isValid rely on this.
      if(name != null)
         this.name = name;
      else
         this.name = "no name";
   }

   public synchronized int getDescClass()
   {
      return descClass;
   }

   public synchronized void setDescClass(int descClass)
   {
      this.descClass = descClass;
   }

   public synchronized int getType()
   {
      return type;
   }

   public synchronized void setType(int type)
   {
      this.type = type;
   }

   public synchronized Object getValue()
   {
      return value;
   }

   public synchronized void setValue(Object value)
   {
      this.value = value;
   }

   public synchronized boolean isValid()
   {
      boolean valid = false;

      // A NULL-typed descriptor needs no class, but if it has one it must hold no value.
      if(type == 9)
      {
         // NULL value case
         valid = name != null && (descClass == 0 || value == null);
      }
      else
      {
         // All other types need a defined class and a value of the matching Java class. Unknown
         // type codes, including 0, are never valid.
         valid = name != null && descClass != 0;

         switch(type)
         {
            case INTEGER:
               valid = valid && value instanceof Integer;
               break;
            // This check has a lasting side effect: an Integer value is replaced by the equal
            // Double, so 3 stays 3.0 afterwards.
            case REAL:
               // allow integer values, they are converted silently to double
               if(value instanceof Integer)
                  value = new Double(((Integer) value).doubleValue());
               valid = valid && value instanceof Double;
               break;
            case BOOLEAN:
               valid = valid && value instanceof Boolean;
               break;
            case STRING:
               valid = valid && value instanceof String;
               break;
            case DATE:
               valid = valid && value instanceof Date;
               break;
            case LIST:
               valid = valid && value instanceof Vector;
               break;
            case OBJECT:
               valid = valid && value instanceof MetaObject;
               break;
            default:
               valid = false;
         }
      }

      return valid;
   }

   public synchronized boolean isEqualTo(ObjectDesc desc)
   {
      // Other ObjectDesc implementations never compare equal.
      if(!(desc instanceof ObjectDescImpl))
         return false;

      // Name, type and class must match. Values are compared with equals only for String, Double,
      // Integer, Boolean and Date pairs. Any other pair, such as two lists, matches only if both
      // values are null.
      ObjectDescImpl d = (ObjectDescImpl) desc;

      // compare attributes item by item
      boolean compRes = name.equals(d.name)
         && type == d.type
         && descClass == d.descClass;

      // compare values
      if((value instanceof String) && (d.value instanceof String))
         compRes = compRes && value.equals(d.value);
      else if((value instanceof Double) && (d.value instanceof Double))
         compRes = compRes && value.equals(d.value);
      else if((value instanceof Integer) && (d.value instanceof Integer))
         compRes = compRes && value.equals(d.value);
      else if((value instanceof Boolean) && (d.value instanceof Boolean))
         compRes = compRes && value.equals(d.value);
      else if((value instanceof Date) && (d.value instanceof Date))
         compRes = compRes && value.equals(d.value);
      else
         compRes = compRes && (value == null) && (d.value == null);

      return compRes;
   }

   public synchronized String getDescClassRep()
   {
      String desc;
      switch(descClass)
      {
         case 0:
            desc = "UNDEF";
            break;
         case 1:
            desc = "CONST";
            break;
         case 2:
            desc = "VAR";
            break;
         case 3:
            desc = "UNDEFVAR";
            break;
         case 4:
            desc = "MODULE";
            break;
         default:
            desc = "UNDEF";
            break;
      }

      return desc;
   }

   public synchronized String getTypeRep()
   {
      String str;
      switch(type)
      {
         case INTEGER:
            str = "INTEGER";
            break;
         case REAL:
            str = "REAL";
            break;
         case BOOLEAN:
            str = "BOOLEAN";
            break;
         case STRING:
            str = "STRING";
            break;
         case DATE:
            str = "DATE";
            break;
         case LIST:
            str = "LIST";
            break;
         case OBJECT:
            str = "OBJECT";
            break;
         case UNDEF:
            str = "UNDEF";
            break;
         case NULL:
            str = "NULL";
            break;
         default:
            str = "UNDEF";
            break;
      }

      return str;
   }

   public synchronized String getValueRep()
   {
      String val;
      if(value != null)
         val = value.toString();
      else
         val = "null value";

      return val;
   }

   /**
    *  clone object descriptor
    */
   public synchronized Object cloneObjectDesc(ObjectDesc desc)
   {
      if(desc == null)
         return null;

      // The target takes this descriptor's id, so the original and the clone share it.
      desc.setID(id);
      desc.setName(name);
      desc.setDescClass(descClass);
      desc.setType(type);
      // The value is copied as the static cloneObject does: lists one level deep, LangObjects
      // cloned.
      desc.setValue(cloneObject(value));
      // isNull() also reports type 9, so a NULL-typed source sets the flag on the clone.
      desc.setNull(isNull());

      return desc;
   }

   /**
    *  clone object descriptor
    */
   public synchronized Object cloneObject()
   {
      // The new instance draws an id that cloneObjectDesc replaces at once, so every clone still
      // advances the counter.
      return cloneObjectDesc(new ObjectDescImpl());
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
      String msg = "ObjectDesc:"
         + "\n\tID = " + getID()
         + "\n\tName = " + name;
      msg += "\n\tClass = " + getDescClassRep();
      msg += "\n\tType = " + getTypeRep();
      msg += "\n\tValue = " + getValueRep();

      return msg;
   }
}
