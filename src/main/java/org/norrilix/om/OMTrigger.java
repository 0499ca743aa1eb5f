/*
 * Declares an instance with a trigger kind code, an OMType, and a trigger method taking an
 * instance and an item array that may throw ObjectException.
 */
package org.norrilix.om;

import org.norrilix.om.exception.ObjectException;

public interface OMTrigger extends OMInstance {

    public final static int UNDEF = 0;

    public final static int CREATE  = 1;

    /**
     * These codes differ from OMPropertyChangeEvent's, where UPDATE is 0.
     */
    public final static int UPDATE = 2;

    public final static int DELETE = 3;

    public final static int COMMIT = 4;


    public void setTrigger(int type);

    public int getTrigger ();

    public void setType (OMType type);

    public OMType getType ();		


    public void trigger(OMInstance Instance,Object item[]) throws ObjectException;
}
