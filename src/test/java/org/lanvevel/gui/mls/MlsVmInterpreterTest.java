/*
 * Drives the MLS parser and interpreter windows end to end against an in-memory database. Each
 * script test compiles ML source through a ParserFrame's Compile menu item, runs it in the
 * interpreter window and checks the text the script wrote. setUp opens a fresh RAM database,
 * writes a greet script into target/mlsvm and puts that directory on the script path, so object
 * methods named greet resolve to it. compile builds the parser window on its first call and reuses
 * it for the rest of the test, so run needs compile to have been called before it. Two tests skip
 * scripts and call the form dialog and a descriptor table directly.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.MlsVmDmlTest;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.lang.ObjectDescImpl;
import org.lanvevel.vm.ml.MLParser;

public class MlsVmInterpreterTest {
    XDMetaObject mo;
    MLParser parser;
    ParserFrame frame;

    @Before
    public void setUp() throws Exception {
        // openRAM closes any open workspace before it creates the new one, so each test starts
        // with an empty database.
        mo = MlsVmDmlTest.openRAM();
        InterpreterManagerImpl.clearCache();
        File dir = new File("target/mlsvm");
        dir.mkdirs();
        // The file has no extension; the tests expect p.greet("World") to find it through the
        // script path and return "Hello World".
        write("target/mlsvm/greet", "MODULE greet; SIGNATURE greet(who: STRING): STRING; BEGIN RETURN \"Hello \" + who END greet.");
        System.setProperty("xd.scriptPath", dir.getAbsolutePath());
    }

    /**
     * Overwrites the named file with the text, using FileWriter's default character encoding.
     */
    static void write(String name, String text) throws Exception {
        FileWriter w = new FileWriter(name);
        w.write(text);
        w.close();
    }

    /** New MLS Parser: a parser window set up as MLS does, compiling the given source. */
    String compile(String source) throws Exception {
        // Every call writes the same main.ml, so each compile replaces the source of the one
        // before.
        write("target/mlsvm/main.ml", source);
        // The parser and frame are built only once per test, so later compiles and runs share one
        // interpreter; scriptMethodCallsReturnResultsAndKeepTheParser checks that it stays the
        // parser's statement manager.
        if (frame == null) {
            parser = new MLParser(null);
            frame = new ParserFrame("MLS Parser", "target");
            // The same three manager names, metaObject, parser and mlFactory, are registered on a
            // bare interpreter in MlsVmOutputDeadlockTest.
            frame.setManager("metaObject", mo);
            frame.setManager("parser", parser);
            frame.setManager("mlFactory", parser.getFactory());
            frame.setParser(parser);
        }
        frame.sourceFileName = "target/mlsvm/main.ml";   // as the Open... dialog sets it
        // The result is the whole message area, so callers test with contains, e.g. "no parse
        // errors" or "identifier 'y' not defined".
        frame.menuItemAction(frame.compileItem);
        return frame.messageArea.getText();
    }

    /** Run in the interpreter window; returns the text the script wrote. */
    String run() throws Exception {
        frame.menuItemAction(frame.runItem);
        InterpreterFrame inf = frame.interpreterFrame;
        // Pressing Run is simulated with an old-style ACTION_EVENT; evaluation then goes on apart
        // from this thread, which is why the loop below polls.
        inf.actionEvent(new Event(inf.runButton, Event.ACTION_EVENT, null));
        InterpreterManagerImpl mgr = (InterpreterManagerImpl)inf.interpreter.getInterpreterManager();
        // The manager's message area ends with this line once the named interpreter has finished.
        String end = "evaluation stopped: " + inf.interpreter.getName() + "\n";
        // At most 500 waits of 20 ms, about 10 seconds; on timeout the current output is returned
        // and the caller's assertion fails instead of hanging.
        for (int i = 0; i < 500 && !mgr.messageArea.getText().endsWith(end); i++)
            Thread.sleep(20);
        // Script output goes to textArea, while status lines such as the stop message go to
        // messageArea.
        return mgr.textArea.getText();
    }

    @Test
    public void parserWindowCompilesAndRunsScript() throws Exception {
        // The loop appends 1, 2 and 3 to s and stops with i = 3, so the IF branch writes "Hello
        // 123".
        assertTrue(compile("MODULE hello; CONST greeting = \"Hello\"; VAR i: INTEGER; s: STRING; BEGIN i := 0; s := \"\";"
            + " WHILE i < 3 DO i := i + 1; s := s + STRING(i) END; IF i = 3 THEN writeln(greeting + \" \" + s) END END hello.")
            .contains("no parse errors"));
        assertTrue(run().startsWith("Hello 123\n"));
        // The second compile reuses the frame; y is never declared, so the parser reports it.
        assertTrue(compile("MODULE bad; BEGIN y := 1 END bad.").contains("identifier 'y' not defined"));
    }

    @Test
    public void windowsOfferStopAndInterpreterMessages() throws Exception {
        InterpreterManagerImpl mgr = new InterpreterManagerImpl("MLS");
        // A manager built on its own must have "Stop..." as the first item of its second menu.
        assertEquals("Stop...", mgr.getMenuBar().getMenu(1).getItem(0).getLabel());
        compile("MODULE m; BEGIN END m.");
        InterpreterFrame inf = frame.interpreterFrame;
        assertSame(inf.windowMenu, inf.interpreterItem.getParent());
        // menuItemAction returns true when it handled the item; choosing the interpreter item must
        // show the manager window.
        assertTrue(inf.menuItemAction(inf.interpreterItem));
        assertTrue(((InterpreterManagerImpl)inf.interpreter.getInterpreterManager()).isShowing());
    }

    @Test
    public void scriptMethodCallsReturnResultsAndKeepTheParser() throws Exception {
        // p.greet("World") has no stored method, so it is resolved through the script path to the
        // greet file from setUp.
        compile("MODULE c; VAR p: OBJECT; s: STRING; BEGIN p.new(\"p\"); s := p.greet(\"World\"); writeln(s) END c.");
        assertTrue(run().startsWith("Hello World\n"));
        assertSame(frame.interpreter, parser.getStatementManager());
        // a method stored in the database, and one with an absolute script path
        String p = mo.retrieveOID("p");
        // The method body is stored in the database and holds non-ASCII characters, which must
        // reach the output unchanged.
        mo.createScript(p, "hi", "MODULE hi; SIGNATURE hi(): STRING; BEGIN RETURN \"st\u00f6red \u03a3\" END hi.", false);
        // The method gets an absolute file path instead of a name on the script path; greet
        // returns "Hello " + who, so p.abs("abs") writes "Hello abs".
        mo.createMethod(p, "abs", new File("target/mlsvm/greet").getAbsolutePath(), false);
        compile("MODULE d; VAR p: OBJECT; s: STRING; BEGIN p.retrieve(\"p\"); s := p.hi(); writeln(s);"
            + " s := p.abs(\"abs\"); writeln(s) END d.");
        assertTrue(run().startsWith("st\u00f6red \u03a3\nHello abs\n"));
    }

    /** A script method returns its operand as the declared type; a NULL operand stays NULL. */
    @Test
    public void scriptMethodReturnTakesTheDeclaredType() throws Exception {
        // Both scripts go into the script-path directory, where p.toReal and p.none are resolved
        // by name.
        write("target/mlsvm/toReal", "MODULE toReal; SIGNATURE toReal(i: INTEGER): REAL; BEGIN RETURN i END toReal.");
        write("target/mlsvm/none", "MODULE none; SIGNATURE none(): INTEGER; BEGIN RETURN NULL END none.");
        compile("MODULE c; VAR p: OBJECT; r: REAL; BEGIN p.new(\"p\"); r := p.toReal(3); writeln(STRING(r));"
            + " writeln(STRING(p.none())) END c.");
        // toReal(3) is converted to REAL and written as "3.0"; none() yields NULL, whose STRING
        // form writes an empty line, giving "\n\n".
        assertTrue(run().startsWith("3.0\n\n"));
    }

    /**
     * Depth-first search of the component tree for the first java.awt.List; returns null when
     * there is none.
     */
    static List list(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof List) return (List) k;
            if (k instanceof Container && list((Container) k) != null) return list((Container) k);
        }
        return null;
    }

    /** A form with a text row before a list row: OK gives the list's selection in the indices. */
    @Test
    public void formIndexOfListAfterTextRow() throws Exception {
        InterpreterManagerImpl mgr = new InterpreterManagerImpl("MLS");
        Vector labels = new Vector(), values = new Vector(), choices = new Vector(), results = new Vector(), indices = new Vector();
        labels.addElement(new ObjectDescImpl("l1", 1, 13, "Name"));
        labels.addElement(new ObjectDescImpl("l2", 1, 13, "Colour"));
        values.addElement(new ObjectDescImpl("name", 1, 13, "Ann"));
        choices.addElement(new ObjectDescImpl("c1", 1, 13, "red"));
        choices.addElement(new ObjectDescImpl("c2", 1, 13, "blue"));
        values.addElement(new ObjectDescImpl("colour", 1, 15, choices));
        // form blocks until its dialog closes, so it runs on its own thread while this one finds
        // the dialog and answers it.
        Thread form = new Thread(() -> mgr.form("Form", labels, values, results, indices));
        form.start();
        List list = null;
        // Polls up to 200 times at 20 ms for a showing dialog that holds a list; if none appears,
        // list stays null and select fails.
        for (int i = 0; i < 200 && list == null; i++) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) list = list(w);
        }
        // Index 1 is "blue", the second of the two choices.
        list.select(1);
        // OK is delivered straight to the manager's listener with the list as source.
        mgr.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "OK"));
        form.join(5000);
        // indices has the list's selection at position 0 although the list is the second row,
        // while results keep one entry per row, so the colour value sits at 1.
        assertEquals(1, ((ObjectDesc) indices.elementAt(0)).getValue());
        assertEquals("blue", ((ObjectDesc) results.elementAt(1)).getValue());
    }

    /** A table holds a boolean descriptor with the same name and value, not one with another value. */
    @Test
    public void tableContainsBooleanDescByValue() {
        ObjectDescTable table = new ObjectDescTable(null);
        table.createEntry("b", new ObjectDescImpl("b", 1, ObjectDesc.BOOLEAN, Boolean.TRUE));
        // contains matches by name and value, so a TRUE descriptor is found and a FALSE one with
        // the same name is not.
        assertTrue(table.contains(new ObjectDescImpl("b", 1, ObjectDesc.BOOLEAN, Boolean.TRUE)));
        assertFalse(table.contains(new ObjectDescImpl("b", 1, ObjectDesc.BOOLEAN, Boolean.FALSE)));
    }

    @Test
    public void listAndObjectBuiltins() throws Exception {
        // Expected output "0 1 1": after l.new() the list is empty, o built from template t has
        // one age value, and group grp has o as its one member.
        compile("MODULE b; VAR l: LIST; r: LIST; t: OBJECT; o: OBJECT; g: OBJECT; BEGIN"
            + " l[-1] := 1; l.new(); writeln(STRING(l.size()));"
            + " t.new(\"tmpl\"); t.assert(\"age\", 42); o.new(t); r := o.getValues(\"age\"); writeln(STRING(r.size()));"
            + " g.new(\"grp\"); g.insert(o); r := g.query(\"MEMBERS (grp)\"); writeln(STRING(r.size())) END b.");
        assertTrue(run().startsWith("0\n1\n1\n"));
    }
}
