/*
 * Exposes either a linked chain of XDValue nodes or a java.util.Enumeration as a remote RMI
 * iterator. The enumType fixed at construction decides which source hasMoreElements, nextElement
 * and size read. VALUES walks the chain through getValueRef, the name, OID, member and parameter
 * kinds delegate to the Enumeration, and MATCH or unknown kinds use the Enumeration only if one
 * was supplied. Failures inside each operation are rethrown as XDException.
 */
package org.lanvevel.lang;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.lanvevel.XDException;
import org.lanvevel.XDValue;

/**
 * XDIterator implementation.
 */
public class XDIteratorImpl
    extends UnicastRemoteObject
    implements XDIterator {

    protected int enumType;
    protected Enumeration elements;
    protected XDValue value;
    /**
     * For Enumeration-backed iterators this is the count the caller passed in, and it is not
     * checked against the elements; the value constructor starts it at -1.
     */
    protected int size;

    /**
     * Value-chain constructor: elements stays null, so only the VALUES branches can read from this
     * iterator.
     */
    public XDIteratorImpl(int enumType,
                          XDValue value)
        throws RemoteException {

        this.enumType = enumType;
        this.value = value;
        size = -1;
    }


    /**
     * Enumeration constructor: the elements are consumed in place, and size is stored exactly as
     * given.
     */
    public XDIteratorImpl(int enumType,
                          Enumeration elements,
                          int size)
        throws RemoteException {


        XDException.checkParam(JAVAclass(), "XDIteratorImpl", elements, "elements");

        this.enumType = enumType;
        this.elements = elements;
        this.size = size;
    }

    /**
     * Returns the enumeration type.
     * @return          integer value for the enumeration type.
     *
     */
    public int enumType()
        throws RemoteException {

        return (enumType);
    }

    /**
     * Returns the enumeration type representation.
     * @return          string value  with the enumeration type.
     *
     */
    public String enumTypeRep()
        throws RemoteException {

        switch (enumType) {
        case MATCH:
            return ("MATCH");
        case ATTRNAMES:
            return ("ATTRNAMES");
        case VALUES:
            return ("VALUES");
        case OIDS:
            return ("OIDS");
        case METHODNAMES:
            return ("METHODNAMES");
        case MEMBERS:
            return ("MEMBERS");
        case PARAMETERS:
            return ("PARAMETERS");
        default:
            return ("UNDEF");
        }
    }

    /**
     * Returns true if there is at least one more element in the enumeration.
     * @return          boolean value.
     *
     */
    public boolean hasMoreElements()
        throws RemoteException {

        try {
            switch (enumType) {
            case VALUES:

                // A VALUES iterator is exhausted once the current node is null, because
                // nextElement replaces value with its successor.
                return (value != null);

            case ATTRNAMES:
            case OIDS:
            case METHODNAMES:
            case MEMBERS:
            case PARAMETERS:
               
                return elements.hasMoreElements();

            default:

                // MATCH and any unlisted type land here; they need an Enumeration, and without one
                // the error is raised here.
                if (elements == null)
                    throw new XDException("unexcpeted state: " + enumType);
                else
                    return elements.hasMoreElements();
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "hasMoreElements", null, e);
        }
    }

    /**
     * Returns the next element in the enumeration.
     * @return              element as an object.
     * @exception NoSuchElementException  when there is no more element in the enumeration.
     *
     */
    public Object nextElement()
        throws RemoteException {

        // This check sits outside the try, so callers receive NoSuchElementException itself rather
        // than an XDException wrapping it.
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        try {
            Object elm = null;

            switch (enumType) {
            case VALUES:
                // The payload must be read before advancing. For a chain a→b→null, the first call
                // returns a and moves to b, and the second returns b and leaves value null.
                elm = value.getValue();
                value = value.getValueRef();
                break;
            case ATTRNAMES:
            case OIDS:
            case METHODNAMES:
            case MEMBERS:
            case PARAMETERS:
                elm = elements.nextElement();
                break;

            default:
                if (elements == null)
                    throw new XDException("unexcpeted state: " + enumType);
                else
                    elm = elements.nextElement();
            }

            return (elm);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "nextElement", null, e);
        }
    }

    /**
     * Gibt die Groesse der Enumeration zurueck.
     * @return                    Groesse der Enumeration
     * @exception RemoteException Falls RMI fehler aufgetreten ist
     *
     */
    public int size()
        throws RemoteException {

        try {
            switch (enumType) {
            case VALUES:
                // Counting starts from the current node, so the result is the number of values
                // still remaining. For a three-node chain after one nextElement call, size returns
                // 2 and stores it in the field.
                size = 0;
                {
                    XDValue currValue = value;
                    while (currValue != null) {
                        size++;
                        currValue = currValue.getValueRef();
                    }
                }
                return (size);

            case MATCH:
            case ATTRNAMES:
            case OIDS:
            case METHODNAMES:
            case MEMBERS:
            case PARAMETERS:
                // Enumeration kinds are not counted; the stored size is returned unchanged.
                return (size);

            default:
                return (size);
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "size", null, e);
        }
    }


    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();

    }
} // XDIteratorImpl
