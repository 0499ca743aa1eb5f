package org.norrilix.om.exception;

/** Thrown when it is attempted to
 *  create or name an associated entity
 *  with a name that already exists in the
 *  domain or range of objects concerned with
 *  the methods called.
 */
public class NameExistsException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public NameExistsException () {
  }

  /**
   * The message should name the clashing name where possible.
   */
  public NameExistsException (String s) {
    super (s);
  }
}
