/*
 * Extends Iterator with a typed check and fetch for OMInstance elements.
 */
package org.norrilix.om;

import java.util.Iterator;
import java.util.NoSuchElementException;

public interface OMIterator extends Iterator {
    public boolean hasInstance();
    public OMInstance nextInstance() throws NoSuchElementException;
}
