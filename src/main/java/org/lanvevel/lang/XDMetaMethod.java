package org.lanvevel.lang;

import java.io.Serializable;

/**
 * A XDMetaMethodImpl stores an instance of a object.
 * The Method allows access to Methods of the stored object.
 * @see    XDMetaObjectImpl
 * @see    XDMetaViewImpl
 */
public interface XDMetaMethod extends Serializable
{
  // --------------------------------------
    //  exec parameter args (in)
    // --------------------------------------
    public Object exec(Object[] args);
}
