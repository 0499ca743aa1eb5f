/*
 * Checks that schema text is validated and loaded as expected. checkDDL returns null for good text
 * and a message naming the problem otherwise, and loadSchema builds types, methods, collections
 * and constraints that the tests read back. Every test starts from its own Library workspace from
 * OmsAqlTest, so a schema loaded in one test does not reach another. members and name turn
 * attribute lists and constraint error objects into short strings. One test also exports a schema
 * with DDLExport, checks the export again and applies schema-evolution statements.
 */
package org.norrilix.om.lang.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.aql.OmsAqlTest;

/** DDL as the DDL/DML frame parses and evaluates it (checkDDL, loadSchema). */
public class OmsDdlTest {

    /**
     * Each attribute adds its name, a colon, its type's instance name and a space, in the
     * iterator's order. An empty iterator gives the empty string, and the expected strings end
     * with a space.
     */
    static String members(Iterator attrs) {
        String res = "";
        while (attrs.hasNext()) {
            OMAttribute a = (OMAttribute) attrs.next();
            res += a.getName() + ":" + a.getType().getInstanceName() + " ";
        }
        return res;
    }

    @Test
    public void checkDDLNamesAnUndefinedType() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // The misspelled type must be named in the list of undefined types.
        String msg = ws.checkDDL(new StringReader("SCHEMA S; type T (a: strin); END S;"));
        assertTrue(msg, msg.contains("The following types have not been defined") && msg.contains("strin"));
    }

    @Test(timeout = 10000)
    public void checkDDLReportsAnOpenAddBlockAndAMissingHeader() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // The add block is never closed before the text ends, and the parser must report that
        // rather than wait; the timeout catches a loop.
        String msg = ws.checkDDL(new StringReader("SCHEMA S; type Person add ( nick: string; "));
        assertTrue(msg, msg.contains("property or ')' expected"));
        // This text ends with END S but has no SCHEMA header, which is reported as unequal module
        // identifiers.
        msg = ws.checkDDL(new StringReader("type T ( a: int; ); END S;"));
        assertTrue(msg, msg.contains("module identifiers not equal"));
    }

    @Test
    public void forwardTypesAndKindConstraintAreKept() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // A's method names B before B is declared, and both parameter and return types must still
        // resolve to B.
        ws.loadSchema(new StringReader("SCHEMA Fwd; type A ( m: (p: B, q: int) -> (r: B); ); type B ( y: int; ); "
                + "collection As: set of A; constraint As is kind; END Fwd;"));
        assertEquals("p:B q:int ", members(ws.getType("A").getMethod("m").getParameterTypeDescs()));
        assertEquals("r:B ", members(ws.getType("A").getMethod("m").getReturnTypeDescs()));
        String sources = "";
        // Only constraints with code 10 are kept, and their sources must join to exactly As.
        for (Object c : ws.getCollection("OMConstraints")) {
            if (((OMConstraint) c).getConstraint() == 10) {
                for (Iterator it = ((OMConstraint) c).sources(); it.hasNext();) sources += it.next();
            }
        }
        assertEquals("As", sources);
    }

    /** A method added with plain types keeps them as its parameter and return types. */
    @Test
    public void methodTypesGivenAsTypes() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        // One parameter given as a type object, not a name; the method then calls it i0.
        Vector params = new Vector();
        params.addElement(ws.getType("Person"));
        ws.getType("Book").addMethod("lend", params.iterator(), ws.getType("Author"));
        OMMethod lend = ws.getType("Book").getMethod("lend");
        assertEquals("Author", lend.getReturnType().getInstanceName());
        assertEquals("i0:Person ", members(lend.getParameterTypeDescs()));
    }

    /**
     * Covers every declaration form the export checks look for: a mapped type, bag, sequence and
     * ranking attributes, a method, a trigger, two supertypes, a label, collections of each bulk
     * kind, a pair collection and many constraint forms.
     */
    static final String ZOO = "SCHEMA Zoo; Money = java.lang.Double; type Animal ( name: string; tags: bag of string;"
        + " log: sequence of string; rank: ranking of int; cost: Money; feed: (amount: Money) -> (ok: boolean); born: trigger on create; );"
        + " type Swimmer ( fins: int; ); type Penguin subtype of (Animal and Swimmer) ( colony: string; ); label for type Animal: [name, cost];"
        + " collection Animals: set of Animal; collection Birds: bag of Penguin; collection Fishes: sequence of Penguin;"
        + " collection Penguins: ranking of Penguin; collection Keepers: set of (Animal, Penguin);"
        + " constraint Birds, Fishes subcollection of Animals; constraint Penguins equal Birds; constraint Birds total Fishes;"
        + " constraint Fishes strict Animals; constraint (Birds and Fishes) disjoint Animals; constraint (Birds and Fishes) cover Penguins;"
        + " constraint (Birds and Fishes) partition Animals; constraint Penguins intersect (Birds and Fishes); constraint Animals is kind;"
        + " constraint Keepers association from Animals (1:1) to Penguins (0:*); END Zoo;";

    @Test
    public void declarationsExportAndSchemaEvolution() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        assertEquals(null, ws.checkDDL(new StringReader(ZOO)));
        String kinds = "";
        // loadSchema returns the model objects it created; the constraint codes among them are
        // gathered, separated by spaces.
        for (Object m : ws.loadSchema(new StringReader(ZOO))) {
            if (m instanceof OMConstraint) kinds += ((OMConstraint) m).getConstraint() + " ";
        }
        assertEquals(16, kinds.split(" ").length);
        // Prefixing a space makes each code match as a whole entry, so 1 is not found inside 11.
        for (int k = 1; k <= 11; k++) assertTrue(kinds, (" " + kinds).contains(" " + k + " "));
        // Swimmer, the second of Penguin's two supertypes, must be recorded as well.
        assertTrue(ws.isSubType(ws.getType("Swimmer"), ws.getType("Penguin")));
        StringWriter out = new StringWriter();
        new DDLExport(ws, 99).export(out, "Zoo");
        // Collapsing whitespace keeps the checks independent of the export's line breaks and
        // indentation.
        String ddl = out.toString().replaceAll("\\s+", " ");
        for (String decl : new String[] { "//!Money = java.lang.Double;", "subtype of (Animal and Swimmer)", "tags: bag of string;",
                "feed: (amount: Money) -> (ok: boolean);", "born: trigger on create;", "//!label for type Animal: [name, cost];",
                "collection Fishes: sequence of Penguin;", "collection Keepers: set of (Animal, Penguin);" }) {
            assertTrue(decl, ddl.contains(decl));
        }
        // Parse DDL of the exported text reads the //! mappings as Import DDL does
        assertEquals(null, OmsAqlTest.libraryWorkspace().checkDDL(new StringReader(out.toString())));
        ws.loadSchema(new StringReader("SCHEMA Evo; type Animal add ( age: int; ); type Animal delete tags;"
                + " type Animal change log to diary: sequence of string; type Animal swap name and rank;"
                + " rename type Swimmer to Diver; rename collection Birds to Flyers; delete collection Fishes; END Evo;"));
        // After delete tags the order is name, log, rank, cost. The change turns log into diary in
        // place, the swap exchanges name and rank, and age is appended. Element types print, so
        // the sequence diary shows as string and the ranking rank as int.
        assertEquals("rank:int diary:string name:string cost:Money age:int ", members(ws.getType("Animal").getAttributes()));
        assertTrue(ws.getType("Swimmer") == null && ws.getType("Diver") != null);
        assertTrue(ws.getCollection("Birds") == null && ws.getCollection("Fishes") == null && ws.getCollection("Flyers") != null);
    }

    /**
     * A pair prints as (source,target), recursing into each end; anything else is reduced to its
     * base object and named.
     */
    static String name(Object o) {
        if (o instanceof OMBinObject) return "(" + name(((OMBinObject) o).getSource()) + "," + name(((OMBinObject) o).getTarget()) + ")";
        return ((OMObject) (o instanceof OMInstance ? ((OMInstance) o).getBaseObject() : o)).getObjectName();
    }

    /** Check Constraints (workspace.checkConstraints, as the OMS window calls it) on equal, total and strict. */
    @Test
    public void checkConstraintsReportsEqualTotalStrict() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.loadSchema(new StringReader("SCHEMA Cons; type P ( n: int; ); collection As: set of P; collection Bs: set of P;"
                + " collection R: set of (P, P); constraint As equal Bs; constraint R total As; constraint R strict As; END Cons;"));
        ws.importData(new StringReader("create object a; create object b; create object c; create object d; dress a as P values ( n = 1; );"
                + " dress b as P values ( n = 2; ); dress c as P values ( n = 3; ); dress d as P values ( n = 4; );"
                + " insert into As: [a, b]; insert into Bs: [a, b]; insert into association R: [(a, b), (b, a)];"));
        assertEquals(0, ws.checkConstraints().size());
        // d goes only into As and c only into Bs, R gains (c,a) whose source is not in As, and e
        // is created without being dressed as P.
        ws.importData(new StringReader("create object e; insert into As: [d, e]; insert into Bs: [c, e]; insert into association R: [(c, a)];"));
        String errors = "";
        for (Object c : ws.checkConstraints()) {
            // Each reported constraint adds its code, a colon and its error objects by name.
            errors += ((OMConstraint) c).getConstraint() + ":";
            for (Iterator it = ((OMConstraint) c).getErrorObjects(); it.hasNext();) errors += name(it.next()) + " ";
        }
        // d and c are the two members As and Bs no longer share, and (c,a) is the only pair whose
        // source is outside As.
        assertTrue(errors, errors.contains("7:d c ") && errors.contains("8:d ") && errors.contains("9:(c,a) "));
        // e is not a P: the member type check reports it and leaves it in As
        assertTrue(errors, errors.contains("11:e "));
        assertTrue(ws.getCollection("As").contains(ws.getObjectByName("e")));
    }
}
