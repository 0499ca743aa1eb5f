package org.norrilix.gui.oms;

import org.norrilix.om.workspace.OMSInstance;

/** Java class of the test type Greeter (OMSWindowTest): a method with a parameter. */
public class OMSTestGreeter extends OMSInstance {
    public String greet(String who) throws Exception {
        return "hello " + who + " from " + getAttributeValue("name");
    }
}
