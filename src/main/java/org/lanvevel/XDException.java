/*
 * Unchecked exception that records the class and method where a failure was noticed, a message and
 * an optional wrapped cause. Layers wrap one another, and getLastException walks that chain down
 * to the innermost cause. toString prints every recorded field as one block.
 */
package org.lanvevel;

import java.io.Serializable;

public class XDException extends RuntimeException implements Serializable {

    /**
     * Static guard used at method entry: it throws, naming the parameter, only when param is null,
     * and any non-null value passes.
     */
    public static void checkParam(String className, String methodName,
                                  Object param, String name)
                                                   throws XDException {

        if (param == null) {
            throw new XDException(className, methodName, "parameter '"+name+"' is null");
        }
    }

    /**
     * Wrapped cause, kept in its own field rather than passed to the RuntimeException constructor;
     * the getters here read this field.
     */
    protected Throwable e;
    protected String className;
    protected String methodName;
    /**
     * The all-args constructor overwrites this default, so constructors given no message leave it
     * null.
     */
    protected String message = "";

    public XDException() {
        this(null, null, null, null);
    }

    public XDException(String msg) {
        this(null, null, msg, null);
    }

    public XDException(Throwable e) {
        this(null, null, null, e);
    }

    public XDException(String className, String methodName, String msg) {
        this(className, methodName, msg, null);
    }

    public XDException(String className, String methodName,
                       String msg, Throwable e) {

        this.e = e;
        this.className = className;
        this.methodName = methodName;
        this.message = msg;
    }

    public Throwable getException() {
        return e;
    }

    /**
     * Follows wrapped causes while they are XDExceptions with a cause of their own. Example: X1
     * wraps X2, which wraps an IOException, so the loop moves from X1 to X2 to the IOException and
     * returns the IOException; if X2 had no cause, X2 is returned.
     */
    public Throwable getLastException() {
        if (e == null) {
            return this;
        } else {
            Throwable exception = e;
            while (exception instanceof XDException
                    && ((XDException)exception).getException() != null) {

                exception = ((XDException)exception).getException();
            }

            return exception;
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Builds a multi-line report that starts with a dashed rule and the runtime class name, then
     * appends only the fields that are set; the cause prints through its own toString, so nested
     * XDExceptions appear as nested blocks.
     */
    public String toString() {
        String m = "----------------------\n" +
                    JAVAclass();
        if (className != null) {
            m += "\nClass: "+className;
        }
        if (methodName != null) {
            m += "\nMethod: "+methodName;
        }
        if (message != null) {
            m += "\nMessage:\n"+message;
        }
        if (e != null) {
            m += "\nException:\n"+e.toString();
        }

        return m;
    }


    public String JAVAclass() {
        return getClass().getName();
    }

}
