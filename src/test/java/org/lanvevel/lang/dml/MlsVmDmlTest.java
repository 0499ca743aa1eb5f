package org.lanvevel.lang.dml;

import static org.junit.Assert.*;

import java.io.StringBufferInputStream;

import org.junit.Before;
import org.junit.Test;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;
import org.lanvevel.workspace.XDSConnection;
import org.lanvevel.workspace.XDSFactory;

public class MlsVmDmlTest {
    public static final String SAMPLE = "CREATE OBJECT Person; CREATE OBJECT alice; CREATE OBJECT bob; CREATE OBJECT staff;"
        + " ASSERT (Person, age, \"java.lang.Integer\");"
        + " DRESS alice AS Person VALUES (age = 42; name = \"Alice\"; tags = [a, b]);"
        + " DRESS bob AS Person VALUES (age = 35; name = Bob); RELATION (alice, bob);"
        + " INSERT INTO staff : [alice, bob]; COMMIT;";

    XDMetaObject mo;

    /** An in-memory dbs database, joined as MLS joins its databases. */
    public static XDMetaObject openRAM() throws Exception {
        XDWorkspace.closeWorkspace();
        XDDBConnection conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.create("XD_");
        XDWorkspace.createWorkspace("XD_", new XDSFactory(conn));
        return new XDMetaObjectImpl();
    }

    boolean eval(String dml) {
        DMLParser parser = new DMLParser(new DMLSymbolGenerator(), null, mo, true);
        boolean ok = parser.parse(new StringBufferInputStream(dml));
        System.out.println(parser.getMessage());
        return ok;
    }

    @Before
    public void setUp() throws Exception {
        mo = openRAM();
    }

    @Test
    public void sampleStoresValuesRelationsAndMembers() throws Exception {
        assertTrue(eval(SAMPLE));
        String alice = mo.retrieveOID("alice");
        assertEquals(new Integer(42), mo.matchFirstValue(alice, "age"));
        assertEquals("Alice", mo.matchFirstValue(alice, "name"));
        XDIterator rels = mo.relations(alice);
        assertEquals(mo.retrieveOID("bob"), rels.nextElement());
        assertTrue(mo.isMember(mo.retrieveOID("staff"), alice));
        assertFalse(eval("CREATE OBJECT alice;"));
    }

    @Test
    public void unquotedClassNameTypesTheValue() throws Exception {
        assertTrue(eval("CREATE OBJECT Person; CREATE OBJECT alice; ASSERT (Person, age, java.lang.Integer);"
            + " DRESS alice AS Person VALUES (age = 42);"));
        assertEquals(new Integer(42), mo.matchFirstValue(mo.retrieveOID("alice"), "age"));
    }

    @Test(timeout = 10000)
    public void parenthesizedListValueEndsWithAnError() throws Exception {
        assertFalse(eval("CREATE OBJECT alice; DRESS alice AS alice VALUES (x = [(1)]);"));
    }
}
