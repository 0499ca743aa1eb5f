/*
 * Holds the OID, class name and connection shared by JDBC-backed objects; JDBCList reads and
 * writes these fields directly.
 */
package org.norrilix.db.jdbc;

/**
 * Represents a generic database-Java-object
 *
 */
public class JDBCBaseObject {
     /**
      * Transient, so the connection is excluded from Java serialization and must be set again
      * afterwards.
      */
     protected transient JDBCConnection dbConnection;
     protected String OID;
     protected String className;

     public int hashCode() {
          // Objects with equal OIDs hash alike, and an object with no OID uses the identity hash.
          // The hash therefore changes once an OID is set.
          if (OID != null) return OID.hashCode();
          else return super.hashCode();
     }

     public synchronized void setConnection(JDBCConnection connection) {
          dbConnection = connection;
     }

     public synchronized JDBCConnection getConnection() {
          return dbConnection;
     }

     public synchronized void setOID(String OID) {
          this.OID = OID;
     }

     public synchronized String getOID() {
          return OID;
     }

     public synchronized void setClassName(String className) {
          this.className = className;
     }

     public synchronized String getClassName() {
          return className;
     }


     public String JAVAclass() {
          return getClass().getName();
     }


     public String toString() {
          return JAVAclass();
     }
}
