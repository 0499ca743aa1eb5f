/*
 * Declares the shared shape of type members: int modifiers, a name and an OMType.
 */
package org.norrilix.om;

public  interface OMMember extends OMObject {

    public void setModifiers (int modifiers);
    public int getModifiers ();

    public void  setName (String name);
    public String getName ();

    public  void  setInstanceType (OMType type);
    public OMType getInstanceType ();
}
