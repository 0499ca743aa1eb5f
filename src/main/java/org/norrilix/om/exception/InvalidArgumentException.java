package org.norrilix.om.exception;

/** Thrown when invalid argument is passed
 *  by a method
 */
public class InvalidArgumentException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public InvalidArgumentException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public InvalidArgumentException (String s) {
    super (s);
  }
}
