/*
 * Runs ML scripts through the parser and interpreter windows opened from the MLS window, and
 * checks their output, stepping, views and dialogs. Before each test the script path points at
 * target/mlsweep and the script method tag is written there. The interpreter cache is cleared, and
 * an MLS window with a RAM database opens one parser window whose interpreter window is kept.
 * compile writes main.ml and chooses Compile and Run in the parser menu. run resets and starts the
 * interpreter, waits for module m to report it stopped, and returns the text the script wrote.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ML interpreter jobs from the MLS window: New MLS Parser, Run/Step/Stop/Reset, views, cache, the language. */
public class MlsSweepMlTest {
    MLS mls;
    ParserFrame pf;
    InterpreterFrame inf;

    @Before
    public void parserWindow() throws Throwable {
        MLSJobsTest.settings();
        File dir = new File("target/mlsweep");
        dir.mkdirs();
        // The ML scripts call tag, which is written into this directory.
        System.setProperty("xd.scriptPath", dir.getAbsolutePath());
        // tag asserts its second argument as a tag value, adds one to its VAR parameter and
        // returns all tag values of this.
        MlsVmInterpreterTest.write("target/mlsweep/tag", "MODULE tag; SIGNATURE tag(VAR n: INTEGER; t: STRING): LIST; VAR l: LIST;"
            + " BEGIN this.assert(\"tag\", t); n := n + 1; l := this.getValues(\"tag\"); RETURN l END tag.");
        // clearCache is static, so the cache outlives a single test; clearing it here keeps a tag
        // compiled by an earlier test from being reused.
        InterpreterManagerImpl.clearCache();
        MLSJobsTest.edt(() -> {
            mls = new MLS("MLS");
            mls.menuItemAction(mls.createRAM);
            mls.menuItemAction(mls.newMlsParser);
            pf = (ParserFrame) MLSJobsTest.frame("MLS Parser1");
            inf = pf.interpreterFrame;
        });
    }

    @After
    public void close() throws Throwable {
        MLSJobsTest.closeAll();
    }

    void compile(String source) throws Throwable {
        MlsVmInterpreterTest.write("target/mlsweep/main.ml", source);
        pf.sourceFileName = "target/mlsweep/main.ml";   // as Open... sets it
        // Both menu items run on the event thread. The message area must then report no parse
        // errors, and its text is shown on failure.
        MLSJobsTest.edt(() -> { pf.menuItemAction(pf.compileItem); pf.menuItemAction(pf.runItem); });
        assertTrue(pf.messageArea.getText(), pf.messageArea.getText().contains("no parse errors"));
    }

    String run() throws Throwable {
        InterpreterManagerImpl mgr = (InterpreterManagerImpl) inf.interpreter.getInterpreterManager();
        // Output and messages of the previous run are cleared, so the returned text holds this run
        // only.
        mgr.clearTextAreas();
        MLSJobsTest.edt(() -> {
            inf.actionEvent(new Event(inf.resetButton, Event.ACTION_EVENT, null));   // Run goes on from where the last run ended
            inf.actionEvent(new Event(inf.runButton, Event.ACTION_EVENT, null));
        });
        // Polls up to 500 times at 20 ms, about ten seconds, for module m's stop message. On
        // timeout the loop just ends and the checks below see whatever text exists.
        for (int i = 0; i < 500 && !mgr.messageArea.getText().endsWith("evaluation stopped: m\n"); i++)
            Thread.sleep(20);
        assertFalse(mgr.messageArea.getText(), mgr.messageArea.getText().contains("ERROR"));
        return mgr.textArea.getText();
    }

    /** One script through many built-ins; a script method sees 'this', a VAR parameter and a list; Clear Interpreter Cache. */
    @Test
    public void scriptRunsBuiltinsAndScriptMethods() throws Throwable {
        // Trace of the expected output. The loop gives a, b, c for i = 1, 2, 3. Asserting then
        // retracting tag leaves 0 values. tag adds y, raises i from 3 to 4 and returns one value,
        // hence 4y1. p is bob, o->->p leads back to ann, and grp has two members, hence bobann2.
        // tmp is made after COMMIT and undone by ROLLBACK.
        compile("MODULE m; CONST k = 3; VAR i: INTEGER; s: STRING; l: LIST; o, p, g: OBJECT; BEGIN"
            + " i := 0; s := \"\"; WHILE i < k DO i := i + 1;"
            + " IF i = 2 THEN s := s + \"b\" ELSIF i > 2 THEN s := s + \"c\" ELSE s := s + \"a\" END END; writeln(s);"
            + " o.new(\"ann\"); o.assert(\"tag\", \"x\"); o.retract(\"tag\", \"x\"); l := o.getValues(\"tag\"); writeln(STRING(l.size()));"
            + " l := o.tag(i, \"y\"); writeln(STRING(i) + STRING(l[0]) + STRING(l.size()));"
            + " p.new(\"bob\"); o-> := p; o->->p := o; l := o->; s := l[0].getAlias(); l := o->->p; s := s + l[0].getAlias();"
            + " g.new(\"grp\"); g.insert(o); g.insert(\"bob\"); l := g.query(\"MEMBERS (grp)\"); writeln(s + STRING(l.size()));"
            + " COMMIT; o.new(\"tmp\"); ROLLBACK END m.");
        assertEquals("abc\n0\n4y1\nbobann2\n", run());
        assertNotNull(mls.metaObject.retrieveOID("ann"));
        assertNull(mls.metaObject.retrieveOID("tmp"));
        // an edited method script is compiled again once the cache is cleared
        compile("MODULE m; VAR i: INTEGER; l: LIST; o: OBJECT; BEGIN i := 0; o.retrieve(\"ann\"); l := o.tag(i, \"z\"); writeln(STRING(l.size())) END m.");
        // ann already has y and tag adds z, so 2.
        assertEquals("2\n", run());
        // tag is rewritten to return an empty list, but the cached compiled version still runs and
        // adds another value, giving 3. Only after Clear Interpreter Cache is the new script used,
        // printing 0.
        MlsVmInterpreterTest.write("target/mlsweep/tag", "MODULE tag; SIGNATURE tag(VAR n: INTEGER; t: STRING): LIST; VAR l: LIST; BEGIN RETURN l END tag.");
        assertEquals("3\n", run());
        MLSJobsTest.edt(() -> mls.menuItemAction(mls.clearCacheItem));
        assertEquals("0\n", run());
    }

    /** Run, Stop... of the Interpreter Messages window, Reset, Step; symbol table and statement views. */
    @Test
    public void interpreterWindowStopResetStepAndViews() throws Throwable {
        // A million-step loop keeps the interpreter evaluating long enough for Stop to reach it.
        compile("MODULE m; VAR i: INTEGER; BEGIN i := 0; WHILE i < 1000000 DO i := i + 1 END END m.");
        MLSJobsTest.edt(() -> inf.actionEvent(new Event(inf.runButton, Event.ACTION_EVENT, null)));
        Thread.sleep(200);
        InterpreterManagerImpl mgr = (InterpreterManagerImpl) inf.interpreter.getInterpreterManager();
        // Menu 1, item 0 of the Interpreter Messages window is chosen; the loop below waits up to
        // two seconds for evaluation to end.
        MLSJobsTest.edt(() -> mgr.menuItemAction(mgr.getMenuBar().getMenu(1).getItem(0)));
        for (int i = 0; i < 100 && inf.interpreter.isEvaluating(); i++)
            Thread.sleep(20);
        assertFalse(inf.interpreter.isEvaluating());
        MLSJobsTest.edt(() -> {
            // Reset puts the position back to 0, and three steps select statement 3 and name push
            // as the next statement. The statement view then lists as many statements as the
            // interpreter window, starting with getParam.
            inf.actionEvent(new Event(inf.resetButton, Event.ACTION_EVENT, null));
            assertEquals(0, inf.interpreter.getCurrentStatementPos());
            for (int k = 0; k < 3; k++)
                inf.actionEvent(new Event(inf.stepButton, Event.ACTION_EVENT, null));
            assertEquals(3, inf.list.getSelectedIndex());
            assertTrue(inf.messageArea.getText().contains("Next Statement at position 3: push"));
            pf.menuItemAction(pf.symbolTableItem);
            assertEquals("i", pf.symbolTableFrame.list.getItem(0));
            pf.menuItemAction(pf.statementItem);
            assertEquals(inf.list.getItemCount(), pf.statementFrame.list.getItemCount());
            assertEquals("getParam", pf.statementFrame.list.getItem(0));
        });
    }

    /** ALERT, MESSAGE, CONFIRM, ASK and FORM, their dialogs answered from a helper thread. */
    @Test
    public void guiStatements() throws Throwable {
        // FORM runs only when CONFIRM answered yes. Its field starts with ASK's answer, so the
        // output is that answer with Zed appended once more.
        compile("MODULE m; VAR b: BOOLEAN; s: STRING; labels, values, results: LIST; BEGIN ALERT(\"a\"); MESSAGE(\"m\");"
            + " b := CONFIRM(\"c?\"); s := ASK(\"name?\"); labels[-1] := \"Name\"; values[-1] := s;"
            + " IF b & FORM(\"F\", labels, values, results) THEN writeln(STRING(results[0])) END END m.");
        // Every 100 ms, on the event thread, the helper appends Zed to each text field of every
        // showing dialog and presses its buttons. A DialogManager gets every button except No; a
        // WorkDialog gets only OK, through its owner's actionPerformed. So ASK returns Zed and the
        // form field Zed becomes ZedZed.
        Thread helper = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    EventQueue.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (!w.isShowing() || !(w instanceof DialogManager || w instanceof gjt.WorkDialog)) continue;
                            for (Component c : all(w))
                                if (c instanceof TextField) ((TextField) c).setText(((TextField) c).getText() + "Zed");
                            for (Component c : all(w)) {
                                if (c instanceof Button && w instanceof DialogManager && !"No".equals(((Button) c).getLabel()))
                                    w.handleEvent(new Event(c, Event.ACTION_EVENT, null));
                                if (c instanceof Button && w instanceof gjt.WorkDialog && "OK".equals(((Button) c).getLabel()))
                                    ((InterpreterManagerImpl) w.getOwner()).actionPerformed(new ActionEvent(c, 0, "OK"));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // interrupted at the end of the test
            }
        });
        helper.start();
        try {
            assertEquals("ZedZed\n", run());
        } finally {
            // Interrupting the helper's sleep throws into its catch, which ends the loop.
            helper.interrupt();
        }
    }

    /**
     * Depth-first list of every component under c, including the children of nested containers, so
     * fields inside panels are found.
     */
    static java.util.List<Component> all(Container c) {
        java.util.List<Component> l = new java.util.ArrayList<Component>();
        for (Component x : c.getComponents()) {
            l.add(x);
            if (x instanceof Container) l.addAll(all((Container) x));
        }
        return l;
    }
}
