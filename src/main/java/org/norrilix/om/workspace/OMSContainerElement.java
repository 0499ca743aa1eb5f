/*
 * Holds one stored object, an integer no and a link to a following element, so elements can be
 * chained through next. Every setter replaces the field and then passes the attribute name with
 * the old and new values to updateAttribute. Any failure there is rethrown as an OMException
 * naming the setter.
 */
package org.norrilix.om.workspace;

import org.norrilix.om.OMException;

public class OMSContainerElement extends OMSBaseObject implements OMContainerElement {

    protected Object element;
    protected int no;
    protected OMContainerElement next;
 
    
    @Override
    public synchronized void setElement (Object element) {
        try {
            final Object oldValue = this.element;
            this.element = element;
            updateAttribute ("element",oldValue,this.element);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setElement",null,e);
        }
    }
    
    @Override
    public synchronized Object getElement () {
        return (element);
    }
    
    @Override
    public synchronized void setNo (int no) {
        // Boxes the value and delegates to the Integer overload, so both paths record the change
        // the same way.
        setNo (new Integer (no));
    }
    
    public synchronized void setNo (Integer no) {
        try {
            // The old number is boxed before the field changes. A null argument throws when it is
            // unboxed on the next line, and the caller gets an OMException.
            final Object oldValue = new Integer (this.no);
            this.no = no;
            updateAttribute ("no",oldValue,no);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setNo",null,e);
        }
    }
    
    @Override
    public synchronized int getNo () {
        return (no);
    }
    
    @Override
    public synchronized void setNext (OMContainerElement next) {
        try {
            final Object oldValue = this.next;
            this.next = next;
            updateAttribute ("next",oldValue,this.next);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setNext",null,e);
        }
    }
    
    @Override
    public synchronized OMContainerElement getNext () {
        return (next);
    }
    

/*------------------------------- base methods -----------------------------------*/


    @Override
    public String JAVAclass () {
        return (getClass().getName());
    }
    
    @Override
    public String toString () {
        return (JAVAclass());
    }
}
