package org.norrilix.om.workspace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.NoSuchAttributeException;
import org.norrilix.om.exception.ObjectException;
import org.norrilix.util.ClassTool;

/**
 * implementation of an instance
 */
public class OMSInstance extends OMSObject implements OMInstance  {


// ----------------------------------------------------------------- variables


  /** the base object of this instance
   */
  protected OMObject baseObject;

  /** the object type of this instance
   */
  protected OMType instanceType;

  /* the name of this instance
   */
  protected String instanceName;

/* attribute values, indexed by the OID of the attribute
*/
  protected OMMap values;


// -------------------------------------------------------------------- methods


  /** Outputs the name of the 'get' or 'set' method of an attribute.
    * <p>
    * @param name        the name of the attribute.
    * @param setMethod   <code>true</code> outputs the name of set-method, <br>
    *                    <code>false</code> outputs the name of get-method.
    * @return            the name of the get/set-method.<br>
    */
  public static String getMethodName (String name, boolean setMethod) {
    if (name == null)
      return null;
    String methodName = "get";
    if (setMethod)
      methodName = "set";
    // Capitalises only the first character and keeps the rest, e.g. ("name", false) gives
    // "getName" and ("x", true) gives "setX".
    if (name.length() == 1)
      methodName += name.toUpperCase();
    else
      methodName += name.substring(0,1).toUpperCase() + name.substring(1, name.length());
    return methodName;
  }



  /** Executes a 'get' or 'set' method of an object.
    * (Used by the methods 'getAttributeValue' and 'setAttributeValue')
    * <p>
    * @param object       the object (concerned by the attribute value).
    * @param name         the name of the attribute.
    * @param value        the attribute value (parameter of the 'set-method').
    * @param attrClass    the java-class of the attribute value.
    * @param setAttribute   <code>true</code> executes a 'set' method, <br>
    *                     <code>false</code> executes a 'get' method.
    * @param methodName    the name of the method. If the name is not specified (=<b>null</b>),<br>
    *                     the standard names of methods 'setAttribute' and 'getAttribute' are used.<br>
    * @return             the value of a 'get'-method (otherwise <b>null</b>).<br>
    */
  public static Object attribByMethod (Object object, String name, Object value, Class attrClass, boolean setAttribute, String methodName) {
    OMException.checkParam(OMSInstance.class.getName(), "attribByMethod", object, "object");
    OMException.checkParam(OMSInstance.class.getName(), "attribByMethod", name, "name");

    try {
      if (methodName == null)
        methodName = getMethodName(name, setAttribute);
      Object params [] = null;
      if (setAttribute) {
        params = new Object[1];
        params[0] = value;
        // Without an explicit class, the set-method is looked up by the runtime class of the
        // value.
        if (attrClass == null && value != null)
          attrClass = value.getClass();
      }
      Method method = null;
      if (setAttribute) {
        method = ClassTool.getMethod(object, methodName, attrClass);
      } else {
        // Only public methods, inherited ones included, are found by Class.getMethod, and a
        // get-method must take no parameters. Invoking with null params is treated as an empty
        // argument list.
        try {
          Class [] paramTypes = new Class[0];
          method = object.getClass().getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException nsme) {
          // handled below (method stays null)
        }
      }

      if (method == null) {
        String objStr = "";
        if (object instanceof OMBaseObject)
          objStr = ((OMBaseObject)object).getOID();
        throw new org.norrilix.om.exception.NoSuchMethodException("method '" + methodName + "' not specified in object '" + objStr + "'");
      }
      if (setAttribute) {
        method.invoke(object, params);
        return null;
      } else {
        return method.invoke(object, params);
      }
    } catch (Exception ex) {
      // The module's own NoSuchMethodException is rethrown unchanged so callers can fall back to
      // stored values. Any other failure, including one thrown inside the invoked method, becomes
      // an OMException.
      if (ex instanceof org.norrilix.om.exception.NoSuchMethodException)
        throw (org.norrilix.om.exception.NoSuchMethodException)ex;
      else
        throw new OMException("OMSInstance", "attribByMethod", null, ex);
    }
  }



  /** Executes a method of an object.
    * (Used by the method of 'execMethod')
    * <p>
    * @param object     the object.
    * @param method     the method of the object.
    * @param args       the arguments of the method.
    * @return           the result of the method.<br>
    */
  public static Object execMethod (Object object, String method, Object args[]) throws org.norrilix.om.exception.NoSuchMethodException {
    if ( object == null || method == null )
      return null;

    try {
      if (args == null)
        args = new Object[0];
      // Parameter types come from the runtime classes of the arguments, and Class.getMethod needs
      // an exact match. A method declared with an interface, a superclass or a primitive parameter
      // is therefore not found, and a null argument leaves a null entry in the array.
      Class classes[] = new Class[args.length];
      for (int i = 0; i < args.length; i++) {
        classes[i] = args[i] == null ? null : args[i].getClass();
      }
      boolean noSuchMethod = false;
      try {
        return object.getClass().getMethod(method, classes).invoke(object, args);
      } catch (NoSuchMethodException ex) {
        noSuchMethod = true;
      }
      // try method of super-type
      OMInstance inst = null;
      // Walks from the instance type up through its super-types. The first type that declares the
      // method decides the target: the workspace instance of the same base object for the type the
      // method belongs to.
      if (object instanceof OMInstance && ((OMInstance)object).getInstanceType() != null) {
        OMType currType = ((OMInstance)object).getInstanceType();
        while (inst == null && currType != null) {
          if (currType.getMethod(method) != null)
            inst = ((OMInstance)object).getWorkspace().getInstance(((OMInstance)object).getBaseObject(),
                currType.getMethod(method).getInstanceType());
          currType = currType.getSuperType();
        }
        // call method of super-type
        if (inst == null || (noSuchMethod && object.equals(inst))) {
          throw new org.norrilix.om.exception.NoSuchMethodException("method: " + method);
        } else {
          return inst.execMethod(method, args);
        }
      } else {
        throw new org.norrilix.om.exception.NoSuchMethodException("method: " + method);
      }
    } catch (InvocationTargetException ite) {
      // The exception thrown inside the invoked method is unwrapped, so the OMException carries
      // the real cause rather than the reflection wrapper.
      throw new OMException("OMSInstance", "execMethod", ite.toString(), ite.getTargetException());
    } catch (Exception ex) {
      if (ex instanceof org.norrilix.om.exception.NoSuchMethodException)
        throw (org.norrilix.om.exception.NoSuchMethodException)ex;
      else
        throw new OMException("OMSInstance", "execMethod", null, ex);
    }
  }



  /** Sets the label of this object for visual representation<p>
    *DEPRECATED - should be "setOMLabel"
    * @param omLabel the label for visual representation.
    */
  synchronized public void setOmLabel(String omLabel) {
    setOMLabel(omLabel);
  }



  /** Sets the label of this object for visual representation.
    * @param omLabel the label for visual representation.
    */
  @Override
  public synchronized void setOMLabel(String omLabel) {
    try {
      setAttributeValue("omLabel", null, omLabel, false, false, true);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "setOMLabel", null, ex);
    }
  }



  /** extension for option "omLabel" of type<br>
    * - is used in method getOMLabel<br>
    * - should be overriden, if something has to be added to omLabel.
    */
  synchronized protected String getLabelExtension() {
    return null;
  }



  /** Gets the label of this object for visual representation<p>
    * DEPRECATED - should be "getOMLabel"
    * @return the label for visual representation.
    */
  synchronized public String getOmLabel() {
    return getOMLabel();
  }



  /** Gets the label of this object for visual representation.
    * @return the label for visual representation.
    */
  @Override
  public synchronized String getOMLabel() {
    try {
      // The label uses the base object's OID when there is one, otherwise this object's own OID.
      String baseID = getBaseObject() != null ? getBaseObject().getOID() : getOID();
      String omLabel = getLabelExtension();
      // A non-empty extension short-circuits the pattern, giving "extension: baseID". An empty
      // extension counts as no extension.
      if (omLabel != null) {
        if (omLabel.length() > 0)
          return omLabel + ": " + baseID;
        else
          omLabel = null;
      }
      String oidLabel = null;
      if (!(this instanceof OMType) && getInstanceType() != null && getInstanceType().getOMLabel() != null) {
        // The type label is a pattern such as "[firstName,lastName,OID]". '[', ',' and ']' all
        // separate tokens, and spaces are kept, so "[a, b]" yields the token " b". Only String
        // attribute values are used, joined by single spaces. With values "Ada" and "Lovelace" and
        // base OID "17", the pattern above gives "Ada Lovelace: 17".
        StringTokenizer labels = new StringTokenizer(getInstanceType().getOMLabel(), "[,]");
        while (labels.hasMoreTokens()) {
          String token = labels.nextToken();
          if (token.equals("OID")) {
            oidLabel = baseID;
          } else {
            Object value = getAttributeValue(token);
            if (value instanceof String) {
              if (omLabel == null)
                omLabel = (String)value;
              else
                omLabel += " " + (String)value;
            }
          }
        }
      }
      // The OID token is only appended when at least one string value produced text. A pattern
      // naming only OID falls through to the default label below.
      if (omLabel != null && omLabel.length() > 0 && oidLabel != null) {
        omLabel += ": " + oidLabel;
      }
      // Fallback label: "typeName: baseID", or just the ID when there is no instance type.
      if (omLabel == null) {
        if (getInstanceType() != null)
          omLabel = getInstanceType().getInstanceName() + ": " + baseID;
        else
          omLabel = baseID;
      }
      return omLabel;
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "getOMLabel", null, ex);
    }
  }



  /** Sets the name of the instance.
    * <p>
    * @param instanceName the name of this instance.
    */
  @Override
  public synchronized void setInstanceName(String instanceName) {
    try {
      // The previous value is kept so updateAttribute receives both old and new values.
      Object oldValue = this.instanceName;
      this.instanceName = instanceName;
      updateAttribute("instanceName", oldValue, this.instanceName);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "setInstanceName", null, ex);
    }
  }



  /** Gets the name of the instance.
    * @return the name of this instance.
    */
  @Override
  public synchronized String getInstanceName() {
    return instanceName;
  }


  /** Sets the instance type of the instance.
    * <p>
    * @param instanceType the instance type of this instance.
    */
  @Override
  public synchronized void setInstanceType(OMType instanceType) {
    try {
      Object oldValue = this.instanceType;
      this.instanceType = instanceType;
      updateAttribute("instanceType", oldValue, this.instanceType);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "setInstanceType", null, ex);
    }
  }



  /** Gets the instance type of the instance.
    * @return the instance type of this instance.
    */
  @Override
  public synchronized OMType getInstanceType() {
    return getInstanceType(false);
  }



  /** Gets the instance type of the instance, may throw an exception<p>
    * @param check if <b>true</b>, then throw an exception if no instance type is specified.
    * @return the instance type of this instance.<br>
    */
  public synchronized OMType getInstanceType(boolean check) {
    if (check && instanceType == null)
      throw new OMException("No instance type specified");
    return instanceType;
  }


  /** Sets the base object of the instance.
    * <p>
    * @param baseObject the base object of this instance.
    */
  @Override
  public synchronized void setBaseObject(OMObject baseObject) {
    try {
      OMObject oldBaseObject = getBaseObject();
      // Reassigning a base object with the same non-null OID does nothing: no assignment and no
      // change notification. Null, or a base object without an OID, is always assigned.
      if (oldBaseObject != null
          && baseObject != null
          && baseObject.getOID() != null
          && baseObject.getOID().equals(oldBaseObject.getOID()))
        return;

      this.baseObject = baseObject;
      updateAttribute("baseObject", oldBaseObject, this.baseObject);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "setBaseObject", null, ex);
    }
  }


  /** Gets the base object of the instance.
    * @return the base object of this instance.
    */
  @Override
  public synchronized OMObject getBaseObject() {
    return baseObject;
  }



  /** Creates a new collection specified by the bulk and type of the attribute.
    * <p>
    * @param workspace    the workspace.
    * @param attribute    the attribute of the collection.
    * @return             the new collection.<br>
    */
  public static OMCollection createCollection (OMWorkspace workspace, OMAttribute attribute) {
    OMException.checkParam(OMSInstance.class.getName(), "createCollection", workspace, "workspace");
    OMException.checkParam(OMSInstance.class.getName(), "createCollection", attribute, "attribute");
    try {
      int collBulk = 0;
      // Attribute bulk codes 2, 3 and 4 map to collection bulk 1, 2 and 3. Every other code,
      // including 0 and 1, gives collection bulk 0.
      switch (attribute.getBulk()) {
        case 2:
          collBulk = 1;
          break;
        case 3:
          collBulk = 2;
          break;
        case 4:
          collBulk = 3;
          break;
        default:
          break;
      }
      return workspace.createCollection(null, collBulk, attribute.getType());
    } catch (Exception ex) {
      throw new OMException(OMSInstance.class.getName(), "createCollection", null, ex);
    }
  }


  /** Sets the attribute values of this object.
    * @param values      attribute values of this object, indexed by its OID.
    */
  synchronized public void setValues(OMMap values) {
    try {
      this.values = values;
      // The update always reports null as the old value, even when a map was already set.
      updateAttribute("values", null, this.values);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "setValues", null, ex);
    }
  }



  /** Gets the attribute values of this object.
    * @return   attribute values of this object, indexed by its OID.
    */
  synchronized public OMMap getValues() {
    try {
      // The map is created lazily on first access, including reads, and that creation goes through
      // setValues and its update notification.
      if (values == null)
        setValues(getOMSWorkspace().getFactory().createMap());
      return values;

    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "getValues", null, ex);
    }
  }



  /** Put an value for attribute.
    * @param  attribute  the attribute.
    * @param  value       the value for this attribute.
    */
  synchronized public void updateValue(OMAttribute attribute, Object value) {
    if (attribute == null)
      return;

    try {
      if (attribute.getOID() == null)
        throw new OMException("attribute not valid");

      // The old value is read before the map changes so the change event can carry both values.
      Object oldValue = getValue(attribute);

      // A null value removes the entry instead of storing null, so the map never holds null
      // values.
      if (value != null)
        getValues().put(attribute.getOID(), value);
      else
        removeValue(attribute);
      // The change event is only fired for attributes that have a name.
      if (attribute.getName() != null)
        firePropertyChange(this, attribute.getName(), oldValue, value);

    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "updateValue", null, ex);
    }
  }



  /** Gets the value for attribute.
    * @param  attribute the attribute.
    * @return            attribute value of this object.
    */
  synchronized public Object getValue(OMAttribute attribute) {
    if (attribute == null)
      return null;

    try {
      if (attribute.getOID() == null)
        throw new OMException("attribute not valid");

      return getValues().get(attribute.getOID());

    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "getValue", null, ex);
    }
  }



  /** Removes the value of an attribute.
    * @param  attribute  the attribute.
    */
  synchronized public void removeValue(OMAttribute attribute) {
    if (attribute == null)
      return;

    try {
      if (attribute.getOID() == null)
        throw new OMException("attribute not valid");

      getValues().remove(attribute.getOID());

    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "removeValue", null, ex);
    }
  }


  /** Sets an attribute value of this object.<br>
    * The 'set-method' of this attribute is used.
    * @param  attributeName   the name of the attribute.
    * @param  attributeValue  the attribute value.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'set-method' of this attribute is not specified in this object.
    * @throws ObjectException           the value could not be set because of type conflict.
    */
  @Override
  public synchronized void setAttributeValue(String attributeName,
                         Object attributeValue)
                  throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException, ObjectException {
    setAttributeValue(attributeName, null, attributeValue, true, false, true);
  }


  /** Sets an attribute value of this object with specified type.<br>
    * @param  attributeName   the name of the attribute.
    * @param  attributeValue  the attribute value.
    * @param  useSetMethod    if <b>true</b> the 'set-method' of the attribute is used.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'set-method' of this attribute is not specified in this object.
    * @throws ObjectException           the value could not be set because of type conflict.
    */
  @Override
  public synchronized void setAttributeValue(String attributeName,
                         Object attributeValue, boolean useSetMethod)
                  throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException, ObjectException {
    setAttributeValue(attributeName, null, attributeValue, useSetMethod, false, true);
  }



  /** Sets an attribute value of this object.
    * @param  attributeName   the name of the attribute.
    * @param  attributeClass  the java-class of the attribute value.
    * @param  attributeValue  the attribute value.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'set-method' of this attribute is not specified in this object.
    * @throws ObjectException           the value could not be set because of type conflict.
    */
  @Override
  public synchronized void setAttributeValue(String attributeName,
                         String attributeClass, Object attributeValue)
                  throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException, ObjectException {
    setAttributeValue(attributeName, attributeClass, attributeValue, true, false, true);
  }


  /** Sets an attribute value of this object with specified class.
    * @param  attributeName   the name of the attribute.
    * @param  attributeClass  the java-class of the attribute value.
    * @param  attributeValue  the attribute value.
    * @param  useSetMethod    if <b>true</b> the 'set-method' of the attribute is used.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'set-method' of this attribute is not specified in this object.
    * @throws ObjectException           the value could not be set because of type conflict.
    */
  @Override
  public synchronized void setAttributeValue(String attributeName, String attributeClass,
                         Object attributeValue, boolean useSetMethod)
                  throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException, ObjectException {
    setAttributeValue(attributeName, attributeClass, attributeValue, useSetMethod, false, true);
  }


  /** Sets an attribute value of this object with specified class.
    * <p>
    * The standard methods 'setAttribute' (or 'addAttribute') are used by default.
    * <p>
    * Set set-method of the attribute <b>useSetMethod</b> = <b>true</b>, i.e.<br>
    * - get the instance where the 'set-method' of this attribute is specified within the object's inheritance tree<br>
    * - get the 'attributeClass' from the attribute (if not fixed by the parameters 'attributeClass')<br>
    * - the 'value' of the attribute is the first parameter of the 'set-method'
    *
    * @param  attributeName   the name of the attribute.
    * @param  attributeClass  the java classname of the attribute class.
    * @param  attributeValue  the attribute value.
    * @param  useSetMethod    if <b>true</b> the 'set-method' of the attribute is used.
    * @param  checkMethod     if <b>true</b> throw an exception if the method is not specified with the object.
    * @param  checkAttribute  if <b>true</b> throw an exception if the attribute is not specified with the object.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'set-method' of this attribute is not specified in this object.
    * @throws ObjectException           the value could not be set because of type conflict.
    */
  @Override
  public synchronized void setAttributeValue(
           String attributeName,
           String attributeClass,
           Object attributeValue,
           boolean useSetMethod,
           boolean checkMethod,
           boolean checkAttribute)
                  throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException, ObjectException {
    OMException.checkParam(JAVAclass(), "setAttributeValue", attributeName, "attributeName");
    OMException.checkParam(JAVAclass(), "setAttributeValue", getOID(), "OID");

    try {
      // The workspace trigger runs after the parameter checks and before any lookup or change, so
      // it also fires for values that are later rejected. An exception it throws is wrapped like
      // any other failure.
      OMSWorkspace.trigger(this, new Object[]{attributeName,attributeValue}, OMTrigger.UPDATE);

      if (useSetMethod) {
        // A set-method is only looked for when the workspace knows the attribute for this type.
        // The method is then called on the base object's instance of the type that declares it,
        // which may differ from this instance.
        OMAttribute attr = getWorkspace().getAttribute(getInstanceType(), attributeName);
        String methodName = getMethodName(attributeName, true);
        OMInstance instance = null;
        if (attr != null) {
          OMMethod method = getWorkspace().getMethod(getInstanceType(), methodName);
          instance = method != null ?
              getWorkspace().getInstance(getBaseObject(), method.getInstanceType()) : null;
        }
        if (instance == null) {
          if (checkMethod)
            throw new org.norrilix.om.exception.NoSuchMethodException("set-method for attribute '"
                + attributeName + "' not specified in object '"
                + OMException.getString(this) + "'");
          else
            instance = this;
        }

        // The value class is taken from the runtime class of the value, otherwise from the Java
        // class mapped to the attribute's type. It stays null if neither is known. Class.forName
        // below needs a fully qualified name.
        if (attributeClass == null) {
          if (attributeValue != null)
            attributeClass = attributeValue.getClass().getName();
          else if (attr != null)
            attributeClass = getWorkspace().getJavaClass(attr.getType());
          else if (checkMethod)
            throw new NoSuchAttributeException("set-method: attribute '" + attributeName + "' not specified in object '" + OMException.getString(this) + "'");
        }
        Class attrClass = null;
        if (attributeClass != null)
          attrClass = Class.forName(attributeClass);
        try {
          attribByMethod(instance, attributeName, attributeValue, attrClass, true, methodName);
          // A successful set-method call replaces the stored-value path completely. A missing
          // method falls through to the stored values unless checkMethod is set.
          return; // attribute specified - don't use standard methods
        } catch (org.norrilix.om.exception.NoSuchMethodException nsme) {
          if (checkMethod)
            throw nsme;
          // not yet handled - use standard methods
        }
      }

      // The standard path only knows attributes of the own instance type. Otherwise the value is
      // passed to the first super-type for which the base object has an instance, and that
      // instance repeats the same search upward.
      OMAttribute attr = getInstanceType() != null ? getInstanceType().getAttribute(attributeName) : null;
      if (attr == null) {
        // search attribute in super-types
        OMInstance instance = null;
        if (getInstanceType() != null) {
          for (OMType currType = getInstanceType().getSuperType();
              instance == null && currType != null;
              currType = currType.getSuperType()) {
            instance = getWorkspace().getInstance(getBaseObject(), currType);
          }
        }
        if (instance != null) { // the attribute is defined in the super-type
          instance.setAttributeValue(attributeName, attributeClass, attributeValue, useSetMethod, checkMethod, checkAttribute);
          return;
        }
        // With checkAttribute false, an unknown attribute is ignored and nothing is stored.
        if (checkAttribute)
          throw new NoSuchAttributeException("attribute '" + attributeName + "' not specified in object '" + OMException.getString(this) + "'");
        return;
      }

      // For a composed type, the value is written on the instance of the type that declares the
      // attribute. That instance must already exist for the same base object; otherwise an
      // OMException is thrown.
      if (getInstanceType().isComposedType() && !getInstanceType().equals(attr.getInstanceType())) {
        OMInstance instance = getWorkspace().getInstance(getBaseObject(), attr.getInstanceType());
        if (instance == null) { // instance maybe not yet instanciated within base object
          String typeName = attr.getInstanceType() != null && attr.getInstanceType().getInstanceName() != null ? attr.getInstanceType().getInstanceName() : "";
          throw new OMException("instance for type '" + typeName + "' not found");
        } else {
          instance.setAttributeValue(attributeName, attributeClass, attributeValue, useSetMethod, checkMethod, checkAttribute);
          return;
        }
      }

      // A single-valued attribute (bulk 0), or a whole OMCollection, replaces the stored value.
      // For a multi-valued attribute, an Iterator adds each element to the existing collection. A
      // null value adds nothing and leaves the existing elements in place. Any other value is
      // rejected.
      if (attr.getBulk() == 0 || (attributeValue instanceof OMCollection)) {
        // set value directly
        updateValue(attr, attributeValue);
        return;
      }
      // add single value(s) to the collection
      if (attributeValue == null) {
        // nothing to add
      } else if (attributeValue instanceof Iterator) {
        Iterator values = (Iterator)attributeValue;
        while (values.hasNext()) {
          addAttributeValue(attributeName, values.next());
        }
      } else {
        throw new OMException("multi-value attribute: value must be of type 'Iterator' for attribute '" + attributeName + "'");
      }

    } catch (Exception ex) {
      // The two "no such" exceptions are dropped silently when their check flag is false, so the
      // call then has no effect. ObjectException passes through unwrapped, and everything else is
      // wrapped.
      if (ex instanceof NoSuchAttributeException)
        if (checkAttribute)
          throw (NoSuchAttributeException)ex;
        else
          return;
      else if (ex instanceof org.norrilix.om.exception.NoSuchMethodException)
        if (checkMethod)
          throw (org.norrilix.om.exception.NoSuchMethodException)ex;
        else
          return;
      else if (ex instanceof ObjectException)
        throw (ObjectException)ex;
      else
        throw new OMException(JAVAclass(), "setAttributeValue", null, ex);
    }
  }



  /** Adds an attribute value to a collection-attribute of this object.
    * @param  attributeName   the name of the collection-attribute.
    * @param  attributeValue  the attribute value.
    */
  @Override
  public synchronized void addAttributeValue(String attributeName,
                         Object attributeValue)
                  throws NoSuchAttributeException, InvalidArgumentException, ObjectException {
    OMException.checkParam(JAVAclass(), "addAttributeValue", attributeName, "attributeName");

    try {
      // Null values are ignored. The first non-null value creates the collection and stores it on
      // the attribute before adding.
      if (attributeValue == null)
        return;

      OMAttribute attr = getWorkspace().getAttribute(getInstanceType(), attributeName);
      if (attr == null) {
        throw new NoSuchAttributeException("attribute '" + attributeName + "' not specified in object '" + OMException.getString(this) + "'");
      }

      Object coll = getAttributeValue(attributeName);
      if (coll == null) {
        coll = createCollection(getWorkspace(), attr);
        setAttributeValue(attributeName, coll);
      }

      if (!(coll instanceof OMCollection))
        throw new InvalidArgumentException("multi-valued attribute '" + attributeName + "' must be of type OMCollection");

      ((OMCollection)coll).add(attributeValue);

      // The change event carries only the added element, with null as the old value.
      firePropertyChange(this, attributeName, null, attributeValue, 1);

    } catch (Exception ex) {
      if (ex instanceof NoSuchAttributeException)
        throw (NoSuchAttributeException)ex;
      else if (ex instanceof InvalidArgumentException)
        throw (InvalidArgumentException)ex;
      else if (ex instanceof ObjectException)
        throw (ObjectException)ex;
      else
        throw new OMException(JAVAclass(), "addAttributeValue", null, ex);
    }
  }



  /** Adds attribute values to a collection-attribute of this object.
    * @param  attributeName   the name of the collection-attribute.
    * @param  values          the attribute values.
    */
  @Override
  public synchronized void addAttributeValues(String attributeName,
                         Iterator values)
                  throws NoSuchAttributeException, InvalidArgumentException, ObjectException {
    OMException.checkParam(JAVAclass(), "addAttributeValue", attributeName, "attributeName");
    OMException.checkParam(JAVAclass(), "addAttributeValue", values, "values");

    try {
      while (values.hasNext()) {
        addAttributeValue(attributeName, values.next());
      }
    } catch (Exception ex) {
      if (ex instanceof NoSuchAttributeException)
        throw (NoSuchAttributeException)ex;
      else if (ex instanceof InvalidArgumentException)
        throw (InvalidArgumentException)ex;
      else if (ex instanceof ObjectException)
        throw (ObjectException)ex;
      else
        throw new OMException(JAVAclass(), "addAttributeValues", null, ex);
    }
  }



  /** Removes attribute values from a collection-attribute of this object.
    * @param  attributeName   the name of the collection-attribute.
    * @param  values          the attribute values - if null, then all values will
    *                         be removed.
    */
  @Override
  public synchronized void removeAttributeValues(String attributeName,
                         Iterator values)
                  throws NoSuchAttributeException, InvalidArgumentException {
    OMException.checkParam(JAVAclass(), "addAttributeValue", attributeName, "attributeName");

    try {
      OMAttribute attr = getWorkspace().getAttribute(getInstanceType(), attributeName);
      if (attr == null) {
        throw new NoSuchAttributeException("attribute '" + attributeName + "' not specified in object '" + OMException.getString(this) + "'");
      }
      Object coll = getAttributeValue(attributeName);

      // No stored collection means there is nothing to remove, so this is not an error.
      if (coll == null)
        return;

      if (!(coll instanceof OMCollection))
        throw new InvalidArgumentException("multi-valued attribute '" + attributeName + "' must be of type OMCollection");

      // With values null, every element of the collection is removed. Otherwise only the given
      // elements are removed.
      Iterator elms = (values != null) ? values : ((OMCollection)coll).iterator();

      while (elms.hasNext()) {
        ((OMCollection)coll).remove(elms.next());
      }
    } catch (Exception ex) {
      if (ex instanceof NoSuchAttributeException)
        throw (NoSuchAttributeException)ex;
      else if (ex instanceof InvalidArgumentException)
        throw (InvalidArgumentException)ex;
      else
        throw new OMException(JAVAclass(), "removeAttributeValues", null, ex);
    }
  }


  /** Gets an attribute value of this object.<br>
    * The 'get-method' of this attribute is used.
    * @param  attributeName   the name of the attribute.
    * @return the attribute value.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'get-method' of this attribute is not specified in this object.
    */
  @Override
  public synchronized Object getAttributeValue(String attributeName)
                      throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException {
    return getAttributeValue(attributeName, true, false, true);
  }


  /** Gets an attribute value of this object.
    * @param  attributeName   the name of the attribute.
    * @param  useGetMethod    if <b>true</b> the 'get-method' of the attribute is used.
    * @return the attribute value.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'get-method' of this attribute is not specified in this object.
    */
  @Override
  public synchronized Object getAttributeValue(String attributeName,
                         boolean useGetMethod)
                      throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException {
    return getAttributeValue(attributeName, useGetMethod, false, true);
  }


  /** Gets an attribute value of this object.<br>
    * The 'get-method' of this attribute is used.
    *
    * @param  attributeName   the name of the attribute.
    * @param  useGetMethod    if <b>true</b> the 'get-method' of the attribute is used.
    * @param  checkMethod     if <b>true</b> throw an exception if the method is not specified with the object.
    * @param  checkAttribute  if <b>true</b> throw an exception if the attribute is not specified with the object.
    * @return the attribute value.
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    * @throws NoSuchMethodException     the 'get-method' of this attribute is not specified in this object.
    */
  @Override
  public synchronized Object getAttributeValue(String attributeName,
                         boolean useGetMethod, boolean checkMethod, boolean checkAttribute)
                      throws NoSuchAttributeException, org.norrilix.om.exception.NoSuchMethodException {
    OMException.checkParam(JAVAclass(), "getAttributeValue", attributeName, "attributeName");
    OMException.checkParam(JAVAclass(), "getAttributeValue", getOID(), "OID");

    try {
      if (useGetMethod) {
        OMAttribute attr = getWorkspace().getAttribute(getInstanceType(), attributeName);
        String methodName = getMethodName(attributeName, false);
        OMInstance instance = null;
        if (attr != null) {
          OMMethod method = getWorkspace().getMethod(getInstanceType(), methodName);
          instance = method != null ?
              getWorkspace().getInstance(getBaseObject(), method.getInstanceType()) : null;
        }
        if (instance == null) {
          if (checkMethod)
            throw new org.norrilix.om.exception.NoSuchMethodException("get-method for attribute '"
                + attributeName + "' not specified in object '"
                + OMException.getString(this) + "'");
          else
            instance = this;
        }
        // A missing get-method falls through to the stored values unless checkMethod is set.
        try {
          return attribByMethod(instance, attributeName, null, null, false, methodName);
        } catch (org.norrilix.om.exception.NoSuchMethodException nsme) {
          // not yet handled - use standard methods
          if (checkMethod)
            throw nsme;
        }
      }
      OMAttribute attr = getInstanceType() != null ? getInstanceType().getAttribute(attributeName) : null;

      // Same super-type search as in setAttributeValue. An unknown attribute yields null when
      // checkAttribute is false.
      if (attr == null) {
        // search attribute in super-types
        OMInstance instance = null;
        if (getInstanceType() != null) {
          for (OMType currType = getInstanceType().getSuperType();
              instance == null && currType != null;
              currType = currType.getSuperType()) {
            instance = getWorkspace().getInstance(getBaseObject(), currType);
          }
        }
        if (instance != null) { // the attribute is defined in the super-type
          return instance.getAttributeValue(attributeName, useGetMethod, checkMethod, checkAttribute);
        }
        if (checkAttribute)
          throw new NoSuchAttributeException("attribute '" + attributeName + "' not specified in object '" + OMException.getString(this) + "'");
        return null;
      }

      // For a composed type, an attribute declared by another component type is read from that
      // type's instance of the same base object. The delegated call uses the one-argument getter,
      // so the caller's useGetMethod and check flags are replaced by the defaults (true, false,
      // true).
      if (getInstanceType().isComposedType() && !getInstanceType().equals(attr.getInstanceType())) {
        OMInstance instance = getWorkspace().getInstance(getBaseObject(), attr.getInstanceType());
        if (instance == null) {
          if (checkAttribute) {
            String typeName = getInstanceType() != null && getInstanceType().getInstanceName() != null ? getInstanceType().getInstanceName() : "";
            throw new OMException("instance for type '" + typeName + "' not found");
          } else
            return null;
        }
        return instance.getAttributeValue(attributeName);
      }

      Object returnValue = getValue(attr);

      if (attr.getBulk() == 0) {
        return returnValue;
      }
      // A multi-valued attribute with no stored value gets a new empty collection on first read.
      // That collection is stored through setAttributeValue, so even a read can change state and
      // fire a change event.
      if (returnValue == null) {
        returnValue = createCollection(getWorkspace(), attr);
        setAttributeValue(attributeName, returnValue);
      }
      if (returnValue instanceof OMCollection)
        return returnValue;
      throw new InvalidArgumentException("multi-valued attribute '" + attributeName + "' must be of type OMCollection");

    } catch (Exception ex) {
      if (ex instanceof NoSuchAttributeException)
        if (checkAttribute)
          throw (NoSuchAttributeException)ex;
        else
          return null;
      else if (ex instanceof org.norrilix.om.exception.NoSuchMethodException)
        if (checkMethod)
          throw (org.norrilix.om.exception.NoSuchMethodException)ex;
        else
          return null;
      else {
        if (attributeName == null)
          attributeName = "";
        throw new OMException(JAVAclass(), "getAttributeValue", "attribute = '" + attributeName + "'", ex);
      }
    }
  }


  /** Gets the attribute values of a collection-attribute of this object.
    * @param  attributeName   the name of the attribute.
    * @return the iterator of the attribute collection (empty, if there is no collection).
    * @throws NoSuchAttributeException  the attribute is not specified in this object.
    */
  @Override
  public synchronized Iterator getAttributeValues(String attributeName)
                      throws NoSuchAttributeException {
    OMException.checkParam(JAVAclass(), "getAttributeValues", attributeName, "attributeName");

    try {
      Object attr = getAttributeValue(attributeName, true, false, true);
      if (attr != null) {
        if (!(attr instanceof OMCollection))
          throw new OMException("not a valid multi-valued attribute");
        return ((OMCollection)attr).iterator();
      }
      // An attribute without a collection gives an empty iterator rather than null.
      return new Vector().iterator();
    } catch (Exception ex) {
      if (ex instanceof NoSuchAttributeException)
        throw (NoSuchAttributeException)ex;
      else
        throw new OMException(JAVAclass(), "getAttributeValues", null, ex);
    }
  }


  /** Executes a method of this object.
    * @param  method  the name of the method.
    * @param  args    the arguments of the method.
    * @return the result value of the method.
    * @throws NoSuchMethodException the method is not specified in this object.
    */
  @Override
  public synchronized Object execMethod(String method, Object args[])
                      throws org.norrilix.om.exception.NoSuchMethodException {
    OMException.checkParam(JAVAclass(), "execMethod", method, "method");

    try {
      // Delegates to the static reflective version, which also searches super-type instances.
      return execMethod(this, method, args);
    } catch (Exception ex) {
      if (ex instanceof org.norrilix.om.exception.NoSuchMethodException)
        throw (org.norrilix.om.exception.NoSuchMethodException)ex;
      else
        throw new OMException(JAVAclass(), "execMethod", null, ex);
    }
  }



  /** Tests if two OMObj-Objects are equivalent.
    * @param object   the OMObj-Object to be compared.
    * @return if <b>true</b>: objects are equivalent.
    */
  @Override
  public synchronized boolean equals(Object object) {
    try {
      return super.equals(object);
    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "equals", null, ex);
    }
  }



  /** Deletes this object from the workspace.
    * <p>
    * The values of all attributes of the instance type are removed first.
    *
    * @param params   some parameters for special deletions.
    */
  @Override
  public synchronized void deleteObject(Object params[]) {
    try {
      if (getInstanceType() != null) {
        // Only values of attributes declared by the own instance type are removed, before the base
        // deletion runs.
        Iterator attrs = getInstanceType().getAttributes();
        while (attrs.hasNext()) {
          removeValue((OMAttribute)attrs.next());
        }
      }
      super.deleteObject(params);

    } catch (Exception ex) {
      throw new OMException(JAVAclass(), "deleteObject", null, ex);
    }
  }



  /** Debug method.<br>
    * Prints this instance, its name and its base object into a string.
    * @return   this object as string.
    * @see OMObject#toString
    */
  @Override
  public String toString() {
    String msg = "instance: (" +
        super.toString() + ")";
    msg = getInstanceName() != null ? msg + " // name: (" + getInstanceName() + ")" : msg;
    // The base object is only printed when it is a different object, judged by OID.
    if (getBaseObject() != null && getBaseObject().getOID() != null && !getBaseObject().getOID().equals(getOID()))
      msg += " // base object: (" + OMException.getString(getBaseObject()) + ")";
    return msg;
  }
}
