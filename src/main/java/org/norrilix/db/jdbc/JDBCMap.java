package org.norrilix.db.jdbc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.norrilix.db.DBException;
import org.norrilix.db.DBMap;

/**
 * @see org.norrilix.db.DBMap
 **/
public class JDBCMap extends JDBCBaseObject implements DBMap, JDBCDatastructure {

  // static members therefore caching database objects is done per class not per instance.
  protected static Hashtable statements = new Hashtable();
  /**
   * Shared through the per-table statements cache, so every map on the same table of one
   * connection uses the same prepared statements. Each call sets all of a statement's parameters
   * before executing it.
   */
  protected JDBCPreparedStatement updateID;
  protected JDBCPreparedStatement selectID;
  protected JDBCPreparedStatement insert;
  protected JDBCPreparedStatement getSize;
  protected JDBCPreparedStatement setSize;
  protected JDBCPreparedStatement delete;
  protected String tableName;
  protected JDBCStatement jdbcStatement;
  protected SQLStatements sql;

  /**
   * Reused for every row read, so its fields hold only the last row.
   */
  protected TableElement t = new TableElement();
  /**
   * Mirrors the count in DATASTRUCTURESIZES; size() returns it only when the map is not cached.
   */
  protected int size = 0;

  /**
   * Holds the whole map when caching is on. It is replaced, not cleared, on load and clear.
   */
  protected transient Hashtable hashtable = new Hashtable();
  protected transient boolean update = false;
  protected transient boolean cache = false;
  /**
   * True until the first load; rollback sets it again to force a reload.
   */
  protected transient boolean loadElements = true;

  class TableElement {
    String keyID;
    String keyClass;
    String val;
    String valClass;

    private String className() { return getClass().getName(); }

    public String toString() {
      String msg = "key ID =      " + keyID;
      msg = msg + "\nvalue value = " + val;
      return msg;
    }

    /**
     * Reads one row laid out as the insert writes it: column 1 OID, 2 key, 3 key class, 4 value, 5
     * value class.
     */
    synchronized void getValues(JDBCResult res) {
      try {
       // DBMS type 2 returns the key column as raw bytes.
       switch (sql.getDBMSType()) {
         case 2:
                      keyID =    new String(res.getBytes(2));
                      break;

         default:
                  keyID =    (String)res.getValue(2);
                  break;
       }
       keyClass = (String)res.getValue(3);
       val =      (String)res.getValue(4);
       valClass = (String)res.getValue(5);
      }
      catch (Exception e)
      { throw new org.norrilix.db.DBException(className(), "getValues", null, e); }
    }
  }

  /**
   * This is the default constructor required by datastructure interface.
   **/
  public JDBCMap() { }

  /**
   * Streams this map's rows straight from the table when the map is not cached.
   */
  class DBEnumerator implements Enumeration {

    private JDBCResult res;
    private boolean isKey; // Is this enumeration looking at keys or values.
    /**
     * True when the cursor must be advanced before the next element is read.
     */
    private boolean execNext = true;
    private boolean ended = false;
    private TableElement t = new TableElement();
    private JDBCStatement s;

    DBEnumerator(boolean key) {
      try {
        isKey = key;
        // Takes the statement current at the moment the enumeration is made.
        s = jdbcStatement;
        res = s.query(sql.select(tableName, OID)); }
      catch (Exception e)
      { throw new org.norrilix.db.DBException(className(), "DBEnumerator", null, e); }
    }

    private String className() { return getClass().getName(); }

    public synchronized boolean hasMoreElements() {
      try {
      // A row already fetched but not yet returned keeps reporting true, so two calls in a row
      // advance the cursor once.
      if (ended)
      { return false; }
      if (!execNext)
      { return true; }
      execNext = false;
      boolean hasNextElm = res.next();
      // The result is closed as soon as the rows run out.
      if (!hasNextElm)
      { res.close(); ended = true; execNext = true; }
      return hasNextElm; }
      catch (Exception e) {
        throw new org.norrilix.db.DBException(className(), "hasMoreElements", null, e); }
    }

    public synchronized Object nextElement() throws NoSuchElementException {
      // Advance only if hasMoreElements has not already done so for this element.
      if (execNext && !hasMoreElements())
      { throw new NoSuchElementException(); }
      // The next call has to move the cursor again.
      execNext = true;

      t.getValues(res);
      if (isKey) {
        return dbConnection.conv2javaobj(t.keyID, t.keyClass); }
      return dbConnection.conv2javaobj(t.val, t.valClass);
    }
  }

  public JDBCMap(String tableName,
             String tableID,
             JDBCStatement statement,
             SQLStatements sql,
             boolean create,
             JDBCConnection conn)
  {
    // conn must be non-null, since initDatastructure asks it for the cache flag.
    DBException.checkParam(JAVAclass(), "JDBCMap", tableName, "tableName");
    DBException.checkParam(JAVAclass(), "JDBCMap", tableID, "tableID");
    DBException.checkParam(JAVAclass(), "JDBCMap", statement, "statement");
    DBException.checkParam(JAVAclass(), "JDBCMap", sql, "sql");
    try {
    this.tableName = tableName;
    OID = tableID;
    // Connection and statement must be set before initDatastructure, which prepares statements
    // through them.
    dbConnection = conn;
    setStatement(statement);
    this.sql = sql;

    initDatastructure(create); }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "JDBCMap 1", null, e); }
  }

  /**
   * Only changes the table name used from here on. Prepared statements already held stay bound to
   * the table they were prepared for.
   */
  public synchronized void setCluster(String cluster) {
    tableName = cluster;
  }

  public synchronized void setStatement(JDBCStatement statement) {
    try {
      jdbcStatement = statement; }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "setStatement", null, e); }
  }

  /**
   * @see Map
   **/
  public synchronized void setSQL(SQLStatements sql) {
    this.sql = sql;
  }

  public synchronized void loadElements() {
    try {
    // Loads at most once per reset, and only for a cached map that has an OID.
    if (!loadElements || (OID == null) || !cache) return;
    loadElements = false;

    // Replaced rather than merged, so entries gone from the table do not survive a reload.
    hashtable = new Hashtable();
    JDBCResult res = jdbcStatement.query("SELECT * FROM " + tableName + " WHERE OID='" + OID + "'");
    try {
    while (res.next()) {
      t.getValues(res);
      hashtable.put(dbConnection.conv2javaobj(t.keyID, t.keyClass), 
                    dbConnection.conv2javaobj(t.val, t.valClass)); } }
    finally
    { res.close(); }
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "loadElements", null, e); }
  }

  protected synchronized void saveElements() {
    try {
    // Writes back only a cached map that has changes.
    if ((OID == null) || !update || !cache) return;

    // Rewrites the map from scratch: every row for this OID is deleted, then each entry is
    // inserted again.
    jdbcStatement.sql("DELETE FROM " + tableName + " WHERE " + "OID = '" + OID + "'");
    // The count restarts at zero and is stored after each insert, so three entries store sizes 1,
    // 2 and 3.
    size = 0;

    Enumeration keys = hashtable.keys();
    while(keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = hashtable.get(key);

      insert.setValue(1, OID);
      insert.setValue(2, dbConnection.conv2dbobj(key, false));
      insert.setValue(3, dbConnection.conv2dbobj(key, true));
      insert.setValue(4, dbConnection.conv2dbobj(value, false));
      insert.setValue(5, dbConnection.conv2dbobj(value, true));
      insert.execute();

      setSize(++size); }
     
    // Lets the next change register the map with the connection again.
    update = false;
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "saveElements", null, e); }
  }

  /**
   * JDBCMap writes its rows at once; commit only lets the next change register the map again.
   **/
  public synchronized void commit() { update = false; }

  /**
   * A rollback on a JDBCMap reloads the map from the database ensuring that any transient data in the map is correctly synchronized with the true values.
   **/
  public synchronized void rollback() {
    try {
      update = false;
      getSize();
      // Forces loadElements to reread the rows, dropping unsaved cache changes. It has no effect
      // on a map that is not cached.
      loadElements = true;
      loadElements(); }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "rollback", null, e); }
  }

  /**
   * Marks the map as updated and registers it with the connection.
   **/
  public synchronized void update() {
    try {
      // Registers with the connection once per batch of changes; commit and rollback clear the
      // flag.
      if (update) return;
      update = true;
      dbConnection.update(this); }
    catch (Exception e) 
    { throw new org.norrilix.db.DBException(JAVAclass(), "update", null, e); }
  }

  public synchronized void initDatastructure(boolean create) {
    try {
      cache = dbConnection.cache();
      // A new map has no rows yet, so there is nothing to load.
      loadElements = !create;
      // Creates the size row at 0 so that later setSize updates have a row to change.
      if (create)
      { jdbcStatement.sql("INSERT INTO DATASTRUCTURESIZES VALUES('" + OID + "', 0)"); }

      // Statements are already held; this also skips the size reload below.
      if (updateID != null)
      { return; }

      // Retrieve our statements (if cached). Caching statements means that we do not have to constantly
      // reparse statements on every call to the db. Look for the collection name as many identical structures
      // could exist in many collections.
      // Keyed by statement and table: maps on the same table of the same database connection
      // reuse the cached statements.
      java.util.List key = java.util.Arrays.asList(jdbcStatement, tableName);
      Hashtable s = (Hashtable)statements.get(key);
      if (s != null) {
        jdbcStatement = (JDBCStatement)s.get("statement");
        updateID = (JDBCPreparedStatement)s.get("updateID");
        selectID = (JDBCPreparedStatement)s.get("selectID");
        insert =   (JDBCPreparedStatement)s.get("insert");
        getSize =  (JDBCPreparedStatement)s.get("getSize");
        setSize =  (JDBCPreparedStatement)s.get("setSize");
        delete =   (JDBCPreparedStatement)s.get("delete"); }

      else { // Cache new statements.
        s = new Hashtable();
        statements.put(key, s);
        s.put("statement", jdbcStatement);
        // Parameters 1 to 4 are the new row values, 5 is the OID and 6 is the old key value
        // matched in WHERE.
        updateID = jdbcStatement.prepare(
               "UPDATE " + tableName + " SET keyVal=?, keyClass=?, value=?, valueClass=? WHERE OID=? AND keyVal=?", 6);
        s.put("updateID", updateID);
        selectID = jdbcStatement.prepare(
               "SELECT * FROM " + tableName + " WHERE OID = ? AND keyVal = ?", 2);
        s.put("selectID", selectID);
        insert   = jdbcStatement.prepare(
               "INSERT INTO " + tableName + " VALUES(?,?,?,?,?)", 5);
        s.put("insert", insert);
        getSize =  jdbcStatement.prepare(
               "SELECT sizeVal FROM DATASTRUCTURESIZES WHERE OID = ?", 1);
        s.put("getSize", getSize);
        setSize =  jdbcStatement.prepare(
               "UPDATE DATASTRUCTURESIZES SET sizeVal = ? WHERE OID = ?", 2);
        s.put("setSize", setSize);
        delete =   jdbcStatement.prepare(
               "DELETE FROM " + tableName + " WHERE OID = ? AND keyVal = ?", 2);
        s.put("delete", delete); }

      if (!create)
      { getSize(); }
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "initDatastructure", null, e); }
  }

  public synchronized void getSize() {
    try {
    // Stays 0 when no size row exists for this OID.
    size = 0;
    getSize.setValue(1, OID);
    JDBCResult res = getSize.executeQuery();
    if (res.next())
    { size = SQLStatements.convertToInt(res.getValue(1)); }
    res.close();
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "getSize", null, e); }
  }

  public synchronized void setSize(int size) {
    try {
      setSize.setValue(1, new Integer(size));
      setSize.setValue(2, OID);
      setSize.execute(); }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "setSize", null, e); }
  }

  /**
   * This method does not load the elements.
   * @see Map
   **/
  public synchronized void clear() {
    try {
    // Empties the rows and the size row directly, and in cache mode the table.
    jdbcStatement.sql("DELETE FROM " + tableName + " WHERE " + "OID = '" + OID + "'");

    size = 0;
    setSize(size);
    if (cache) {
      hashtable = new Hashtable(); }
    update();
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "clear", null, e); }
  }

  /**
   *  @see Map
   **/
  public synchronized boolean containsKey(Object key) {
    try {
    // A null key is never stored, so it is never contained.
    if (key == null) return false;
    if (cache) {
      loadElements();
      return hashtable.containsKey(key); }

    selectID.setValue(1, OID);
    // Matches on the value form of the key only; the key class is not compared.
    selectID.setValue(2, dbConnection.conv2dbobj(key, false));
    JDBCResult res = selectID.executeQuery();
    boolean found = res.next();
    res.close();
    return found; }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "containsKey", null, e); }
  }

  /**
   * @see Map
   **/
  public synchronized Enumeration elements() {
    try {
    if (cache) {
      loadElements();
      return hashtable.elements(); }

    return new DBEnumerator(false); }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "elements", null, e); }
  }
  
  /**
   *  @see Map
   **/
  public synchronized Object get(Object key) {
    try {
    // A null key gives null, as does a key with no row.
    if (key == null) return null;

    if (cache) {
      loadElements();
      return hashtable.get(key); }

    // Execute a select query on a non cached map.
    selectID.setValue(1, OID);
    selectID.setValue(2, dbConnection.conv2dbobj(key, false));
    JDBCResult res = selectID.executeQuery();
    Object value = null;
    if (res.next()) { // A value has been returned so retrieve it.
      t.getValues(res);
      value = dbConnection.conv2javaobj(t.val, t.valClass); }
    res.close();
    return value; }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "get", null, e); }
  }
  
  /**
   *  @see Map
   **/
  public synchronized Enumeration keys() {
    try {
    if (cache) {
      loadElements();
      return hashtable.keys(); }

    return new DBEnumerator(true); }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "keys", null, e); }
  }
  
  /**
   *  @see Map
   **/
  public synchronized void put(Object key, Object value) {
    try {
    // Null keys and values are dropped without error, so get returns null only for absent keys.
    if (key == null) return;
    if (value == null) return;

    // The existing value decides between UPDATE and INSERT; only an insert changes the size.
    Object oldObj = get(key);

    if (oldObj != null) {
      updateID.setValue(1, dbConnection.conv2dbobj(key, false));
      updateID.setValue(2, dbConnection.conv2dbobj(key, true));
      updateID.setValue(3, dbConnection.conv2dbobj(value, false));
      updateID.setValue(4, dbConnection.conv2dbobj(value, true));
      updateID.setValue(5, OID);
      updateID.setValue(6, dbConnection.conv2dbobj(key, false));
      updateID.execute(); }

    else {
      insert.setValue(1, OID);
      insert.setValue(2, dbConnection.conv2dbobj(key, false));
      insert.setValue(3, dbConnection.conv2dbobj(key, true));
      insert.setValue(4, dbConnection.conv2dbobj(value, false));
      insert.setValue(5, dbConnection.conv2dbobj(value, true));
      insert.execute();

      setSize(++size); }

    // The row is already written above; a rollback reads the size and cached table again.
    if (cache) {
      loadElements();
      hashtable.put(key, value); }
    update();
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "put", null, e); }
  }
  
  /**
   *  @see Map
   **/
  public synchronized void remove(Object key) {
    try {
    if (key == null) return;

    // Deletes and decrements only when the key is present, so removing an absent key leaves the
    // count unchanged.
    Object oldObj = get(key);
    if (oldObj != null) {
      delete.setValue(1, OID);
      delete.setValue(2, dbConnection.conv2dbobj(key, false));
      delete.execute();
      setSize(--size); }

    if (cache) {
      loadElements();
      hashtable.remove(key); }
    update();
    }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "remove", null, e); }
  }
  
  /**
   * Returns the number of loaded elements when caching, otherwise the stored size.
   *
   *  @see Map
   **/
  public synchronized int size() {
    try {
    if (cache) {
      loadElements();
      return hashtable.size(); }

    // This is the counter kept by getSize, put and remove, not a fresh row count.
    return size; }
    catch (Exception e)
    { throw new org.norrilix.db.DBException(JAVAclass(), "size", null, e); }
  }

  public String JAVAclass() { return getClass().getName(); }

  public String toString() {
    return JAVAclass();
  }
}
