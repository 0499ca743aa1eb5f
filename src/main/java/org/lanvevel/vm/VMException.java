/*
 * Unchecked exception that records the class and method where a problem arose, a message and an
 * optional cause, and prints all of them in toString.
 */
package org.lanvevel.vm;

import java.io.Serializable;

public  class VMException extends RuntimeException implements Serializable {

  protected Throwable e;
  protected String className, methodName;

  /**
   * Throws when par is null, naming parName in the message, so a required argument can be checked
   * in one line.
   */
  public static void checkParam(String clsName, String mthName, Object par, String parName) throws VMException {
    if  (par == null)
      throw new VMException(clsName, mthName, "parameter '" + parName + "' is null");
  }

  protected String message = "";

  /** Construtor.
  */
  public VMException  () { this(null, null, null, null); }
  public VMException  (String message) { this(null, null, message, null); }
  public VMException  (Throwable e) { this(null, null, null, e); }
  public VMException  (String clsName, String mthName, String message) {
    this(clsName, mthName, message, null); }
  public VMException(String clsName, String mthName, String message, Throwable e) {
    super();
    this.e = e;
    className = clsName;
    methodName = mthName;
    this.message = message;
  }
  public Throwable getException() { return e; }
  public Throwable getLastException() {
    if (e == null)
      return this;
    Throwable ex = e;
    // Walks only through nested VMException causes; a cause of any other type ends the walk and is
    // returned.
    while (ex instanceof VMException && ((VMException)ex).getException() != null)
      ex = ((VMException)ex).getException();
    return ex;
  }
  /**
   * Returns the message passed to the constructor, which may be null, instead of Throwable's own
   * message.
   */
  public String getMessage() { return message; }
  public String toString()
  {
    String m = "----------------------\n"+JAVAclass();

    if (className != null)
      m += "\nClass: "+className;
    if (methodName != null)
      m += "\nMethod: "+methodName;
    if (message != null)
      m += "\nMessage:\n"+message;
    if (e != null)
      m += "\nException:\n"+e.toString();

    return m;
  }
  public String JAVAclass  () { return getClass().getName(); }
}
