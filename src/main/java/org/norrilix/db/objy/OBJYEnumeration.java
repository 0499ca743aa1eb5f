/*
 * Walks the elements of an OBJYVector, either through an Objectivity collection iterator or by
 * index into the vector itself. Iterator elements are converted to Java objects by the connection,
 * or, when conversion is off, only OBJYString values are unwrapped to their String; vector
 * elements come straight from elementAt.
 */
package org.norrilix.db.objy;

import com.objy.db.util.ooCollectionIterator;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.norrilix.db.DBException;

/**
 * implement the Enumeration interface for
 * the OBJYVector.
 */
public class OBJYEnumeration implements Enumeration {

    protected ooCollectionIterator enumeration;
    protected OBJYVector vector;
    protected int nextIndex;
    protected OBJYConnection connection;
    protected boolean convertObject;

    public OBJYEnumeration(ooCollectionIterator enumeration, OBJYConnection connection, OBJYVector vector) {
        this(enumeration, connection, vector, true);
    }

    /**
     * convertObject selects whether iterated elements are converted to java objects
     */
    public OBJYEnumeration(ooCollectionIterator enumeration, OBJYConnection connection, OBJYVector vector, boolean convertObject) {
        // The connection is required since converted elements pass through its conv2javaobj.
        DBException.checkParam(JAVAclass(), "OBJYEnumeration", connection, "connection");
        this.enumeration = enumeration;
        this.connection = connection;
        this.vector = vector;
        this.nextIndex = 0;
        this.convertObject = convertObject;
    }

    public synchronized boolean hasMoreElements() {

        try {
            if (this.enumeration != null) {
                return this.enumeration.hasNext();
            }

            // Without an iterator the index is compared with the vector's size on every call.
            return (this.nextIndex < this.vector.size());
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "hasMoreElements", null, e);
        }
    }

    public synchronized Object nextElement() throws NoSuchElementException {

        try {

            Object object = null;

            if (this.vector == null) {

                if (this.convertObject) {

                    // For example an OBJYString becomes its String value and an OBJYObject is
                    // resolved through the object manager.
                    object = this.connection.conv2javaobj(this.enumeration.next());
                } else {

                    object = this.enumeration.next();

                    if (object instanceof OBJYString) {
                        object = ((OBJYString) object).getValue();
                    }
                }

            } else if (this.nextIndex < this.vector.size()) {

                // Post-increment returns the element at nextIndex and advances, giving indexes 0,
                // 1, 2 on successive calls.
                return this.vector.elementAt(nextIndex++);
            }

            // An exhausted source and a null element from the iterator end here.
            if (object == null) {
                throw new NoSuchElementException();
            }

            return object;
        } catch (NoSuchElementException e) {
            // Rethrown unwrapped so callers get the standard end-of-enumeration signal instead of
            // a DBException.
            throw e;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "nextElement", null, e);
        }
    }

    /**
     * get the java class name
     */
    public String JAVAclass() {
        return this.getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
