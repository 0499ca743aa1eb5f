/*
 * Implements a binary-relation collection whose elements are pairs (OMBinObject) kept in a binary
 * container that initCollection installs. Pairs come either from a domain/range couple, which is
 * inserted and then looked up in the container, or from a flat object array that createBinObject
 * folds recursively into nested pairs following the member type's source and target shape.
 * Membership tests and removal by a flat array scan every element and match each pair against the
 * array. Relational operators delegate to a lazily cached OMBinAlgebra and pass the result through
 * assoc, which replaces a null result with a new association. Every public method is synchronized
 * on the instance.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.norrilix.om.OMAlgebra;
import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMBinAlgebra;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMType;
import org.norrilix.om.exception.InvalidArgumentException;

public class OMSAssociation extends OMSCollection implements
										OMAssociation {

	// Algebra	
	protected transient OMBinAlgebra binAlgebra;
		
	// Current BinObject
	protected transient OMBinObject	currBinObject;
		
	// Member
	protected synchronized void initCollection(boolean r) {
		try {
			// Only when r is true is a new binary container created and installed; with false the
			// current container stays, and the casts to OMBinContainer in the other methods need
			// it to be of that type.
			if (r) {
				setContainer(
					getOMSWorkspace().getFactory().createBinContainer());
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "initCollection", 
				null, ex, 
				OMException.getString(this));
							
		}
	}
	// Member
	protected synchronized OMBinType getAssocMemberType() {
		try {
			// Returns the member type only when it is a binary type, null when none is set, and
			// fails with an OMException for any other type.
			OMType memberType = getMemberType();
			if (memberType instanceof OMBinType) {
				return (OMBinType)memberType;
			}
			else if (memberType != null) {
				throw new OMException(
					"invalid member type for association '" +
					OMException.getString(this) + "'");
			}
			else {
				return null;			
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "getAssocMemberType", 
				null, ex, 
				OMException.getString(this));
							
		}
	}
	
	// Create
	public synchronized OMBinObject create(Object dom, Object res) {
		try {
			// Returns null, without raising, when either end is null or the container's add
			// rejects the pair.
			if (dom == null || res == null) {
				return null;
			}
			// Both ends go through getObject before reaching the container, and the same
			// conversion is repeated for getEntry so the lookup uses the same values as the
			// insert.
			if (!((OMBinContainer)container).add(
						getObject(dom), 
						getObject(res))) {
				return null;	
			}
			// The sorted flag is cleared after each successful insert.
			sorted = false;
			// The stored entry is fetched back from the container rather than built here, so the
			// returned pair is the one held in the collection.
			OMBinObject binObject = 
				((OMBinContainer)container).getEntry(
					getObject(dom),
					getObject(res));
			// Listeners get event type 1 with the new pair as the new value and no property name;
			// nothing fires when add rejected the pair.
			firePropertyChange(
				this, null, null, binObject, 1);
			return binObject;		
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "create 2", 
				OMException.getString(dom) + " / " + OMException.getString(res),
				ex,
				OMException.getString(this));					
		}
	}

	// Add
	public synchronized boolean add(Object dom, Object res) {
		try {
			// True exactly when create returned a pair; a null end or a rejected pair gives false.
			return (create(dom, res) != null);	
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "add 2", 
				OMException.getString(dom) + " / " + OMException.getString(res),
				ex,
				OMException.getString(this));					
		}
	}
	// Create BinObject	
	protected int createBinObject(Object[] insert, int idx, OMBinType type)
		throws InvalidArgumentException {
		// Consumes objects from insert starting at idx to build one pair of the given binary type,
		// recursing into source and target when either is itself binary, and returns the index
		// after the last object used. Example: for a type A -> (B -> C) and insert [a, b, c] from
		// 0, a becomes n1 and idx 1, the target call builds (b, c) and returns 3, and the result
		// is (a, (b, c)) with 3 returned.
		OMException.checkParam(JAVAclass(), "createBinObject", insert, "objects");
		OMException.checkParam(JAVAclass(), "createBinObject", type, "binType");		
		if (idx < 0) {
			throw new InvalidArgumentException("index not valid");
		}
		try {
			Object n1 = null, n2 = null;
			OMType vType = type.getSource();
			if (vType instanceof OMBinType) {
				idx = createBinObject(insert, idx, (OMBinType)vType);
				// The source's pair is copied out of currBinObject now, because the target
				// recursion below overwrites that field.
				n1 = this.currBinObject;	
			}
			else if (idx < insert.length) {
				n1 = getObject(insert[idx++]);
			}
			vType = type.getTarget();
			if (vType instanceof OMBinType) {
				idx = createBinObject(insert, idx, (OMBinType)vType);
				n2 = this.currBinObject;
			}
			else if (idx < insert.length) {
				n2 = getObject(insert[idx++]);
			}		
			if (n1 == null || n2 == null) {
				throw new InvalidArgumentException();
			}
			// The built pair is left in the shared currBinObject field rather than returned;
			// nested pairs are only created through the workspace, and just the outermost one is
			// added to the collection, by create.
			currBinObject = 
				getWorkspace().createBinObject(n1, n2);
			return idx;
		}
		catch (Exception ex) {
			// InvalidArgumentException is rethrown unchanged so callers see the argument error
			// itself; anything else is wrapped.
			if (ex instanceof InvalidArgumentException) {
				throw (InvalidArgumentException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "createBinObject", 
					null, ex, 
					OMException.getString(this));					
			}
		}
	}

	// Create
	public synchronized OMBinObject create(Object[] objects)
		throws InvalidArgumentException {
		OMException.checkParam(JAVAclass(), "create 3", objects, "objects");
		try {
			// Null elements are rejected before any pair is built, each with its position in the
			// message.
			for (int i = 0 ; i < objects.length ; ++i) {
				if (objects[i] == null) {
					throw new InvalidArgumentException(
						"object at position '" + String.valueOf(i) + 
						"' must not be 'null'");				
				}
			}
		   int idx = createBinObject(objects, 0, getAssocMemberType());
		   // createBinObject stops once the type's shape is filled, so leftover objects show up as
		   // an index short of the array length.
		   if (idx != objects.length) {
		   		throw new InvalidArgumentException("wrong number of objects");
		   }
		   OMBinObject obj = this.currBinObject;
		   // The built pair is added as a single element; if that add refuses it, null is
		   // returned.
		   if (!add(obj)) {
		   		return null;
		   }
		   else {
		   	return obj;
		   }
		}
		catch (Exception ex) {
			if (ex instanceof InvalidArgumentException) {
				throw (InvalidArgumentException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "create 3", 
					null, ex, 
					OMException.getString(this));
			}
		}
	}

	// Add
	public synchronized boolean add(Object[] objects) 
		throws InvalidArgumentException {
		OMException.checkParam(JAVAclass(), "add 3", objects, "objects");
		try {
			return (create(objects) != null);
		}
		catch (Exception ex) {
			if (ex instanceof InvalidArgumentException) {
				throw (InvalidArgumentException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "add 3", 
					null, ex, 
					OMException.getString(this));
			}
		}
	}
	
	// Contains
	public synchronized boolean contains(Object dom, Object res) {
		try {
			// A null end gives false without consulting the container.
			if (dom == null || res == null) {
				return false;
			}
			else {
				return ((OMBinContainer)container).contains(
					getObject(dom), 
					getObject(res));
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "contains 2", 
				null, ex, 
				OMException.getString(this));					
		}
	}

	// Contains
	public synchronized boolean contains(Object[] objects)
		throws InvalidArgumentException{
		OMException.checkParam(JAVAclass(), "contains 3", objects, "objects");
		try {
			for (int i = 0 ; i < objects.length ; i++) {
				// Each entry of the caller's array is replaced in place by its getObject result,
				// so this call changes the array it was given.
				objects[i] = getObject(objects[i]);
			}
			boolean ret = false;	
			// The scan stops at the first pair that contains the objects; any element that is not
			// a pair aborts it with an OMException.
			for (Iterator elms = iterator() ; 
					(elms.hasNext() && !ret) ; ) {
				Object elm = elms.next();
				if (elm instanceof OMBinObject) {
					ret = ((OMBinObject)elm).contains(objects);
				}
				else {
					throw new OMException(
						"invalid element in association: '" + 
						OMException.getString(elm) + "'");
				}
			}
			return ret;
		}
		catch (Exception ex) {
			if (ex instanceof InvalidArgumentException) {
				throw (InvalidArgumentException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "contains 3", 
					null, ex, 
					OMException.getString(this));
			}
		}
	}

	// Remove
	public synchronized boolean remove(Object dom, Object res) {
		System.out.println("DOMAIN = " + dom + ", RANGE = " + res);
		try {
			// A null end gives false; otherwise the container's own removal result is returned.
			if (dom == null || res == null) {
				return false;
			}
			else {
				return ((OMBinContainer)container).remove(
					getObject(dom), 
					getObject(res));
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "remove 2", 
				null, ex, 
				OMException.getString(this));					
		}	
	}	

	// Remove
	public synchronized boolean remove(Object[] objects)
		throws InvalidArgumentException {
		OMException.checkParam(JAVAclass(), "remove 3", objects, "objects");
		try {	
			// Matches are collected, keyed by OID, and removed only after the scan, since removing
			// while the iterator walks the collection would change it under the iterator; pairs
			// sharing an OID are kept once.
			Hashtable remElms = new Hashtable();		
			for (int i = 0 ; i < objects.length ; ++i) {
				// As in contains, the caller's array is overwritten in place with getObject
				// results.
				objects[i] = getObject(objects[i]);
			}
			boolean ret = false;
			for (Iterator elms = iterator() ; elms.hasNext() ; ) {
				Object elm = elms.next();
				if (elm instanceof OMBinObject) {
				    if (((OMBinObject)elm).contains(objects)) {
						remElms.put(((OMBinObject)elm).getOID(), elm);
						ret = true;
					}
				}
                else {
                    throw new OMException(
						"invalid element in association: '" + 
						OMException.getString(elm) + "'");
                }
			}
			// remove the collected elements after iterating
			for (Enumeration keys = remElms.elements(); keys.hasMoreElements() ;) {
				OMBinObject elm = (OMBinObject)keys.nextElement();
				// Each collected pair is removed by its source and target through remove(Object,
				// Object); the result reports whether any pair matched, not whether these removals
				// succeeded.
				remove(elm.getSource(), elm.getTarget());
			}
			return ret;
		}
		catch (Exception ex) {
			if (ex instanceof InvalidArgumentException) {
				throw (InvalidArgumentException)ex;
			}
			else {
				throw new OMException(
					JAVAclass(), "remove 3", 
					null, ex, 
					OMException.getString(this));
			}	
		}
	}	
		
	// Algebra	
	public synchronized OMAlgebra getAlgebra() {
		// Without an algebra, a binary one is made by the workspace factory on first request and
		// kept.
		if (algebra == null) {
			algebra = 
				getOMSWorkspace().getFactory().createBinAlgebra();
		}	
		return algebra;
	}

	// Algebra
	public synchronized void setAlgebra(OMAlgebra algebra) {
		try {
			// A null algebra also fails this check, so this setter can not clear the algebra.
			if (!(algebra instanceof OMBinAlgebra)) {
				throw new OMException(
					"algebra must be of type 'OMBinAlgebra'");
			}
			super.setAlgebra(algebra);
			// The cached typed algebra is cleared first because getBinAlgebra only reloads it when
			// null; it is then filled from the new algebra.
			this.binAlgebra = null;
			this.binAlgebra = getBinAlgebra();		
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "setAlgebra", 
				null, ex, 
				OMException.getString(this));									
		}
	}

	// Algebra
	protected OMBinAlgebra getBinAlgebra() {
		// Fills the cache from getAlgebra on first use, which can create the algebra there; a
		// non-binary algebra is rejected.
		if (this.binAlgebra == null) {
			if (!(getAlgebra() instanceof OMBinAlgebra)) {
				throw new OMException(
					"algebra must be of type 'OMBinAlgebra'");
			}	
			this.binAlgebra = (OMBinAlgebra)getAlgebra();
		}	
		return this.binAlgebra;
	}
		
	// Association
	protected OMAssociation assoc(OMAssociation assoc) {
		try {
			// A null operation result is replaced by a new association from the workspace, built
			// with this association's bulk and member type.
			if (assoc != null) {
				return assoc;
			}
			else {
				return getWorkspace().createAssociation(			
					null, getBulk(), getMemberType());
			}
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "assoc", 
				null, ex, 
				OMException.getString(this));									
		}
	}
	
	// Domain
	public synchronized OMCollection domain() {
		try {   		
			return coll(getBinAlgebra().domain(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "domain", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Range
	public synchronized OMCollection range() {
		try {   		
			return coll(getBinAlgebra().range(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "range", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Domain Restriction
	public synchronized OMAssociation dr(Object res) {
		try {
			// A collection is handed to the algebra as is; any other value is first converted
			// through getObject, the same as in ds, rr and rs.
			if (!(res instanceof OMCollection)) {
				res = getObject(res);
			}   			
			return assoc(getBinAlgebra().dr(this, res));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "dr", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Domain Subtraction
	public synchronized OMAssociation ds(Object sub) {
		try {
			if (!(sub instanceof OMCollection)) {
				sub = getObject(sub);
			}   				
			return assoc(getBinAlgebra().ds(this, sub));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "ds", 
				null, ex,
				OMException.getString(this));
		}
	}

	// Range Restriction
	public synchronized OMAssociation rr(Object res) {
		try {
			if (!(res instanceof OMCollection)) {
				res = getObject(res);
			}   				
			return assoc(getBinAlgebra().rr(this, res));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "rr", 
				null, ex,
				OMException.getString(this));
		}
	}

	// Range Subtraction
	public synchronized OMAssociation rs(Object sub) {
		try {
			if (!(sub instanceof OMCollection)) {
				sub = getObject(sub);
			}   				
			return assoc(getBinAlgebra().rs(this, sub));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "rs", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Inverse
	public synchronized OMAssociation inv() {
		try {   			
			return assoc(getBinAlgebra().inverse(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "inverse", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Composition
	public synchronized OMAssociation comp(OMAssociation snd) {
		try {   			
			return assoc(getBinAlgebra().composition(this, snd));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "composition", 
				null, ex, 
				OMException.getString(this));
		}
	}

	// Nest
	public synchronized OMAssociation nest() {
		try {   			
			return assoc(getBinAlgebra().nest(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "nest", 
				null, ex, 
				OMException.getString(this));
		}
	}


	// Unnest
	public synchronized OMAssociation unnest() {
		try {   			
			return assoc(getBinAlgebra().unnest(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "unnest", 
				null, ex, 
				OMException.getString(this));
		}
	}


	// Division
	public synchronized OMAssociation div(OMCollection divisor) {
		try {   			
			return assoc(getBinAlgebra().division(this, divisor));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "division", 
				null, ex, 
				OMException.getString(this));
		}
	}
	
	// Closure
	public synchronized OMAssociation closure() {
		try {   			
			return assoc(getBinAlgebra().closure(this));
		}
		catch (Exception ex) {
			throw new OMException(
				JAVAclass(), "closure", 
				null, ex, 
				OMException.getString(this));
		}
	}
}
