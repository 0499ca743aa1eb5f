/*
 * Declares a serializable named attribute whose single XDValue slot can be set, read or removed.
 */
package org.lanvevel;

public interface XDAttribute extends XDBaseObject {

    public abstract void setName(String name);
    public abstract String getName();

    public abstract void setValue(XDValue value);
    public abstract XDValue getValue();
    public abstract void removeValue();
}
