/*
 * Contract for a database session: open-mode and state constants, credentials, lifecycle and
 * transaction calls, ID generation, name binding, and OID-keyed creation, loading, deletion and
 * attribute updates that DBObjectManager delegates to.
 */
package org.norrilix.db;

public interface DBConnection
{
 // open-constants
 public static final int NotOpen = 0;
 public static final int OpenReadOnly = 1;
 public static final int OpenReadWrite = 2;
 public static final int OpenExclusive = 3;
 
 /**
  * State values for getState and setState; they share numbers with the open-mode constants, so the
  * two sets are told apart only by use.
  */
 public static final int UNDEF = 0;
 public static final int OPENED = 1;
 public static final int CREATED = 2;
 public static final int CLOSED = 3;

 public static final String DBMAPS = "DBMAPS";
 public static final String DBLISTS = "DBLISTS";
 
 public void setDBName (String dbName);

 public void setDBUser (String username);

 public void setDBUserPW (String password);

 public void setDBMode (int openMode);

 /**
  * DBObjectManager's constructor calls this with itself, linking connection and manager both ways.
  */
 public void setObjectManager (DBObjectManager objectManager);
 public DBObjectManager getObjectManager ();
 
 public int getState ();

 public void setState (int state);

 public void joinSession ();

 public void open ();

 public void create (String name);

 public void close ();

 public void shutdown (String lastAccess);

 public void commit ();

 public void checkpoint ();

 public void rollback ();

 public void setID (long ID);

 public long getID ();

 public long getNextID ();

 /**
  * DBObjectManager.createDatabaseObject and updateAttribute pass a null prefix here.
  */
 public String getNextOID (String OID);
 
 public void bind (String name, Object object);

 public void unbind (String name);

 public Object lookup (String name);
 
 public DBMap createMap (String OID, String className);
 
 public DBList createList (String OID, String className);

 public boolean containsObject (String OID);

 /**
  * The manager passes null as previousOID and hands the returned OID back to its caller.
  */
 public String createObject (String OID, String previousOID, String className);

 public Object loadObject (String OID);

 /**
  * rollbackCache keeps a cached datastructure only when this returns non-null.
  */
 public Object retrieveDatabaseObject (String OID);

 public void deleteObject (String OID);

 public void updateAttribute (String OID, String attributeName, Object value);

 public void deleteAttribute (String OID, String attributeName);
} // DBConnection
