/*
 * Keeps a collection of source/target pairs with two indexes beside the inherited element list:
 * domainElements maps the key of each source, and rangeElements the key of each target, to a
 * linked chain of container elements that point at pair objects. add goes through createEntry,
 * which enters one pair object into both indexes so the two chains share it, then hands it to the
 * inherited add; remove unlinks it from both chains before the inherited remove. Lookups walk one
 * chain and compare source and target with equals, because a chain is chosen by key only.
 * initObject with create set must run before any add, since each map is set once and the getters
 * throw while it is null.
 */
package org.norrilix.om.workspace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMException;
import org.norrilix.om.exception.ReadOnlyException;

/**
 * Workspace implementation of <code>OMBinContainer</code>
 *
 * @see OMBinContainer
 */
public class OMSBinContainer extends OMSContainer implements OMBinContainer {

	/**
	 * to store domain elements and implement an associated domain function
	 */
	protected OMMap     	    domainElements;
	
	/**
	 * to store range elements and implement an associated range function
	 */
	protected OMMap             rangeElements;

	/**
	 * @param	create	create new object or load existing one
	 */
	public synchronized void initObject(boolean create, Object[] args) {
		try {
			super.initObject(create, args);

			// Only a new object gets fresh maps; each setter accepts a map once, so a second call
			// with create true fails in the first setter.
			if (create) {
				setDomainElements(getOMSWorkspace().getFactory().createMap());
				setRangeElements(getOMSWorkspace().getFactory().createMap());
			}
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "initContainer", null, e);
		}
	}

	/** @return domain element map */
	public synchronized OMMap getDomainElements() {

		try {
			// A null map means initObject(true, ...) has not run; the NullPointerException is
			// rewrapped as an OMException by the catch below.
			if (domainElements == null)
				throw new NullPointerException("domainElements");

			return domainElements;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "getDomainElements", null, e);
		}
	}

	
	/** @return range elements map */
	public synchronized OMMap getRangeElements() {

		try {
			if (rangeElements == null)
				throw new NullPointerException("rangeElements");

			return rangeElements;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "getRangelements", null, e);
		}
	}
	
	/**
	 * set domain elements
	 * @param	domainElements domainElements
	 */
	public synchronized void setDomainElements(OMMap domainElements) {

		try {
			// The map may be set only once: a second call throws ReadOnlyException, which the
			// catch wraps in OMException, and the first map stays in place.
			if (this.domainElements != null)
				throw new ReadOnlyException("domainElements was already set to '" +
				                             this.domainElements.getOID() + "'");
			this.domainElements = domainElements;

			updateAttribute("domainElements", null, this.domainElements);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "setDomainElementsID", null, e);
		}
	}

	
	/**
	 * set range elements
	 * @param	rangeElements rangeElements
	 */
	public synchronized void setRangeElements(OMMap rangeElements) {

		try {
			// Same set-once rule as for domainElements.
			if (this.rangeElements != null)
				throw new ReadOnlyException("rangeElements was already set to '" +
				                             this.rangeElements.getOID() + "'");
			this.rangeElements = rangeElements;

			updateAttribute("rangeElements", null, this.rangeElements);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "setRangeElementsID", null, e);
		}
	}

	/**
	 * Appends a new container element to the end of the chain stored under getKey(key) and returns
	 * the pair object it holds. With binObject null it reuses the first chain entry whose source
	 * and target equal domain and range, else creates a pair; the walk always runs to the end so
	 * prevElm is the last element. Example in a bag: adding (a,b) twice leaves the chain for a as
	 * [P, P], two elements holding the same P.
	 */
	protected synchronized OMBinObject addElement(OMMap map, Object domain,Object range, Object key, OMBinObject binObject) {

		try {
			OMContainerElement element = null;
			OMContainerElement prevElm = null;

			for (element=(OMContainerElement)map.get(getKey(key));
			     element!=null;
			     prevElm=element, element=element.getNext())
			{
				if (binObject == null) {
					OMBinObject currBinObject = (OMBinObject)element.getElement();

					if (domain.equals(currBinObject.getSource()) &&
					    range.equals(currBinObject.getTarget()))

						binObject = currBinObject;
				}
			}

			if (binObject == null)
				binObject = getOMSWorkspace().createBinObject(domain, range);

			element = getOMSWorkspace().getFactory().createContainerElement();
			element.setElement(binObject);

			// An empty chain gets the new element as its head under the key; otherwise it is
			// linked after the last element.
			if (prevElm == null)
				map.put(getKey(key), element);
			else
				prevElm.setNext(element);

			return binObject;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "addElement", null, e);
		}
	}

	protected synchronized OMBinObject createEntry(Object domain, Object range) {

		try {
			// A null end, or a pair already held when bulk is 0 or 3, gives null, so those
			// collections keep each pair once.
			if (domain == null || range == null)
				return null;

			if ((bulk == 0 || bulk == 3) &&
			    contains(domain, range))

				return null;
			
			// The domain index is filled first to find or create the pair object; the range index
			// then gets that same object, so both chains point at one shared pair.
			OMBinObject binObject = addElement(domainElements, domain, range,
	                                                   domain, null);
			addElement(rangeElements, domain, range, range, binObject);
			return binObject;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "createEntry", null, e);
		}
	}

	/**
	 * @param	object OMBinObject
	 * @return	see java.util.List
	 */
	public synchronized boolean add(Object object) {

		try {
			// Only the argument's source and target are used: the stored pair is an existing equal
			// pair or a new one, not necessarily the argument itself.
			if (!(object instanceof OMBinObject))
				throw new OMException("object must be of type " +
				                      "'OMBinObject'");

			return add(((OMBinObject)object).getSource(),
	                           ((OMBinObject)object).getTarget());
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "add 1", null, e);
		}
	}

	/**
	 * @param	domain domain element
	 * @param	range range element
	 * @return	see java.util.List
	 */
	public synchronized boolean add(Object domain, Object range) {

		try {
			// createEntry returns null when the pair is refused, and that null is what the
			// inherited add receives.
			return super.add(createEntry(domain, range));
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "add 2", null, e);
		}
	}

	/**
	 * @param	domain domain element
	 * @param	range range element
	 * @return	a domain/range map entry
	 */
	public synchronized OMBinObject getEntry(Object domain, Object range) {
		
		try {
			if (domain == null || range == null)
				return null;
	
			OMBinObject binObject = null;
	
			// Only the domain chain is searched, and the first entry with equal source and target
			// is returned.
			for (OMContainerElement element=(OMContainerElement)getDomainElements().get(getKey(domain));
			     element!=null;
			     element=element.getNext())
			{
				binObject = (OMBinObject)element.getElement();

				if (domain.equals(binObject.getSource()) &&
				    range.equals(binObject.getTarget()))
				    	return binObject;
			}
	
			return null;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "getEntry", null, e);
		}
	}	
	
	/**
	 * @param	domain domain element
	 * @param	range range element
	 * @return	see java.util.List
	 */
	public synchronized boolean contains(Object domain, Object range) {
	
		try {
			if (domain == null || range == null)
				return false;
	
			boolean found = false;
	
			for (OMContainerElement element=(OMContainerElement)getDomainElements().get(getKey(domain));
			     element!=null;
			     element=element.getNext())
			{
				OMBinObject binObject = (OMBinObject)element.getElement();
				found = domain.equals(binObject.getSource()) &&
					range.equals(binObject.getTarget());
				
				if (found)
					return found;
			}
	
			return found;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "contains", null, e);
		}
	}

	/**
	 * @param	domain domain element
	 * @param	range range element
	 * @return	see java.util.List
	 */
	public synchronized int numberOf(Object domain, Object range) {
	
		if (domain == null || range == null)
			return 0;

		try {
			// Reads the domainElements field directly with remove false, so nothing is unlinked; a
			// miss means the pair is absent and the count is 0.
			OMBinObject binObject = getBinObject(domainElements, domain, range, domain, false);

			if (binObject == null)
				return 0;

			int num = 0;

			// Collections of bulk 0 or 3 hold a pair at most once, so a hit means exactly 1;
			// others count how often the pair object occurs in iterator(), e.g. 2 after (a,b) was
			// added twice.
			if (bulk == 0 || bulk == 3)
				num = 1;
			else
				for (Iterator elms=iterator(); elms.hasNext();)
					if (elms.next().equals(binObject))
						num++;

			return num;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "numberOf 2", null, e);
		}
	}

	/**
	 * Finds the first element in the chain under getKey(key) whose pair has equal source and
	 * target and returns its pair object, or null. With remove set it also unlinks that element: a
	 * lone element removes the key, a head is replaced by its successor, and an inner element is
	 * bridged by its predecessor.
	 */
	protected synchronized OMBinObject getBinObject(OMMap map, Object domain,
	                                                Object range, Object key,
		                                        boolean remove)
	{
		System.out.println("OMSBinContainer.getBinObject: MAP = " + map + ", DOMAIN = " + domain + ", RANGE = " + range + ", KEY = " + key + ", REMOVE = " + remove);
		try {
			OMBinObject binObject = null;
			OMContainerElement element = null;
			OMContainerElement prevElm = null;
			System.out.println("OMSBinContainer.getBinObject: KEY = " + getKey(key));
			element = (OMContainerElement)map.get(getKey(key));
			System.out.println("OMSBinContainer.getBinObject: ELEMENT = " + element);
			OMContainerElement oldElm = null;

			while (element != null) {
				OMBinObject currBinObject = (OMBinObject)element.getElement();

				if (domain.equals(currBinObject.getSource()) &&
				    range.equals(currBinObject.getTarget()))
				{
					binObject = currBinObject;

					if (remove) {
						if (prevElm == null && element.getNext() == null)
							map.remove(getKey(key));
						else if (prevElm == null)
							map.put(getKey(key), element.getNext());
						else
							prevElm.setNext(element.getNext());

						oldElm = element;
					}

					break;
				}

				prevElm = element;
				element = element.getNext();
			}

			// The unlinked element is deleted from the workspace only after its successor has been
			// relinked.
			if (remove && oldElm != null)
				getWorkspace().deleteObject(oldElm);

			return binObject;
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "getBinObject", null, e);
		}
	}

	
	/**
	 * @param	domain domain element
	 * @param	range range element
	 * @return	see java.util.List
	 */
	public synchronized boolean remove(Object domain, Object range) {
		System.out.println("OMSBinContainer.remove: DOMAIN = " + domain + ", RANGE = " + range);
		try {
			if (domain == null || range == null)
				return false;
	
			OMBinObject binObject = null;
			// The domain index decides whether the pair exists; on a miss the range index and
			// element list are left untouched.
			binObject = getBinObject(domainElements, domain, range, domain, true);
			System.out.println("OMSBinContainer.remove: BIN_OBJECT = " + binObject);

			if (binObject == null)
				return false;

			// The same pair is then unlinked from the chain under its target; in a bag each call
			// takes one element from each chain, so one occurrence.
			getBinObject(rangeElements, domain, range, range, true);

			// The inherited single-argument remove takes the shared pair object out of the element
			// list.
			return remove(binObject);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "remove", null, e);
		}
	}
	
	/**
	 * @return	domain set iterator
	 */
	public synchronized Iterator domain() {

		try {
			// Iterates over all stored pairs; differs from range() only in passing true instead of
			// false to createIterator.
			return getOMSWorkspace().getFactory().createIterator(iterator(),
			                                                     true);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "domain 1", null, e);
		}
	}

	/**
	 * @param	range a range element
	 * @return	domain set iterator
	 */
	public synchronized Iterator domain(Object range) {

		try {
			// The range index chain is chosen by the key of 'range' and narrowed by pairsWith to
			// pairs whose target equals it, then wrapped with the domain flag.
			return getOMSWorkspace().getFactory().createIterator(
				pairsWith((OMContainerElement)getRangeElements().get(getKey(range)), range, true), true);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "domain 2", null, e);
		}
	}

	/**
	 * @return	range set iterator
	 */
	public synchronized Iterator range() {

		try {
			return getOMSWorkspace().getFactory().createIterator(iterator(),
			                                                     false);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "range 1", null, e);
		}
	}

	/**
	 * @param	domain domain element
	 * @return	range set iterator
	 */
	public synchronized Iterator range(Object domain) {

		try {
			// Mirror of domain(range): the domain index chain for 'domain', narrowed to pairs
			// whose source equals it, wrapped with the range flag.
			return getOMSWorkspace().getFactory().createIterator(
				pairsWith((OMContainerElement)getDomainElements().get(getKey(domain)), domain, false), false);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "range 2", null, e);
		}
	}

	/**
	 * The pairs of an index chain whose target (or source) is the given object; a chain can also
	 * hold pairs of other objects with the same key.
	 */
	private Iterator pairsWith(OMContainerElement element, Object object, boolean target) {
		ArrayList binObjects = new ArrayList();

		for (; element!=null; element=element.getNext())
		{
			OMBinObject binObject = (OMBinObject)element.getElement();
			Object end = target ? binObject.getTarget() : binObject.getSource();

			// A null object matches only pairs whose end is null, so equals is never called on
			// null.
			if (object == null ? end == null : object.equals(end))
				binObjects.add(binObject);
		}
		return binObjects.iterator();
	}

        /**
         * @param   args Object[]		arguments
         * Deletes this object together with all its domain- range- list-elements
         */
        public synchronized void deleteObject(Object[] args) {

        try {
			for (Enumeration elms1=getDomainElements().elements(); elms1.hasMoreElements();) {
				OMContainerElement currElm = (OMContainerElement)elms1.nextElement();

				// Each element's successor is read before the element is deleted, so the walk does
				// not rely on a deleted element.
				while (currElm != null) {
					OMContainerElement nextElm = currElm.getNext();
					getWorkspace().deleteObject(currElm);
					currElm = nextElm;
				}
			}

			// The map goes only after all its chains; the range index is then cleared the same
			// way, and the inherited deletion runs last.
			getWorkspace().deleteObject(domainElements);

			for (Enumeration elms2=getRangeElements().elements(); elms2.hasMoreElements();) {
				OMContainerElement currElm = (OMContainerElement)elms2.nextElement();

				while (currElm != null) {
					OMContainerElement nextElm = currElm.getNext();
					getWorkspace().deleteObject(currElm);
					currElm = nextElm;
				}
			}

			getWorkspace().deleteObject(rangeElements);
			super.deleteObject(args);
		}
		catch (Exception e) {
			throw new OMException(JAVAclass(), "deleteObject", null, e);
		}
	}
	/**
	 * Runtime class name, used as the class argument of every OMException raised here and as
	 * toString.
	 */
	public String JAVAclass() {
		return getClass().getName();
	}

	public String toString() {
		return JAVAclass();
	}
}
