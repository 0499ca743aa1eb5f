/*
 * Describes one named entry by its descriptor class (constants 1 to 4) and a value type code (9 to
 * 20), and holds the value itself. Every instance takes a new id from a static counter shared by
 * all constructors. Static helpers map type names to codes, turn strings into typed values and
 * back, and copy values. isValid and isEqualTo check the value against the type code. cloneObject
 * fills a fresh descriptor through cloneObjectDesc, and Vector values get a new Vector whose
 * LangObject elements are cloned.
 */
package org.norrilix.om.lang.util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
   An object descriptor.

   Title: The Object Manager (OM)

   Description: An object descriptor.
*/

public
class ObjectDesc
implements LangObject {
  // static data
  public static final int UNDEF = 0;
  public static final int CONST = 1;
  public static final int VAR = 2;
  public static final int UNDEFVAR = 3;
  public static final int MODULE = 4;

  /**
   * Type codes share UNDEF (0) with the class codes; URL, MIME, PHOTOFILE and TEXT are mapped by
   * getBaseType but get no case in convertValue, isValid or getTypeRep.
   */
  public static final int NULL = 9;
  public static final int INTEGER = 10;
  public static final int REAL = 11;
  public static final int BOOLEAN = 12;
  public static final int STRING = 13;
  public static final int DATE = 14;
  public static final int LIST = 15;
  public static final int OBJECT = 16;
  public static final int URL = 17;
  public static final int MIME = 18;
  public static final int PHOTOFILE = 19;
  public static final int TEXT = 20;

  /**
   * Read and advanced only inside the synchronized static getNextID, so two constructors running
   * at once never receive the same id.
   */
  protected static long nextID = 0;

  // instance data
  protected String id;
  protected String name;
  protected int descClass = UNDEF;
  protected int type = UNDEF;
  protected Object value;
  /**
   * Kept apart from the NULL type code; isNull() reports true when either is set.
   */
  protected boolean isNull = false;

  protected
  ObjectDesc() {
    // Used by cloneObject; the fresh id and "no name" it gets are overwritten by cloneObjectDesc.
    this(null, UNDEF, UNDEF, null);
  }

  public
  ObjectDesc(String name,
	     int descClass,
	     int type,
	     Object value) {
    super();
    this.id = getNextID();

    // A null name becomes "no name", the same rule setName applies.
    if(name != null) this.name = name;
    else this.name = "no name";

    this.descClass = descClass;
    this.type = type;
    this.value = value;
  }

  public
  ObjectDesc(String name,
	     int descClass) {
    this(name, descClass, UNDEF, null);
  }

  public
  ObjectDesc(String name) {
    this(name, UNDEF, UNDEF, null);
  }

  public static synchronized
  String getNextID() {
    // Post-increment hands out the current count: the first call returns "0", the next "1".
    return String.valueOf(nextID++);
  }

  public static synchronized
  Object cloneObject(Object value) {
    // A value that is neither a Vector nor a LangObject, including null, is returned as is and
    // stays shared.
    Object obj = value;
    if(value instanceof Vector) {
      obj = new Vector();
      Enumeration elms = ((Vector) value).elements();

      while(elms.hasMoreElements()) {
	Object elm = elms.nextElement();

	// Elements that are not LangObjects are added by reference, so both Vectors hold the same
	// element objects.
	if(elm instanceof LangObject) elm = ((LangObject) elm).cloneObject();
	((Vector) obj).add(elm);
      }
    } else if(value instanceof LangObject)
      obj = ((LangObject) value).cloneObject();

    return obj;
  }

  public static synchronized
  Object convertValue(int type, Object value) {
    // Stays null when the value's class does not fit the type or the type has no case, e.g. URL.
    Object result = null;

    switch(type) {
      case ObjectDesc.INTEGER:
        if(value instanceof Integer) result = value;
	else if(value instanceof Double)
	  result = new Integer(((Double) value).intValue());
 	break;
      case ObjectDesc.REAL:
 	if(value instanceof Double) result = value;
	else if(value instanceof Integer)
	  result = new Double(((Integer) value).doubleValue());
	break;
      case ObjectDesc.BOOLEAN:
	if(value instanceof Boolean) result = value;
	break;
      case ObjectDesc.STRING:
        if(value instanceof String) result = value;
	break;
      case ObjectDesc.DATE:
        if(value instanceof Date) result = value;
	break;
      case ObjectDesc.LIST:
	if(value instanceof Vector) result = value;
	break;
      case ObjectDesc.OBJECT:
	if(value instanceof MetaObject) result = value;
	break;
    }

    return result;
  }

  public static synchronized
  boolean isBaseType(String type) {
    if(type == null) return false;

    // Matching ignores case, so "Integer" and "INTEGER" are both accepted; twelve names pass, and
    // each of them maps to a non-UNDEF code in getBaseType.
    boolean valid = type.toLowerCase().equals("integer");
    valid = valid || type.toLowerCase().equals("real");
    valid = valid || type.toLowerCase().equals("boolean");
    valid = valid || type.toLowerCase().equals("string");
    valid = valid || type.toLowerCase().equals("text");
    valid = valid || type.toLowerCase().equals("date");
    valid = valid || type.toLowerCase().equals("url");
    valid = valid || type.toLowerCase().equals("mime");
    valid = valid || type.toLowerCase().equals("photofile");
    valid = valid || type.toLowerCase().equals("list");
    valid = valid || type.toLowerCase().equals("object");
    valid = valid || type.toLowerCase().equals("null");

    return valid;
  }

  public static synchronized
  int getBaseType(String type) {
    // Unknown names fall through to UNDEF, e.g. "int" gives 0 while "Real" gives REAL (11).
    if(type == null) return ObjectDesc.UNDEF;

    if(type.toLowerCase().equals("null")) return ObjectDesc.NULL;
    if(type.toLowerCase().equals("integer")) return ObjectDesc.INTEGER;
    if(type.toLowerCase().equals("real")) return ObjectDesc.REAL;
    if(type.toLowerCase().equals("boolean")) return ObjectDesc.BOOLEAN;
    if(type.toLowerCase().equals("string")) return ObjectDesc.STRING;
    if(type.toLowerCase().equals("text")) return ObjectDesc.TEXT;
    if(type.toLowerCase().equals("date")) return ObjectDesc.DATE;
    if(type.toLowerCase().equals("url")) return ObjectDesc.URL;
    if(type.toLowerCase().equals("mime")) return ObjectDesc.MIME;
    if(type.toLowerCase().equals("photofile")) return ObjectDesc.PHOTOFILE;
    if(type.toLowerCase().equals("list")) return ObjectDesc.LIST;
    if(type.toLowerCase().equals("object")) return ObjectDesc.OBJECT;

    return ObjectDesc.UNDEF;
  }

  public static synchronized
  String valueToString(Object value) {
    // Values of any other class, such as a Vector or null, give the empty string.
    String res ="";

    if(value instanceof Integer)
      res = String.valueOf(((Integer) value).intValue());
    else if(value instanceof Double)
      res = String.valueOf(((Double) value).doubleValue());
    else if(value instanceof Boolean)
      res = String.valueOf(((Boolean) value).booleanValue());
    else if(value instanceof String)
      res = (String) value;
    else if(value instanceof Date)
      res = String.valueOf((Date) value);
    else if(value instanceof MetaObject)
      res = String.valueOf(((MetaObject) value).getObjectName());

    return res;
  }

  public static synchronized
  Object stringToValue(int type, String value) {
    // A null string gives null for every type, before any parsing.
    if(value == null) return null;

    Object res = null;

    switch(type) {
      case ObjectDesc.INTEGER:
        try {
 	  // "12" becomes 12; "1.5" or "" throws NumberFormatException and yields null.
 	  res = new Integer(value);
 	} catch(NumberFormatException e) {
 	  res = null;
 	}

 	break;
      case ObjectDesc.REAL:
 	try {
 	  res = new Double(value);
 	} catch(NumberFormatException e) {
 	  res = null;
 	}

 	break;
      case ObjectDesc.BOOLEAN:
	// Only "true", ignoring case, gives true; any other text gives false.
	res = new Boolean(value);
	break;
      case ObjectDesc.STRING:
        res = value;
	break;
      case ObjectDesc.DATE:
        // Unparseable text makes the Date constructor throw IllegalArgumentException, which is not
        // caught here but is caught by createBaseType.
        res = new Date(value);
	break;
      case ObjectDesc.OBJECT:
        res = new MetaObject(value);
    }

    return res;
  }

  public static synchronized
  Object createBaseType(int type, String value) {
    Object res;
    // NumberFormatException is already handled inside stringToValue; this catch covers the Date
    // parse failure.
    try {
      res = stringToValue(type, value);
    } catch(IllegalArgumentException e) {
      res = null;
    }

    // Any failed conversion is replaced by a default for the type: createBaseType(INTEGER, "abc")
    // gets null from stringToValue and returns Integer 0. Types without a case, such as LIST, can
    // still return null.
    switch(type) {
      case ObjectDesc.INTEGER:
        if(!(res instanceof Integer)) res = new Integer(0);
 	break;
      case ObjectDesc.REAL:
        if(!(res instanceof Double)) res = new Double(0);
 	break;
      case ObjectDesc.BOOLEAN:
	if(!(res instanceof Boolean)) res = new Boolean(false);
	break;
      case ObjectDesc.STRING:
        if(!(res instanceof String)) res = new String("");
	break;
      case ObjectDesc.DATE:
        if(!(res instanceof Date)) res = new Date(); // current date and time
	break;
      case ObjectDesc.OBJECT:
        if(!(res instanceof MetaObject)) res = new MetaObject("metaObject");
    }

    return res;
  }

  /**
     Returns the descriptor ID
  */

  public synchronized
  String getID() {
    return id;
  }

  public synchronized
  void setID(String id) {
    this.id = id;
  }

  public synchronized
  boolean isNull() {
    // A descriptor of type NULL counts as null even when the flag is false.
    return isNull || type == NULL;
  }

  public synchronized
  void setNull(boolean isNull) {
    this.isNull = isNull;
  }

  /**
     Returns the descriptor name
  */

  public synchronized
  String getName() {
    return name;
  }

  public synchronized
  void setName(String name) {
    if(name != null) this.name = name;
    else this.name = "no name";
  }

  /**
     Returns the descriptor class
  */

  public synchronized
  int getDescClass() {
    return descClass;
  }


  /**
     Set the descriptor class
  */

  public synchronized
  void setDescClass(int descClass) {
    this.descClass = descClass;
  }

  /**
     Returns the descriptor type
  */

  public synchronized
  int getType() {
    return type;
  }

  /**
     Sets the descriptor type
  */

  public synchronized
  void setType(int type) {
    this.type = type;
  }

  /**
     Returns the value for the variable.
  */

  public synchronized
  Object getValue() {
    return value;
  }

  /**
     Sets a new value for the variable
  */

  public synchronized
  void setValue(Object value) {
    this.value = value;
  }

  public synchronized
  boolean isValid() {
    boolean valid = false;

    // A NULL-typed entry needs a name plus either an UNDEF class or no value.
    if(type == NULL)
      valid = name != null && (descClass == UNDEF || value == null);
    else {
      // Any other type needs a defined class and a value of the matching Java class; types without
      // a case, such as TEXT, are never valid.
      valid = name != null && descClass != UNDEF;

      switch(type) {
        case INTEGER:
          valid = valid && value instanceof Integer;
          break;
	case REAL:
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

  /**
     Compares two descriptors
  */

  public synchronized
  boolean isEqualTo(ObjectDesc desc) {
    if(desc == null) return false;
    // Id and the null flag are not compared, so copies with different ids can still be equal.
    boolean compRes =
      name.equals(desc.name) &&
      type == desc.type &&
      descClass == desc.descClass;

    // Values are compared only when both are String, Double, Integer or Date; any other pair, e.g.
    // two Booleans or two Vectors, counts as equal only when both values are null.
    if(value instanceof String && desc.value instanceof String)
      compRes = compRes && value.equals(desc.value);
    else if(value instanceof Double && desc.value instanceof Double)
      compRes = compRes && value.equals(desc.value);
    else if(value instanceof Integer && desc.value instanceof Integer)
      compRes = compRes && value.equals(desc.value);
    else if(value instanceof Date && desc.value instanceof Date)
      compRes = compRes && value.equals(desc.value);
    else compRes = compRes && value == null && desc.value == null;

    return compRes;
  }

  /**
     Returns the descriptor class representation
  */

  public synchronized
  String getDescClassRep() {
    String desc;
    // Class codes outside 0 to 4 are shown as "UNDEF".
    switch(descClass) {
      case UNDEF: desc = "UNDEF";
	break;
      case ObjectDesc.CONST: desc = "CONST";
	break;
      case VAR: desc = "VAR";
	break;
      case UNDEFVAR: desc = "UNDEFVAR";
	break;
      case MODULE: desc = "MODULE";
	break;
      default: desc = "UNDEF";
    }

    return desc;
  }

  /**
     Returns the descriptor type representation
  */

  public synchronized
  String getTypeRep() {
    String str;

    // URL, MIME, PHOTOFILE and TEXT have no case and are shown as "UNDEF".
    switch(type) {
      case UNDEF: str = "UNDEF";
	break;
      case NULL: str = "NULL";
	break;
      case INTEGER: str = "INTEGER";
	break;
      case REAL: str = "REAL";
	break;
      case BOOLEAN: str = "BOOLEAN";
	break;
      case STRING: str = "STRING";
	break;
      case DATE: str = "DATE";
	break;
      case LIST: str = "LIST";
 	break;
 	case OBJECT: str = "OBJECT";
 	break;
      default: str = "UNDEF";
    }

    return str;
  }

  /**
     Returns the content (value) representation
  */

  public synchronized
  String getValueRep() {
    String val;

    // Uses the value's own toString, unlike valueToString, so a Vector lists its elements here.
    if(value != null) val = value.toString();
    else val = "null value";

    return val;
  }

  /**
   * Fills the descriptor passed in rather than making one, copying the id so the copy shares this
   * descriptor's id; a null target returns null.
   */
  public synchronized
  Object cloneObjectDesc(ObjectDesc desc) {
    if(desc == null) return null;

    desc.setID(id);
    desc.setName(name);
    desc.setDescClass(descClass);
    desc.setType(type);
    desc.setValue(cloneObject(value));
    // Copies the isNull() result, so a NULL-typed source sets the copy's flag to true even when
    // its own flag is false.
    desc.setNull(isNull());

    return desc;
  }

  /**
     Returns a clone from this object
  */

  @Override
  public synchronized
  Object cloneObject() {
    // The fresh descriptor still draws a number from the shared counter before its id is replaced.
    return cloneObjectDesc(new ObjectDesc());
  }

  /**
     Returns a description string of the descriptor
  */

  @Override
  public
  String toString() {
    String msg = "ObjectDesc:\n";
    msg += "\tID = " + getID() + "\n";
    msg += "\tName = " + name;
    msg += "\n\tClass = " + getDescClassRep();
    msg += "\n\tType = " + getTypeRep();
    // Value text comes from getValueRep, so a missing value prints as "null value".
    msg += "\n\tValue = " + getValueRep();

    return msg;
  }
}
