package org.norrilix.db.jdbc;

/**
 * Supports the layer Java & Datastructures.
 * All Java datastructures (Vector, Table ... )
 * working with the JDBC database have to implement
 * this interface.
 */
public interface JDBCDatastructure {
     /**
      * Gets the exact OID of the datastructure
      * 
      * @return OID; <TT>null</TT> if there is not assigned an OID
      */
     public String getOID();
     
     /**
      * Sets a OID to identify the datastructure object in the database
      * 
      * @param OID <TT>String</TT> containing database unique identifier
      */
     public void setOID(String OID);
     
     /**
      * Sets a JDBC cluster
      * 
      * @param cluster <TT>String</TT> containing the cluster
      */
     public void setCluster(String cluster);
     
     public void setStatement(JDBCStatement statement);
     public void setSQL(SQLStatements sql);
     public void setConnection(JDBCConnection connection);
     /**
      * JDBCList loads existing rows from the database only when the flag is false; true marks a
      * new structure.
      */
     public void initDatastructure(boolean insert);
     /**
      * In JDBCList, commit writes pending changes to the table.
      */
     public void commit();
     /**
      * In JDBCList, rollback discards unsaved changes by reloading the rows.
      */
     public void rollback();
}
