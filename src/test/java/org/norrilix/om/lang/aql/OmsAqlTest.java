/*
 * Runs AQL queries against a Library schema and checks the text of each result. The Library schema
 * has persons, authors, books and the Wrote association, and a second schema loaded on top adds
 * Knows, Old and Groups. libraryWorkspace builds a workspace that holds only the Library schema.
 * load fills the shared ws once before all tests, and ask turns each query's results into one
 * comparable string. Tests that add data, or whose query could hang, build their own workspace so
 * ws stays as load left it.
 */
package org.norrilix.om.lang.aql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.exception.OperationException;
import org.norrilix.om.lang.aql.util.AQLScanner;
import org.norrilix.om.lang.aql.util.AQLSymbol;
import org.norrilix.om.lang.aql.util.AQLSymbolGenerator;
import org.norrilix.om.workspace.OMSDBConnection;
import org.norrilix.om.workspace.OMSDBObjectManager;
import org.norrilix.om.workspace.OMSFactory;
import org.norrilix.om.workspace.OMSObjectManager;

/** AQL as the AQL frame runs it (workspace.query) on the Library sample schema and data below. */
public class OmsAqlTest {
    /**
     * Author is a subtype of Person, and friend points from a Person to another Person. The
     * constraints make Authors a subcollection of Persons and Wrote an association from Authors to
     * Books, with the cardinalities given in parentheses.
     */
    public static final String DDL = "SCHEMA Library; type Person ( name: string; age: int; emails: set of string; friend: Person; ); type Author subtype of Person ( pseudonym: string; ); type Book ( title: string; price: real; year: int; ); collection Persons: set of Person; collection Authors: set of Author; collection Books: set of Book; collection Wrote: set of (Author, Book); constraint Authors subcollection of Persons; constraint Wrote association from Authors (0:*) to Books (1:*); END Library;";
    /**
     * The query assertions rest on these values: b1 costs 12.5 (year 1999) and b2 costs 20.0 (year
     * 2004), ann is 41 and bob is 29, and ann is the source of both Wrote pairs.
     */
    public static final String DML = "create object ann; create object bob; create object b1; create object b2; dress ann as Author values ( name = \"Ann Smith\"; age = 41; pseudonym = \"A.S.\"; ); dress bob as Person values ( name = \"Bob Jones\"; age = 29; friend = ann; ); dress b1 as Book values ( title = \"Night Trains\"; price = 12.5; year = 1999; ); dress b2 as Book values ( title = \"Cold Rivers\"; price = 20.0; year = 2004; ); insert into Persons: [ann, bob]; insert into Authors: [ann]; insert into Books: [b1, b2]; insert into association Wrote: [(ann, b1), (ann, b2)];";

    /**
     * Filled once by load and read by ask and the sort test; tests that insert data create their
     * own workspace instead.
     */
    static OMWorkspace ws;

    /** A workspace over the in-memory dbs store, built as OMS's Create Database does. */
    public static OMWorkspace libraryWorkspace() {
        // The connection gets an empty name and mode 3 before both object managers are built on
        // it; createWorkspace(true) on the factory then gives the workspace the schema goes into.
        OMSDBConnection conn = new OMSDBConnection("");
        conn.setDBMode(3);
        OMWorkspace w = new OMSFactory(new OMSObjectManager(new OMSDBObjectManager(conn), conn, null)).createWorkspace(true);
        // Only the schema is loaded, so callers start with empty collections and import whatever
        // data they need.
        w.loadSchema(new StringReader(DDL));
        return w;
    }

    @BeforeClass
    public static void load() {
        ws = libraryWorkspace();
        ws.importData(new StringReader(DML));
        // Loaded after the Library data into the same workspace. Groups holds collections
        // themselves, which is what flatten needs.
        ws.loadSchema(new StringReader("SCHEMA More; collection Knows: set of (Person, Person); collection Old: set of Person;"
                + " collection Groups: set of OMCollection; END More;"));
        // dan gets only an age and sits in Old, not in Persons. Knows gets bob→ann and dan→bob, a
        // two-step chain that closure extends.
        ws.importData(new StringReader("create object dan; dress dan as Person values ( age = 80; ); insert into Old: [dan];"
                + " insert into Groups: [Persons, Old]; insert into Knows: [(bob, ann), (dan, bob)];"));
    }

    /**
     * Every query must first pass checkQuery with a null result, so a parse error fails the test
     * before evaluation. Results are appended in iteration order. A collection becomes the sorted
     * set of its members' object names, with instances reduced to their base objects, so member
     * order does not matter; any other result prints through toString.
     */
    static String ask(String aql) throws OperationException {
        assertNull(ws.checkQuery(aql));
        String res = "";
        for (Iterator it = ws.query(aql); it.hasNext();) {
            Object o = it.next();
            if (o instanceof OMCollection) {
                // A TreeSet also drops repeated names, so a bag prints each member once.
                TreeSet names = new TreeSet();
                for (Object m : (OMCollection) o) {
                    names.add(((OMObject) (m instanceof OMInstance ? ((OMInstance) m).getBaseObject() : m)).getObjectName());
                }
                o = names;
            }
            res += o;
        }
        return res;
    }

    @Test
    public void librarySamplesGiveTheirResults() throws Exception {
        // Persons holds ann and bob and Authors only ann, so the difference is bob.
        assertEquals("[bob]", ask("Persons minus Authors"));
        assertEquals("2", ask("card Books"));
        assertEquals("[ann]", ask("domain Wrote"));
        // Only b2, at 20.0, is above 15.
        assertEquals("[b2]", ask("select b in Books having @price > 15"));
        // int attribute against an AQL number (Double)
        assertEquals("[ann]", ask("select p in Persons having @age > 30"));
        // b1's 12.5 is below 13, so the or brings it in.
        assertEquals("[b1, b2]", ask("select b in Books having @price > 15 or @price < 13"));
        // Two statements give two results in no fixed order, so both concatenations are accepted.
        String both = ask("Books; Persons");
        assertTrue(both, both.equals("[b1, b2][ann, bob]") || both.equals("[ann, bob][b1, b2]"));
        try {
            // An unknown collection name passes no check here and fails only at query time.
            ws.query("Zebras");
            fail();
        } catch (OperationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not a valid collection name"));
        }
    }

    @Test
    public void notAndCombineSelections() throws Exception {
        assertEquals("[b1]", ask("select b in Books having not @price > 15"));
        assertEquals("[]", ask("select b in Books having @price > 15 and @price < 13"));
        // Both persons are over 20, so the not branch adds nobody and bob must come from the like
        // match.
        assertEquals("[bob]", ask("select p in Persons having @name like \"Bob\" or not @age > 20"));
        // b1 passes the price test through 12.5 < 13 but fails the not, since 1999 < 2000; b2
        // passes both.
        assertEquals("[b2]", ask("select b in Books having (@price > 15 or @price < 13) and not @year < 2000"));
        // results of several statements come in any order
        String two = ask("select b in Books having not @price > 15; true and not true");
        assertTrue(two, two.equals("[b1]false") || two.equals("false[b1]"));
    }

    /** A bag minus a bag takes away only as many copies as the second holds. */
    @Test
    public void bagDifferenceKeepsTheSurplus() throws Exception {
        OMWorkspace w = libraryWorkspace();
        // The bags would otherwise be added to the shared workspace.
        w.importData(new StringReader(DML + " create collection A as bag membertype Book; create collection B as bag membertype Book;"
                + " insert into A: [b1, b1, b1, b2]; insert into B: [b1, b1];"));
        // A holds b1 three times and b2 once; taking away B's two b1s leaves one b1 and one b2, so
        // the size is 2.
        OMCollection diff = (OMCollection) w.query("A minus B").next();
        assertEquals(2, diff.size());
        assertEquals(1, diff.numberOf(w.getObject("b1")));
    }

    /** A second sort of the same members follows the new direction. */
    @Test
    public void sortAgainFollowsTheNewDirection() throws Exception {
        OMCollection books = ws.getCollection("Books");
        // Cold Rivers (b2) sorts before Night Trains (b1), so true puts b2 first and false then
        // puts b1 first.
        assertEquals(ws.getObject("b2"), ((OMInstance) books.sort(new String[] {"title"}, true).next()).getBaseObject());
        assertEquals(ws.getObject("b1"), ((OMInstance) books.sort(new String[] {"title"}, false).next()).getBaseObject());
    }

    @Test
    public void productPairsEveryMember() throws Exception {
        // Two books times two persons gives four pairs; pairing with the non-empty Authors keeps
        // both books as sources.
        assertEquals("4", ask("card (Books x Persons)"));
        assertEquals("[b1, b2]", ask("domain (Books prod Authors)"));
    }

    @Test
    public void remainingOperatorsGiveTheirResults() throws Exception {
        assertEquals("[b1, b2]", ask("collection Books"));
        // An instance prints with its object name at the end.
        assertTrue(ask("Person(ann)").endsWith("/ ann"));
        // The replace maps either order of the two results onto one string.
        assertEquals("2.5true", ask("2.5; true").replace("true2.5", "2.5true"));
        assertEquals("[ann, b1, b2, bob]", ask("Books union Persons"));
        assertEquals("[ann]", ask("Persons intersect Authors"));
        // flatten joins the member collections
        assertEquals("[ann, bob, dan]", ask("flatten Groups"));
        assertEquals("[b1, b2]", ask("range Wrote"));
        assertEquals("[b1, b2]", ask("domain inverse Wrote"));
        // bob→ann joins ann→b1 and ann→b2, while dan→bob finds no pair starting at bob in Wrote,
        // so the range is both books.
        assertEquals("[b1, b2]", ask("range (Knows compose Wrote)"));
        assertEquals("[ann, bob]", ask("range closure Knows"));
        // closure adds dan→ann to the two Knows pairs, giving three pairs whose targets are ann
        // and bob.
        assertEquals("3", ask("card closure Knows"));
        // the last statement before END gives its result too
        assertEquals("2", ask("QUERY Q; card Books END Q;"));
    }

    @Test
    public void nestUnnestAndDivision() throws Exception {
        // nest pairs each source with the collection of its targets; unnest gives the pairs back
        assertEquals("2", ask("card nest Knows"));
        // nest Knows gives one pair per source (bob and dan), hence 2. nest Wrote pairs ann with
        // {b1, b2}, flattening its range gives the books back, and unnest restores the two pairs.
        assertEquals("[b1, b2]", ask("flatten range nest Wrote"));
        assertEquals("2", ask("card unnest nest Wrote"));
        assertEquals("[b1, b2]", ask("range unnest (nest Wrote)"));
        // division keeps the sources paired with every member of the divisor
        assertEquals("[ann]", ask("domain (Wrote div Books)"));
        // ann wrote both books. bob knows ann, the only author, while dan knows only bob. Nobody
        // in Knows reaches both ann and bob, so dividing by Persons leaves 0.
        assertEquals("[bob]", ask("domain (Knows div Authors)"));
        assertEquals("0", ask("card (Knows div Persons)"));
    }

    /** A parser that failed in mid-statement parses a new, valid query. */
    @Test
    public void parserIsReusableAfterAFailedParse() {
        // The first text puts two collection names side by side with no operator between them. The
        // same parser must then accept a valid text, and its message is shown if it does not.
        AQLparser parser = new AQLparser(new AQLSymbolGenerator(), null);
        assertFalse(parser.parse(new StringReader("Books Persons;")));
        assertTrue(parser.getMessage(), parser.parse(new StringReader("Books;")));
    }

    /** A special character that is no symbol is read once; scanning goes on to the end. */
    @Test(timeout = 20000)
    public void unknownCharacterIsScannedOnce() {
        AQLScanner scanner = new AQLScanner(new AQLSymbolGenerator());
        // The loop ends at the symbol named eof; the timeout turns a scanner that keeps re-reading
        // ? into a failure.
        scanner.initScanner(new StringReader("card ? Books"));
        String symbols = "";
        for (AQLSymbol s = scanner.getNextSymbol(); !s.getSymbol().equals("eof"); s = scanner.getNextSymbol())
            symbols += s.getStringVal() + " ";
        assertEquals("card ? Books ", symbols);
    }

    /** An association's pairs are no collections: flatten ends (in a workspace of its own, as a hang holds its locks). */
    @Test(timeout = 20000)
    public void flattenOfPairsEnds() throws Exception {
        OMWorkspace w = libraryWorkspace();
        w.importData(new StringReader(DML));
        // The expected result is an empty collection, not an error.
        assertEquals(0, ((OMCollection) w.query("flatten Wrote").next()).size());
    }
}
