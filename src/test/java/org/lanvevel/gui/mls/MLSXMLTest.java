/*
 * Feeds XML files and strings to XMLImport and to a server's xml call, then checks the results
 * through the window's metaObject. The cases are a database open without a server, a file round
 * trip through Export (XML), and a server made in process. importXML parses with the Xerces SAX
 * parser, using XMLImport as content handler. write puts files in target/mls-jobs, and all and
 * aliases collect an iterator into a Vector. Settings, event-thread execution and window cleanup
 * come from MLSJobsTest.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDServer;
import org.lanvevel.xml.XMLImport;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** Import (XML) and Export (XML) of the MLS window, and XML through a server made in process. */
public class MLSXMLTest {

    /**
     * alice with the name Alice, staff with alice as member, and a relation from alice to staff
     * given as DML.
     */
    public static final String SAMPLE = "<data><object id=\"alice\"><assert name=\"name\" value=\"Alice\"/></object>"
        + "<object id=\"staff\"><elem>alice</elem></object><dml>RELATION (alice, staff);</dml></data>";
    /**
     * Contains a less-than sign, so it must be escaped as &lt; wherever it is placed in XML text.
     */
    static final String SCRIPT = "MODULE hi; VAR i: INTEGER; BEGIN i := 1; IF i < 3 THEN i := 2 END END hi.";

    MLS mls;

    @BeforeClass
    public static void settings() throws Exception {
        MLSJobsTest.settings();
    }

    @After
    public void close() throws Throwable {
        MLSJobsTest.closeAll();
    }

    /** What Import (XML) does once its file dialog has given the file. */
    public static void importXML(XDServer server, XDMetaObject metaObject, String file) throws Exception {
        // The Xerces parser is named by class, so it must be on the class path. XMLImport gets the
        // server, which one test passes as null, and the metaObject it writes to.
        XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        parser.setContentHandler(new XMLImport(server, metaObject));
        parser.parse(new InputSource(new FileReader(file)));
    }

    /**
     * Returns the relative path, which callers may make absolute with File. The directory must
     * already exist; settings creates it.
     */
    public static String write(String name, String text) throws Exception {
        String file = "target/mls-jobs/" + name;
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    static Vector all(XDIterator it) throws Exception {
        Vector v = new Vector();
        while (it.hasMoreElements()) v.addElement(it.nextElement());
        return v;
    }

    /**
     * Maps each OID from the iterator to its alias, so checks need not know the OIDs.
     */
    static Vector aliases(XDMetaObject mo, XDIterator it) throws Exception {
        Vector v = new Vector();
        while (it.hasMoreElements()) v.addElement(mo.retrieveAlias((String) it.nextElement()));
        return v;
    }

    /** Import (XML) with a database open (no server): objects, values, members, dml; unique values, methods. */
    @Test
    public void importWithDatabaseOpen() throws Throwable {
        MLSJobsTest.edt(() -> {
            mls = new MLS("MLS");
            mls.menuItemAction(mls.createRAM);
            importXML(mls.server, mls.metaObject, write("sample.xml", SAMPLE));
            XDMetaObject mo = mls.metaObject;
            String alice = mo.retrieveOID("alice"), staff = mo.retrieveOID("staff");
            assertEquals("Alice", mo.matchFirstValue(alice, "name"));
            assertTrue(mo.isMember(staff, alice));
            assertEquals(staff, mo.relations(alice).nextElement());
            // The second import sets name with unique="true", so Alicia replaces Alice instead of
            // adding a value. The numeric character references in the DML become the characters
            // asserted below, and &lt; restores the script text exactly.
            importXML(mls.server, mo, write("again.xml", "<data><object id=\"alice\"><assert name=\"name\" value=\"Alicia\""
                + " unique=\"true\"/><method name=\"hi\">" + SCRIPT.replace("<", "&lt;") + "</method></object>"
                + "<dml>ASSERT (alice, city, \"&#913;&#952;&#942;&#957;&#945;\");</dml></data>"));
            assertEquals("[Alicia]", all(mo.match(alice, "name")).toString());
            assertEquals("\u0391\u03b8\u03ae\u03bd\u03b1", mo.matchFirstValue(alice, "city"));
            assertEquals(SCRIPT, mo.getScript(alice, "hi"));
        });
    }

    /** Export (XML) writes what Import (XML) reads back into a new database. */
    @Test
    public void exportThenImportAgain() throws Throwable {
        MLSJobsTest.edt(() -> {
            mls = new MLS("MLS");
            mls.menuItemAction(mls.createRAM);
            XDMetaObject mo = mls.metaObject;
            // No server is passed here; only the metaObject receives the sample.
            importXML(null, mo, write("sample.xml", SAMPLE));
            // Adds every kind of value the export writes: a second group member, a two-value list,
            // a map entry whose value needs & escaping, a fact and a script method.
            MLSJobsTest.dml(mls, "CREATE OBJECT bob; INSERT INTO staff : [bob]; ASSERT (alice, tags, a); ASSERT (alice, tags, b);"
                + "ASSERT (alice, phone, home, \"1 & 2\"); FACT ((alice, bob), staff); ASSERT SCRIPT (alice, hi, \"" + SCRIPT + "\");");
            String file = new File("target/mls-jobs/export.xml").getAbsolutePath();
            // The window exports to this file, which is then read back into a fresh RAM database
            // below.
            mls.exportXML(file);
            assertNull(mls.exceptionList);

            mls.menuItemAction(mls.createRAM);
            mo = mls.metaObject;
            importXML(mls.server, mo, file);
            String alice = mo.retrieveOID("alice"), bob = mo.retrieveOID("bob"), staff = mo.retrieveOID("staff");
            assertEquals("Alice", mo.matchFirstValue(alice, "name"));
            assertEquals(2, all(mo.match(alice, "tags")).size());
            assertEquals("1 & 2", mo.match(alice, "phone", "home").nextElement());
            assertEquals(SCRIPT, mo.getScript(alice, "hi"));
            Vector members = aliases(mo, mo.members(staff));
            // Members are compared by alias and in any order.
            assertTrue(members.contains("alice") && members.contains("bob") && members.size() == 2);
            Vector related = aliases(mo, mo.relations(alice));
            // alice still has exactly one related object after the round trip, and it is staff.
            assertEquals(1, related.size());
            assertEquals("staff", related.elementAt(0));
            assertEquals(staff, mo.facts(alice, bob).nextElement());
        });
    }

    /** xml(String, eval) of a server made in process by Create Server: eval false changes nothing. */
    @Test
    public void serverMadeInProcessImportsXML() throws Throwable {
        MLSJobsTest.edt(() -> {
            System.setProperty("xd.serverURL", "");
            mls = new MLS("MLS");
            MLSJobsTest.answer(mls, new File("target/mls-jobs/xml-server.xd").getAbsolutePath());
            mls.menuItemAction(mls.createServer);
            mls.server.xml(SAMPLE, false);
            assertNull(mls.metaObject.retrieveOID("alice"));
            // The same sample with eval true reports success and creates alice with her name and
            // her relation to staff.
            assertTrue(mls.server.xml(SAMPLE, true).successful());
            String alice = mls.metaObject.retrieveOID("alice");
            assertEquals("Alice", mls.metaObject.matchFirstValue(alice, "name"));
            assertEquals(mls.metaObject.retrieveOID("staff"), mls.metaObject.relations(alice).nextElement());
            // text outside ASCII reaches the XML parser whole
            assertTrue(mls.server.xml("<data><object id=\"alice\"><assert name=\"city\" value=\"\u00c5 \u0391\u03b8\u03ae\u03bd\u03b1\"/></object></data>", true).successful());
            assertEquals("\u00c5 \u0391\u03b8\u03ae\u03bd\u03b1", mls.metaObject.matchFirstValue(alice, "city"));
        });
    }
}
