package org.norrilix.gui.oms;

import org.norrilix.om.OMInstance;
import org.norrilix.om.workspace.OMSTrigger;

/** Trigger class of the test type Greeter (OMSWindowTest): counts commit calls. */
public class OMSTestTrigger extends OMSTrigger {
    static int commits;

    public synchronized void trigger(OMInstance instance, Object[] args) {
        commits++;
    }
}
