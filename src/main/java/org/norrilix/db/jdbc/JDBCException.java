/*
 * Runtime exception that records the class, method, message and cause of a database failure, and
 * prints them as a labelled multi-line text in toString.
 */
package org.norrilix.db.jdbc;

import java.io.Serializable;

/**
 * Implements a general database exception.
 *
 * Supports throwables, java class and method.
 * Can be serialized.
 *
 */
public class JDBCException extends java.lang.RuntimeException implements Serializable {
     protected Throwable e;
     protected String className;
     protected String methodName;
     protected String message;

     /**
      * A null param throws at once; for example, name "tableName" gives the message "parameter
      * 'tableName' is null".
      */
     public static void checkParam(String className, String methodName, Object param, String name) throws JDBCException {
          if (param == null)
               throw new JDBCException(className, methodName, "parameter '" + name + "' is null");
     }

     public JDBCException() {
          this(null, null, null, null);
     }

     public JDBCException(String msg) {
          this(null, null, msg, null);
     }

     public JDBCException(Throwable e) {
          this(null, null, null, e);
     }

     public JDBCException(String className, String methodName, String msg) {
          this(className, methodName, msg, null);
     }

     /**
      * The message is kept in this class's own field and is not passed to RuntimeException, so
      * getMessage() returns null.
      */
     public JDBCException(String className, String methodName, String msg, Throwable e) {
          this.e = e;
          this.className = className;
          this.methodName = methodName;
          this.message = msg;
     }

     /**
      * Only the parts that are set are added, so a bare exception prints just the dashed line and
      * the class name.
      */
     public String toString() {
          String m = "----------------------\n" +  JAVAclass();
          if (className != null) m += "\nClass: " +  className;
          if (methodName != null) m += "\nMethod: " +  methodName;
          if (message != null) m += "\nMessage:\n" +  message;
          if (e != null) {
               m += "\nException:\n" + e.toString();
          }
          return m;
     }

     public String JAVAclass() {
          return getClass().getName();
     }
}
