package org.norrilix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanvevel.XDException;
import org.lanvevel.workspace.XDSConnection;
import org.norrilix.db.dbs.DBSStoreTest;

/**
 * db4o, PSE and Objectivity (through their stand-ins in stubs/), each picked by class name as the
 * programs do: create, store, commit, close, then reopen with a new connection, read back and roll
 * back; then the rollback of a new store through the workspace.
 */
public class StorageStubsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    public static class Item implements DBObject {
        public String name;
        public int count;
        public Item ref;
        public DBMap map;
        public DBList list;
        private String oid;
        public void setOID(String oid) { this.oid = oid; }
        public String getOID() { return oid; }
    }

    private XDSConnection connect(String className, String name) {
        XDSConnection conn = new XDSConnection(className);
        conn.setDBName(new File(tmp.getRoot(), name).getPath());
        conn.setDBUser("xd");
        conn.setDBUserPW("");
        conn.setDBMode(3);
        return conn;
    }

    private void storeAndReload(String className) {
        XDSConnection conn = connect(className, "db");
        conn.create("XD_");
        conn.setID(41); // as loading a saved workspace does: the next ID follows
        assertEquals(42, conn.getNextID());
        DBObjectManager om = new DBObjectManager(conn);
        Item a = new Item(), b = new Item();
        om.updateAttribute(a, "name", "alpha");
        om.updateAttribute(a, "count", new Integer(42));
        om.updateAttribute(a, "ref", b);
        om.updateAttribute(b, "name", "beta");
        DBMap map = conn.createMap(om.getNextOID("M"), "MAPS");
        DBList list = conn.createList(om.getNextOID("L"), "LISTS");
        map.put("a", a);
        list.addElement("text");
        list.addElement("spare");
        list.setElementAt(new Item(), 1); // not stored before: created on the way into the list
        list.insertElementAt("head", 0);
        om.updateAttribute(a, "map", map);
        om.updateAttribute(a, "list", list);
        conn.bind("ROOT", map);
        conn.commit();
        conn.close();

        XDSConnection again = connect(className, "db");
        again.open();
        new DBObjectManager(again);
        Item a2 = (Item) ((DBMap) again.lookup("ROOT")).get("a");
        assertEquals("alpha", a2.name);
        assertEquals(42, a2.count);
        assertEquals("beta", a2.ref.name);
        assertSame(a2, a2.map.get("a"));
        assertEquals(3, a2.list.size());
        assertEquals("head", a2.list.elementAt(0));
        assertEquals("text", a2.list.elementAt(1));
        assertTrue(a2.list.elementAt(2) instanceof Item);
        // rollback: a list already handed out holds the committed elements again
        a2.list.addElement("more");
        again.rollback();
        assertEquals(3, a2.list.size());
        again.close();

        XDSConnection rb = connect(className, "rb");
        rb.create("XD_");
        DBSStoreTest.rollback(rb);
    }

    @Test
    public void db4oStoresAndReloads() {
        storeAndReload("org.norrilix.db.db4o.DB4OConnection");
    }

    /** Opening a db4o name that does not exist says so, as PSE and Objectivity do. */
    @Test
    public void db4oReportsAMissingDatabase() {
        try {
            connect("org.norrilix.db.db4o.DB4OConnection", "none").open();
            fail();
        } catch (XDException e) {
            assertTrue(e.toString().contains("database " + new File(tmp.getRoot(), "none") + " does not exist"));
        }
    }

    @Test
    public void pseStoresAndReloads() {
        storeAndReload("org.norrilix.db.pse.PSEConnection");
    }

    @Test
    public void objectivityStoresAndReloadsInTheFederationOfTheBootFile() {
        System.setProperty("xd.db.objy.bootFile", new File(tmp.getRoot(), "xd.boot").getPath());
        storeAndReload("org.norrilix.db.objy.OBJYConnection");
        assertTrue(new File(tmp.getRoot(), "xd.boot").length() > 0);
    }
}
