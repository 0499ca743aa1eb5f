/*
 * Adds a string label and a single untyped base value to OMBaseObject.
 */
package org.norrilix.om;

public interface OMBaseTypeObject extends  OMBaseObject {
    public void  setOMLabel (String value);

    public String getOMLabel ();

    public Object getBaseValue ();

    public void  setBaseValue (Object value);
}
