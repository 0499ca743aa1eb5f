package org.lanvevel.lang;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/**
 * Each exec resolves OID through the workspace object manager, so it acts on whatever object
 * currently has that name. The target may be narrowed to one attribute or method of that object;
 * instanceMethod is then invoked on it by reflection.
 */
public class XDMetaMethodImpl implements XDMetaMethod {

    protected XDMetaObject metaObject;
    protected XDWorkspace workspace;
    protected XDObjectManager objectManager;
    protected String OID;
    protected String instanceMethod;
    protected String attributeName;
    protected String methodName;

    /**
     * Constructs a XDMetaMethodImpl.
     * @param         metaObject       the metaobject
     * @param         OID              the object oid
     * @param         instanceMethod   Methodname
     *
     */
 
    public XDMetaMethodImpl(XDMetaObject metaObject,
                        String OID,
                        String instanceMethod) {
        
        try {
            initInstance(metaObject, OID, instanceMethod);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "XDMetaMethodImpl", null, e);
        }
    }


    public synchronized void initInstance(XDMetaObject metaObject,
                          String OID,
                          String instanceMethod) {

        XDException.checkParam(JAVAclass(), "initInstance", metaObject, "metaObject");
        XDException.checkParam(JAVAclass(), "initInstance", OID, "OID");

        
        try {
            this.metaObject = metaObject;   
            this.OID = OID;
            this.instanceMethod = instanceMethod;
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "initInstance", null, e);
        }
    }

    /**
     * Workspace and object manager are looked up once, on the first exec that needs them, not at
     * construction.
     */
    public synchronized void initWorkspace() {
    
        try {
            if (workspace == null) {
                workspace = XDWorkspace.getWorkspace();
                objectManager = workspace.getObjectManager();
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "initWorkspace", null, e);
        }
    }

    /**
     * Sets the attribute name in order to access an attribute
     * value.
     * @param         attributeName     the attribute name
     *
     */
    public synchronized void setAttributeName(String attributeName) {

        this.attributeName = attributeName;
    }

    /**
     * Sets the method name in order to access an method
     * value.
     * @param         methodName     the method name
     *
     */
    public synchronized void setMethodName(String methodName) {

        this.methodName = methodName;
    }

    /**
     * Sets the method name in order to access the
     * methods of an object instance.
     * @param         instanceMethod     the method name
     *
     */
    public synchronized void setInstanceMethod(String instanceMethod) {

        this.instanceMethod = instanceMethod;
    }

    /**
     * Sets the object OID in order to access the
     * methods of an object instance or an attribute value.
     * @param         OID            the object oid
     *
     */
    public synchronized void setOID(String OID) {

        // A null OID is ignored and the previous OID is kept.
        if (OID != null) {
            this.OID = OID;
        }
    }

    /**
     * Copies the attribute values of the template object (first argument, an OID string)
     * into the object OID.
     * @param     args                   Parameter
     * @return                           Boolean
     *
     */
    public synchronized Boolean cloneObject(Object[] args) {
        
        try {
            if (args.length < 1 || !(args[0] instanceof String)) {
                return (new Boolean(false));
            }
            XDIterator attrs = metaObject.attributes((String)args[0]);
            while (attrs.hasMoreElements()) {
                String attr = (String)attrs.nextElement();
                Object value = metaObject.getValue((String)args[0], attr);
                if (value instanceof XDList) {
                    for (int i = 0; i < ((XDList)value).size(); i++)
                        metaObject.check(OID, attr, ((XDList)value).elementAt(i));
                } else if (value instanceof XDMap) {
                    for (Enumeration keys = ((XDMap)value).keys(); keys.hasMoreElements(); ) {
                        Object key = keys.nextElement();
                        metaObject.check(OID, attr, key, ((XDMap)value).get(key));
                    }
                } else {
                    metaObject.createValue(OID, attr, value);
                }
            }
            return (new Boolean(true));
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "cloneObject", null, e);
        }
    }

    

    /**
     * executes the method of an object
     * and returns its result. If an attribute name
     * is set, the method is invoked on the attribute value,
     * otherwise, if a method name is set, on that method,
     * otherwise on the object itself.
     * @param     args                 method parameter
     * @return                         Object
     *
     */
    public synchronized Object exec(Object[] args) {

        try {
            // cloneObject is answered before the workspace lookup and works through the meta object.
            if (instanceMethod.equals("cloneObject")) {

                return(cloneObject(args));
            }
            initWorkspace();
            XDObject xdObj = objectManager.getByName(OID);

            if (xdObj == null) {
                return(null);
            }
            Object object = xdObj;

            // attributeName takes precedence; when it is set, methodName is ignored.
            if (attributeName != null) {
              
                object = xdObj.getAttribute(attributeName);
            }
            else if (methodName != null) {
                
                object = xdObj.getMethod(methodName);
            }

            // A missing attribute or method, or an unset instanceMethod, yields null rather than
            // an exception.
            if (object == null || instanceMethod == null) {
              return(null);
            }
            if (args == null) {
                args = new Object[0];
            }
            // The lookup uses each argument's runtime class, so the target method's parameter
            // types must equal them exactly. A method declared with a supertype or primitive
            // parameter is not matched.
            Class classes[] = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                classes[i] = (args[i] == null ? null : args[i].getClass());
            }
            Method obtainedMethod = object.getClass().getMethod(instanceMethod, classes);
            return obtainedMethod.invoke(object, args);
        }
        catch (InvocationTargetException e) {
            // Unwrapped so the XDException carries the exception thrown by the invoked method
            // itself.
            throw new XDException(JAVAclass(), "exec", null, e.getTargetException());
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "exec", null, e);
        }
    }


    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
