/*
 * A fixed-size, read-only text window: show(String) puts the text into a 30-row, 60-column area
 * and then shows the frame. Closing only hides the window, so the same instance can be shown
 * again.
 */
package org.lanvevel.gui.mls;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

public class Output extends Frame {
    private TextArea text = null; 

    private static final int NB_COLS = 60;
    private static final int NB_ROWS = 30;

    public Output(String title) {
        addWindowListener(AppFrame.closeBox);
        setLayout(null);
        // The peer must exist before createFields so getInsets gives the real border sizes used
        // for placement and sizing.
        addNotify();
        setBackground(new Color(12632256));
        setResizable(false);
        setTitle(title);
        createFields();
    }

    private void createFields() {
        // Rows come first in the TextArea constructor, then columns.
        text = new TextArea(NB_ROWS, NB_COLS);
        add(text);
        int width  = text.getMinimumSize().width;
        int height = text.getMinimumSize().height;
        text.setBounds(this.getInsets().left, this.getInsets().top,
                       width, height);
        text.setEditable(false);
        // to set to white
        text.setBackground(new Color(16777215));
        text.setFont(new Font("Dialog", Font.PLAIN, 12));

        // The frame size is the minimum size of the 30-row by 60-column text area plus the
        // frame insets on all sides.
        setSize(this.getInsets().left + width + this.getInsets().right, 
                this.getInsets().top + height + this.getInsets().bottom);			    
    }
    
    /**
     * Only hides the window; it is not disposed, so show can display it again.
     */
    private void close() {
        hide();
    }
    
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            close();
            return true;
        } else
            return super.handleEvent(evt);
    }

    /**
     * Replaces any previous text before showing the window.
     */
    public synchronized void show(String txt) {
        text.setText(txt);
        super.show();
    }    
}
