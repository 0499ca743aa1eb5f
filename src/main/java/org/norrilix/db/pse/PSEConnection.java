/*
 * Connects the object manager to a com.odi database file through three roots: a one-slot vector
 * holding the last issued ID, a table of named bindings and a table of stored objects keyed by
 * OID. open or create set up the session, database and transaction, then load or make those roots,
 * and the object, attribute and binding calls then read and write the two tables. conv2dbobj and
 * conv2javaobj translate values between Java and stored form for the stored maps and enumerations.
 * commit and rollback each end the transaction and begin a new one, and rollback also points maps
 * and lists already handed out at the committed contents.
 */
package org.norrilix.db.pse;

import com.odi.Database;
import com.odi.Session;
import com.odi.Transaction;
import com.odi.util.OSHashtable;
import com.odi.util.OSVector;

import java.util.Enumeration;

import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;

public class PSEConnection implements org.norrilix.db.DBConnection {
  /**
   * Names of the three roots read by loadBindings and made by createBindings.
   */
  public static final String IDOBJ = "IDOBJ";
  public static final String BINDINGS = "BINDINGS";
  public static final String DBOBJECTS = "DBOBJECTS";

  protected DBObjectManager objectManager;
  protected String dbURL;
  protected String user;
  protected String pw;
  protected int mode;

  /**
   * 0 before use, 1 after open, 2 from create on, 3 after close; shutdown only closes while this
   * is not 3.
   */
  protected int state = 0;
  /**
   * Last issued ID, mirrored in slot 0 of idVector; -1 means none yet, so the first getNextID
   * yields 0.
   */
  protected long ID = -1;
  protected String dbPrefix = "";

  /**
   * bindings maps names to objects in the BINDINGS root; objects maps each OID to its stored
   * record in the DBOBJECTS root.
   */
  protected OSHashtable bindings;
  protected OSHashtable objects;

  protected OSVector idVector;
  protected Database database;
  protected Session session;
  protected Transaction transaction;

  public PSEConnection() {
  }

  public PSEConnection(String dbURL, String user, String pw, int mode) {
    this.dbURL = dbURL;
    this.user = user;
    this.pw = pw;
    this.mode = mode;
  }

  public void setDBName(String dbName) {
    this.dbURL = dbName;
  }

  public void setDBUser(String dbUser) {
    this.user = dbUser;
  }

  public void setDBUserPW(String dbUserPW) {
    this.pw = dbUserPW;
  }

  public void setDBMode(int mode) {
    this.mode = mode;
  }

  public static boolean isPSEDatastructure(Object datastructure) {
    return (datastructure instanceof PSEDatastructure);
  }

  public static boolean isPSEBaseObject(Object baseObject ) {
    return (baseObject instanceof PSEBaseObject);
  }

  public static void setConnection(Object baseObject, PSEConnection connection) {
    if (!( baseObject instanceof PSEBaseObject )) { return; }
    ((PSEBaseObject)baseObject).setConnection(connection);
  }

  /**
   * Tests in this order: datastructure, Java base type, database object, base type. Anything else
   * becomes null, and any failure is wrapped in a DBException.
   */
  public synchronized Object conv2dbobj(Object object) {
    try {
      if ( this.objectManager.isDatastructure(object) ) {
        return this.objectManager.getDatastructureObject(object);
      }

      if (this.objectManager.isJavaBaseType(object)) {
        return object;
      }


      if (this.objectManager.isDatabaseObject(object)) {
        Object dbObj = null;
        // Looks the object up by its OID first. If it has no OID or nothing is stored under it,
        // createDatabaseObject stores the object, and its return value is used as the key into
        // objects.
        if (this.objectManager.getOID(object) != null) {
          dbObj = this.objects.get(this.objectManager.getOID(object));
        }
        if (dbObj ==null) {
          dbObj = this.objects.get(this.objectManager.createDatabaseObject(object));
        }
        return dbObj;
      }
      else if ( this.objectManager.isBaseType(object) ) {
        // Other base types are kept as a PSEBaseObject holding toString() as OID plus the class
        // name, and conv2javaobj hands both back to createBaseTypeObject.
        PSEBaseObject obj = new PSEBaseObject();
        obj.setOID(object.toString());
        obj.setClassName(object.getClass().getName());
        return obj;
      }

      return null;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "conv2dbobj",  null, e);
    }
  }

  public synchronized Object conv2javaobj(Object object) {
    try {
      // This test must come before the PSEBaseObject branch, because PSEHashtable is both a
      // PSEDatastructure and a PSEBaseObject; its transient connection is set before it is loaded.
      if ( isPSEDatastructure(object) ) {
        if ( isPSEBaseObject(object) ) {
          setConnection(object, this);
        }
        return this.objectManager.loadDatastructure(object);
      }
      else if (this.objectManager.isJavaBaseType(object)) {
        return object;
      }
      else if ( object instanceof PSEObject ) {
        // Stored records come back through the object manager by OID rather than as the record
        // itself.
        return this.objectManager.lookup( ((PSEObject)object).getOID() );
      }
      else if ( object instanceof PSEBaseObject  ) {
        return this.objectManager.createBaseTypeObject(((PSEBaseObject)object).getOID(), ((PSEBaseObject)object).getClassName());
      }

      return null;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "conv2javaobj",  null, e);
    }
  }

  public synchronized void setObjectManager(DBObjectManager objectManager) {
    this.objectManager = objectManager;
  }

  public synchronized DBObjectManager getObjectManager() {
    return this.objectManager;
  }


  protected synchronized void createSession(int mode) {
	  try {
      // An existing session is left and terminated first, so a second call replaces the session
      // instead of adding one.
      if (this.session != null) { Session.leave(); this.session.terminate(); }
      session = Session.create(null, null);
      session.join();

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "createSession",  null, e);
    }
  }

  protected synchronized void openConnection(String dbURL, String user, String pw) {
    try {

      this.createSession(this.mode);

      // Only this local copy gets the suffix, e.g. "data/shop" becomes "data/shop.odb"; the dbURL
      // field keeps its value.
      if ( dbURL.indexOf(".odb") < 0 ) { dbURL += ".odb"; }
      this.database = Database.open(dbURL, 7);

      // Leaves a transaction open; commit and rollback replace it, and close commits it.
      this.transaction = Transaction.begin(7);

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "openConnection",  null, e);
    }
  }

  protected synchronized void createConnection(String dbURL, String user, String pw) {
    try {

      this.createSession(this.mode);

      if ( dbURL.indexOf(".odb") < 0 ) { dbURL += ".odb"; }
      // The new file is closed again at once, and create reopens it through openConnection to
      // begin a transaction.
      this.database = Database.create(dbURL, 128);

      if ( this.database.isOpen() ) { this.database.close(); }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "createConnection",  null, e);
    }
  }


  /**
   * Needs the three roots made by createBindings. ID resumes from slot 0 of the stored vector, so
   * numbering continues from the last stored value.
   */
  protected synchronized void loadBindings() {
  	try {
      this.idVector = (OSVector)this.database.getRoot(IDOBJ);
      this.ID = ((Long)this.idVector.elementAt(0)).longValue();

      this.bindings = (OSHashtable)this.database.getRoot(BINDINGS);
      this.objects = (OSHashtable)this.database.getRoot(DBOBJECTS);

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "loadBindings",  null, e);
    }
  }

  /**
   * Starts an empty store: ID -1 in a new one-slot vector plus two empty tables, each registered
   * as a root. create calls this after openConnection has begun a transaction.
   */
  public synchronized void createBindings() {
  	try {
      this.ID = -1;
      this.idVector = new OSVector();
      this.database.createRoot(IDOBJ, this.idVector);

      this.idVector.addElement(new Long(this.ID));

      this.bindings = new OSHashtable();
      this.database.createRoot(BINDINGS, this.bindings);

      this.objects = new OSHashtable();
      this.database.createRoot(DBOBJECTS, this.objects);

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "createBindings",  null, e);
    }
  }

  /**
   * Stores a new map with its own OSHashtable under oid and returns that same instance, already
   * attached to this connection so its keyed calls can convert values.
   */
  public synchronized DBMap createMap(String oid, String cluster) {
    DBException.checkParam(this.JAVAclass(), "createHashtable", oid, "oid");
    try {
      PSEHashtable table = new  PSEHashtable(true);
      table.setOID(oid);
      table.setConnection(this);
      this.objects.put(oid, table );
      return table;
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "createHashtable",  null, e);
    }
  }

  /**
   * Same as createMap, but for a PSEVector.
   */
  public synchronized DBList createList(String oid, String cluster) {
    DBException.checkParam(this.JAVAclass(), "createVector", oid, "oid");
    try {
      PSEVector vector = new  PSEVector(true);
      vector.setOID(oid);
      vector.setConnection(this);
      this.objects.put(oid, vector );
      return vector;
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "rmiVector",  null, e);
    }
  }


  /**
   * A null oid gives false without reaching the table.
   */
  public synchronized boolean containsObject(String oid) {
  	try {
      if (oid == null) { return false; }
      return this.objects.containsKey( (Object)oid );
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "containsObject",  null, e);
    }
  }

  /**
   * Stores an empty PSEObject under oid and returns that same oid.
   */
  public synchronized String createObject(String oid, String name, String className) {
    DBException.checkParam(this.JAVAclass(), "createObject", oid, "oid");
    try {
      PSEObject obj = new PSEObject(oid, name, 1, className, null);
      obj.setObjectManager(this.objectManager);
      this.objects.put(oid, obj);
      return oid;
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "createObject",  null, e);
    }
  }

  /**
   * Fetches from objects, then sets the live object manager or connection on the result, because a
   * stored PSEBaseObject comes back without its transient connection; a null OID gives null.
   */
  public synchronized Object retrieveDatabaseObject(String OID) {
    try {
      if (OID == null) { return null; }
      Object obj = this.objects.get(OID);
      if ( obj instanceof PSEObject ) {
        ((PSEObject)obj).setObjectManager(this.objectManager);
      }
      if ( obj instanceof PSEBaseObject ) {
        ((PSEBaseObject)obj).setConnection(this);
      }
      return obj;
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "retrieveDatabaseObject",  null, e);
    }
  }

  /**
   * Datastructures go through the loader, falling back to the stored form if it returns null, and
   * anything that is not a PSEObject, null included, is returned as is. Otherwise the class named
   * in the record is built with its no-argument constructor, given its OID, and each attribute is
   * set according to its type.
   */
  public synchronized Object loadObject(String OID) {
    try {

      Object obj = this.retrieveDatabaseObject(OID);
      if ( obj instanceof PSEDatastructure ) {
        Object datastructure = this.objectManager.loadDatastructure(obj);
        if (datastructure==null) { datastructure = obj;}
        return datastructure;
      }
      if ( !( obj instanceof PSEObject)  ) { return obj; }
      PSEObject dbObject = (PSEObject)obj;

      String className = dbObject.getClassName();
      if (className==null) { throw new DBException("invalid class name"); }
      Object object =  Class.forName(className).newInstance();

      this.objectManager.initObject(object);
      this.objectManager.setOID( OID, object);

      Enumeration attributes = dbObject.attributeNames();
      if (attributes == null) { return object; }

      Object value = null;
      while ( attributes.hasMoreElements() ) {
        PSEObject attr = dbObject.getAttribute( (String)attributes.nextElement());
        // attribute types: 2 = object reference, 4 = datastructure, 3 = base type
        if ( attr.getType() == 2 ) {
          value = null;
          // A reference back to this same OID is set to the instance being built rather than
          // looked up again.
          if (OID.equals( (String)attr.getValue() ) ) { value = object; }
          else { value = this.objectManager.lookup((String)attr.getValue()); }
          if (value!=null) { this.objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName() ); }
        }
        else if ( attr.getType() == 4 ) {
          value = attr.getValue();
          // The stored datastructure needs this connection before the loader can read it; if
          // loading gives null, the stored value itself is set.
          if ( value instanceof PSEBaseObject ) { ((PSEBaseObject)value).setConnection(this); }
          Object datastructure = this.objectManager.loadDatastructure(value);
          if (datastructure!=null) { value = datastructure; }
          this.objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName() );
        }
        else if ( attr.getType() == 3 ) {
          // Rebuilt from the stored value and class name; a null result leaves the attribute
          // unset, and attributes of any type other than 2, 3 or 4 are skipped.
          value = this.objectManager.createBaseTypeObject(attr.getValue(), attr.getClassName());
          if (value!=null) { this.objectManager.setAttribute(object, attr.getName(), value, value.getClass().getName() ); }
        }
      }

      return object;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "loadObject",  null, e);
    }
  }

  /**
   * A null oid is ignored. The entry leaves objects before its attributes are deleted, so the
   * deletes run on the removed record, and an entry that is not a PSEObject only loses its table
   * slot.
   */
  public synchronized void deleteObject(String oid) {
    if (oid==null) { return; }
    try {
      Object object = this.retrieveDatabaseObject(oid);

      this.objects.remove(oid);
      if ( !( object instanceof PSEObject) ) { return; }

      Enumeration e = ((PSEObject)object).attributeNames();
      while ( e.hasMoreElements() ) {
        ((PSEObject)object).deleteAttribute((String)e.nextElement());
      }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "deleteObject",  null, e);
    }
  }

  /**
   * Does nothing when oid names no stored PSEObject; deleteAttribute below follows the same rule.
   */
  public synchronized void updateAttribute(String oid, String attrName, Object value) {
    DBException.checkParam(this.JAVAclass(), "updateAttribute", oid, "oid");
    try {
      Object object = this.retrieveDatabaseObject(oid);
      if ( !( object instanceof PSEObject) ) { return; }

      ((PSEObject)object).updateAttribute(attrName, value);

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "updateAttribute",  null, e);
    }
  }

  public synchronized void deleteAttribute(String oid, String attrName) {
    DBException.checkParam(this.JAVAclass(), "deleteAttribute", oid, "oid");
    try {
      Object object =  this.retrieveDatabaseObject(oid);
      if ( !( object instanceof PSEObject) ) { return; }

      ((PSEObject)object).deleteAttribute(attrName);

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "deleteAttribute",  null, e);
    }
  }

  public synchronized int getState() {
    return this.state;
  }

  public synchronized void setState(int state) {
    this.state = state;
  }

  /**
   * Joins this connection's session only when one exists and Session.getCurrent() reports none, so
   * a caller already in a session is left as it is.
   */
  public synchronized void joinSession() {
    if ( this.session == null ) { return; }
    if ( Session.getCurrent() != null ) { return; }
    this.session.join();
  }

  /**
   * Opens an existing store in this order: session, database and transaction, then the three
   * roots, then state 1 and a checkpoint.
   */
  public synchronized void open() {
    org.norrilix.util.XDLog.trace("OPEN: " + this.dbURL);
    try {
      this.openConnection(this.dbURL, this.user, this.pw);
      this.loadBindings();
      this.state = 1;

      this.checkpoint();

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "open",  null, e);
    }
  }

  /**
   * Creates the file, sets state 2, reopens the file with a transaction, makes the empty roots and
   * checkpoints them.
   */
  public synchronized void create(String idPrefix) {
    org.norrilix.util.XDLog.trace("CREATE: "+this.dbURL);

    try {
      this.createConnection(this.dbURL, this.user, this.pw);

      this.state = 2;

      this.openConnection(this.dbURL, this.user, this.pw);

      this.createBindings();

      this.checkpoint();

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "create",  null, e);
    }
  }

  public synchronized void close() {
    org.norrilix.util.XDLog.trace("CLOSE: "+this.dbURL);
    // State becomes 3 before any other step, so even if a step below fails, shutdown treats the
    // connection as closed.
    this.state = 3;

    try {
      if (this.database != null) {
        if ( this.transaction != null ) {
          // Pending work is committed, not dropped, before the database is closed.
          if (Transaction.inTransaction()) { this.transaction.commit(); }
        }
        if ( this.database.isOpen() ) { this.database.close(); }
      }
      // The session is nulled so a later joinSession returns early.
      if ( this.session != null ) { Session.leave(); this.session.terminate(); this.session = null; }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "close",  null, e);
    }
  }

  public synchronized void commit() {
    org.norrilix.util.XDLog.trace("COMMIT: "+this.dbURL);

    try {
      if ( this.transaction != null ) {
        this.transaction.commit(2);
        // A new transaction begins straight away, so object calls can continue after the commit.
        this.transaction = Transaction.begin(7);
      }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "commit",  null, e);
    }
  }

  public synchronized void checkpoint() {
    org.norrilix.util.XDLog.trace("CHECKPOINT: "+this.dbURL);

    try {
      if ( this.transaction != null ) {
        // Unlike commit, this keeps the same Transaction object.
        this.transaction.checkpoint(2);
      }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "checkpoint",  null, e);
    }
  }

  public synchronized void rollback() {
    org.norrilix.util.XDLog.trace("ROLLBACK: "+this.dbURL);

    try {
      if ( this.transaction != null ) {
        // The table is copied before the abort so that maps and lists handed out earlier can still
        // be found by OID. Entries made since the last commit have no committed match and stay as
        // they are.
        OSHashtable live = (OSHashtable)this.objects.clone();
        this.transaction.abort(2);
        this.transaction = Transaction.begin(7);
        // the ID and the tables are taken again from the committed roots
        this.loadBindings();
        Enumeration oids = this.objects.keys();
        while ( oids.hasMoreElements() ) {
          // the maps and lists already handed out take the committed contents
          Object oid = oids.nextElement();
          if ( live.get(oid) instanceof PSEHashtable && this.objects.get(oid) instanceof PSEHashtable ) {
            ((PSEHashtable)live.get(oid)).table = ((PSEHashtable)this.objects.get(oid)).table;
          }
          if ( live.get(oid) instanceof PSEVector && this.objects.get(oid) instanceof PSEVector ) {
            ((PSEVector)live.get(oid)).vector = ((PSEVector)this.objects.get(oid)).vector;
          }
        }
        // the cached datastructures take the committed ones, cached objects are loaded again
        this.objectManager.rollbackCache();
      }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "rollback",  null, e);
    }
  }


  /**
   * The dbURL argument is only logged; this connection's own database is closed unless state is
   * already 3.
   */
  public synchronized void shutdown(String dbURL) {
    org.norrilix.util.XDLog.trace("SHUTDOWN: "+dbURL);

    try {
      if (this.state != 3) { this.close(); }

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "shutdown",  null, e);
    }
  }



  public synchronized long getID() {
    return this.ID;
  }

  /**
   * The stored slot is written first, so if that write fails the field keeps its old value.
   */
  public synchronized void setID(long id) {
    try {
      idVector.setElementAt(new Long(id), 0);
      this.ID = id;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "setID",  null, e);
    }
  }

  public synchronized long getNextID() {
    try {
      // Pre-increment, so from ID -1 the first call returns 0, and each new value is written into
      // slot 0 of the stored vector.
      this.idVector.setElementAt(new Long(++this.ID), 0);
      return this.ID;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "getNextID",  null, e);
    }
  }

  /**
   * Builds dbPrefix + idPrefix + next ID: with an empty dbPrefix, idPrefix "ord" and ID at 41, the
   * result is "ord42". A null idPrefix is left out.
   */
  public synchronized String getNextOID(String idPrefix) {
    try {
      if (this.dbPrefix==null) { this.dbPrefix = ""; }
      if (idPrefix != null) {
        return this.dbPrefix+idPrefix+String.valueOf(this.getNextID());
      }
      else {
        return this.dbPrefix+String.valueOf(this.getNextID());
      }
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "getNextOID",  null, e);
    }
  }

  public synchronized void bind(String name, Object object) {
    if (name==null) { return; }
    try {
      // A DBDatastructure is stored as the object its getObject returns, not as the wrapper.
      if (object instanceof org.norrilix.db.DBDatastructure) {
        object = ( (org.norrilix.db.DBDatastructure)object).getObject();
      }
      this.bindings.put(name , object);
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "bind",  null, e);
    }
  }

  public synchronized void unbind(String name) {
    if (name==null) { return; }
  	try {
    	this.bindings.remove(name);
    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "unbind",  null, e);
    }
  }

  /**
   * A null name gives null; a bound base object gets this connection back, and a datastructure is
   * loaded before it is returned.
   */
  public synchronized Object lookup(String name) {
    if (name == null) { return null; }
    try {
      Object obj = this.bindings.get(name);
      if (obj instanceof PSEBaseObject) {
        ((PSEBaseObject)obj).setConnection(this);
      }
      if ( obj instanceof PSEDatastructure ) {
        obj = this.objectManager.loadDatastructure(obj);
      }
    	return obj;

    } catch (Exception e) {
      throw new DBException(this.JAVAclass(), "lookup",  null, e);
    }
  }


  /**
   * Class name passed to DBException as the source of the errors raised here.
   */
  public String JAVAclass() {
    return getClass().getName();
  }

  public String toString() {
    return this.JAVAclass();
  }
}
