/*
 * Ties an OMMethod to the GUI components used for it: one TextField for the return value and an
 * ordered list of parameter Components. The add, remove, iterate and count operations on that list
 * synchronize on the descriptor.
 */
package org.norrilix.gui.oms;

import java.awt.Component;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.Iterator;

import org.norrilix.om.OMMethod;

public class OpDesc {

    private OMMethod method = null;
    private TextField ret = null;
    /**
     * Kept in insertion order, which is the order getParameters yields.
     */
    private ArrayList parameters = new ArrayList();

    OpDesc(OMMethod m) {
        method = m;
    }

    OMMethod getMethod() {
        return(method);
    }

    void setReturn(TextField t) {
        ret = t;
    }

    TextField getReturn() {
        return (ret);
    }

    public synchronized void addParameter(Component c) {
        parameters.add(c);
    }

    public synchronized void removeParameter(Component c) {
        parameters.remove(c);
    }

    public synchronized Iterator getParameters() {
        return (parameters.iterator());
    }

    public synchronized int numParameters() {
        return(parameters.size());
    }
}
