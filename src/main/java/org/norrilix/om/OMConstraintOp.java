/*
 * Declares a checker that tests a constraint against an int operation code and returns error
 * objects as an Iterator.
 */
package org.norrilix.om;

import java.util.Iterator;

public interface OMConstraintOp  {
    public boolean check(OMConstraint constraintInstance , int op);

    public  Iterator getErrorObjects();
}
