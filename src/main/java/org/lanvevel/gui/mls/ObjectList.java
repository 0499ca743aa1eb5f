/*
 * An AWT List that keeps a Vector of the objects behind its rows, so a selected row maps back to
 * its object by index. Its own add, delete, replace and clear methods update both the Vector and
 * the List rows.
 */
package org.lanvevel.gui.mls;

import java.awt.List;
import java.util.Vector;

public class ObjectList extends List {
    /**
     * Index i holds the object shown in row i.
     */
    private Vector objects;

    public ObjectList(int rows, boolean multipleSelection) {
        super(rows, multipleSelection);
        objects = new Vector();
    }

    public void addObject(Object obj) {
        addObject(obj, null);
    }
    
    public void addObject(Object obj, String alias) {
        if (obj != null) {
            objects.addElement(obj);
            if (alias == null) {
                add(obj.toString());
            } else {
                // For example object "o1" with alias "x" shows as "o1: x".
                add(obj.toString() + ": " + alias);
            }
        }
    }

    /**
     * An out-of-range position is ignored; the Vector element goes first, so when that throws, the
     * row stays too.
     */
    public void delItem(int position) {
        try {
            objects.removeElementAt(position);
            super.delItems(position, position);
        } catch(ArrayIndexOutOfBoundsException e) {}
    }

    public void delItems(int start, int end) {
        try {
            super.delItems(start,end);
            // each removal shifts the following elements down to start
            for(int i=start;i<=end;i++) {
                objects.removeElementAt(start);
            }
        } catch (ArrayIndexOutOfBoundsException e) {}
    }

    public void replaceItem(Object obj, int index) {
        if (obj != null) {
            objects.removeElementAt(index);
            objects.insertElementAt(obj,index);
            super.replaceItem(obj.toString(), index);
        }
    }

    public void clear() {
        objects.removeAllElements();
        // List.removeAll() calls clear() again, so the items are removed by List's own clear().
        super.clear();
    }

    /**
     * With no selection getSelectedIndex returns -1 and elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getSelectedObject() {
        return objects.elementAt(getSelectedIndex());
    }
}
