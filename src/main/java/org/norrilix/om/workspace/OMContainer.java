package org.norrilix.om.workspace;

/**
 * Use an object container to organize a set of objects. Examples of containers
 * are collections, comprehensions, and bins. <p> A set is unordered, contains
 * no duplicates, i.e.:<br>
 * (a, b, c) = (b, c, a) and (a, b, b, c) = (a, b, c) <p> A bag is unordered and
 * may contain duplicates, i.e.: <br>
 * (a, b, c) = (b, c, a) and (a, b, b, c) <> (a, b, c) <p> A collection is a
 * zero or a multi-array of objects. Therefore, it is initially ordered, may
 * contain duplicates, i.e.: <br>
 * (a, a, c, b) <> (b, c, a, b) and (a, b, b, c) <> (a, b, c) <p> The operations
 * 'add(Object)', 'add(int, Object)', (and its variants), and the iterator
 * operations 'nextobject()', 'previousobject()', and 'ơbject()' (and their
 * homonymies) are semantically dependent variants working on the same container
 * model. Under the assumption of no changes to the underlying container the
 * iterators arrange the elements in decreasing function value order. The result
 * of a nextobject- and previousobject-operation depends on the time of the
 * operation. Since the container might change over time,<em> an iterator may
 * return different results.</em>
 */
public interface OMContainer extends org.norrilix.om.OMObject {

  /**
   * Sets the internal bulk factor. It indicates the number of entries that can
   * be stored in the container. Changing the value influences the performance
   * of the collection because in the case a new element is added, the bulk
   * factor may have to be altered which is part of the insert procedure.
   * However, the value only needs to be set and can be changed later on. The
   * internal bulk factor is related to the BULK parameter in the assignment
   * bulk(). Opposed to BULK, however, the value set is only communicated with
   * the instances of the collection, and it can be changed at runtime. It is
   * 0-unrestricted.
   * <p>
   * param bulk
   *          is the value substituted for bulk by this method.
   */
  void setBulk(int bulk);

  /**
   * Returns the bulk factor.
   */
  int getBulk();

  /**
   * Adds the specified object to this container.
   */
  boolean add(Object object);

  /**
   * Removes all of the elements from this container.
   */
  void clear();

  /**
   * Returns true if this container contains the specified element.
   */
  boolean contains(Object oid);

  /**
   * Returns the object referenced by 'oid'. Returns null if the object does not
   * exists. Returns the container itself if 'oid.equals(ObjectId.UNDEF)' is
   * true.
   */
  Object get(Object oid);

  /**
   * Returns an iterator over the elements in this container. The semantics
   * about nondeterminism is applied here too.
   */
  java.util.Iterator iterator();

  /**
   * Returns the first element in the container.
   */
  Object getFirstObject();

  /**
   * Removes a single instance of the specified element from this container, if
   * it is present. Returns true if this container did contain the specified
   * element.
   */
  boolean remove(Object object);

  /**
   * Returns the number of elements in this container.
   */
  int size();

  /**
   * Returns the number of occurrences of 'element' in the collection. If there
   * is no such element, 0 is returned.
   */
  int numberOf(Object element);

  /**
   * Inserts the specified element at the specified position in this container.
   * A zero collection or a multi-array is presumed.
   * <p>
   * exception IndexOutOfBoundsException
   *              if the index is out of range (index < 0 || index > size()).
   * exception UnsupportedOperationException
   *              if the add method is not supported by this container.
   */
  void add(int index, Object element) throws IndexOutOfBoundsException,
          UnsupportedOperationException;

  /**
   * Replaces the element at the specified position in this container with the
   * specified element. A zero collection or a multi-array is presumed.
   * <p>
   * return
   *              the element previously at the specified position.
   * exception IndexOutOfBoundsException
   *              if the index is out of range (index < 0 || index >= size()).
   * exception UnsupportedOperationException
   *              if the set method is not supported by this List.
   */
  Object set(int index, Object element) throws IndexOutOfBoundsException,
          UnsupportedOperationException;

  /**
   * Removes the element at the specified position in this container. Shifts any
   * subsequent elements to the left (subtracts one from their indices). Returns
   * the element that was removed from the collection. A zero collection or a
   * multi-array is presumed.
   * <p>
   * return the element previously at the specified position.
   * <p>
   * exception IndexOutOfBoundsException
   *              if the index is out of range (index < 0 || index >= size()).
   * exception UnsupportedOperationException
   *              if the remove method is not supported by this container.
   */
  Object remove(int index) throws IndexOutOfBoundsException,
          UnsupportedOperationException;

  /**
   * Returns the index of the first occurrence of the specified element in this
   * container, or -1 if this container does not contain this element. More
   * formally, returns the lowest index where
   * <code>
   * (object == null ? get(i) == null : object.equals(get(i)))
   * </code>.
   * <p>
   * exception UnsupportedOperationException
   *              if the indexOf method is not supported by this container.
   */
  int indexOf(Object element) throws UnsupportedOperationException;

  /**
   * Returns the index of the first occurrence of the specified element in this
   * container starting at 'fromIndex', or -1 if this container does not contain
   * this element after 'fromIndex'. More formally, returns the lowest index
   * where
   * <code>
   * (fromIndex <= index && object == null ? get(index) == null : object.equals(get(index))
   * </code>
   * .
   * <p>
   * exception UnsupportedOperationException
   *              if the indexOf method is not supported by this container.
   */
  int indexOf(Object element, int fromIndex) throws IndexOutOfBoundsException,
          UnsupportedOperationException;

  /**
   * Returns the element at the specified position in this List. A zero
   * collection or a multi-array is presumed.
   * <p>
   * exception IndexOutOfBoundsException
   *              if index is out of range (index < 0 || index >= size()).
   * exception UnsupportedOperationException
   *              if the get method is not supported by this container.
   */
  Object get(int index) throws IndexOutOfBoundsException,
          UnsupportedOperationException;
}
