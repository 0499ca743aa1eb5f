/*
 * Declares a serializable value that holds a plain Java object and, separately, an optional
 * reference to another XDValue.
 */
package org.lanvevel;

public interface XDValue extends XDBaseObject {

    public abstract void setValue(Object value);
    public abstract Object getValue();

    public abstract void setValueRef(XDValue valueRef);
    public abstract XDValue getValueRef();
    public abstract void removeValueRef();

}
