/*
 * Walks the elements of an enumeration, an iterator or a linked chain of container elements,
 * fetching one element ahead into nextObject. hasNext unwraps container elements, turns binary
 * objects into their source or target for association iteration, and skips nulls and objects the
 * workspace reports as stale. When a non-base type is set, hasNext and next only yield elements
 * carrying an instance of that type, and nextInstance then descends to the most specific
 * unambiguous subtype instance. setWorkspace must be called before iterating, since the staleness
 * test casts the workspace field to OMSWorkspace directly.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMIterator;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;

public class OMSIterator
  implements OMIterator {
    
  // Attribute
  protected transient OMWorkspace workspace;
  protected transient Enumeration enumeration;
  protected transient Iterator iterator;
  /**
   * isAssoc maps binary objects to one end, isDomain picks the source end over the target, and
   * isType makes next return the type's instance of each object.
   */
  protected transient boolean isAssoc,isDomain,isType;
  protected transient OMContainerElement element;
  protected transient OMType type;
  /**
   * Element fetched ahead by hasNext; null means nothing is buffered, and next clears it when
   * handing it out.
   */
  protected transient Object nextObject;

  public OMSIterator (Enumeration enumeration) {
    super();
    this.enumeration = enumeration;
  }

  /**
   * Association iteration over an iterator: each binary object yields its source when isDomain is
   * true, otherwise its target.
   */
  public OMSIterator (Iterator iterator, boolean isDomain) {
    super();
    OMException.checkParam(JAVAclass(),"OMSIterator",iterator,"iterator");
    this.iterator = iterator;
    this.isDomain = isDomain;
    this.isAssoc  = true;
  }

  /**
   * Typed iteration: with a non-base type only elements carrying an instance of type are returned.
   */
  public OMSIterator (Iterator iterator, OMType type) {
    super();
    OMException.checkParam(JAVAclass(),"OMSIterator",iterator,"iterator");
    this.iterator = iterator;
    this.type     = type;
    this.isType   = true;
  }

  /**
   * Walks the container chain from element through getNext, also as an association.
   */
  public OMSIterator (OMContainerElement element, boolean isDomain) {
    super();
    this.element  = element;
    this.isDomain = isDomain;
    this.isAssoc  = true;
  }

  public void setWorkspace (OMWorkspace workspace) {
    this.workspace = workspace;
  }

  public OMWorkspace getWorkspace () {
    OMException.checkParam(JAVAclass(),"getWorkspace",workspace,"workspace");
    return workspace;
  }

  public boolean hasNext () {
    return hasNext(true);
  }

  public boolean hasNext (boolean typeTest) {

    try {
      // For a non-base type the filtering search in hasInstance takes over; it calls back with
      // typeTest false so it does not land here again.
      if (typeTest && type != null && ! type.isBaseType()) {
        return hasInstance();
      }
      // An element already buffered is kept, so repeated hasNext calls do not advance.
      boolean done    = nextObject != null;
      
      while (! done) {
        // The chain is tried first, then the enumeration, then the iterator; each constructor sets
        // only one of them.
        if (element != null) {
          nextObject = element.getElement();
          element    = element.getNext();
        } else if (enumeration != null && enumeration.hasMoreElements()) {
          nextObject = enumeration.nextElement();
        } else if (iterator != null && iterator.hasNext()) {
          nextObject = iterator.next();
        } else {
          done       = true;
          nextObject = null;
        }
        if (! done) {
          if (nextObject instanceof OMContainerElement) {
            nextObject = ((OMContainerElement)nextObject).getElement();
          }
          if (isAssoc && nextObject instanceof OMBinObject) {
            nextObject = isDomain ? ((OMBinObject)nextObject).getSource() :
              ((OMBinObject)nextObject).getTarget();
          }
          // Loops on while the element maps to null or is stale; a binary object whose chosen end
          // is null is skipped and the following one fetched.
          done = nextObject != null &&
            ! ((OMSWorkspace)workspace).isStale(nextObject);
        }
      }

      return nextObject != null;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"hasNext",null,e);
    }
  }

  public boolean hasInstance () {
    try {
      boolean found = false;

      while (hasNext(false) && ! found) {
        // An element matches if it is an instance of the type itself, or an OMObject that has an
        // instance of the type.
        found = (nextObject instanceof OMInstance &&
                 getWorkspace().isInstanceOf((OMInstance)nextObject,type)) || 
          (nextObject instanceof OMObject && 
           ((OMObject)nextObject).getInstance(type) != null);
        // Dropping a non-matching element makes the next hasNext(false) fetch a fresh one, while a
        // match stays buffered for next.
        if (! found) nextObject = null;
      }

      return found;

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"hasInstance",null,e);
    }
  }

  public Object next () 
    throws NoSuchElementException {
    return next(true);
  }

  public Object next (boolean typeTest) 
    throws NoSuchElementException {

    try {
      if (typeTest && type != null && ! type.isBaseType()) {
        return nextInstance();
      }
      // This is the type-testing hasNext, so even next(false) only reaches elements that passed
      // hasInstance when a non-base type is set.
      if (! hasNext()) {
        throw new NoSuchElementException();
      }
      Object elm = nextObject;
      nextObject = null;
      // Maps the element to its workspace object and returns that object's instance of type, or
      // the object itself when it has none; an element with no object is returned unchanged.
      if (isType) {
        OMObject obj = getWorkspace().getObject(elm);
        if (obj != null) {
          OMInstance instance = getWorkspace().getInstance(obj,type);
          elm = instance != null ? instance : obj;
        }
      }

      return elm;

    } catch (Exception e) {
      // NoSuchElementException passes through unwrapped so Iterator callers see it as such.
      if (e instanceof NoSuchElementException) {
        throw (NoSuchElementException)e;
      }
      throw new OMException(JAVAclass(),"next",null,e);
    }
  }

  public OMInstance nextInstance () 
    throws NoSuchElementException {

    try {
      Object instance = next(false);

      // Fails with NoSuchElementException when the element is not an instance, or in typed mode
      // not an instance of type.
      if (! (instance instanceof OMInstance) ||
          (isType && ! getWorkspace().isInstanceOf((OMInstance)instance,type))) {
        throw new NoSuchElementException();
      }

      // descend to the most specific sub type instance, stopping when it is ambiguous
      for (OMInstance currInst = (OMInstance)instance, subTypeInstance; 
           currInst != null; currInst = subTypeInstance) {
        subTypeInstance = null;
        // Example: type A with subtypes B and C; an object holding only a B instance moves to B
        // and then tries B's subtypes, while one holding both B and C instances stays at A.
        for (Iterator subTypes = 
               currInst.getInstanceType().getSubTypes();subTypes.hasNext();) {
          OMInstance subInst = 
            currInst.getBaseObject().getInstance((OMType)subTypes.next());
          if (subInst == null) continue;
          if (subTypeInstance != null) {
            // A second match clears the candidate and breaks, which also ends the outer loop.
            subTypeInstance = null;
            break;
          }
          subTypeInstance = subInst;
        }
        if (subTypeInstance != null) {
          instance = subTypeInstance;
        }
      }

      return (OMInstance)instance;

    } catch (Exception e) {
      if (e instanceof NoSuchElementException) {
        throw (NoSuchElementException)e;
      }
      throw new OMException(JAVAclass(),"nextInstance",null,e);
    }
  }

  public void remove () {
    throw new UnsupportedOperationException();
  }

  public String JAVAclass () {
    return getClass().getName();
  }

  public String toString () {
    return JAVAclass();
  }
}
