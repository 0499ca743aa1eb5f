package org.norrilix.om.exception;

/** Thrown when methods dynamic methods are
 *  called for which no method has been defined.
 *  This can be the result of invoking methods
 *  on a metatype. Otherwise, this exception is
 *  defined analogously to the Java runtime
 *  exception
 */
public class NoSuchMethodException extends RuntimeException {

  /**
   * Unchecked, and unrelated to java.lang.NoSuchMethodException despite the same simple name.
   */
  public NoSuchMethodException () {
  }

  /**
   * The message is passed on unchanged to RuntimeException.
   */
  public NoSuchMethodException (String s) {
    super (s);
  }
}
