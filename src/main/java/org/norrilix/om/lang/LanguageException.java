package org.norrilix.om.lang;

import org.norrilix.om.OMException;

/** This class is the super class for all runtime
 *  exceptions thrown by language specific classes.
 */
public class LanguageException extends OMException {

  /**
   * Every constructor funnels into the four-argument one, passing null for whatever is absent.
   */
  public LanguageException () {
    this (null, null, null, null);
  }

  /**
   * Wraps a cause with no class name, method name or message text.
   */
  public LanguageException (Throwable cause) {
    this (null, null, null, cause);
  }

  public LanguageException (String className,
                            String methodName,
                            String msg){
    this (className, methodName, msg, null);
  }

  public LanguageException (String className,
                            String methodName,
                            String msg,
                            Throwable cause){
    super (className, methodName, msg, cause);
  }
}
