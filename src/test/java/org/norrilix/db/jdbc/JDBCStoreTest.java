package org.norrilix.db.jdbc;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDWorkspace;
import org.lanvevel.workspace.XDSConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.db.StorageStubsTest;
import org.norrilix.db.dbs.DBSStoreTest;

/**
 * The JDBC back end on MariaDB through the workspace, as MLS opens it with xd.mls.dbClassName. Each
 * test closes what it opened: an open transaction would keep the next create from its tables.
 */
public class JDBCStoreTest {

  @BeforeClass
  public static void settings() {
    System.setProperty("xd.db.jdbc.dbms", "mysql");
    System.setProperty("xd.db.jdbc.jdbcDriver", "org.mariadb.jdbc.Driver");
    System.setProperty("xd.db.jdbc.dbURL", "jdbc:mariadb://127.0.0.1:" + Integer.getInteger("xd.test.dbPort", 3307) + "/");
  }

  static XDDBConnection connect(boolean create) {
    XDDBConnection c = new XDSConnection("org.norrilix.db.jdbc.JDBCConnection");
    c.setDBName("xdstorage?createDatabaseIfNotExist=true");
    c.setDBUser("xd");
    c.setDBUserPW("xd");
    c.setDBMode(3);
    if (create) c.create("XD_"); else c.open();
    return c;
  }

  @Test
  public void storesAndReloadsAcrossReopen() {
    DBSStoreTest.store(connect(true));
    XDWorkspace.getWorkspace().close();

    DBSStoreTest.check(connect(false));
    XDWorkspace.getWorkspace().close();
  }

  @Test
  public void rollbackRestoresLastCommit() {
    DBSStoreTest.rollback(connect(true));
    XDWorkspace.getWorkspace().close();
  }

  static JDBCConnection jdbc(String db) {
    JDBCConnection c = new JDBCConnection();
    c.setDBName(db + "?createDatabaseIfNotExist=true");
    c.setDBUser("xd");
    c.setDBUserPW("xd");
    new DBObjectManager(c);
    return c;
  }

  /** A map and a list bound by name reload from the cluster they were created in. */
  @Test
  public void bindingReloadsFromItsCluster() {
    JDBCConnection c = jdbc("xdstorage");
    c.create("XD_");
    DBMap m = c.createMap("M", "MYMAPS");
    m.put("k", "v");
    DBList l = c.createList("L", "MYLISTS");
    l.addElement("x");
    c.bind("m", m);
    c.bind("l", l);
    c.close();

    c = jdbc("xdstorage");
    c.open();
    assertEquals("v", ((DBMap)c.lookup("m")).get("k"));
    assertEquals("x", ((DBList)c.lookup("l")).elementAt(0));
    c.close();
  }

  /** A key enumeration of a map that has run out stays out. */
  @Test
  public void exhaustedKeysStayExhausted() {
    JDBCConnection c = jdbc("xdstorage");
    c.create("XD_");
    try {
      DBMap m = c.createMap("M", "MYMAPS");
      m.put("k", "v");
      Enumeration keys = m.keys();
      assertEquals("k", keys.nextElement());
      assertFalse(keys.hasMoreElements());
      assertFalse(keys.hasMoreElements());
    } finally { c.close(); }
  }

  /** An attribute first stored as a text and then set to an object reloads as that object. */
  @Test
  public void attributeReloadsWithItsNewType() {
    JDBCConnection c = jdbc("xdstorage");
    c.create("XD_");
    StorageStubsTest.Item a = new StorageStubsTest.Item(), b = new StorageStubsTest.Item();
    c.getObjectManager().updateAttribute(a, "ref", "none");
    c.getObjectManager().updateAttribute(a, "ref", b);
    c.getObjectManager().updateAttribute(b, "name", "beta");
    c.bind("a", a);
    c.close();

    c = jdbc("xdstorage");
    c.open();
    try {
      assertEquals("beta", ((StorageStubsTest.Item)c.lookup("a")).ref.name);
    } finally { c.close(); }
  }

  /** Maps of two databases open in one program keep their rows and sizes apart. */
  @Test
  public void twoDatabasesKeepTheirMapsApart() {
    for (String db : new String[] {"xdstorage", "xdstorage2"}) {
      JDBCConnection c = jdbc(db);
      c.create("XD_");
      DBMap m = c.createMap(db, "DBMAPS");
      m.put(db, "v");
      c.bind("m", m);
      c.close();
    }
    JDBCConnection c = jdbc("xdstorage2");
    c.open();
    DBMap m = (DBMap)c.lookup("m");
    assertEquals(1, m.size());
    assertEquals("v", m.get("xdstorage2"));
    c.close();
  }
}
