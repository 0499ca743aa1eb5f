package org.norrilix.db.dbs;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObject;
import org.norrilix.db.DBObjectManager;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;
import org.lanvevel.workspace.XDSConnection;
import org.lanvevel.workspace.XDSFactory;
import org.lanvevel.workspace.XDSObject;

/** The dbs file store through the workspace, as MLS opens it with xd.mls.dbClassName. */
public class DBSStoreTest {

  /** A user class with an int, a reference and a list, stored through its setters. */
  public static class Item extends XDSObject {
    protected int count;
    protected XDObject ref;
    protected XDList items;
    public void setCount(int count) { this.count = count; objectManager().updateAttribute(this, "count", new Integer(count)); }
    public void setRef(XDObject ref) { this.ref = ref; objectManager().updateAttribute(this, "ref", ref); }
    public void setItems(XDList items) { this.items = items; objectManager().updateAttribute(this, "items", items); }
  }

  static final String CONN = "org.norrilix.db.dbs.DBSConnection";

  static XDDBConnection connect(String file, boolean create) {
    XDDBConnection c = new XDSConnection(CONN);
    c.setDBName(file);
    c.setDBUser("xd");
    c.setDBUserPW("");
    c.setDBMode(3);
    if (create) c.create("XD_"); else c.open();
    return c;
  }

  static String file(String name) {
    new File("target/dbs-test").mkdirs();
    return new File("target/dbs-test", name).getPath();
  }

  /** Creates a, b with an int, a reference, a list, a map entry and a binding; commits. */
  public static Item store(XDDBConnection c) {
    XDWorkspace ws = XDWorkspace.createWorkspace("XD_", new XDSFactory(c));
    XDObjectManager om = ws.getObjectManager();
    Item a = (Item)XDWorkspace.factory().createObject("a", Item.class.getName());
    Item b = (Item)XDWorkspace.factory().createObject("b", Item.class.getName());
    a.setCount(42);
    a.setRef(b);
    a.setItems(XDWorkspace.factory().createList());
    a.items.addElement(b);
    a.createAttribute("color").setValue(XDWorkspace.factory().createValue("red"));
    om.insertObject(a); om.insertName("a", a);
    om.insertObject(b); om.insertName("b", b);
    c.bind("first", a);
    ws.commit();
    return a;
  }

  /** Opens the committed store in a new workspace and reads everything back. */
  public static void check(XDDBConnection c) {
    XDWorkspace ws = XDWorkspace.openWorkspace("XD_", new XDSFactory(c));
    Item a = (Item)ws.getObjectManager().getByName("a");
    assertEquals("a", a.getName());
    assertEquals(42, a.count);
    assertEquals("b", a.ref.getName());
    assertSame(a.ref, a.items.elementAt(0));
    assertEquals("red", a.getAttribute("color").getValue().getValue());
    // the binding gives the stored object itself, not a copy kept at bind time
    assertSame(a, c.lookup("first"));
  }

  @Test
  public void storesAndReloadsAcrossReopen() {
    String f = file("store.xd");
    store(connect(f, true));
    XDWorkspace.getWorkspace().close();
    check(connect(f, false));
  }

  /** Rollback brings back the last commit of a new store: values, group, new object, list elements. */
  public static void rollback(XDDBConnection conn) {
    Item a = store(conn);
    XDObjectManager om = XDWorkspace.getWorkspace().getObjectManager();
    om.insertMember("staff", a.getOID());
    XDWorkspace.getWorkspace().commit();
    a.setCount(7);
    ((Item)a.items.elementAt(0)).setCount(5);
    Item c = (Item)XDWorkspace.factory().createObject("c", Item.class.getName());
    om.insertObject(c);
    om.insertMember("staff", c.getOID());
    XDWorkspace.getWorkspace().rollback();
    Item a2 = (Item)om.getByName("a");
    assertEquals(42, a2.count);
    // the list, itself unchanged, gives b as committed
    assertEquals(0, ((Item)a2.items.elementAt(0)).count);
    assertNull(om.getObject(c.getOID()));
    assertEquals(1, om.size("staff"));
    // the workspace goes on storing into the restored store
    Item d = (Item)XDWorkspace.factory().createObject("d", Item.class.getName());
    om.insertObject(d);
    assertNotNull(((XDMap)conn.lookup("OBJECTS")).get(d.getOID()));
  }

  /** Rollback in a file store and in one without a name. */
  @Test
  public void rollbackRestoresLastCommit() {
    rollback(connect(file("rollback.xd"), true));
    rollback(connect(null, true));
  }

  /** After setID, as loading a saved workspace does, the IDs go on from the one set. */
  @Test
  public void nextIDFollowsTheSetID() {
    DBSConnection c = new DBSConnection();
    c.create(null);
    c.setID(41);
    assertEquals(41, c.getID());
    assertEquals(42, c.getNextID());
  }

  public static class Node implements DBObject {
    String oid;
    public void setOID(String oid) { this.oid = oid; }
    public String getOID() { return oid; }
  }

  /** An object not yet in the store, put into a map or a list, is read back as that object. */
  @Test
  public void newObjectInMapAndListIsKeptAsObject() {
    DBSConnection c = new DBSConnection();
    new DBObjectManager(c);
    c.create(null);
    Node n = new Node();
    DBMap m = c.createMap("M", "DBMAPS");
    m.put("k", n);
    DBList l = c.createList("L", "DBLISTS");
    l.addElement(new Node());
    assertSame(n, m.get("k"));
    assertTrue(l.elementAt(0) instanceof Node);
  }
}
