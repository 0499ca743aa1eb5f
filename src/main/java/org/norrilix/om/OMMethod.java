/*
 * Declares a method signature whose return may be a single OMType, an OMAttribute description, or
 * several types given by an Iterator, and whose parameter types are also set and read as
 * Iterators.
 */
package org.norrilix.om;

import java.util.Iterator;


public interface OMMethod extends  OMMember {

    public void setReturnType (OMType type);
    public void setReturnType (OMAttribute type);
    public OMType getReturnType ();
    public OMAttribute getReturnTypeDesc ();

    public void setReturnTypes (Iterator types);
    public  Iterator getReturnTypes ();
    public  Iterator getReturnTypeDescs ();
    
    public void setParameterTypes (Iterator types);
    public Iterator getParameterTypes ();
    public Iterator getParameterTypeDescs ();
}
