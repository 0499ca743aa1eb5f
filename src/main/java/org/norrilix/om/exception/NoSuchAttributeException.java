package org.norrilix.om.exception;

/** Thrown when a non-existing attribute is refered
 *  by a type or object specific method
 */
public class NoSuchAttributeException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public NoSuchAttributeException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public NoSuchAttributeException (String s) {
    super (s);
  }
}
