/*
 * Unchecked exception used across the db package, carrying origin class and method names, a
 * message and a wrapped throwable. All constructors delegate to the four-argument form, and the
 * wrapped error lives in its own field, not the standard cause. DBObjectManager wraps caught
 * exceptions this way, and checkParam throws it for null arguments.
 */
package org.norrilix.db;

import java.io.Serializable;

public class DBException extends RuntimeException
				     implements Serializable
{
 /**
  * Nested error, possibly another DBException; getLastException walks these links.
  */
 protected Throwable e;
 protected String className;
 protected String methodName;

 /**
  * Only a NullPointerException from toString is caught and turned into text; null input yields a
  * fixed message without calling toString.
  */
 public static String getString (Object obj)
   {
    String return_value;

    if (obj == null)
      return "parameter object == null";
    
    try
      {
       return_value = obj.toString();
      } /* try */
    catch (NullPointerException e)
      {
       return_value = "'toString()'-Methode returns: " + e.toString();
      } /* catch */

    return return_value;
   } /* getString */
  
 public static void checkParam (String className,
				String methodName,
				Object param,
				String paramName)
		throws DBException
   {
    if (param == null)
      throw new DBException (className,
			     methodName,
			     "parameter '" + paramName + "' is null");
   } /* checkParam */
  
 /**
  * Every constructor assigns this field, so a missing message leaves it null, not empty, and
  * toString then omits the Message section.
  */
 protected String message = "";

 public DBException()
   {
    this (null, null, null, null);
   } /* DBException */
   
 public DBException (String _Message)
   {
    this (null, null, _Message, null);
   } /* DBException */

 public DBException (Throwable _e)
   {
    this (null, null, null, _e);
   } /* DBException */

 public DBException (String className,
		      String methodName,
		      String errorMessage)
   {
    this (className, methodName, errorMessage, null);
   } /* DBException */

 public DBException (String className,
		      String methodName,
		      String errorMessage,
		      Throwable e)
   {
    this.e = e;
    this.className = className;
    this.methodName = methodName;
    this.message = errorMessage;
   } /* DBException */

 public Throwable getException()
   {
    return e;
   } /* getException */
 
 /**
  * Stops at the first link that is not a DBException or has no nested error, so an XDException in
  * the chain ends the walk; without a nested error, returns this.
  */
 public Throwable getLastException()
   {
    Throwable currentException;

    if (e == null)
      return this;

    currentException = e;
    while (currentException instanceof DBException)
      {
       if (((DBException)currentException).getException() == null)
	 break;
       
       currentException = ((DBException)currentException).getException();
      } /* while */
    return currentException;
   } /* getLastException */

 public String getMessage ()
   {
    return message;
   } /* getMessage */

 public String toString ()
   {
    String message;

    message = "----------------------\n" + JAVAclass ();
    
    if (className != null)
      message += "\nClass: " + className;
    
    if (methodName != null)
      message += "\nMethod: " + methodName;

    if (this.message != null)
      message += "\nMessage:\n" + this.message;
    
    if (e != null)
      message += "\nException:\n" + e.toString();
    
    return message;
   } /* toString */

 public String JAVAclass ()
   {
    return this.getClass ().getName ();
   } /* JAVAclass */

} /* DBException */
