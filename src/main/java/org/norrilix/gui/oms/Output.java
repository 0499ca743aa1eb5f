/*
 * Shows a read-only message in a fixed-size, non-resizable window. show(String) replaces the whole
 * text and makes the frame visible, and closing the window only hides it, so the same frame can be
 * shown again.
 */
package org.norrilix.gui.oms;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

public class Output extends Frame {

    private static final int NB_COLS = 60;
    private static final int NB_ROWS = 30;

    private TextArea text = null;

    public Output(String title) {
        addWindowListener(AppFrame.closeBox);
        // With no layout manager, the text area keeps the bounds set in createFields.
        setLayout(null);

        // Creates the native peer first, so getInsets in createFields returns the real border
        // sizes instead of zeros.
        addNotify();

        setBackground(new Color(0xc0c0c0));
        setResizable(false);

        setTitle(title);

        createFields();
    }

    private void createFields() {
        text = new TextArea (NB_ROWS, NB_COLS);

        add (text);
        int nwidth = text.getMinimumSize().width;
        int nheight = text.getMinimumSize().height;
        text.setBounds (getInsets().left, getInsets().top, nwidth, nheight);
        text.setEditable(false);
        text.setBackground (new Color(0xffffff));

        text.setFont (new Font ("Dialog", Font.PLAIN, 12));

        // The frame is the text area plus the insets on all four sides.
        setSize (getInsets().left + nwidth + getInsets().right,
                 getInsets().top + nheight + getInsets().bottom);
    }

    private void close () {
        hide ();
    }

    public boolean handleEvent(Event ev) {
        if (ev.id == Event.WINDOW_DESTROY) {
            close ();
            return (true);
        }
        return super.handleEvent(ev);
    }

    public synchronized void show(String message) {
        text.setText(message);
        super.show();
    }
}
