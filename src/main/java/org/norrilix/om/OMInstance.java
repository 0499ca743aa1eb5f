/*
 * Declares a typed view of an object: a label, an instance name, a base OMObject and an OMType,
 * plus attribute access and method calls by name. Writes go through setAttributeValue, whose
 * overloads add an attribute class name and flags for using a set method and for checking the
 * method and the attribute. addAttributeValue adds one value, while addAttributeValues and
 * removeAttributeValues take an Iterator of values.
 */
package org.norrilix.om;

import java.util.Iterator;

import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.NoSuchAttributeException;
import org.norrilix.om.exception.NoSuchMethodException;
import org.norrilix.om.exception.ObjectException;

/**
 * NoSuchMethodException here is the org.norrilix.om.exception class, not
 * java.lang.NoSuchMethodException.
 */
public interface OMInstance extends OMObject {

    public void  setOMLabel (String value);

    public String getOMLabel ();

    public void setInstanceName (String name);
    public String getInstanceName ();

    public void setBaseObject (OMObject obj);
    public OMObject getBaseObject ();

    public void setInstanceType (OMType type);
    public OMType getInstanceType ();


    public void setAttributeValue (String attrName , Object value) throws NoSuchAttributeException,  NoSuchMethodException, ObjectException ;

    public void setAttributeValue (String attrName , Object value ,boolean useSetMethod) throws NoSuchAttributeException,  NoSuchMethodException, ObjectException  ;

    public void setAttributeValue (String attrName , String attrClass , Object value) throws NoSuchAttributeException,  NoSuchMethodException, ObjectException  ;

    public void setAttributeValue (String attrName , String attrClass , Object value,boolean useSetMethod) throws NoSuchAttributeException,  NoSuchMethodException, ObjectException  ;

    public void setAttributeValue (String attrName , String  attrClass , Object value,boolean useSetMethod,boolean checkMethod,boolean checkAttribute) throws NoSuchAttributeException,  NoSuchMethodException, ObjectException ;

    public void addAttributeValue (String attrName , Object value) throws NoSuchAttributeException, InvalidArgumentException, ObjectException  ;

    public void addAttributeValues (String attrName, Iterator values) throws NoSuchAttributeException, InvalidArgumentException, ObjectException ;

    /**
     * Unlike the add methods, this declares no ObjectException.
     */
    public void removeAttributeValues (String attrName, Iterator values)  throws NoSuchAttributeException, InvalidArgumentException ;

    /**
     * Overloads add a boolean check, then two more flags, setIgnoreAndDirty and topObject; all
     * declare NoSuchAttributeException and NoSuchMethodException.
     */
    public Object getAttributeValue (String attrName) throws NoSuchAttributeException,  NoSuchMethodException ;

    public Object getAttributeValue (String attrName , boolean check) throws NoSuchAttributeException,  NoSuchMethodException ;

    public Object getAttributeValue (String attrName , boolean check , boolean setIgnoreAndDirty , boolean topObject) throws NoSuchAttributeException,  NoSuchMethodException ;

    public Iterator getAttributeValues (String attrName) throws NoSuchAttributeException;

    /**
     * Takes a method name and an argument array and returns an Object; its only declared exception
     * is NoSuchMethodException.
     */
    public Object execMethod (String nameMethod , Object args[]) throws NoSuchMethodException;
}
