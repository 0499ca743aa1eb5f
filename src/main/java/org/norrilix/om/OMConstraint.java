/*
 * Declares a checkable constraint whose kind is one of the int codes below, with a constraint
 * object, sources and targets, and min and max cardinalities for each side. Sources and targets
 * can be added by name, which declares NoSuchObjectException, or as OMObject values, and are read
 * back through sources, sourceObjects, targets and targetObjects. check returns a boolean and
 * getErrorObjects returns an Iterator.
 */
package org.norrilix.om;

import java.util.Iterator;

import org.norrilix.om.exception.NoSuchObjectException;


public interface OMConstraint extends OMInstance {

    /**
     * The value -1 lies outside the 0 to 11 range of the kind codes below.
     */
    public  final static  int INFNUMBER = -1;


    public  final static  int UNDEF = 0;
    public final static  int SUBCOLLECTION = 1;
    public final static  int ASSOCIATION = 2;
    public final static  int DISJOINT = 3;
    public final static  int COVER  = 4;
    public final static  int PARTITION = 5;
    public final static  int INTERSECTION  = 6;
    public final static  int EQUAL = 7;
    public final static  int TOTAL =  8;
    public final static  int STRICT  = 9;
    public final static  int KIND = 10;
    public final static  int MEMBERTYPE = 11;


    public void setConstraint (int constraint);

    public int getConstraint ();

    public void  setConstraintObject  (OMObject object);

    public OMObject getConstraintObject  ();

    public void addSource (String sourceName)  throws NoSuchObjectException;

    public void addSource (OMObject object);

    public void addTarget (String targetName)  throws NoSuchObjectException;

    public void addTarget (OMObject object);

    public Iterator sources();

    public Iterator sourceObjects();

    public Iterator targets();

    public Iterator targetObjects();


    public void setSourceCardinality (int min, int max);

    public int getSourceMin ();

        public int getSourceMax ();

    public void setTargetCardinality (int min, int max);

    public int getTargetMin ();

    public int getTargetMax ();

    public boolean check();

    public Iterator getErrorObjects ();
}
