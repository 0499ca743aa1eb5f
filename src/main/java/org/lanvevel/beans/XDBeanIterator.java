/*
 * Enumerates a bean's attribute names. It copies everything from an XDIterator except the
 * DATASOURCES and METHODS markers, appends a second enumeration, and serves the copy. Errors are
 * rethrown as XDException.
 */
package org.lanvevel.beans;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;

public class XDBeanIterator implements Enumeration {

    /**
     * Snapshot taken in the constructor, so later changes to the sources do not show.
     */
    protected Enumeration enumeration;


    /**
     * iterator may be null and then contributes nothing, but enumer is read without a null check.
     * Example: iterator yields name, METHODS, age and enumer yields city, giving name, age, city.
     */
    public XDBeanIterator(XDIterator iterator, Enumeration enumer) {
        super();

        try {
            Vector v = new Vector();
            if (iterator != null) {
                while (iterator.hasMoreElements()) {
                    Object el = iterator.nextElement();
                    if ("DATASOURCES".equals(el)) {
                        continue;
                    }
                    if ("METHODS".equals(el)) {
                        continue;
                    }
                    v.addElement(el);
                }
            }
            while (enumer.hasMoreElements()) {
                v.addElement(enumer.nextElement());
            }

            enumeration = v.elements();

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "XDBeanIterator", null, e);
        }
    }


    public boolean hasMoreElements() {
        try {
            return enumeration.hasMoreElements();

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "hasMoreElements", null, e);
        }
    }

    /**
     * At the end, a NoSuchElementException is raised and then, like any other error here, wrapped
     * in an XDException by the catch below.
     */
    public Object nextElement() throws NoSuchElementException {

        try {
            if(!hasMoreElements()) {
                throw new NoSuchElementException();
            }

            return enumeration.nextElement();

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "hasMoreElements", null, e);
        }
    }

    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
