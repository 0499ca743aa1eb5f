/*
 * Describes a member with an OMType and a bulk kind taken from the constants below.
 */
package org.norrilix.om;


public interface OMAttribute extends OMMember {

    /**
     * Bulk codes start at UNI = 0, so SET through RANKING are one higher than OMCollection's codes
     * of the same name.
     */
    public final static int UNI =  0;
    public final static int SET = 1;
    public final static int BAG = 2;
    public final static int SEQUENCE = 3;
    public final static int RANKING = 4;


    public void setType (OMType type);

    public OMType getType ();

    public void setBulk (int bulk);

    public int getBulk ();

}
