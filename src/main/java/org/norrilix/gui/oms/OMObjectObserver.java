package org.norrilix.gui.oms;

import org.norrilix.om.OMObject;

/**
 * The <code>OMObjectObserver</code> should be implemented by objects which
 * want to be notified, when the data of a <code>OMObject</code> has
 * changed.
 *
 */

public interface OMObjectObserver {
   /**
    * Called once obj's data has changed; obj is the changed object.
    */
   public void update (OMObject obj);
}
