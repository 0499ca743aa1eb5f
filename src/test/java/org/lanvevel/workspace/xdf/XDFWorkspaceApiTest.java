/*
 * Exercises the workspace API on the XDF connection and factory, which sit over the DBS store
 * named by `DBS`. The @Before method creates a fresh database file, makes it the static workspace
 * and builds the meta-object `mo`. The tests then drive objects, attributes, groups, relations,
 * facts, algebra and methods through `mo`, sometimes calling `reopen` to read the data back from
 * disk. The static workspace is closed before each create and reopen, and after every test,
 * because only one workspace can be current at a time.
 */
package org.lanvevel.workspace.xdf;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDAlgebra;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;

public class XDFWorkspaceApiTest {
    /**
     * The class name of the underlying store, handed to every XDFConnection.
     */
    static final String DBS = "org.norrilix.db.dbs.DBSConnection";
    String dbName;
    XDMetaObject mo;

    /**
     * Sets only the name and mode. The caller decides whether to create or open the connection.
     */
    static XDDBConnection connection(String name) {
        XDDBConnection c = new XDFConnection(DBS);
        c.setDBName(name);
        c.setDBMode(3);
        return c;
    }

    @Before
    public void create() throws Exception {
        new File("target/xdf-api").mkdirs();
        dbName = new File("target/xdf-api/api" + System.nanoTime() + ".xd").getAbsolutePath();
        // Any workspace left current by an earlier test is closed before the new one is created.
        XDWorkspace.closeWorkspace();
        XDDBConnection c = connection(dbName);
        c.create("XD_");
        XDWorkspace.createWorkspace("XD_", new XDFFactory(c));
        mo = new XDMetaObjectImpl();
    }

    /** Closes the workspace and opens the database again, as a new start of the program would. */
    void reopen() throws Exception {
        // The current workspace is closed first, and `mo` is replaced afterwards so that it works
        // on the reopened workspace.
        XDWorkspace.closeWorkspace();
        XDDBConnection c = connection(dbName);
        c.open();
        XDWorkspace.openWorkspace("XD_", new XDFFactory(c));
        mo = new XDMetaObjectImpl();
    }

    @After
    public void close() {
        XDWorkspace.closeWorkspace();
    }

    /**
     * Consumes the iterator, so the same iterator cannot be read again afterwards.
     */
    static Vector all(XDIterator it) throws Exception {
        Vector v = new Vector();
        while (it.hasMoreElements()) v.addElement(it.nextElement());
        return v;
    }

    /** Connection, workspace and factory: objects, lists and maps survive commit and reopen. */
    @Test
    public void workspaceStoresAndReopens() throws Exception {
        XDWorkspace ws = XDWorkspace.getWorkspace();
        mo.createObject("anna");
        mo.createValue("anna", "age", new Integer(31));
        // Lists and maps come from the workspace factory, so they can be stored as attribute
        // values and reloaded from the file.
        XDList list = XDWorkspace.factory().createList();
        list.addElement("x");
        XDMap map = XDWorkspace.factory().createMap();
        map.put("k", "v");
        mo.createValue("anna", "list", list);
        mo.createValue("anna", "map", map);
        assertTrue(ws.commit());
        reopen();
        assertEquals(new Integer(31), mo.getValue("anna", "age"));
        assertEquals("x", ((XDList) mo.getValue("anna", "list")).elementAt(0));
        assertEquals("v", ((XDMap) mo.getValue("anna", "map")).get("k"));
        // The next OID must not already belong to a stored object.
        String oid = mo.getNextOID();
        assertFalse(mo.containsOID(oid));
    }

    /** Objects, attributes, values and iterators: create, list, match, retract, alias lookup. */
    @Test
    public void objectsAttributesValues() throws Exception {
        // Creates OID o1 with the alias bob, so alias and OID can be looked up in both directions.
        mo.createObject("o1", null, "bob");
        assertTrue(mo.containsAlias("bob"));
        assertEquals("o1", mo.retrieveOID("bob"));
        assertEquals("bob", mo.retrieveAlias("o1"));
        mo.createValue("o1", "name", "Bob");
        mo.check("o1", "tags", "a");
        mo.check("o1", "tags", "b");
        mo.check("o1", "phone", "home", "123");
        assertEquals("Bob", mo.getValue("o1", "name"));
        // Three attributes: name, tags and phone.
        assertEquals(3, all(mo.attributes("o1")).size());
        assertEquals(2, all(mo.match("o1", "tags")).size());
        // matchFirstValue on phone returns the key "home". match with false returns the stored
        // values, here "123".
        assertEquals("home", mo.matchFirstValue("o1", "phone"));
        assertEquals("123", all(mo.match("o1", "phone", false)).elementAt(0));
        XDIterator it = mo.values("o1", "name");
        assertEquals("VALUES", it.enumTypeRep());
        assertEquals(1, it.size());
        assertEquals("Bob", it.nextElement());
        // Once the single value has been read, nextElement throws NoSuchElementException.
        try { it.nextElement(); fail(); } catch (java.util.NoSuchElementException e) { }
        mo.retract("o1", "tags", "a");
        assertEquals(1, all(mo.match("o1", "tags")).size());
        // Retracting the whole attribute makes getValue return null.
        mo.retract("o1", "name");
        assertNull(mo.getValue("o1", "name"));
        // A second object with OID o1 must be rejected.
        try { mo.createObject("o1"); fail(); } catch (Exception e) { }
    }

    /** setValue with the value already held, and removing a method called "name", keep the stored data. */
    @Test
    public void setValueAgainAndRemoveMethodKeepData() throws Exception {
        mo.createObject("anna");
        mo.createValue("anna", "age", new Integer(31));
        mo.createMethod("anna", "name", Greeter.class.getName());
        XDObject anna = XDWorkspace.getWorkspace().getObjectManager().getByName("anna");
        // The attribute is written back with the value it already holds, and 31 must still be read
        // after reopening.
        anna.getAttribute("age").setValue(anna.getAttribute("age").getValue());
        anna.removeMethod("name");
        assertTrue(XDWorkspace.getWorkspace().commit());
        reopen();
        assertEquals(new Integer(31), mo.getValue("anna", "age"));
        assertEquals("anna", XDWorkspace.getWorkspace().getObjectManager().getByName("anna").getName());
    }

    /** deleteObject removes the stored object and its attributes from the database. */
    @Test
    public void deleteObjectRemovesStoredObject() throws Exception {
        mo.createObject("gone");
        mo.createValue("gone", "age", new Integer(5));
        mo.createValue("gone", "size", new Integer(6));
        XDObject obj = XDWorkspace.getWorkspace().getObjectManager().getByName("gone");
        // The OIDs are read before deletion, because the object cannot be found once it is
        // deleted.
        String[] oids = { obj.getOID(), obj.getAttribute("age").getOID(), obj.getAttribute("size").getOID() };
        XDDBConnection c = XDWorkspace.getWorkspace().getDatabaseConnection();
        mo.deleteObject("gone");
        assertFalse(mo.containsOID("gone"));
        for (int i = 0; i < oids.length; i++)
            assertFalse(oids[i], c.containsObject(oids[i]));
    }

    /** Groups, relations and facts. */
    @Test
    public void groupsRelationsFacts() throws Exception {
        mo.createObject("Person");
        mo.createObject("anna");
        mo.createObject("bob");
        mo.insertMember("Person", "anna");
        mo.insertMember("Person", "bob");
        assertTrue(mo.isMember("Person", "bob"));
        // size() is read straight from the iterator. The later count uses all() after bob has been
        // removed.
        assertEquals(2, mo.members("Person").size());
        mo.removeMember("Person", "bob");
        assertEquals(1, all(mo.members("Person")).size());
        mo.createRelation("anna", "bob");
        assertEquals("bob", all(mo.relations("anna")).elementAt(0));
        mo.createFact("anna", "bob", "Person");
        assertEquals("Person", all(mo.facts("anna", "bob")).elementAt(0));
        mo.deleteFact("anna", "bob", "Person");
        // After the only fact is deleted, no facts remain between anna and bob.
        assertFalse(mo.facts("anna", "bob").hasMoreElements());
        mo.deleteRelation("anna", "bob");
        assertFalse(mo.relations("anna").hasMoreElements());
        // Deleting the group leaves nothing to enumerate as its members.
        mo.deleteGroup("Person");
        assertFalse(mo.members("Person").hasMoreElements());
    }

    /** Algebra: selection on a member attribute and union of two groups with the relations of both. */
    @Test
    public void algebraSelectionAndUnion() throws Exception {
        mo.createObject("Person");
        mo.createObject("Pet");
        mo.createObject("anna");
        mo.createObject("bob");
        mo.createObject("rex");
        mo.createValue("anna", "age", new Integer(31));
        mo.createValue("bob", "age", new Integer(20));
        mo.insertMember("Person", "anna");
        mo.insertMember("Person", "bob");
        mo.insertMember("Pet", "rex");
        XDAlgebra alg = mo.algebra();
        // Selection compares age with GTR 30. anna (31) passes and bob (20) does not.
        String sel = alg.selection("Person", "age", XDAlgebra.GTR, new Integer(30), null);
        assertEquals("[anna]", all(mo.members(sel)).toString());
        // This relation is created before the union so that the union carries it. Person has no
        // relations, so the union's relations list only rex.
        mo.createRelation("Pet", "rex");
        String uni = alg.union("Person", "Pet", null);
        assertEquals(3, all(mo.members(uni)).size());
        assertEquals("[rex]", all(mo.relations(uni)).toString());
    }

    /** Algebra: intersection and difference of members, relations, facts, attributes and methods; product; projection. */
    @Test
    public void algebraIntersectionDifferenceProductProjection() throws Exception {
        String[] ids = { "A", "B", "anna", "bob", "carl" };
        for (int i = 0; i < ids.length; i++) mo.createObject(ids[i]);
        // For i=0 the member is ids[2]=anna, and for i=1 it is ids[4]=carl. Both groups also get
        // bob, fact "f", attribute "both" and method greet. Only A gets f0, own0 and m0, and only
        // B gets f1, own1 and m1.
        for (int i = 0; i < 2; i++) {
            mo.insertMember(ids[i], ids[2 * i + 2]);
            mo.insertMember(ids[i], "bob");
            mo.createRelation(ids[i], ids[2 * i + 2]);
            mo.createRelation(ids[i], "bob");
            mo.createFact(ids[i], "bob", "f" + i);
            mo.createFact(ids[i], "bob", "f");
            mo.createValue(ids[i], "both", ids[i]);
            mo.createValue(ids[i], "own" + i, "v");
            mo.createMethod(ids[i], "greet", Greeter.class.getName());
            mo.createScript(ids[i], "m" + i, "MODULE m; BEGIN END m.", false);
        }
        XDAlgebra alg = mo.algebra();
        // The intersection keeps only what A and B share: member bob, fact f, attribute both and
        // method greet. The value of both comes from A, so it is "A".
        String in = alg.intersection("A", "B", null);
        assertEquals("[bob]", all(mo.members(in)).toString());
        assertEquals("[bob]", all(mo.relations(in)).toString());
        assertEquals("[f]", all(mo.facts(in, "bob")).toString());
        assertEquals("[both]", all(mo.attributes(in)).toString());
        assertEquals("A", mo.getValue(in, "both"));
        assertEquals("[greet]", all(mo.methods(in)).toString());
        // The difference keeps only A's own parts: anna, own0 and script m0 with its source text.
        String diff = alg.difference("A", "B", null);
        assertEquals("[anna]", all(mo.members(diff)).toString());
        assertEquals("[anna]", all(mo.relations(diff)).toString());
        assertEquals("[own0]", all(mo.attributes(diff)).toString());
        assertEquals("[m0]", all(mo.methods(diff)).toString());
        assertEquals("MODULE m; BEGIN END m.", mo.getScript(diff, "m0"));

        // The product is expected to have 3 members and to relate anna and carl to each other in
        // both directions.
        String prod = alg.product("A", "B", null);
        assertEquals(3, mo.members(prod).size());
        assertTrue(all(mo.relations("anna")).contains("carl"));
        assertTrue(all(mo.relations("carl")).contains("anna"));
        // The projection takes A's value for both and the class of greet, but none of B's own
        // attributes or scripts.
        String proj = alg.projection("A", "B", null);
        assertEquals("A", mo.getValue(proj, "both"));
        assertNull(mo.getValue(proj, "own1"));
        assertEquals(Greeter.class.getName(), mo.getClassName(proj, "greet"));
        assertNull(mo.getScript(proj, "m1"));
    }

    /** Java class behind a method, reached by reflection. */
    public static class Greeter {
        /**
         * There is a no-argument constructor and one that takes the meta-object and an OID, so
         * construction by reflection finds whichever of the two it looks for.
         */
        public Greeter() { }
        public Greeter(XDMetaObjectImpl mo, String oid) { }
        public String greet(String who) { return "Hello " + who; }
    }

    /** Methods: a Java method through XDObject.execMethod and the meta-object, a script method through XDObject.execMethod. */
    @Test
    public void javaAndScriptMethods() throws Exception {
        mo.createObject("p");
        mo.createMethod("p", "greet", Greeter.class.getName());
        XDObject p = XDWorkspace.getWorkspace().getObjectManager().getByName("p");
        assertEquals("Hello Ann", p.execMethod("greet", new Object[] { "Ann" }));
        assertEquals("Hello Bob", mo.execMethod("p", "greet", new Object[] { "Bob" }));
        assertEquals("[greet]", all(mo.methods("p")).toString());

        // The SIGNATURE declares the parameter `who`. The body asserts a "greeting" value on the
        // object through `this`.
        mo.createScript("p", "hello", "MODULE hello; SIGNATURE hello(who: STRING); "
            + "BEGIN this.assert(\"greeting\", \"Hello \" + who) END hello.", true);
        assertEquals("[who]", all(mo.parameters("p", "hello")).toString());
        p.execMethod("hello", new Object[] { "World" });
        // Polls up to 100 times at 50 ms intervals, about 5 seconds in all, because the greeting
        // may be set after execMethod returns.
        for (int i = 0; i < 100 && mo.matchFirstValue("p", "greeting") == null; i++) Thread.sleep(50);
        assertEquals("Hello World", mo.matchFirstValue("p", "greeting"));
    }
}
