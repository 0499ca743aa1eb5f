package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMBinAlgebra;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMWorkspace;

/**
 * Workspace implementation of <code>OMBinAlgebra</code>
 *
 * @see OMBinAlgebra
 */
public class OMSBinAlgebra extends OMSAlgebra implements OMBinAlgebra {

	/**
	 * Constructor
	 *
	 * @param	workspace	workspace
	 */
	public OMSBinAlgebra(OMWorkspace workspace) {
		super(workspace);
	}

	/**
	 * Shared body of domain() and range(). It builds a collection named "dom(x)" or "rng(x)" with
	 * the input's bulk, holding the source (domain) or target (range) of every pair. It returns
	 * null for a null input or a member type that is not set.
	 */
	protected OMCollection collElements(OMAssociation collection, boolean isDomain) {

		if (collection == null)
			return null;

		try {
			OMCollection result = null;
			String name = "dom(";

			if (!isDomain)
				name = "rng(";

			name += getCollName(collection) + ")";
			// The member type must be an OMBinType; any other type fails the cast, and that
			// failure is rethrown as an OMException.
			OMBinType type = (OMBinType)collection.getMemberType();
	
			if (type == null)
				return null;
	
			// Transient mode is switched on before the result is created and off after it is
			// filled, so both steps happen in that mode.
			getOMSWorkspace().setTransientMode(true);
	
			// Since && binds tighter than ||, this reads (domain and source is binary) or (range
			// and target is binary). A binary projected side needs an association to hold pairs;
			// anything else gets a plain collection.
			if (isDomain && type.getSource() instanceof OMBinType ||
				!isDomain && type.getTarget() instanceof OMBinType) {
	
				result = workspace.createAssociation(name, collection.getBulk(),
				                                             null, false);
			}
			else
				result = workspace.createCollection(name, collection.getBulk(),
				                                          null, false);
	
			if (result != null) {
				if (isDomain)
					result.setMemberType(type.getSource());
				else
					result.setMemberType(type.getTarget());
	
				Iterator keys = collection.iterator();
	
				while (keys.hasNext()) {
					// Members are resolved through the workspace, and any that do not resolve to
					// an OMBinObject are skipped.
					Object elm = workspace.getObject(keys.next());
					
					if (elm instanceof OMBinObject) {
						if (isDomain)
							result.add(((OMBinObject)elm).getSource());
						else
							result.add(((OMBinObject)elm).getTarget());
					}
				}
			}
	
			getOMSWorkspace().setTransientMode(false);
	
			return result;
		}
		catch (Exception e) {
			getOMSWorkspace().setTransientMode(false);
			throw new OMException(JAVAclass(), "collElements", null, e);
		}
	}

	/**
	 * Computes domain set of binary association 'collection'
	 *
	 * @param	collection	binary association
	 * @return	domain set
	 */
	public OMCollection domain(OMAssociation collection) {
		try {
			return collElements(collection, true);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "domain", null, e);
		}
	}


        /**
         * Computes range set of binary association 'collection'
         *
         * @param   collection      binary association
         * @return  range set
         */
	public OMCollection range(OMAssociation collection) {
		try {
			return collElements(collection, false);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "range", null, e);
		}
	}

	/**
	 * Shared body of dr, ds, rr and rs. isDomain picks which side of each pair is tested.
	 * isRestriction keeps matching pairs; otherwise only non-matching pairs are kept. A collection
	 * argument is tested by contains(); any other object is compared by getKey equality. Example:
	 * for pairs (a,1),(b,2) and res = a, dr keeps (a,1) and ds keeps (b,2).
	 */
	protected OMAssociation restriction(OMAssociation collection, Object res,
	                                  boolean isRestriction,
	                                  boolean isDomain)
	{
		if (collection == null || res == null)
			return null;

		try {
			String name = "restrict(" + getCollName(collection) + ", " +
			              getCollName(res) + ")";
			OMAssociation result = (OMAssociation)newCollection(collection,
			                                                    name);

			if (result != null) {
				Iterator keys = collection.iterator();

				while (keys.hasNext()) {
					// Every member must be an OMBinObject, or the cast fails and is rethrown as an
					// OMException.
					OMBinObject key = (OMBinObject)keys.next();
					Object elm = key.getSource();

					if (!isDomain)
						elm = key.getTarget();

					if (res instanceof OMCollection) {
						if (((OMCollection)res).contains(elm)) {
							if (isRestriction)
								result.add(key);
						}
						else if (!isRestriction)
							result.add(key);
					}
					else
						if (getKey(elm).equals(getKey(res))) {
							if (isRestriction)
								result.add(key);
						}
						else if (!isRestriction)
							result.add(key);
				}
			}

			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "restriction", null, e);
		}
	}


	/**
	 * Computes domain restriction of binary association 'collection'
	 * by argument 'res'
	 * Argument 'res' can be a single object or a set of objects.
	 *
	 * @param	collection	binary association
	 * @param	res	any object
	 * @return	domain restricted association
	 */
	public OMAssociation dr(OMAssociation collection, Object res) {

		if (collection == null || res == null)
			return null;

		try {
			return restriction(collection, res, true, true);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "dr", null, e);
		}
	}


	/**
	 * Computes domain subtraction of binary association 'collection'
	 * by argument 'sub'
	 * Argument 'sub' can be a single object or a set of objects.
	 *
	 * @param	collection	binary association
	 * @param	sub	any object
	 * @return	domain subtracted collection
	 */
	public OMAssociation ds(OMAssociation collection, Object sub) {

		if (collection == null || sub == null)
			return null;

		try {
			return restriction(collection, sub, false, true);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "ds", null, e);
		}
	}


        /**
         * Computes range restriction of binary association 'collection'
	 * by argument 'res'
	 * Argument 'res' can be a single object or a set of objects.
         *
         * @param   collection      binary association
         * @param   res     any object
         * @return  range restricted collection
         */
	public OMAssociation rr(OMAssociation collection, Object res) {

		if (collection == null || res == null)
			return null;

		try {
			return restriction(collection, res, true, false);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "rr", null, e);
		}
	}


        /**
         * Computes range subtraction of binary association 'collection'
	 * by argument 'sub'
	 * Argument 'sub' can be a single object or a set of objects.
         *
         * @param   collection      binary association
         * @param   sub     any object
         * @return  range subtracted collection
         */
	public OMAssociation rs(OMAssociation collection, Object sub) {

		if (collection == null || sub == null)
			return null;

		try {
			return restriction(collection, sub, false, false);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "rs", null, e);
		}
	}


        /**
         * Computes inverse set of binary association 'collection'
         *
         * @param   collection      binary association
         * @return  inverse set
         */
	public OMAssociation inverse(OMAssociation collection) {

		if (collection == null)
			return null;

		try {
			// Each pair (x,y) becomes (y,x), added as many times as numberOf reports for the
			// original, so a pair held twice is inverted twice.
			String name = "inv(" + getCollName(collection) + ")";
			OMAssociation result = (OMAssociation)newCollection(collection,
			                                                    name);
	
			if (result != null) {
				Iterator keys = collection.iterator();
	
				while (keys.hasNext()) {
					OMBinObject key = (OMBinObject)keys.next();
					OMBinObject id = workspace.createBinObject(key.getTarget(),
					                                           key.getSource());
	
					for (int i=1; i<=collection.numberOf(key); i++)
						result.add(id);
				}
			}
	
			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "inverse", null, e);
		}
	}


        /**
         * Computes composition of two binary associations
         *
         * @param   first      first binary association
	 * @param	second     second binary association
         * @return  composed collection
         */
	public OMAssociation composition(OMAssociation first,
	                                 OMAssociation second)
	{
		// Both member types must be set. The result type pairs the source type of the first
		// association with the target type of the second, and the bulk comes from
		// workspace.getBulk(first, second).
		if (first == null || second == null || first.getMemberType() == null
		                                     || second.getMemberType() == null)
			return null;

		try {
			String name = "comp(" + getCollName(first) + ", " +
			                        getCollName(second) + ")";
			OMBinType membertype = workspace.createBinType(null,
			                                               ((OMBinType)first.getMemberType()).getSource(),
			                                               ((OMBinType)second.getMemberType()).getTarget());
			int bulk = workspace.getBulk(first, second);
			OMAssociation result = workspace.createAssociation(null, bulk,
			                                               membertype, false);
			result.setInstanceName(name);
			Iterator members1 = first.iterator();
	
			// Joins every pair of the first with every pair of the second, so the cost is the
			// product of their sizes. Ends match by getKey, not by equals.
			while (members1.hasNext()) {
				OMBinObject key1 = (OMBinObject)members1.next();
				Object target = key1.getTarget();
				Iterator members2 = second.iterator();
	
				while (members2.hasNext()) {
					OMBinObject key2 = (OMBinObject)members2.next();
					Object source = key2.getSource();
	
					if (getKey(source).equals(getKey(target))) {
						// Multiplicity is the smaller count. Example: (a,b) held twice and (b,c)
						// held three times add (a,c) twice.
						int no = first.numberOf(key1);
	
						if (second.numberOf(key2) < no)
							no = second.numberOf(key2);
	
						for (int i=1; i<=no; i++)
							result.add(key1.getSource(), key2.getTarget());
					}
				}
			}	
	
			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "composition", null, e);
		}
	}


        /**
         * Computes nested collection of binary association 'collection'
         *
         * @param   collection      binary collection
         * @return  nested collection
         */
	public OMAssociation nest(OMAssociation collection) {

		if (collection == null || collection.getMemberType() == null)
			return null;

		try {
			// Each pair (x,y) puts y into the collection C_x of its source x, and the result
			// holds one pair (x, C_x) per source. C_x has the bulk and the target type of
			// 'collection', so a pair held twice in a bag puts its target twice into C_x.
			String name = "nest(" + getCollName(collection) + ")";
			OMBinType type = (OMBinType)collection.getMemberType();
			Hashtable nested = new Hashtable();

			getOMSWorkspace().setTransientMode(true);

			OMAssociation result = workspace.createAssociation(null, collection.getBulk(),
			                                       workspace.createBinType(null, type.getSource(),
			                                                               workspace.getType("OMCollection")), false);
			result.setInstanceName(name);
			Iterator keys = collection.iterator();

			while (keys.hasNext()) {
				OMBinObject key = (OMBinObject)keys.next();
				OMCollection coll = (OMCollection)nested.get(OMSContainer.getKey(key.getSource()));

				if (coll == null) {
					coll = workspace.createCollection(null, collection.getBulk(),
					                                  type.getTarget(), false);
					nested.put(OMSContainer.getKey(key.getSource()), coll);
					result.add(key.getSource(), coll);
				}
				coll.add(key.getTarget());
			}

			getOMSWorkspace().setTransientMode(false);

			return result;
		}
		catch (Exception e) {
			getOMSWorkspace().setTransientMode(false);
			throw new OMException(JAVAclass(), "nest", null, e);
		}
	}


        /**
         * Computes unnested collection of nested binary association 'collection'
         *
         * @param   collection      nested collection
         * @return  unnested collection
         */
	public OMAssociation unnest(OMAssociation collection) {

		if (collection == null || collection.getMemberType() == null)
			return null;

		try {
			// Each pair (x,C) gives a pair (x,y) for every member y of C; a target that is no
			// collection adds nothing. The target type is the member type of the first nested
			// collection, as flatten takes it, so without one the result is null.
			String name = "unnest(" + getCollName(collection) + ")";
			OMAssociation result = null;
			Iterator keys = collection.iterator();

			getOMSWorkspace().setTransientMode(true);

			while (keys.hasNext()) {
				OMBinObject key = (OMBinObject)keys.next();

				if (key.getTarget() instanceof OMCollection) {
					OMCollection coll = (OMCollection)key.getTarget();

					if (result == null) {
						result = workspace.createAssociation(null, collection.getBulk(),
						                     workspace.createBinType(null, ((OMBinType)collection.getMemberType()).getSource(),
						                                             coll.getMemberType()), false);
						result.setInstanceName(name);
					}
					Iterator elms = coll.iterator();

					while (elms.hasNext())
						result.add(key.getSource(), elms.next());
				}
			}

			getOMSWorkspace().setTransientMode(false);

			return result;
		}
		catch (Exception e) {
			getOMSWorkspace().setTransientMode(false);
			throw new OMException(JAVAclass(), "unnest", null, e);
		}
	}


        /**
         * Computes division of binary association 'collection' by 'divisor'
         *
         * @param   collection      binary association
	 * @param	divisor 	    divisor
         * @return  divided collection
         */
	public OMAssociation division(OMAssociation collection,
	                              OMCollection divisor)
	{
		if (collection == null || divisor == null)
			return null;

		try {
			// A source x qualifies when 'collection' pairs it with every member of the divisor.
			// The result keeps the pairs of 'collection' whose source qualifies and whose target
			// is in the divisor, so its domain is the quotient; an empty divisor gives an empty
			// result.
			String name = "div(" + getCollName(collection) + ", " +
			              getCollName(divisor) + ")";
			OMAssociation result = (OMAssociation)newCollection(collection,
			                                                    name);

			if (result != null) {
				Iterator keys = collection.iterator();

				while (keys.hasNext()) {
					OMBinObject key = (OMBinObject)keys.next();
					boolean all = divisor.contains(key.getTarget());
					Iterator elms = divisor.iterator();

					while (all && elms.hasNext())
						all = collection.contains(key.getSource(), elms.next());

					if (all)
						result.add(key);
				}
			}

			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "division", null, e);
		}
	}


        /**
         * Computes transitive closure of binary association 'collection'
         *
         * @param   collection      binary association
         * @return  transitive closure
         */
	public OMAssociation closure(OMAssociation collection) {

		if (collection == null)
			return null;

		// Bulk 0 goes to the hashtable variant, which stores each distinct pair once.
		if (collection.getBulk() == 0)
			return closure2(collection);

		try {
			String name = "closure(" + getCollName(collection) + ")";
			OMAssociation result = (OMAssociation)newCollection(collection,
			                                                    name);
			if (result != null) {
				int size = 0;
				result.addAll(collection);
	
				// Repeats full passes until a pass adds nothing. The contains check keeps each
				// derived pair to one copy, so a pass that finds no new pair stops the loop.
				// Example: (a,b),(b,c),(c,d) gain (a,c), (b,d) and (a,d) before a pass adds
				// nothing.
				while (size < result.size()) {
					size = result.size();
					Iterator keys = result.iterator();
					
					while (keys.hasNext()) {
						OMBinObject key = (OMBinObject)keys.next();
						Iterator keys2 = result.iterator();
	
						while (keys2.hasNext()) {
							OMBinObject key2 = (OMBinObject)keys2.next();
	
							if (getKey(key.getTarget()).equals(getKey(key2.getSource())) &&
							    !result.contains(key.getSource(), key2.getTarget()))
							    result.add(key.getSource(), key2.getTarget());
						}
					}
				}
			}
	
			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "closure", null, e);
		}
	}


	/**
         * Computes closure of a binary collection using hashtables
         *
         * @param   collection      binary collection
         * @return  closured collection 
         */

	protected OMAssociation closure2(OMAssociation collection) {

		if (collection == null)
			return null;

		try {
			String name = "closure(" + getCollName(collection) + ")";
			OMAssociation result = (OMAssociation)newCollection(collection, name);
			Hashtable resTable = new Hashtable();

			if (result != null) {
				Iterator elms = collection.iterator();

				while (elms.hasNext()) {
					OMBinObject elm = (OMBinObject)elms.next();
					Object source = elm.getSource();
					Object target = elm.getTarget();
	
					if (source instanceof OMBaseObject &&
	                                    target instanceof OMBaseObject) {
	
						String id1 = ((OMBaseObject)source).getOID();
						String id2 = ((OMBaseObject)target).getOID();
	
						if (id1 != null && id2 != null)
							resTable.put(id1 + id2, elm);
					}
				}
	
				int size = 0;
	
				// The table only grows when a derived pair has a new key; putting under an
				// existing key replaces the value without changing the size. The loop stops after
				// a pass that adds no new key.
				while (size < resTable.size()) {
					size = resTable.size();
					Enumeration keys = resTable.elements();
	
					while (keys.hasMoreElements()) {
						OMBinObject key = (OMBinObject)keys.nextElement();
						Enumeration keys2 = resTable.elements();
	
						while (keys2.hasMoreElements()) {
							OMBinObject key2 = (OMBinObject)keys2.nextElement();
		
							if (getKey(key.getTarget()).equals(getKey(key2.getSource()))) {
								OMBinObject binObject = getOMSWorkspace().createBinObject(key.getSource(), key2.getTarget());
								resTable.put(((OMBaseObject)key.getSource()).getOID() + ((OMBaseObject)key2.getTarget()).getOID(), binObject);
							}
						}
					}
				}
	
				// The result receives the table's values in hashtable order, one per key.
				for (Enumeration elms1 = resTable.elements(); elms1.hasMoreElements();)
					result.add(elms1.nextElement());
			}
	
			return result;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "closure 2", null, e);
		}
	}
}
