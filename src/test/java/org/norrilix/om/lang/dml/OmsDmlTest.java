/*
 * Runs DML on fresh Library workspaces and reads the outcome back through the workspace's object,
 * collection, association and instance lookups. One test shows that checkDML only parses: the
 * workspace stays empty until importData runs the same text. Others cover bulk kinds, attribute
 * values, removal, most specific instances, strip, empty pair lists, a failing export writer and
 * date building. Each test builds its own workspace, so no test depends on another's data.
 */
package org.norrilix.om.lang.dml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.io.Writer;

import org.junit.Test;
import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.basetype.OMDate;
import org.norrilix.om.lang.aql.OmsAqlTest;
import org.norrilix.om.workspace.OMFactory;
import org.norrilix.om.workspace.OMSWorkspace;

/** DML as the DDL/DML frame's Parse DML runs it (checkDML, evaluation off). */
public class OmsDmlTest {

    @Test
    public void parseOnlyLeavesTheWorkspaceUnchanged() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // The valid text yields a null message from checkDML, yet afterwards no object, new
        // collection or Wrote pair exists.
        assertNull(ws.checkDML(new StringReader(OmsAqlTest.DML + " create collection Extra as bag membertype Book;")));
        assertNull(ws.getObject("ann"));
        assertNull(ws.getCollection("Extra"));
        assertEquals(0, ws.getCollection("Wrote").size());
        ws.importData(new StringReader(OmsAqlTest.DML));
        assertEquals(2, ws.getCollection("Wrote").size());
    }

    @Test
    public void collectionsAssociationsAndValues() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // The two insert forms both add b1 to the bag Shelf. bob's attributes are then set to two
        // emails, a negative age and a null friend.
        ws.importData(new StringReader(OmsAqlTest.DML + " create collection Shelf as bag membertype Book; create association Lent as sequence;"
                + " insert object b1 into collection Shelf; insert object b1 into Shelf; insert into association Lent: [(b2, bob)];"
                + " dress bob as Person values ( emails = [\"b@x\", \"c@x\"]; age = -3; friend = null; );"));
        assertEquals(1, ws.getCollection("Shelf").getBulk());
        // Size counts duplicates, so b1 inserted twice gives 2.
        assertEquals(2, ws.getCollection("Shelf").size());
        assertEquals(2, ws.getAssociation("Lent").getBulk());
        assertEquals(1, ws.getAssociation("Lent").size());
        OMInstance bob = ws.getInstance(ws.getObject("bob"), "Person");
        assertEquals(2, ((java.util.Collection) bob.getAttributeValue("emails")).size());
        // Compared as an Integer, so the age keeps both its int type and its sign.
        assertEquals(-3, bob.getAttributeValue("age"));
        assertNull(bob.getAttributeValue("friend"));
    }

    @Test
    public void removedMembersAndPairsLeaveTheRest() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.importData(new StringReader(OmsAqlTest.DML + " create collection Top as ranking membertype Book; insert into Top: [b1, b2];"));
        OMCollection top = ws.getCollection("Top");
        // remove(0) takes the first member of the ranking and returns it; adding it back must
        // succeed and restore two members.
        Object b1 = top.remove(0);
        assertTrue(top.add(b1));
        assertEquals(2, top.size());
        OMAssociation wrote = ws.getAssociation("Wrote");
        // Removing one of ann's pairs leaves her other pair in place.
        assertTrue(wrote.remove(ws.getObject("ann"), ws.getObject("b1")));
        assertTrue(wrote.contains(ws.getObject("ann"), ws.getObject("b2")));
    }

    /** instances() gives a member's most specific instance where the type has more subtypes, and ends as an Iterator does. */
    @Test
    public void instancesOfACollection() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // Reader gives Person a second subtype, so each member must be reported by its own most
        // specific type: Author for ann and Person for bob.
        ws.loadSchema(new StringReader("SCHEMA More; type Reader subtype of Person ( card: int; ); END More;"));
        ws.importData(new StringReader(OmsAqlTest.DML));
        String types = "";
        Iterator it = ws.getCollection("Persons").instances();
        while (it.hasNext()) types += ((OMInstance) it.next()).getInstanceType().getInstanceName() + " ";
        assertTrue(types, types.equals("Author Person ") || types.equals("Person Author "));
        try {
            it.next();
            fail();
        } catch (NoSuchElementException e) {
        }
    }

    /** Stripping an instance takes it, and the instances of its subtypes, off the object. */
    @Test
    public void stripTakesTheInstanceOff() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.importData(new StringReader(OmsAqlTest.DML));
        OMObject ann = ws.getObject("ann");
        ann.strip(ws.getInstance(ann, "Person"));
        assertNull(ws.getInstance(ann, "Person"));
        assertNull(ws.getInstance(ann, "Author"));
    }

    @Test
    public void emptyListOfPairsGetsAnAssociation() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.loadSchema(new StringReader("SCHEMA Clubs; type Club ( pairs: set of (Person, Person); ); END Clubs;"));
        // The empty list has no pairs to take a type from, yet the stored value must still be an
        // association.
        ws.importData(new StringReader("create object c; dress c as Club values ( pairs = []; );"));
        assertTrue(ws.getInstance(ws.getObject("c"), "Club").getAttributeValue("pairs") instanceof OMAssociation);
    }

    @Test
    public void exportDataReportsAFailingWriter() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.importData(new StringReader(OmsAqlTest.DML));
        try {
            // Every write throws, and exportData must surface that as an OMException rather than
            // return normally.
            ws.exportData(new Writer() {
                public void write(char[] buf, int off, int len) throws IOException { throw new IOException("disk full"); }
                public void flush() {}
                public void close() {}
            });
            fail("export reported success");
        } catch (OMException e) {
        }
    }

    @Test
    public void dateFromYearMonthDayIsThatDay() {
        OMFactory factory = ((OMSWorkspace) OmsAqlTest.libraryWorkspace()).getFactory();
        OMDate parsed = (OMDate) factory.createBaseTypeInstance("org.norrilix.om.basetype.OMDate", "2000-01-01");
        OMDate built = (OMDate) factory.createBaseTypeInstance("org.norrilix.om.basetype.OMDate", null);
        // The month is passed as 0 to match the parsed string, so both dates must give the same
        // time.
        built.setValue(2000, 0, 1);
        assertEquals(parsed.getTime(), built.getTime());
    }
}
