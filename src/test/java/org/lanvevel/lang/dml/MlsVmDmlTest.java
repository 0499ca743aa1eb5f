/*
 * Runs DML text through DMLParser against a fresh in-memory database and checks the stored
 * objects, values, relations, memberships, facts and script paths through XDMetaObject. openRAM is
 * public and static so the MLS interpreter tests start from the same kind of database. eval prints
 * the parser's message and returns whether parsing succeeded.
 */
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
    /**
     * Person's age is typed by the quoted class name, so alice's age 42 is stored as an Integer;
     * alice is related to bob and both join staff.
     */
    public static final String SAMPLE = "CREATE OBJECT Person; CREATE OBJECT alice; CREATE OBJECT bob; CREATE OBJECT staff;"
        + " ASSERT (Person, age, \"java.lang.Integer\");"
        + " DRESS alice AS Person VALUES (age = 42; name = \"Alice\"; tags = [a, b]);"
        + " DRESS bob AS Person VALUES (age = 35; name = Bob); RELATION (alice, bob);"
        + " INSERT INTO staff : [alice, bob]; COMMIT;";

    XDMetaObject mo;

    /** An in-memory dbs database, joined as MLS joins its databases. */
    public static XDMetaObject openRAM() throws Exception {
        // Replaces any workspace a previous test left open.
        XDWorkspace.closeWorkspace();
        XDDBConnection conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.create("XD_");
        XDWorkspace.createWorkspace("XD_", new XDSFactory(conn));
        return new XDMetaObjectImpl();
    }

    boolean eval(String dml) {
        DMLParser parser = new DMLParser(new DMLSymbolGenerator(), null, mo, true);
        boolean ok = parser.parse(new StringBufferInputStream(dml));
        // The message is printed on success too, so the test log shows each parse.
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
        // Creating an alias that already exists fails the parse, so eval returns false.
        assertFalse(eval("CREATE OBJECT alice;"));
    }

    @Test
    public void unquotedClassNameTypesTheValue() throws Exception {
        // The class name without quotes types the value the same way as the quoted one in SAMPLE.
        assertTrue(eval("CREATE OBJECT Person; CREATE OBJECT alice; ASSERT (Person, age, java.lang.Integer);"
            + " DRESS alice AS Person VALUES (age = 42);"));
        assertEquals(new Integer(42), mo.matchFirstValue(mo.retrieveOID("alice"), "age"));
    }

    /** DELETE, REMOVE FROM, DELETE RELATION, FACT, RETRACT, ASSERT map / SCRIPTPATH / METHOD, ROLLBACK;
     *  a short type name (Integer); retracting an attribute called name keeps the object's own name. */
    @Test
    public void otherStatements() throws Exception {
        // Trace: tmp is deleted, bob leaves staff, the relation goes, a fact on (alice, bob) is
        // added; of tags x and y only y stays; alice loses all attributes; method m is retracted;
        // n on T takes the short name Integer, so 7 is an Integer; gone comes after the COMMIT and
        // is rolled back.
        assertTrue(eval(SAMPLE + " CREATE OBJECT tmp; DELETE tmp; REMOVE FROM staff : [bob]; DELETE RELATION (alice, bob);"
            + " FACT ((alice, bob), staff); ASSERT (bob, phone, home, 1); ASSERT (bob, tags, x); ASSERT (bob, tags, y);"
            + " RETRACT (bob, tags, x); RETRACT (bob, name); RETRACT (alice); ASSERT SCRIPTPATH (bob, greet, greet);"
            + " ASSERT METHOD (bob, m, java.lang.String); RETRACT METHOD (bob, m); CREATE OBJECT T; ASSERT (T, n, Integer);"
            + " DRESS bob AS T VALUES (n = 7); COMMIT; CREATE OBJECT gone; ROLLBACK;"));
        String alice = mo.retrieveOID("alice"), bob = mo.retrieveOID("bob"), staff = mo.retrieveOID("staff");
        assertNotNull(alice);
        assertNotNull(bob);
        assertNull(mo.retrieveOID("tmp"));
        assertNull(mo.retrieveOID("gone"));
        assertFalse(mo.isMember(staff, bob));
        assertFalse(mo.relations(alice).hasMoreElements());
        assertEquals(staff, mo.facts(alice, bob).nextElement());
        assertFalse(mo.attributes(alice).hasMoreElements());
        assertEquals("1", mo.match(bob, "phone", "home").nextElement());
        XDIterator tags = mo.match(bob, "tags");
        assertEquals("y", tags.nextElement());
        assertFalse(tags.hasMoreElements());
        // bob's name attribute is gone, yet retrieveOID("bob") above still found him.
        assertNull(mo.matchFirstValue(bob, "name"));
        assertEquals("greet", mo.getScriptPath(bob, "greet"));
        assertNull(mo.getClassName(bob, "m"));
        assertEquals(new Integer(7), mo.matchFirstValue(bob, "n"));
    }

    @Test(timeout = 10000)
    public void parenthesizedListValueEndsWithAnError() throws Exception {
        // The timeout requires the parser to stop on a parenthesized list value, returning false
        // rather than looping.
        assertFalse(eval("CREATE OBJECT alice; DRESS alice AS alice VALUES (x = [(1)]);"));
    }
}
