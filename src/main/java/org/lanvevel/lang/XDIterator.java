package org.lanvevel.lang;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.NoSuchElementException;

/** 
 * XDIterator is an enumeration which allows javascript applications
 * to iterate over their values.
 */
public interface XDIterator extends Remote  {

    /**
     * Kinds of enumeration reported by enumType. In XDIteratorImpl, VALUES walks a chain of
     * XDValue nodes, while the other kinds wrap a plain Enumeration. MATCH is handled by the
     * default path. enumTypeRep maps any other number to UNDEF.
     */
    public static final int MATCH       = 0;
    public static final int ATTRNAMES   = 1;
    public static final int VALUES      = 2;
    public static final int OIDS        = 3;
    public static final int METHODNAMES = 4;
    public static final int MEMBERS     = 5;
    public static final int PARAMETERS  = 6;

    /**
     * Return enumeration type.
     * @return                         integer type of enumeration
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public int enumType() throws RemoteException;

    /**
     * Return enumeration type representation.
     * @return                         string type representation of enumeration type
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String enumTypeRep() throws RemoteException;

    /**
     * Returns true if there is at least one more element in the enumeration.
     * @return                         boolean value
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public boolean hasMoreElements()
        throws RemoteException;

    /**
     * Returns the next element in the enumeration.
     * @return                         Object
     * @exception RemoteException      if RMI exception occures
     * @exception NoSuchElementException    
     * @exception XDException          if XDException occures
     *
     */
    public Object nextElement()
        throws NoSuchElementException, RemoteException;

    /**
     * Gibt die Groesse der Enumeration zurueck.
     * @return                    Groesse der Enumeration
     * @exception RemoteException if RMI fehler aufgetreten ist
     *
     */
    public int size()
        throws RemoteException;

} // XDIterator
