/*
 * Shows what happens when one method of an object instance is invoked from its frame. An action
 * event carries the method name, the arguments are read from the attached object frame, and the
 * instance runs the method. A returned collection or object opens a new object frame, and any
 * other result or error is shown as text in a separate result window. setFrame must be called
 * before the first event, because the arguments come from that frame.
 */
package org.norrilix.gui.oms;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;

public class MethodListener implements ActionListener {

    /**
     * Only the workspace is checked. The result window and its text area are built here but stay
     * hidden until showText first runs.
     */
    public MethodListener(OMInstance instance, OMWorkspace workspace) {
        OMException.checkParam(getClass().getName(), "MethodListener", workspace, "workspace");

        this.workspace = workspace;
        this.instance = instance;

        output = new Frame("Method Result");
        // Closing the result window disposes of it. A later showText calls show on the same Frame
        // again.
        output.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                output.dispose();
            }
        });
        textArea = new TextArea();
        this.output.add(textArea);
        this.output.repaint(300, 300, 300, 300);
        this.output.pack();
    }

    private OMWorkspace workspace;
    private OMInstance instance;
    private Frame output;
    private TextArea textArea;
    private OMObjectFrame frame;

    /**
     * The listener reads method arguments from this frame, so it has to be set before any action
     * event arrives.
     */
    void setFrame(OMObjectFrame frame) {
        this.frame = frame;
    }

    /**
     * Clears the text area by selecting everything and replacing that range with an empty string,
     * so each result replaces the last one rather than piling up. A null text is ignored and the
     * window is not shown.
     */
    private void showText(String text) {
        if (text == null) {
            return;
        }

        textArea.selectAll();
        textArea.replaceRange("", textArea.getSelectionStart(),
                textArea.getSelectionEnd());
        textArea.append(text);
        output.show();
    }

    /**
     * Synchronized, so two events never run methods on the same instance at once or write to the
     * shared text area together.
     */
    public synchronized void actionPerformed(ActionEvent ev) {
        String methodName = ev.getActionCommand();

        try {
            Object value = instance.execMethod(methodName, frame.getArguments(ev.getSource()));

            // The collection case is tested first. It displays the collection's base object with
            // the value's instance type, which assumes the value is also an OMInstance.
            if (value instanceof OMCollection) {
                OMObject o = ((OMCollection) value).getBaseObject();

                AppFrame.createObjectFrame(o, workspace).display(o,
                        ((OMInstance) value).getInstanceType());
            } else if (value instanceof OMObject) {
                OMObject o = (OMObject) value;
                AppFrame.createObjectFrame(o, workspace).display(o);
            } else if (value != null) {
                showText("Result of method '" + methodName + "' = " +
                        value.toString() + "\n");
            } else {
                showText("Method " + methodName + ": no results");
            }
        } catch (Exception e) {
            showText("ERROR while invoking method '" + methodName + "'\n" +
                     e.toString());
        }
    }

    public String JAVAclass() {
        return this.getClass().getName();
    }

    public String toString() {
        return this.JAVAclass();
    }
}
