/*
 * Declares the serializable base shared by attributes, values, methods and objects: an OID string
 * identifying the object, initialization from a parameter array, and deletion.
 */
package org.lanvevel;

import java.io.Serializable;

public interface XDBaseObject extends Serializable {

    public abstract void setOID(String oid);
    public abstract String getOID();

    public abstract void initInstance(Object[] objParams);

    public abstract void delete();
}
