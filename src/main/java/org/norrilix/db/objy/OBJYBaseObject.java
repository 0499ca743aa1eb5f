/*
 * Persistent Objectivity object holding an OID string and a Java class name; OBJYConnection uses
 * it to store base-type values by their toString form and rebuild them later. Getters call fetch()
 * before reading the persistent fields, setters call markModified() before writing, and the
 * transient connection is attached again after each load.
 */
package org.norrilix.db.objy;

import com.objy.db.app.ooObj;

/**
 * default objective db object
 */
public class OBJYBaseObject extends ooObj {

    /**
     * Transient, so it is not stored; OBJYConnection sets it again after retrieving or looking up
     * the object.
     */
    protected transient OBJYConnection dbConnection;
    protected String OID;
    protected String className;
    
    /**
     * hash the oid
     */
    public int hashCode() {
        this.fetch();
        if (this.OID != null) return this.OID.hashCode();
        return super.hashCode();
    }
      
    public synchronized void setConnection(OBJYConnection connection) {
        this.dbConnection = connection;
    }
    
    public synchronized OBJYConnection getConnection() {
        return this.dbConnection;
    }
    
    public synchronized void setOID(String OID) {
        this.markModified();
        this.OID = OID;
    }
    
    public synchronized String getOID() {
        this.fetch();
        return this.OID;
    }
    
    public synchronized void setClassName(String className) {
        this.markModified();
        this.className = className;
    }
    
    public synchronized String getClassName() {
        this.fetch();
        return this.className;
    }
    
    public String JAVAclass() {
        return this.getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
