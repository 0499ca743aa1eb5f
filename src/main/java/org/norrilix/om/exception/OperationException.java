package org.norrilix.om.exception;

/** Thrown when object based set operations
 *  have been applied to illegal association
 *  types.
 */
public class OperationException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public OperationException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public OperationException (String s) {
    super (s);
  }
}
