/*
 * Tests the QL query language against a RAM meta-object that is filled by running DML text first.
 * Each test rebuilds the shared `mo` field through `MlsVmDmlTest.openRAM()` and loads
 * `MlsVmDmlTest.SAMPLE` plus extra statements. It then compares query results using three helpers:
 * `results` gives the raw parser output, `query` turns it into member aliases, and `related` lists
 * relations. The `mo` field must be set before any helper is called.
 */
package org.lanvevel.lang.ql;

import static org.junit.Assert.*;

import java.io.StringBufferInputStream;
import java.util.Vector;

import org.junit.Test;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.DMLParser;
import org.lanvevel.lang.dml.DMLSymbolGenerator;
import org.lanvevel.lang.dml.MlsVmDmlTest;

public class MlsVmQlTest {
    XDMetaObject mo;

    /** The members of the group each QL statement yields, as aliases. */
    Vector query(String ql) throws Exception {
        // Each result is expanded into the aliases of its members, and the member lists of all
        // results are appended into one Vector in order.
        Vector res = results(ql), aliases = new Vector();
        for (int i = 0; i < res.size(); i++) {
            // An iterator result is read directly. Any other result is cast to String and taken as
            // the OID of a group, so its members are enumerated through the meta-object.
            XDIterator it = res.elementAt(i) instanceof XDIterator ? (XDIterator)res.elementAt(i)
                                                                   : mo.members((String)res.elementAt(i));
            while (it.hasMoreElements())
                aliases.addElement(mo.retrieveAlias((String)it.nextElement()));
        }
        return aliases;
    }

    Vector results(String ql) throws Exception {
        QLParser parser = new QLParser(new QLSymbolGenerator(), null, mo, true);
        // A failed parse fails the test, with the parser's own message as the assertion text.
        assertTrue(parser.getMessage(), parser.parse(new StringBufferInputStream(ql)));
        return parser.getResults();
    }

    /**
     * Drains the relations iterator of one OID into a Vector, so the test can use contains().
     */
    Vector related(String oid) throws Exception {
        Vector v = new Vector();
        for (XDIterator it = mo.relations(oid); it.hasMoreElements(); ) v.addElement(it.nextElement());
        return v;
    }

    /** INTER, DIFF, PROD, PROJ, alias and OID lookup; UNION keeps the relations of both operands. */
    @Test
    public void algebraAndLookup() throws Exception {
        mo = MlsVmDmlTest.openRAM();
        assertTrue(new DMLParser(new DMLSymbolGenerator(), null, mo, true).parse(new StringBufferInputStream(MlsVmDmlTest.SAMPLE
            + " CREATE OBJECT carol; CREATE OBJECT board; INSERT INTO board : [bob, carol]; RELATION (staff, alice); RELATION (board, carol);")));
        // OIDs are looked up once here, because relations and raw results hold OIDs, not aliases.
        String alice = mo.retrieveOID("alice"), carol = mo.retrieveOID("carol");
        // Board holds bob and carol. Only bob is in both groups, so bob is the only alias expected
        // in the intersection of staff and board.
        assertEquals("[bob]", query("INTER (staff, board)").toString());
        assertEquals("[alice]", query("DIFF (staff, board)").toString());
        assertEquals(3, query("PROD (staff, board)").size());
        // This check runs after PROD, which relates members across its operands. That is how
        // carol, from board, comes to list alice, from staff.
        assertTrue(related(carol).contains(alice));
        // The first UNION result is the OID of the new group. Its relations must include alice,
        // from RELATION (staff, alice), and carol, from RELATION (board, carol).
        Vector union = related((String) results("UNION (staff, board)").elementAt(0));
        assertTrue(union.contains(alice) && union.contains(carol));
        // The projection is expected to carry the first operand's name value, "Alice".
        assertEquals("Alice", mo.matchFirstValue((String) results("PROJ (alice, bob)").elementAt(0), "name"));
        // A bare alias and OID(...) with that alias's OID both resolve to the same OID string.
        assertEquals(alice, results("alice").elementAt(0));
        assertEquals(alice, results("OID(" + alice + ")").elementAt(0));
    }

    @Test
    public void sampleQueries() throws Exception {
        mo = MlsVmDmlTest.openRAM();
        assertTrue(new DMLParser(new DMLSymbolGenerator(), null, mo, true).parse(new StringBufferInputStream(
            MlsVmDmlTest.SAMPLE + " CREATE OBJECT carol; CREATE OBJECT board; INSERT INTO board : [carol];")));
        assertEquals(2, query("MEMBERS (staff)").size());
        // Here board holds only carol, so the two staff members plus carol give 3.
        assertEquals(3, query("UNION (staff, board)").size());
        // SELECT takes a group, an attribute, a comparison operator and a value. In both checks,
        // only alice passes the filter.
        assertEquals("[alice]", query("SELECT (staff, name, =, Alice)").toString());
        assertEquals("[alice]", query("SELECT (staff, age, >=, 40)").toString());
    }
}
