/*
 * Exercises the workspace API over the XDS connection and factory, using the DBS store in files
 * under target/xds-api. `workspace` creates or opens the connection first, then creates or opens
 * the static workspace on it, and only then returns a new meta-object. Each test writes data,
 * commits and closes, then reopens the same file to read the data back. The @After method closes
 * the static workspace so the next test starts without one.
 */
package org.lanvevel.workspace;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.lanvevel.XDAttribute;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDList;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;
import org.lanvevel.workspace.xdf.XDFWorkspaceApiTest;

/** The workspace API through the XDS* classes, as MLS and the LanveVel server join them. */
public class XDSWorkspaceApiTest {

    @After
    public void close() {
        XDWorkspace.closeWorkspace();
    }

    /**
     * When create is true, the connection is created with prefix "XD_" and a new workspace is
     * built on it. Otherwise the existing file is opened, and openWorkspace loads the workspace
     * from it.
     */
    static XDMetaObject workspace(String name, boolean create) throws Exception {
        XDDBConnection c = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        c.setDBName(name);
        c.setDBMode(3);
        if (create) c.create("XD_"); else c.open();
        if (create) XDWorkspace.createWorkspace("XD_", new XDSFactory(c));
        else XDWorkspace.openWorkspace("XD_", new XDSFactory(c));
        return new XDMetaObjectImpl();
    }

    /** Objects, values, lists, maps, groups, relations, facts, a Java method, delete, rollback, commit and reopen. */
    @Test
    public void xdsWorkspaceStoresAndReopens() throws Exception {
        new File("target/xds-api").mkdirs();
        // A nanoTime suffix gives each run its own file, so no test reopens data left by an
        // earlier run.
        String name = new File("target/xds-api/api" + System.nanoTime() + ".xd").getAbsolutePath();
        XDMetaObject mo = workspace(name, true);
        mo.createObject("Person");
        mo.createObject("anna");
        mo.createObject("gone");
        mo.createValue("anna", "age", new Integer(31));
        // The three-argument check stores a list, read back as an XDList. The four-argument form
        // stores a value under the key "home", read back through match.
        mo.check("anna", "tags", "a");
        mo.check("anna", "phone", "home", "123");
        mo.insertMember("Person", "anna");
        mo.createRelation("anna", "Person");
        mo.createFact("anna", "Person", "f");
        mo.createMethod("anna", "greet", XDFWorkspaceApiTest.Greeter.class.getName());
        mo.createValue("gone", "size", new Integer(6));
        // The attribute's OID is read before the object is deleted, because afterwards the object
        // can no longer be looked up by name.
        XDObject gone = XDWorkspace.getWorkspace().getObjectManager().getByName("gone");
        String attr = gone.getAttribute("size").getOID();
        mo.deleteObject("gone");
        assertFalse(XDWorkspace.getWorkspace().getDatabaseConnection().containsObject(attr));
        // Commit first, so that rollback discards only "temp" and keeps the objects created above.
        mo.commit();
        mo.createObject("temp");
        mo.rollback();
        assertFalse(mo.containsOID("temp"));
        // The workspace is committed before closing, so that reopening reads the stored data.
        assertTrue(XDWorkspace.getWorkspace().commit());
        XDWorkspace.closeWorkspace();

        mo = workspace(name, false);
        assertEquals(new Integer(31), mo.getValue("anna", "age"));
        assertEquals("a", ((XDList) mo.getValue("anna", "tags")).elementAt(0));
        assertEquals("123", mo.match("anna", "phone", "home").nextElement());
        assertTrue(mo.isMember("Person", "anna"));
        assertEquals("Person", mo.relations("anna").nextElement());
        assertEquals("f", mo.facts("anna", "Person").nextElement());
        assertFalse(mo.containsOID("gone"));
        XDObject anna = XDWorkspace.getWorkspace().getObjectManager().getByName("anna");
        // After reopening, the method still resolves to the Greeter class and runs greet with
        // "Ann".
        assertEquals("Hello Ann", anna.execMethod("greet", new Object[] { "Ann" }));
    }

    /** setValue with the value already held, and removing a method called "name", keep the stored data. */
    @Test
    public void setValueAgainAndRemoveMethodKeepData() throws Exception {
        new File("target/xds-api").mkdirs();
        String name = new File("target/xds-api/api" + System.nanoTime() + ".xd").getAbsolutePath();
        XDMetaObject mo = workspace(name, true);
        mo.createObject("anna");
        mo.createValue("anna", "age", new Integer(31));
        // The method is deliberately named "name". The last assertion checks that removing it
        // leaves the object's name unchanged.
        mo.createMethod("anna", "name", XDFWorkspaceApiTest.Greeter.class.getName());
        XDObject anna = XDWorkspace.getWorkspace().getObjectManager().getByName("anna");
        XDAttribute age = anna.getAttribute("age");
        // The attribute is written with the value it already holds. The value must stay 31, both
        // now and after reopening.
        age.setValue(age.getValue());
        assertEquals(new Integer(31), mo.getValue("anna", "age"));
        anna.removeMethod("name");
        assertTrue(XDWorkspace.getWorkspace().commit());
        XDWorkspace.closeWorkspace();
        mo = workspace(name, false);
        assertEquals(new Integer(31), mo.getValue("anna", "age"));
        assertEquals("anna", XDWorkspace.getWorkspace().getObjectManager().getByName("anna").getName());
    }
}
