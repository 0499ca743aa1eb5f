/*
 * Base for stored values, carrying an OID, a class name and a transient connection. After the
 * object is read back the connection must be set again, which PSEConnection does on each fetch.
 */
package org.norrilix.db.pse;

public class PSEBaseObject implements java.io.Serializable {
    protected transient PSEConnection dbConnection;
    protected String OID;
    protected String className;

    /**
     * An object with an OID hashes by that OID; without one it uses the identity hash.
     */
    public int hashCode() {
      if (this.OID!=null) { return this.OID.hashCode(); }
      else { return super.hashCode(); }
    }

    public synchronized void setConnection(PSEConnection dbConnection) {
      this.dbConnection = dbConnection;
    }

    public synchronized PSEConnection getConnection() {
      return dbConnection;
    }

    public synchronized void setOID(String OID) {
      this.OID = OID;
    }

    public synchronized String getOID() {
      return this.OID;
    }

    public synchronized void setClassName(String className) {
      this.className = className;
    }

    public synchronized String getClassName() {
      return this.className;
    }

    public String JAVAclass() {
      return getClass().getName();
    }

    public String toString() {
      return this.JAVAclass();
    }
}
