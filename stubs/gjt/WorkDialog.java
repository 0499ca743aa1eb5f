package gjt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

/**
 * Stand-in for the WorkDialog of the outside gjt toolkit, which no registry serves:
 * a dialog with a work panel above a row of buttons. Only the members the project calls.
 */
public class WorkDialog extends Dialog {
    private Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));

    public WorkDialog(Frame frame, Object unused, String title, boolean modal) {
        super(frame, title, modal);
        setLayout(new BorderLayout());
        add(buttonPanel, BorderLayout.SOUTH);
    }

    public Button addButton(String label) {
        Button button = new Button(label);
        buttonPanel.add(button);
        return button;
    }

    public void setWorkPanel(Panel panel) {
        add(panel, BorderLayout.CENTER);
    }
}
