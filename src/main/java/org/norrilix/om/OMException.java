/*
 * Builds exceptions that record an optional class name, method name, message, cause and object
 * name. Every constructor delegates down to the five-argument one, which unwraps an
 * InvocationTargetException into its target and folds the wrapper's text into the message.
 * toString renders each non-null part as a line of a report.
 */
package org.norrilix.om;

import java.lang.reflect.InvocationTargetException;

import org.norrilix.XDException;

public class OMException  extends XDException {


    protected String objectName;

    /**
     * Renders any object for a message without failing: null gives a fixed text, and a
     * NullPointerException thrown by the object's own toString is caught and described instead.
     */
    public static String getString(Object object) {
	if (object == null)
	    return("parameter object == null");
	try {
	    return(object.toString());
	}
	catch (NullPointerException e) {
	    return("'toString()'-Methode returns: " + e.toString());
	}
    }

    public OMException() {

	this(null, null, null, null);
    }

    public OMException(String message) {

	this(null, null, message, null);
    }

    public OMException(Throwable e) {

	this(null, null, null, e);
    }

    public OMException(String className, String methodName,
	String message) {

	this(className, methodName, message, null);
    }

    public OMException(String className, String methodName,
	String message, Throwable e) {
	this(className, methodName, message, e, null);
    }

    public OMException(String className, String methodName,
	String message, Throwable e, String objectName) {
	this.e = e;
	this.className = className;
	this.methodName = methodName;
	this.message = message;
	if (e instanceof InvocationTargetException) {
	    // Reassigns the parameter, not the field, so a null message yields " : ..." rather than
	    // "null : ..." in the field below.
	    if (message == null)
		message = "";
	    this.message = message + " : " + e.toString();
	    // keep the exception thrown by the invoked method
	    this.e = ((InvocationTargetException) e).getTargetException();
	}
	this.objectName = objectName;
    }

    public String toString() {
	// Shadows the message field, so the field is read as this.message below.
	String message;

	message = new String("----------------------\n" + JAVAclass());
	if (className != null)
	    message += "\nClass: " + className;
	if (methodName != null)
	    message += "\nMethod: " + methodName;
	if (objectName != null)
	    message += "\nObject: " + objectName;
	if (this.message != null)
	    message += "\nMessage:\n" + this.message;
	if (e != null)
	    message += "\nException:\n" + e.toString();

	return(message);
    }
}
