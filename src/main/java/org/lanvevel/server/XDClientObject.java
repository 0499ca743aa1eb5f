package org.lanvevel.server;

import org.lanvevel.lang.XDIterator;

/**
 * Client object.
 */
public interface XDClientObject {
    /**
     * Initialization of the XD-object instance.
     * 
     * @param classname class name
     * @param superObjects list of super-classes
     * @param methodCache
     */
    void initInstance(
    	String classname, Object[] superObjects,
    	boolean methodCache
    );
    
    /**
     * Dress the XD-object of classname.
     *
     * @param classname
     */
    void dress(
        String classname
    );
    
    /**
     * Strip off the XD-object of classname.
     *
     * @param classname
     */
    void strip(
        String classname
    );
    
    /**
     * Set the value for the attribute.
     *
     * @param aname attribute name
     * @param value value
     */
    void setValue(
        String aname,
        Object value
    );
    
    /**
     * Get the value of the attribute.
     *
     * @param aname attribute name
     *
     * @return the value of the attribute
     */
    Object getValue(
        String aname
    );
    
    /**
     * Insert the value for the attribute.
     *
     * @param aname attribute name
     * @param value value
     */
    void insertValue(
        String aname,
        Object value
    );
    
    /**
     * Test if the object contains the attribute.
     *
     * @param aname attribute name
     *
     * @return true contains the attribute
     */
    boolean containsAttribute(
        String aname
    );
    
    /**
     * Test if the object contains the value of the attribute.
     *
     * @param aname attribute name
     * @param value
     *
     * @return true contains the value of the attribute
     */
    boolean containsValue(
        String aname,
        Object value
    );
    
    /**
     * Test if the object contains the value.
     *
     * @param value
     *
     * @return true contains the value
     */
    boolean containsValue(
        Object value
    );
    
    /**
     * Get iterator on object attributes.
     *
     * @return iterator on object attributes.
     */
    XDIterator attributes();

    /**
     * Get iterator on values of the attribute.
     *
     * @param aname attribute name
     *
     * @return interator on values of the attribute.
     */
    XDIterator values(
        String aname
    );
    
    /**
     * Get iterator on values of the object.
     *
     * @return iterator on values of the object.
     */
    XDIterator values();
    
    /**
     * Remove the value of the attribute.
     *
     * @param aname attribute name
     * @param value
     */
    void removeValue(
        String aname,
        Object value
    );
    
    /**
     * Remove values of the attribute.
     *
     * @param aname attribute name
     */
    void removeValues(
        String aname
    );
    
    /**
     * Remove all the values of the attributes.
     */
    void removeValues();
    
    /**
     * Insert method.
     *
     * @param mname a method ID
     * @param body a method body
     */
    void insertMethod(
        String mname,
        String body
    );

    /**
     * Insert method.
     *
     * @param mname a method ID
     * @param sig a method signature
     * @param body a method body
     */
    void insertMethod(
        String mname,
        String sig,
        String body
    );
    
    /**
     * Test if the object contains the method.
     *
     * @param mname a method ID
     *
     * @return if yes return true
     */
    boolean containsMethod(
        String mname
    );
    
    /**
     * Get iterator on methods of the object.
     *
     * @return iterator on methods
     */
    XDIterator methods();
    
    /**
     * Remove method.
     *
     * @param mname a method ID
     */
    void removeMethod(
        String mname
    );
    
    /**
     * Remove all methods.
     */
    void removeMethods();
    
    /**
     * Exec method.
     *
     * @param mname a method ID
     * @param params call parameters
     *
     * @return method result
     */
    Object execMethod(
        String mname,
        Object[] params
    );    
}
