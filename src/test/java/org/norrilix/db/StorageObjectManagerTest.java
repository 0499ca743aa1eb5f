package org.norrilix.db;

import static org.junit.Assert.*;

import org.junit.Test;
import org.norrilix.db.dbs.DBSConnection;
import org.norrilix.db.dbs.DBSStoreTest;

/** How loaded values reach an object: the rules both back ends rest on. */
public class StorageObjectManagerTest {

  public static class Bean {
    int count;
    boolean valid;
    public void setCount(int count) { this.count = count; }
    public void setValid(boolean valid) { this.valid = valid; }
  }

  /** A loaded Integer or Boolean reaches an int or boolean setter. */
  @Test
  public void wrapperValueUsesPrimitiveSetter() {
    Bean b = new Bean();
    DBObjectManager om = new DBObjectManager();
    om.setAttribute(b, "count", new Integer(42), "java.lang.Integer");
    om.setAttribute(b, "valid", Boolean.TRUE, "java.lang.Boolean");
    assertEquals(42, b.count);
    assertTrue(b.valid);
  }

  /** A value already of the class asked for is used as it is. */
  @Test
  public void valueOfTargetClassIsKept() {
    assertEquals(new Integer(7), new DBObjectManager().createBaseTypeObject(new Integer(7), "java.lang.Integer"));
  }

  /** A deleted object is no longer found by its OID. */
  @Test
  public void deletedObjectIsNotFound() {
    DBObjectManager om = new DBObjectManager();
    DBSStoreTest.Node n = new DBSStoreTest.Node();
    String oid = om.createDatabaseObject(n);
    om.deleteDatabaseObject(n);
    try { om.lookup(oid); fail(); } catch (DBException e) { }
  }

  /** A load that fails leaves updates on, so later attribute updates are still written. */
  @Test
  public void failedLoadLeavesUpdatesOn() {
    DBSConnection c = new DBSConnection();
    DBObjectManager om = new DBObjectManager(c);
    c.create(null);
    c.createObject("X1", null, "no.such.Class");
    try { om.lookup("X1"); fail(); } catch (DBException e) { }
    assertTrue(om.updates());
  }
}
