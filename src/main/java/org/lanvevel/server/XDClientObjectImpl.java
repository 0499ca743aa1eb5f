package org.lanvevel.server;

/**
 * Client object.
 */
public abstract class XDClientObjectImpl implements XDClientObject {
    /**
     * Get java class name of object.
     *
     * @return java class name
     */
    public String JAVAclass(
    ) {
        return this.getClass().getName();
    }
    
    /**
     * Get Ascii-oriented description of the object.
     *
     * @return Ascii-oriented description of the object
     */
    public String toString(
    ) {
        return this.JAVAclass();
    }
}
