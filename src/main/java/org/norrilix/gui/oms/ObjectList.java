/*
 * Keeps a Vector of arbitrary objects parallel to the AWT List's items, so that list item i shows
 * objects element i. Each add, delete, replace and clear here changes both sides at the same
 * index.
 */
package org.norrilix.gui.oms;

import java.awt.List;
import java.util.Vector;

public class ObjectList extends List {

    private Vector objects = new Vector();

    public ObjectList(int rows, boolean multipleSelection) {
        super(rows, multipleSelection);
    }

    public void addObject(Object object) {
        addObject(null, object);
    }

    public void addObject(String displayString, Object object) {
        // A null object is ignored, so neither side changes; a null display string falls back to
        // object.toString().
        if (object == null)
            return;

        objects.addElement(object);

        if (displayString != null)
            add(displayString);
        else
            add(object.toString());
    }

    public void delItem(int i) {
        objects.removeElementAt(i);
        // Calls List.delItems directly rather than this class's delItems, which would remove a
        // second object.
        super.delItems(i, i);
    }

    public void delItems(int i, int j) {
        super.delItems(i, j);
        // each removal shifts the following elements down to index i
        for (int k = i; k <= j; k++)
            objects.removeElementAt(i);
    }

    public void replaceItem(Object object, int i) {
        if (object == null)
            return;
        objects.removeElementAt(i);
        objects.insertElementAt(object, i);
        super.replaceItem(object.toString(), i);
    }

    public void clear() {
        objects.removeAllElements();
        super.clear();
    }

    public Object getSelectedObject() {
        // Requires exactly one selected item: with none, getSelectedIndex returns -1 and elementAt
        // throws ArrayIndexOutOfBoundsException.
        return (objects.elementAt(getSelectedIndex()));
    }
}
