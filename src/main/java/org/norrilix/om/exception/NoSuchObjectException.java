package org.norrilix.om.exception;

/** Thrown when it is attempted to refer
 *  an objects that is not already in existence
 *  in the database
 */
public class NoSuchObjectException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public NoSuchObjectException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public NoSuchObjectException (String s) {
    super (s);
  }
}
