package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Iterator;

import org.norrilix.db.DBObject;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMException;
import org.norrilix.om.exception.ReadOnlyException;
import org.norrilix.util.XDLog;

/**
 * Holds objects in a members map keyed by getKey. While bulk is non-zero it also keeps a sequence
 * list in insertion order, and size, iteration and the first element then come from that list
 * instead of the map. Bulk 0 and 3 reject a second object whose key is already present. Indexed
 * access works only with bulk 2 or 3.
 */
public class OMSContainer extends OMSObject implements OMContainer {

    protected OMMap members;
    protected OMList sequence;
    protected int bulk = 0;
   
    @Override
    public synchronized void initObject (
        boolean create,
        Object [] args
    ) {
        try {
            super.initObject (create,args);
            // Only a newly created container gets a fresh map and a stored bulk of 0. When create
            // is false, the fields are left as they are.
            if (create) {
                setMembers (getOMSWorkspace().getFactory().createMap());
                bulk = 0;
                updateAttribute ("bulk",null,new Integer(bulk));
            }
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"initContainer",null,e);
        }
    }

    public synchronized OMMap getMembers () {
        try {
            // Every operation needs the map, so a missing one is reported as an OMException.
            if (members == null) throw new OMException ("'members' not specified");
            return (members);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getMembers",null,e);
        }
    }

    public synchronized OMList getSequence () {
        try {
            // This is reached whenever bulk is 0, because setBulk(int) drops the sequence in that
            // mode.
            if (sequence == null) throw new OMException ("'sequence' not specified");
            return (sequence);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getSequence",null,e);
        }
    }

    /**
     * Assigns the field only. Nothing is stored through updateAttribute, and no sequence is built
     * or dropped. A null argument leaves bulk unchanged.
     */
    public synchronized void setBulk (Integer bulk) {
        if (bulk == null) return;
        this.bulk = bulk;
    }
    
    @Override
    public synchronized void setBulk (int bulk) {
        try {
            // Only crossing between 0 and non-zero changes the sequence. Moving between two
            // non-zero values keeps the existing sequence as it is.
            final int oldBulk = this.bulk;
            this.bulk = bulk;
            updateAttribute ("bulk",new Integer(oldBulk),new Integer(this.bulk));
            if (oldBulk == 0 && this.bulk != 0) {
                // The new sequence is seeded from the map in its enumeration order, one element
                // per key.
                setSequence (getOMSWorkspace().getFactory().createList());
                final Enumeration elms = getMembers().elements();
                while (elms.hasMoreElements()) {
                    getSequence().addElement (elms.nextElement());
                }
            }
            else if (oldBulk != 0 && this.bulk == 0) {
                // The sequence is emptied and deleted in the workspace before the field is
                // cleared. setSequence(null) is always accepted.
                getSequence().removeAllElements();
                getWorkspace().deleteObject (getSequence());
                setSequence (null);
            }
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setBulk",null,e);
        }
    }

    @Override
    public synchronized int getBulk () {
        return (this.bulk);
    }
    
    public synchronized void setSequence (OMList sequence) {
        try {
            // A non-null sequence may only replace null, so an existing list has to be cleared
            // with null first.
            if (this.sequence != null && sequence != null) {
                throw new ReadOnlyException ("sequence was already set to '"+
                                             this.sequence.getOID()+"'");
            }
            this.sequence = sequence;
            updateAttribute ("sequence",null,this.sequence);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setSequence",null,e);
        }
    }

    public synchronized void setMembers (OMMap members) {
        // Members must be non-null and can be set only once. A second call throws
        // ReadOnlyException, wrapped in OMException.
        OMException.checkParam (JAVAclass(),"setMembers",members,"members");
        try {
            if (this.members != null) {
                throw new ReadOnlyException ("members was already set to '"+
                                             this.members.getOID()+"'");
            }
            this.members = members;
            updateAttribute ("members",null,this.members);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setMembers",null,e);
        }
    }

    // Key under which an object is stored in the members map:
    // the bin key, the OID if one is set, or the object itself.
    public static Object getKey (Object object) {
        // A bin object is keyed by its bin key even if it also has an OID. Anything else without
        // an OID, including a plain OID string, is its own key.
        if (object instanceof OMSBinObject) return (((OMSBinObject)object).getKey());
        else if (object instanceof OMBaseObject && ((OMBaseObject)object).getOID () != null) {
            return (((OMBaseObject)object).getOID ());
        }
        else if (object instanceof DBObject && ((DBObject)object).getOID () != null) {
            return (((DBObject)object).getOID ());
        }
        else return (object);
    }    

    @Override
    public synchronized boolean add (Object object) {
        try {
            XDLog.debug (this,"add","object",object);
            if (object == null) return (false);
            final Object key = getKey(object);
            // In other non-zero modes the map entry for an existing key is overwritten and the
            // sequence grows. Example with bulk 1: adding a twice leaves one map entry and two
            // sequence elements, so size() returns 2.
            if ((bulk == 0 || bulk == 3) && getMembers().containsKey (key)) {
                return (false);
            }
            getMembers().put (key,object);
            if (bulk != 0) getSequence().addElement (object);
            return (true);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"add",null,e);
        }
    }

    @Override
    public synchronized void clear () {
        try {
            // Checks the field so that a container with bulk 0 and no sequence can be cleared.
            // Elements are only dropped; unlike remove, no bin object is deleted from the
            // workspace.
            if (sequence != null) getSequence().removeAllElements();
            getMembers().clear ();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"clear",null,e);
        }
    }

    @Override
    public synchronized boolean contains (Object object) {
        try {
            return (getMembers().containsKey(getKey(object)));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"contains",null,e);
        }
    }

    @Override
    public synchronized Object get (Object key) {
        try {
            if (key == null) return (null);
            // Because getKey returns a plain key unchanged, an OID string and the object itself
            // find the same entry.
            return (getMembers().get (getKey(key)));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"get",null,e);
        }
    }
 
    @Override
    public synchronized Iterator iterator () {
        try {
            // With bulk 0 the order is whatever the map enumeration yields. Otherwise it is the
            // sequence order, duplicates included.
            if (bulk == 0) {
                return (getOMSWorkspace().getFactory().createIterator (getMembers().elements()));
            }
            return (getOMSWorkspace().getFactory().createIterator (getSequence().elements()));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"iterator",null,e);
        }
    }

    @Override
    public synchronized Object getFirstObject () {
        try {
            Object obj = null;
            // With bulk 0 this is the map's first enumerated element, not necessarily the first
            // one added. Returns null when empty.
            if (bulk == 0) {
                final Enumeration elms = getMembers().elements();
                if (elms.hasMoreElements()) obj = elms.nextElement ();
            }
            else {
                if (getSequence().size() > 0) obj = getSequence().elementAt (0);
            }
            return (obj);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getFirstObject",null,e);
        }
    }
    
    @Override
    public synchronized boolean remove (Object object) {
System.out.println("OMSContainer.remove: OBJECT = "+object);
        try {
            if (object == null) return (false);
            final Object key = getKey(object);
System.out.println("OMSContainer.remove: KEY = "+key);
            // Presence is decided by key, but matching in the sequence goes by equals on the
            // object.
            if (!getMembers().containsKey (key)) return (false);
            int no = 0;
            if (bulk != 0) {
                boolean found = false;
                // Scans from the end, so the last occurrence is removed, and no counts the
                // occurrences left behind. The map entry is removed, and an OMBinObject deleted
                // from the workspace, only when none remain. Example: sequence [a, b, a] and
                // remove(a) gives [a, b] with no = 1, so a stays in the map.
                for (int index = getSequence().size()-1; index >= 0 ; index--) {
                    if (object.equals (getSequence().elementAt(index))) {
                        if (!found) {
System.out.println("REMOVE IT");
                            getSequence().removeElementAt (index);
                            found = true;
                        }
                        else {
                            no++;
                        }
                    }
                }
            }
            if (no == 0) {
System.out.println("OMSContainer.remove: NO == 0");
                getMembers().remove (key);
                if (object instanceof OMBinObject) getWorkspace().deleteObject (object);
            }
            // Returns true whenever the key was present, even if no sequence element was equal.
            return (true);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"remove",null,e);
        }
    }

    @Override
    public synchronized int size () {
        try {
            // With bulk non-zero the count includes every sequence element, duplicates included.
            if (bulk == 0) return (getMembers().size());
            else return (getSequence().size());
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"size",null,e);
        }
    }

    @Override
    public synchronized int numberOf (Object object) {
        if (object == null) return (0);
        try {
            if (!contains(object)) return (0);
            int num = 0;
            // These modes hold at most one object per key. Other modes count sequence elements
            // with the same key.
            if (bulk == 0 || bulk == 3) {
                num = 1;
            }
            else {
                final Object key = getKey(object);
                final Iterator elms = iterator();
                while (elms.hasNext()) {
                    if (getKey(elms.next()).equals(key)) num++;
                }
            }
            return (num);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"numberOf",null,e);
        }
    }

    @Override
    public synchronized void deleteObject (Object[] args) {
        try {
            // The map and sequence are deleted before the container itself.
            getWorkspace().deleteObject (members);
            if (sequence != null) getWorkspace().deleteObject (sequence);
            super.deleteObject (args);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"deleteObject",null,e);
        }
    }


/*------------------------ OMList ------------------------*/


   /** Inserts the specified element at the specified position in this
     * container. Shifts the element currently at that position (if any)
     * and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param      index   index at which the specified element is to be
     *                        inserted.
     * @param      object  element to be inserted.
     * @exception  OMException  index is out of range
     *		   (index < 0 || index > size()) or the bulk mode does not
     *		   allow indexed access.
     */
    @Override
    public synchronized void add (int index, Object object)
        throws IndexOutOfBoundsException,
               UnsupportedOperationException {
        // A null object is ignored without error, unlike a bad index or mode.
        if (object == null) return;
        try {
            if (getBulk() != 2 && getBulk() != 3) throw new UnsupportedOperationException();
            // An index equal to size() appends.
            if (index < 0 || index > size()) throw new IndexOutOfBoundsException();
            final Object key = getKey(object);
            // With bulk 3 an object whose key is present is ignored without error.
            if (bulk == 3 && getMembers().containsKey(key)) return;
            getMembers().put (key,object);
            // The map gets the entry before the sequence changes.
            sequence.insertElementAt (object,index);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"add (index)",null,e,toString());
        }
    }

   /** Replaces the element at the specified position in this container with the
     * specified element.
     *
     * @param      index   index of element to replace.
     * @param      object  element to be stored at the specified position.
     * @exception  OMException  index is out of range
     *		   (index < 0 || index >= size()) or the bulk mode does not
     *		   allow indexed access.
     */
    @Override
    public synchronized Object set (int index, Object object)
       throws IndexOutOfBoundsException,
              UnsupportedOperationException {
        if (object == null) return (null);
        try {
            if (getBulk() != 2 && getBulk() != 3) throw new UnsupportedOperationException();
            if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();
            // With bulk 3, an object whose key is present leaves the list unchanged and returns
            // null; this includes the element already at index. The map loses the old object's
            // entry once no element with its key remains, and gets an entry for the new one.
            if (bulk == 3 && getMembers().containsKey(getKey(object))) return (null);
            final Object oldElm = sequence.elementAt (index);
            sequence.setElementAt (object,index);
            if (!sequenceHasKey (getKey(oldElm))) getMembers().remove (getKey(oldElm));
            getMembers().put (getKey(object),object);
            return (oldElm);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"set (index)",null,e,toString());
        }
    }

   /** Removes the element at the specified position in this container.
     * shifts any subsequent elements to the left (subtracts one from their
     * indices).  Returns the element that was removed from the container.
     *
     * @exception OMException index out of range (index
     *		  < 0 || index >= size()) or the bulk mode does not
     *		  allow indexed access.
     * @param index the index of the element to removed.
     */
    @Override
    public synchronized Object remove (int index)
        throws IndexOutOfBoundsException,
               UnsupportedOperationException {
        try {
            if (getBulk() != 2 && getBulk() != 3) throw new UnsupportedOperationException();
            if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();
            // The map entry is removed once no element with the same key remains in the
            // sequence.
            final Object oldElm = sequence.elementAt (index);
            sequence.removeElementAt (index);
            if (!sequenceHasKey (getKey(oldElm))) getMembers().remove (getKey(oldElm));
            return (oldElm);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"remove (index)",null,e,toString());
        }
    }

   /** Returns the index of the specified element.
     * @param object              the desired element.
     * @return                    the index of the specified element,
     *                                -1 if the specified element
     *                                was not found.
     */
    @Override
    public synchronized int indexOf (Object object)
	 throws UnsupportedOperationException {
        try {
          return (indexOf (object,0));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"indexOf 1",null,e,toString());
        }
    }

   /** Returns the index of the specified element, searching forward from index
     * @param object              the desired element.
     * @param index               the index to start searching from.
     * @return                    the index of the specified element,
     *                                -1 if the specified element
     *                                after index was not found.
     */
    @Override
    public synchronized int indexOf (Object object, int index)
	 throws IndexOutOfBoundsException,
                UnsupportedOperationException {
        try {
            if (getBulk() != 2 && getBulk() != 3) throw new UnsupportedOperationException();
            // A negative start throws, while a start at or past the end returns -1. A null object
            // fails at the first comparison and is wrapped in OMException.
            if (index < 0) throw new IndexOutOfBoundsException();
            if (index >= size()) return (-1);
            int pos = -1;
            for (int currIndex = index; currIndex < sequence.size(); currIndex++) {
                if (object.equals (sequence.elementAt(currIndex))) {
                    pos = currIndex;
                    break;
                }
            }
            return (pos);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"indexOf 2",null,e,toString());
        }
    }

   /** returns the element at the specified index.
     *  @param index the index of the element.
     *  @exception  OMException  index is out of range
     *		   (index < 0 || index >= size()) or the bulk mode does not
     *		   allow indexed access.
     */
    @Override
    public synchronized Object get (int index)
        throws IndexOutOfBoundsException,
               UnsupportedOperationException {
        try {
            if (getBulk() != 2 && getBulk() != 3) throw new UnsupportedOperationException();
            if (index < 0 || index >= size()) throw new IndexOutOfBoundsException();
            return (sequence.elementAt (index));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"get (index)",null,e,toString());
        }
    }
    

    // True if any element of the sequence is stored under the given key.
    private boolean sequenceHasKey (Object key) {
        for (int index = 0; index < sequence.size(); index++) {
            if (getKey(sequence.elementAt(index)).equals(key)) return (true);
        }
        return (false);
    }


/*------------------------------- base methods -----------------------------------*/


    @Override
    public String JAVAclass () {
        return (getClass().getName());
    }    
}
