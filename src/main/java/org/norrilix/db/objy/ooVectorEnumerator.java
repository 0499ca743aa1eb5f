/*
 * Walks an OBJYVectorImpl with one cursor, count, which serves both the Enumeration and the
 * ListIterator methods. The vector is read live, so size changes show at once. next and previous
 * record the element and index last returned, and remove uses them to find and drop that element.
 */
package org.norrilix.db.objy;

import java.util.Enumeration;
import java.util.ListIterator;
import java.util.NoSuchElementException;

final class ooVectorEnumerator implements Enumeration, ListIterator {
    OBJYVectorImpl vector;
    int count;
    Object lastReturned;
    int lastIndex;

    ooVectorEnumerator(OBJYVectorImpl vector) {
      this.vector = vector;
      this.count = 0;
    }

    ooVectorEnumerator(OBJYVectorImpl vector, int index) {
      this.vector = vector;
      this.count = index;
    }

    /**
     * Inserts at the cursor and steps past the new element, so a following next returns the
     * element that came after the insertion point.
     */
    public void add(Object o) {
      vector.insertElementAt(o, this.count);
      this.count++;
    }

    public boolean hasPrevious() {
      return count > 0;
    }

    public int nextIndex() {
      return count;
    }

    public Object previous() {
      if ( count > 0) {
        count--;
        lastIndex = count;
        lastReturned = vector.elementAt(count);
        return lastReturned;
      }
      throw new NoSuchElementException("ooVectorEnumerator"+count);
    }

    public void remove() {
      if (lastReturned == null) {
        return;
      }
      // Removes the first equal element at or after lastIndex. After next the match sits below
      // count, so count drops by one: with [a,b,c], next gives count 1, the removal leaves count
      // 0, and the next call to next returns b.
      for (int i = lastIndex; i < vector.size(); i++)
        if (lastReturned.equals(vector.elementAt(i))) { vector.removeElementAt(i); if (i < count) count--; break; }
      lastReturned = null;
    }

    public int previousIndex() {
      return count-1;
    }

    public boolean hasNext() {
      return hasMoreElements();
    }

    public boolean hasMoreElements() {
      return count < vector.size();
    }

    public Object next() {
      return nextElement();
    }

    public void set(Object o) {
      throw new UnsupportedOperationException();
    }

    public Object nextElement() {
      if (count < vector.size()) {
        lastIndex = count;
        lastReturned = vector.elementAt(count++);
        return lastReturned;
      }
      throw new NoSuchElementException("ooVectorEnumerator");
    }
  }
