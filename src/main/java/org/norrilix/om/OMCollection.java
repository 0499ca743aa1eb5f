/*
 * Declares a typed collection that is both an OMInstance and a java.util.Collection, with a member
 * type, a bulk code and a pluggable OMAlgebra. select, union, inter, diff, flatten and card have
 * the shapes of OMAlgebra's methods with this collection as the first operand. The index-based
 * methods declare UnsupportedOperationException, so callers must be ready to handle it.
 */
package org.norrilix.om;

import java.util.Collection;
import java.util.Iterator;


public interface OMCollection extends OMInstance, Collection {


    /**
     * Bulk codes start at SET = 0; OMAttribute numbers the same names one higher because its UNI
     * takes 0.
     */
    public final static int SET = 0;
    public final static int BAG = 1;
    public final static int SEQUENCE  = 2;
    public final static int RANKING = 3;


    public void setMemberType (OMType type);

    public OMType getMemberType ();

    public void setBulk (int bulknumber);

    public int getBulk ();

    public void setAlgebra (OMAlgebra algebraOp);

    public OMAlgebra getAlgebra ();


    public boolean add(Object object);

    public boolean addAll(Collection objects);

    public void clear();

    public boolean contains(Object object);

    public boolean containsAll(Collection objects);

    public boolean isEmpty();

    public Iterator iterator();

    /**
     * Returns an OMIterator, whose nextInstance yields OMInstance values, while iterator() returns
     * a plain Iterator.
     */
    public OMIterator instances();

    public OMInstance getFirstInstance();

    public Object getFirstObject();

    public boolean remove(Object instance);

    public boolean removeAll(Collection instances);

    public boolean retainAll(Collection instances);

    public int size();

    public int numberOf(Object instance);

    public Object[] toArray();

    public Object[] toArray(Object array[]) throws ArrayStoreException;


    /**
     * Takes an array of key attribute names and a direction flag, and declares ClassCastException.
     */
    public OMIterator sort(String keyAttribute[], boolean ascending) throws ClassCastException ;

    public  OMCollection select(String restriction, String value,  Object argument);

    public  OMCollection union(OMCollection set);

    public  OMCollection inter(OMCollection set);

    public  OMCollection diff(OMCollection set);

    public  OMCollection flatten();

    public  int card();

    public void add(int index, Object object) throws IndexOutOfBoundsException, UnsupportedOperationException;

    public Object remove(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;

    public Object set(int index, Object object) throws IndexOutOfBoundsException, UnsupportedOperationException;

    public int indexOf(Object object) throws UnsupportedOperationException;

    public int indexOf(Object object, int index) throws IndexOutOfBoundsException, UnsupportedOperationException;

    public Object get(int index) throws IndexOutOfBoundsException, UnsupportedOperationException;
}
