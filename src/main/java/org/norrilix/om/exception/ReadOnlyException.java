package org.norrilix.om.exception;

/** The exception when it is attempted to change
 *  or delete a database or database entity
 *  that must be regarded as read only.
 */
public class ReadOnlyException extends RuntimeException {

  /**
   * Unchecked, so methods may throw it without declaring it.
   */
  public ReadOnlyException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public ReadOnlyException (String s) {
    super (s);
  }
}
