/*
 * Declares an object that can be dressed with and stripped of OMInstance views, and that finds
 * them, or tests for them, either by instance name or by OMType.
 */
package org.norrilix.om;

import java.util.Iterator;

    public interface OMObject extends OMBaseObject, OMPropertyChangeListener {
        public String getObjectName ();

        public  void dress (OMInstance instance);

        public  void strip (OMInstance instance);

        public  Iterator getInstances ();

        public  Iterator getTypes ();

        public  OMInstance getInstance (String instancename);

        public  OMInstance getInstance (OMType type);


        public  boolean isDressedWith (String instancename);

        public  boolean isDressedWith (OMType type);

    };
