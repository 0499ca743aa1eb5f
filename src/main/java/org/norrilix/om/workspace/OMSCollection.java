/*
 * Keeps a workspace collection whose members live in an OMContainer, so nearly every query and
 * change is handed on to that container. Before an add, contains, remove or numberOf call reaches
 * the container, getObject resolves the argument: an instance becomes its base object, and an OID
 * string becomes the stored object. The container must exist first, either from initObject with
 * create true or from setContainer, because most methods use the field directly. Changes fire
 * property events and clear the cached sort order that sort builds. The set operations go through
 * a lazily created OMAlgebra, and coll turns a null result into an empty collection.
 */
package org.norrilix.om.workspace;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAlgebra;
import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMIterator;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.util.XDLog;

/**
 * Every public method is synchronized on this instance, so a sort, its cache fields and container
 * changes cannot interleave across threads; most methods wrap any failure in an OMException
 * carrying the method label and toString().
 */
public class OMSCollection extends OMSInstance implements OMCollection {

    /**
     * Holds one of the codes 0 to 3 checked in setBulk, and defaults to 0 until set; setBulk
     * copies it to the container as well.
     */
    protected int bulk;
    /**
     * Stores the actual members; initCollection sets it when the collection is created, and
     * setContainer sets it otherwise.
     */
    protected OMContainer container;
    /**
     * Transient, so after deserialization it is null until getAlgebra creates one from the
     * workspace factory.
     */
    protected transient OMAlgebra algebra;
    /**
     * Steers getObject's OID lookup, the wrapping done by instances and toArray, and the
     * comparator in sort; sort refuses to run while it is null or a base type.
     */
    protected OMType memberType;
    // cached result of the last sort
    protected transient boolean sorted = false;
    /**
     * Reused between sorts: a later sort empties this Vector rather than allocating a new one.
     */
    protected transient Vector sortedMembers;
    // attribute and direction of the cached sort
    protected transient String sortedAttribute;
    /**
     * Together with sortedAttribute this forms the cache key that sort compares against; they are
     * valid only while sorted is true.
     */
    protected transient boolean sortedAscending;


    /**
     * @see OMObject#initObject()
     */
    public synchronized void initObject(boolean create, Object[] args) {

        try {
            // Runs before initCollection, which reaches the factory through getOMSWorkspace.
            super.initObject(create, args);
            initCollection(create);

        } catch (Exception e) {

            // A failure in the superclass or in initCollection arrives here, so callers only ever
            // see an OMException.
            throw new OMException(JAVAclass(), "initObject", null, e, toString());
        }
    }


    /**
     * Initializes the collection; if create == true a new
     * container for the members is created.
     *
     * @see OMSObject#initObject()
     */
    protected synchronized void initCollection(boolean create) {

        try {
            // With create false the container is left untouched and has to be supplied through
            // setContainer.
            if (create) {
                // create a new container for the members
                setContainer(getOMSWorkspace().getFactory().createContainer());
            }

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "initCollection", null, e, toString());
        }
    }


    protected synchronized String getLabelExtension() {

        return getInstanceName() != null ? getInstanceName() : null;
    }


    public synchronized OMContainer getContainer() {

        // Unlike the internal methods, which read the field directly, this accessor refuses to
        // return null.
        if (container == null) {
            throw new OMException("'container' not specified");
        }

        return container;
    }


    public synchronized void setContainer(OMContainer container) {

        try {
            Object oldValue = this.container;

            this.container = container;

            // Passes old and new values so the change to the container attribute is recorded like
            // any other attribute change.
            updateAttribute("container", oldValue, this.container);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "setContainer", null, e, toString());
        }
    }


    public synchronized void setBulk(Integer bulk) {

        // A null argument is ignored and the current bulk is kept.
        if (bulk == null) {

            return;
        }

        setBulk(bulk.intValue());
    }


    public synchronized void setBulk(int bulk) {

        try {
            // 0 = SET, 1 = BAG, 2 = SEQUENCE, 3 = RANKING
            if ((bulk != 0) && (bulk != 1) &&
                (bulk != 2) && (bulk != 3)) {

                throw new OMException("bulk must be 'SET', 'BAG', 'SEQUENCE' or 'RANKING'");
            }

            // The old value is boxed before the field is overwritten, because updateAttribute
            // needs both values as Integer objects.
            Object oldValue = new Integer(this.bulk);

            this.bulk = bulk;

            // remember: oldValue and newValue are Integer's
            updateAttribute("bulk", oldValue, new Integer(this.bulk));

            // This runs after the field and attribute update, so if there is no container the new
            // bulk is already stored when the wrapped exception is thrown.
            getContainer().setBulk(bulk);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "setBulk", null, e, toString());
        }
    }


    public synchronized int getBulk() {

        return bulk;
    }


    public synchronized void setMemberType(OMType memberType) {

        try {
            Object oldValue = this.memberType;

            this.memberType = memberType;

            updateAttribute("memberType", oldValue, this.memberType);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "setMemberType", null, e, toString());
        }
    }


    public synchronized OMType getMemberType() {

        return memberType;
    }


    public synchronized void setAlgebra(OMAlgebra algebra) {

        // Sits outside the try block, so a null algebra is reported by checkParam directly and is
        // not wrapped again.
        OMException.checkParam(JAVAclass(),"setAlgebra", algebra, "algebra");

        try {
            this.algebra = algebra;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "setAlgebra", null, e, toString());
        }
    }


    public synchronized OMAlgebra getAlgebra() {

        // The algebra is created on first use only, so setAlgebra can replace it before any set
        // operation runs.
        if (algebra == null) {

            algebra = getOMSWorkspace().getFactory().createAlgebra();
        }

        return algebra;
    }


    /**
     * checks the passed object and returns the basic object
     * belonging to the passed instance, if it exists
     *
     * @param   object the object to be checked
     * @return  if the object is an OMInstance with a base object,
     * 			the base object; if the object is an OID String and the
     *			member type is not a basetype, the corresponding OMObject,
     *			if found; otherwise the object itself
     */
    protected synchronized Object getObject(Object object) {

        try {
            // Instances stand in for their base object, so the container always holds and compares
            // base objects.
            if ((object instanceof OMInstance) &&
                (((OMInstance) object).getBaseObject() != null)) {

                object = ((OMInstance) object).getBaseObject();

            } else if ((object instanceof String) && (getMemberType() != null) &&
                       !getMemberType().isBaseType()) {

                // Check, if 'object' is an OID of an OMObject and
                // retrieve this object
                OMObject omObj = getWorkspace().getObject(object);

                // When no object has that OID the string is kept unchanged, and is then treated as
                // a plain value.
                if (omObj != null) {
                    object = omObj;
                }
            }

            return object;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "getObject", null, e, toString());
        }
    }


    /**
     * @see Collection#add(Object)
     */
    public synchronized boolean add(Object object) {

        try {
            XDLog.debug(this, "add", "object", object);

            // Null is never stored; the call returns false and fires no event.
            if (object == null) {

                return false;
            }

            // if transient mode not set check, whether object, which should be added
            // to the container is not transient
            if (!getOMSWorkspace().getTransientMode()) {

                // The argument is resolved first, so an OID string is checked as the object it
                // names.
                Object member = getObject(object);

                if ((member instanceof OMObject) &&
                    (((OMObject) member).getOID() != null) &&
                    (((OMObject) member).getOID().indexOf("TEMP_") >= 0)) {

                    // A member whose OID contains "TEMP_" anywhere is refused unless the workspace
                    // is in transient mode.
                    throw new OMException("attempt to store an attribute value which is not persistent: "
                                          + member);
                }
            }

            // First add the member in the container, because an exception can occur.
            if (!container.add(getObject(object))) {
                // the container did not take the object
                return false;
            }

            // The cache is cleared only once the container has accepted the member, so a refused
            // add keeps a valid sort.
            sorted = false;

            // Event code 1 marks an addition; the event carries the caller's argument, not the
            // resolved base object.
            firePropertyChange(this, null, null, object, 1);

            return true;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "add", null, e, toString());
        }
    }


    /**
     * @see Collection#addAll(Collection)
     */
    public synchronized boolean addAll(Collection c) {

        try {
            if (c == null) {

                return false;
            }

            XDLog.debug(this, "addAll", "size", String.valueOf(size()));
            XDLog.debug(this, "addAll", "c.size", String.valueOf(c.size()));

            boolean res = false;
            Iterator members = c.iterator();

            while (members.hasNext()) {
                Object member = members.next();
                XDLog.debug(this, "addAll", "member", member);
                // add is called before the OR, so every member is added even after res becomes
                // true; with the operands reversed, short-circuiting would skip every add after
                // the first success.
                res = add(member) || res;
            }

            XDLog.debug(this, "addAll", "size", String.valueOf(size()));

            return res;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "addAll", null, e, toString());
        }
    }


    /**
     * @see Collection#clear()
     */
    public synchronized void clear() {

        try {
            // The container is emptied before the cache flag is reset and the event is fired.
            container.clear();

            sorted = false;

            // Event code 2 with a null value marks the removal of everything.
            firePropertyChange(this, null, null, null, 2);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "clear", null, e, toString());
        }
    }


    /**
     * @see Collection#contains(Object)
     */
    public synchronized boolean contains(Object object) {

        try {
            if (object == null) {

                return false;
            }

            // Resolving first lets an instance or an OID string match the base object stored in
            // the container.
            return container.contains(getObject(object));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "contains", null, e, toString());
        }
    }


    /**
     * @see Collection#containsAll(Collection)
     */
    public synchronized boolean containsAll(Collection c) {

        try {
            if (c == null) {

                return false;
            }

            boolean res = true;
            Iterator members = c.iterator();

            while (members.hasNext()) {

                // Once res is false, the && short-circuits and contains is no longer called, so
                // the result stays false; for an empty c the result is true.
                res = res && contains(members.next());
            }

            return res;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "containsAll", null, e, toString());
        }
    }


    /**
     * @see Collection#isEmpty()
     */
    public synchronized boolean isEmpty() {

        try {
            // Goes through size, so the answer always reflects the container.
            return size() == 0;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "isEmpty", null, e, toString());
        }
    }


    /**
     * @see Collection#iterator()
     */
    public synchronized Iterator iterator() {

        try {
            // Returns the raw container iterator, so base objects come back unwrapped; instances
            // wraps them by member type.
            return container.iterator();

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "iterator", null, e, toString());
        }
    }


    /**
     * Returns an iterator containing the collection of this OMCollection
     * instance, whereby each object of the underlying collection is either
     * a basetype or a corresponding instance of member-type.
     *
     * @see OMCollection#instances()
     */
    public synchronized OMIterator instances() {

        try {
            // The factory iterator converts each stored object into an instance of memberType, or
            // passes base-type values through.
            return getOMSWorkspace().getFactory().createIterator(container.iterator(), getMemberType());

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "instances", null, e, toString());
        }
    }


    /**
     * @see OMCollection#getFirstInstance()
     */
    public synchronized OMInstance getFirstInstance() {

        try {
            // The first stored member may be a base-type value, an OMObject or an instance.
            Object member = container.getFirstObject();

            // An instance is returned as it is when no member type is set or when it already
            // belongs to that type.
            if (member instanceof OMInstance) {
                if (getMemberType() == null) {
                    return (OMInstance) member;

                } else if (getWorkspace().isInstanceOf((OMInstance)member,getMemberType())) {
                    return (OMInstance) member;
                }
            }

            // Base-type values and an empty container both give null.
            if (!(member instanceof OMObject)) {

                return null;
            }

            // Anything else is converted through the workspace into an instance of memberType; a
            // non-instance result becomes null.
            member = getWorkspace().getInstance((OMObject) member, getMemberType());

            return (!(member instanceof OMInstance)) ? null : (OMInstance)member;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "getFirstInstance", null, e, toString());
        }
    }


    /**
     * @see OMCollection#getFirstObject()
     */
    public synchronized Object getFirstObject() {

        try {
            return container.getFirstObject();  // basetype or OMObject

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "getFirstObject", null, e, toString());
        }
    }


    /**
     * @see Collection#remove(Object)
     */
    public synchronized boolean remove(Object object) {

        try {
            // contains resolves the argument itself, so an OID string of a stored object gets past
            // this check.
            if (object == null || !contains(object)) {  //might be a String-OID

                return false;
            }

            // The argument is resolved again here, so the container removes the base object, not
            // the instance or the string.
            if (!container.remove(getObject(object))) {
                return false;
            }

            sorted = false;

            // Event code 2 marks a removal and carries the caller's argument.
            firePropertyChange(this, null, null, object, 2);

            return true;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "remove", null, e, toString());
        }
    }


    /**
     * @see Collection#removeAll(Collection)
     */
    public synchronized boolean removeAll(Collection c) {

        try {
            if (c == null) {

                return false;
            }

            boolean res = false;
            Iterator members = c.iterator();

            while (members.hasNext()) {
                // remove is called before the OR, so every element of c is attempted even after an
                // earlier success.
                res = remove(members.next()) || res;
            }

            return res;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "removeAll", null, e, toString());
        }
    }


    /**
     * @see Collection#retainAll(Collection)
     */
    public synchronized boolean retainAll(Collection c) {

        try {
            if (c == null) {

                return false;
            }

            boolean res = false;
            Iterator members = iterator();

            while (members.hasNext()) {
                Object member = members.next();
                // Each stored member is checked in c as it is stored, without resolution.
                boolean containsMember = c.contains(member);
                // Turns true as soon as one member is missing from c, which is when retainAll
                // changes the collection.
                res = res || !containsMember;

                // if member does not occur in retainMembers,
                // remove it from the collection
                if (!containsMember) {
                    remove(member);
                }
            }

            return res;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "retainAll", null, e, toString());
        }
    }


    /**
     * @see Collection#size()
     */
    public synchronized int size() {

        try {
            return container.size();

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "size", null, e, toString());
        }
    }


    /**
     * @see OMCollection#numberOf(Object)
     */
    public synchronized int numberOf(Object object) {

        // Null gives 0 before the try block, and the container is never asked.
        if (object == null) {

            return 0;
        }

        try {
            return container.numberOf(getObject(object));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "numberOf", null, e, toString());
        }
    }


    /**
     * @see Collection#toArray()
     */
    public synchronized Object[] toArray() {

        try {
            // Members are copied raw, like iterator, with no wrapping by member type.
            Object[] objects = new Object[size()];
            int index = 0;
            Iterator members = iterator();

            while (members.hasNext()) {
                objects[index++] = members.next();
            }

            return objects;

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "toArray 1", null, e, toString());
        }
    }


    /**
     * @see Collection#toArray(Object[])
     */
    public synchronized Object[] toArray(Object[] array) throws ArrayStoreException {

        try {
            // Taking the component type from the passed array makes a newly allocated array have
            // the caller's element type; for null it falls back to Object.
            Class arrayClass = (array != null) ? array.getClass().getComponentType() : Object.class;

            // The caller's array is reused when it is large enough, otherwise a new one is sized
            // to size().
            if ((array == null) || (array.length < size())) {
                array = (Object[]) Array.newInstance(arrayClass, size());
            }

            int index = 0;
            Iterator members = iterator();

            while (members.hasNext()) {
                Object member = members.next();

                // OMObjects are replaced by their instance of the member type, which may be null.
                if (member instanceof OMObject && getMemberType() != null)
                    member = ((OMObject)member).getInstance(getMemberType());

                // A null result is skipped and the index does not advance, so fewer than size()
                // slots may be filled.
                if (member != null)
                    // bulk=SET means, that none of the objects can occur twice,
                    // NOT that the order is fixed !
                    array[index++] = member;
            }

            // initialize the rest of the array, if present
            if (index < array.length) {
                // Only the slot right after the last member is nulled: with length 5 and 3
                // members, slot 3 becomes null and slot 4 keeps its old value.
                array[index] = null;
            }

            return array;

        } catch (Exception e) {

            // An element that does not fit the array's component type is passed on as
            // ArrayStoreException, not wrapped.
            if (e instanceof ArrayStoreException) {

                throw (ArrayStoreException) e;
            }

            throw new OMException(JAVAclass(), "toArray 2", null, e, toString());
        }
    }


    /**
     * @see OMCollection#sort(String[], boolean)
     */
    public synchronized OMIterator sort(String[] attributeNames, boolean ascending)
        throws ClassCastException {

        // Outside the try block, so a null array is reported by checkParam itself.
        OMException.checkParam(JAVAclass(), "sort", attributeNames, "attributeNames");
        try {
            // A hit for the same attribute and direction returns the cached order from
            // sortedMembers without checking the members again; add, set, remove and clear reset
            // the flag.
            if (sorted && attributeNames.length == 1 && attributeNames[0] != null &&
                attributeNames[0].equals(sortedAttribute) && ascending == sortedAscending) {

                // A cache hit builds a new iterator over the same Vector, so changes made later
                // through add, set, remove or clear are not seen by this order.
                return getOMSWorkspace().getFactory().createIterator(sortedMembers.iterator(), getMemberType());
            }

            // The checks below run only on a cache miss; a cached order exists only because an
            // earlier call passed them.
            if (this instanceof OMAssociation) {
              throw new OMException("sort on OMAssociation not yet supported");
            }

            if (attributeNames.length > 1) {
              throw new OMException("sort on more than one attribute not yet supported");
            }

            if (getMemberType() == null) {
              throw new OMException("no member type specified for this collection");
            }

            if (getMemberType().isBaseType()) {
              throw new OMException("sort on basetype collection not yet supported");
            }


            // omLabel and instanceName are accepted without an attribute definition because the
            // comparator treats them as strings.
            for (int index = 0; index < attributeNames.length; index++) {

              if (getWorkspace().getAttribute(getMemberType(), attributeNames[index]) == null &&
                  !"omLabel".equals(attributeNames[index]) &&
                  !"instanceName".equals(attributeNames[index])) {

                throw new OMException("attribute '" + attributeNames[index] + "' not found in type '" +
                                      getMemberType().getInstanceName() + "'");
              }
            }

            int size = size();
            // The members are copied into an array so Arrays.sort can order them.
            Object[] elms = new Object[size];
            int index = 0;
            Iterator members = iterator();

            while (members.hasNext()) {

              elms[index] = members.next();
              index++;
            }

            // OMSComparator compares the attribute values of each member's instance of memberType,
            // with a null string value taken as empty; pairs it cannot compare raise
            // ClassCastException, which the catch below passes on unwrapped.
            Arrays.sort(elms, new OMSComparator(getMemberType(), attributeNames[0]));

            // The previous contents are dropped here, and the cache flag is set again only after
            // the refill.
            if (sortedMembers != null) {

              sortedMembers.removeAllElements();
            } else {

              sortedMembers = new Vector();
            }

            // copy the sorted elements in the requested order
            index = (ascending) ? 0 : elms.length-1;

            // Ascending copies from the front; descending copies from the back, so a sorted [a, b,
            // c] becomes c, b, a, which also reverses the order of equal keys.
            while (ascending ? (index < elms.length) : (index >= 0)) {

              sortedMembers.addElement(elms[index]);
              index = index + (ascending ? +1 : -1);
            }

            // The cache key is recorded only after sortedMembers is complete, so a failed sort
            // leaves sorted false.
            sorted = true;
            sortedAttribute = attributeNames[0];
            sortedAscending = ascending;

            return getOMSWorkspace().getFactory().createIterator(sortedMembers.iterator(),getMemberType());

        } catch (Exception e) {

            // ClassCastException from the comparator reaches the caller unwrapped, as the throws
            // clause states.
            if (e instanceof ClassCastException) {

                throw (ClassCastException) e;
            }

            throw new OMException(JAVAclass(), "sort", null, e, toString());
        }
    }


    public synchronized void deleteObject(Object[] args) {

        try {
            // The container is deleted through the workspace before the collection's own deletion
            // in the superclass.
            getWorkspace().deleteObject(container);

            super.deleteObject(args);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "deleteObject", null, e, toString());
        }
    }


    /**
     * Algebra results are never null for callers: a null result is replaced by a new collection
     * with this collection's bulk and member type.
     */
    protected OMCollection coll(OMCollection collection) {

        try {
            if (collection != null) {

                return collection;
            }

            return getWorkspace().createCollection(null,getBulk(),getMemberType());

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "coll", null, e, toString());
        }
    }


    public synchronized OMCollection select(String attributeName, String compOp, Object value) {

        try {
            // Filtering is done by the algebra; this collection is passed as the source, and a
            // null result becomes an empty collection.
            return coll(getAlgebra().select(this, attributeName, compOp, value));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "select", null, e, toString());
        }
    }


    public synchronized OMCollection union(OMCollection col2) {

        try {
            // Delegates to the algebra with this collection as the first operand.
            return coll(getAlgebra().union(this, col2));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "union", null, e, toString());
        }
    }


    public synchronized OMCollection inter(OMCollection col2) {

        try {
            // Delegates to the algebra's intersection with this collection as the first operand.
            return coll(getAlgebra().intersection(this, col2));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "intersection", null, e, toString());
        }
    }


    public synchronized OMCollection diff(OMCollection col2) {

        try {
            // Order matters here: the algebra's difference gets this collection as the first
            // operand and col2 as the second.
            return coll(getAlgebra().difference(this, col2));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "difference", null, e, toString());
        }
    }


    /**
     * @see OMCollection#flatten()
     */
    public synchronized OMCollection flatten() {

        try {
            // The algebra builds the flattened result from this collection.
            return coll(getAlgebra().flatten(this));

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "flatten", null, e, toString());
        }
    }


    /**
     * @see OMCollection#card()
     */
    public synchronized int card() {

        try {
            // The count comes from the algebra, not from size(), so it may differ from the
            // container's member count.
            return getAlgebra().cardinality(this);

        } catch (Exception e) {

            throw new OMException(JAVAclass(), "cardinality", null, e, toString());
        }
    }


    /**
     * @see java.util.List#add(int, Object)
     */
    public synchronized void add(int index, Object object)
        throws IndexOutOfBoundsException, UnsupportedOperationException {

        try {
            // The cache is cleared before the container call, so a failed insert still drops the
            // cached order; unlike add(Object), no resolution through getObject and no event take
            // place.
            sorted = false;
            container.add(index, object);

        } catch (Exception e) {

            // Index and unsupported-operation errors are passed on unwrapped as the List contract
            // expects, and everything else is wrapped.
            if (e instanceof IndexOutOfBoundsException) {

                throw (IndexOutOfBoundsException) e;
            }

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "add (index)", null, e, toString());
        }
    }


    /**
     * @see java.util.List#set(int, Object)
     */
    public synchronized Object set(int index, Object object)
        throws IndexOutOfBoundsException, UnsupportedOperationException {

        try {
            // The cache is cleared before the call; the object is stored unresolved and no event
            // is fired.
            sorted = false;
            return container.set(index, object);

        } catch (Exception e) {

            if (e instanceof IndexOutOfBoundsException) {

                throw (IndexOutOfBoundsException) e;
            }

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "set (index)", null, e, toString());
        }
    }


    /**
     * @see java.util.List#remove(int)
     */
    public synchronized Object remove(int index)
        throws IndexOutOfBoundsException, UnsupportedOperationException {

        try {
            // The cache is cleared before the removal; unlike remove(Object), no event is fired
            // and the removed element is returned as the container gives it.
            sorted = false;
            return container.remove(index);

        } catch (Exception e) {

            if (e instanceof IndexOutOfBoundsException) {

                throw (IndexOutOfBoundsException) e;
            }

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "remove (index)", null, e, toString());
        }
    }


    /**
     * @see java.util.List#indexOf(Object)
     */
    public synchronized int indexOf(Object object) throws UnsupportedOperationException {

        try {
            // The argument is passed unresolved, so an instance or an OID string matches only if
            // the container stores it in that form.
            return container.indexOf(object);

        } catch (Exception e) {

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "indexOf 1", null, e, toString());
        }
    }


    /**
     * @see java.util.List#indexOf(Object, int)
     */
    public synchronized int indexOf(Object object, int index)
        throws IndexOutOfBoundsException, UnsupportedOperationException {

        try {
            // The search starts at the given index, and the argument is passed unresolved.
            return container.indexOf(object,index);

        } catch (Exception e) {

            if (e instanceof IndexOutOfBoundsException) {

                throw (IndexOutOfBoundsException) e;
            }

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "indexOf 2", null, e, toString());
        }
    }


    /**
     * @see java.util.List#get(int)
     */
    public synchronized Object get(int index)
        throws IndexOutOfBoundsException, UnsupportedOperationException {

        try {
            // Returns the raw stored element, a base object or a base-type value, without wrapping
            // by member type.
            return container.get(index);

        } catch (Exception e) {

            if (e instanceof IndexOutOfBoundsException) {

                throw (IndexOutOfBoundsException) e;
            }

            if (e instanceof UnsupportedOperationException) {

                throw (UnsupportedOperationException) e;
            }

            throw new OMException(JAVAclass(), "get (index)", null, e, toString());
        }
    }
}
