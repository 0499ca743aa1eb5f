package org.norrilix.om.workspace;

/**
 * Bin containers are used for binary objects and associations. The difference
 * from unary object containers is that a valid entry is composed from domain
 * and range objects. <p> The domain and range sets can be viewed as the blobs
 * of objects of the domain and range types which are connected by the binary
 * relationships.
 */
public interface OMBinContainer extends org.norrilix.om.workspace.OMContainer {

  /**
   * Returns the objects in the container which domain and range elements are
   * equal to 'domain' and 'range'.
   */
  org.norrilix.om.OMBinObject getEntry(Object domain, Object range);

  /**
   * Adds an object into the container which domain and range is equal to
   * 'domain' and 'range'. Returns true if the object is added .
   */
  boolean add(Object domain, Object range);

  /**
   * Returns true if the object which domain and range elements are equal to
   * 'domain' and 'range' is in the container.
   */
  boolean contains(Object domain, Object range);

  /**
   * Removes the object which domain and range elements are equal to 'domain'
   * and 'range'. Returns true if the object was a member of the association.
   */
  boolean remove(Object domain, Object range);

  /**
   * Returns an iterator over the domain set. The domain set corresponds to the
   * domain type.
   */
  java.util.Iterator domain();

  /**
   * Returns an iterator over the domain set. The domain set corresponds to the
   * domain type.
   */
  java.util.Iterator domain(Object range);

  /**
   * Returns an iterator over the range set. The range set corresponds to the
   * range type.
   */
  java.util.Iterator range();

  /**
   * Returns an iterator over the range set. The range set corresponds to the
   * range type.
   */
  java.util.Iterator range(Object domain);
}
