package org.norrilix.om.exception;

/** Thrown when it is attempted to create
 *  an object that already exists in the
 *  database.
 */
public class ObjectExistsException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public ObjectExistsException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public ObjectExistsException (String s) {
    super (s);
  }
}
