/*
 * Drives the MLS window through its own menu handlers, as menu choices would, and checks the
 * database through the window's metaObject. The shipped settings are loaded into the system
 * properties once. Before each test a fresh MLS window is built on the event thread, and after
 * each test every frame is disposed. All GUI work goes through edt, so the handlers run on the AWT
 * event thread and their assertion failures still reach JUnit. The other MLS test classes reuse
 * edt, settings, answer, dml, frame and closeAll.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanvevel.gui.xdf.XDFJobsTest;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.server.XDServerImpl;
import org.lanvevel.workspace.XDSConnection;

/** MLS window jobs, driven through MLS's own handlers on the settings' dbs back end. */
public class MLSJobsTest {

    /**
     * Shared sample data. Person's age is typed as Integer; alice (with a two-value tags list) and
     * bob are dressed as Person; alice is related to bob; staff holds both. Tests rely on staff
     * having two members, alice's age 42 and the alice-bob relation.
     */
    static final String DML = "CREATE OBJECT Person; CREATE OBJECT alice; CREATE OBJECT bob; CREATE OBJECT staff; "
        + "ASSERT (Person, age, \"java.lang.Integer\"); "
        + "DRESS alice AS Person VALUES (age = 42; name = \"Alice\"; tags = [a, b]); "
        + "DRESS bob AS Person VALUES (age = 35; name = Bob); RELATION (alice, bob); INSERT INTO staff : [alice, bob]; COMMIT;";

    /**
     * Some tests replace this with a new MLS window; the After step still disposes the earlier
     * ones through Frame.getFrames.
     */
    MLS mls;

    /** Loads the shipped settings the way MLS.main does. */
    @BeforeClass
    public static void settings() throws Exception {
        // The properties are merged into the JVM-wide system properties, so they stay set for
        // every later test in the same JVM. target/mls-jobs receives the database and data files
        // these tests write.
        FileInputStream in = new FileInputStream("conf/mls.properties");
        System.getProperties().load(in);
        in.close();
        new File("target/mls-jobs").mkdirs();
    }

    /**
     * Lets a lambda throw checked exceptions, which Runnable does not allow.
     */
    public interface Job { void run() throws Exception; }

    /** Runs a job on the event thread, where the window's handlers run. */
    public static void edt(final Job job) throws Throwable {
        // invokeAndWait would wrap a thrown exception in InvocationTargetException. Catching it
        // inside the runnable and rethrowing it on the calling thread keeps the original
        // AssertionError, so JUnit reports the real failure.
        final Throwable[] failure = new Throwable[1];
        EventQueue.invokeAndWait(() -> { try { job.run(); } catch (Throwable t) { failure[0] = t; } });
        if (failure[0] != null) throw failure[0];
    }

    @Before
    public void window() throws Throwable {
        edt(() -> mls = new MLS("MLS"));
    }

    @After
    public void close() throws Throwable {
        closeAll();
    }

    public static void closeAll() throws Throwable {
        // Disposes every frame the JVM still lists, including child windows and windows left by
        // other test classes.
        edt(() -> { for (Frame f : Frame.getFrames()) f.dispose(); });
    }

    /** The answer the Create/Open database dialog would give. */
    static void answer(MLS mls, final String name) {
        // Replaces the window's question dialog, so a Create or Open prompt returns the given path
        // instead of waiting for input.
        mls.askDialog = new DialogManager((short) 4, mls) {
            public String askDialog(String title, String msg) { return name; }
        };
    }

    /** Runs DML in a DML window, as Evaluate does. */
    static void dml(MLS mls, String text) {
        // The DML window is found by its title after the menu opens it. If evaluation does not end
        // with the END DML line, the assertion message shows the whole message area.
        mls.menuItemAction(mls.dmlItem);
        DMLFrame f = (DMLFrame) frame("DML");
        f.textArea.setText(text);
        f.menuItemAction(f.evalItem);
        assertTrue(f.messageArea.getText(), f.messageArea.getText().endsWith("...END DML\n"));
    }

    static Frame frame(String title) {
        Frame found = null;
        // getFrames also returns disposed frames, so only displayable ones count; when several
        // match, the last one in the array is returned.
        for (Frame f : Frame.getFrames()) if (f.isDisplayable() && title.equals(f.getTitle())) found = f;
        assertNotNull(title, found);
        return found;
    }

    void noException() {
        // The failure message is the exception list's text, so a failing test prints the
        // exceptions the window collected.
        assertNull(mls.exceptionList == null ? null : mls.exceptionList.textArea.getText(), mls.exceptionList);
    }

    @Test
    public void createCommitOpenDatabase() throws Throwable {
        edt(() -> {
            // The answer stays set for the whole job, so Open later reopens the same file that was
            // created and committed, and the name Alice must come from that stored file.
            String db = new File("target/mls-jobs/people.xd").getAbsolutePath();
            answer(mls, db);
            mls.menuItemAction(mls.createConnection);
            // The one-object DML file handed to choose is the file Import Data then reads.
            XDFJobsTest.choose(new File(MLSXMLTest.write("alice.dml", "CREATE OBJECT alice; ASSERT (alice, name, Alice);")).getAbsoluteFile());
            mls.menuItemAction(mls.importDataItem);
            assertTrue(mls.textArea.getText(), mls.textArea.getText().endsWith("Data imported...\n\n"));
            mls.menuItemAction(mls.commitItem);
            mls.menuItemAction(mls.openConnection);
            noException();
            String oid = mls.metaObject.retrieveOID("alice");
            assertEquals("Alice", mls.metaObject.matchFirstValue(oid, "name"));
        });
    }

    /** Close Server with only a local database open: the database's Commit and windows stay. */
    @Test
    public void closeServerKeepsLocalDatabase() throws Throwable {
        edt(() -> {
            mls.menuItemAction(mls.createRAM);
            mls.menuItemAction(mls.closeServer);
            assertNotNull(mls.metaObject);
        });
    }

    /** Rollback: to the new database, then to the last commit; the window goes on working; a RAM database too. */
    @Test
    public void rollback() throws Throwable {
        // Trace: alice is rolled back with nothing committed. bob is committed and carol rolled
        // back, so after reopening the file bob remains and carol is gone. On a RAM database dave
        // is rolled back the same way.
        edt(() -> {
            answer(mls, new File("target/mls-jobs/rollback.xd").getAbsolutePath());
            mls.menuItemAction(mls.createConnection);
            dml(mls, "CREATE OBJECT alice;");
            mls.menuItemAction(mls.rollbackItem);
            assertNull(mls.metaObject.retrieveOID("alice"));
            dml(mls, "CREATE OBJECT bob;");
            mls.menuItemAction(mls.commitItem);
            dml(mls, "CREATE OBJECT carol;");
            mls.menuItemAction(mls.rollbackItem);
            mls.menuItemAction(mls.openConnection);
            assertNotNull(mls.metaObject.retrieveOID("bob"));
            assertNull(mls.metaObject.retrieveOID("carol"));
            mls.menuItemAction(mls.createRAM);
            dml(mls, "CREATE OBJECT dave;");
            mls.menuItemAction(mls.rollbackItem);
            assertNull(mls.metaObject.retrieveOID("dave"));
            noException();
        });
    }

    @Test
    public void ramDatabaseAndQLWindow() throws Throwable {
        edt(() -> {
            mls.menuItemAction(mls.createRAM);
            noException();
            mls.menuItemAction(mls.dmlItem);
            DMLFrame parse = (DMLFrame) frame("DML");
            parse.textArea.setText("CREATE OBJECT carol");
            // Parse only checks the text: the message area reaches END DML, but carol is never
            // created.
            parse.menuItemAction(parse.parseItem);
            assertTrue(parse.messageArea.getText().endsWith("...END DML\n"));
            assertNull(mls.metaObject.retrieveOID("carol"));
            parse.dispose();
            // a name outside Latin-1 reaches the DML and QL parsers whole
            dml(mls, DML + " CREATE OBJECT \u03a3; INSERT INTO \u03a3 : [alice, bob];");
            assertNotNull(mls.metaObject.retrieveOID("\u03a3"));
            mls.menuItemAction(mls.qlItem);
            QLFrame ql = (QLFrame) frame("QL");
            ql.textArea.setText("MEMBERS (\u03a3)");
            ql.menuItemAction(ql.evalItem);
            // MEMBERS returns alice and bob in no fixed order, so alice is accepted in either row
            // of the result window.
            ListFrame result = (ListFrame) frame("Query Result");
            assertEquals(2, result.list.getItemCount());
            assertTrue(result.list.getItem(0).endsWith("alice") || result.list.getItem(1).endsWith("alice"));
            result.list.select(1);
            // Selecting the second row and sending LIST_SELECT opens a window titled with that
            // row's text; frame then asserts that window exists.
            result.handleEvent(new Event(result.list, Event.LIST_SELECT, null));
            frame(result.list.getItem(1));
        });
    }

    /** Browser, object window with a multi-valued attribute (ObjectList.clear), Apply, OK, method button. */
    @Test
    public void browserObjectWindow() throws Throwable {
        edt(() -> {
            mls.menuItemAction(mls.createRAM);
            // The ASSERT METHOD names MLSMethodProbe, so alice's touch button later calls its
            // touch method.
            dml(mls, DML + "ASSERT METHOD (alice, touch, \"" + MLSMethodProbe.class.getName() + "\");");
            XDMetaObject mo = mls.metaObject;
            String alice = mo.retrieveOID("alice");
            mls.menuItemAction(mls.browserWindow);
            // The alias field is the fourth component of the browser window. Entering alice there
            // opens alice's object window, titled with her OID and alias.
            TextField alias = (TextField) mls.browser.getComponent(3);
            alias.setText("alice");
            mls.browser.action(new Event(alias, Event.ACTION_EVENT, "alice"), "alice");
            ObjectFrame of = (ObjectFrame) frame(alice + " / alice");
            TextField name = null;
            Button touch = null;
            ObjectList related = null;
            // Components are told apart by the attribute name getAttribute reports for them. touch
            // ends up as the last button found, which is the method button.
            for (Component c : of.getComponents()) {
                if (c instanceof TextField && "name".equals(of.getAttribute(c))) name = (TextField) c;
                if (c instanceof Button) touch = (Button) c;
                if ("object_rel_list".equals(of.getAttribute(c))) related = (ObjectList) c;
            }
            // alice's only relation is to bob, so choosing the first related object opens bob's
            // window.
            related.select(0);
            of.action(new Event(related, Event.ACTION_EVENT, null), null);
            frame(mo.retrieveOID("bob") + " / bob");
            assertEquals("Alice", name.getText());
            name.setText("Alicia");
            // Apply stores the edited name and keeps age as a number, 42, as asserted below.
            of.action(new Event(of.apply, Event.ACTION_EVENT, "Apply"), "Apply");
            assertEquals("Alicia", mo.matchFirstValue(alice, "name"));
            assertEquals(42, ((Number) mo.matchFirstValue(alice, "age")).intValue());
            // The button runs MLSMethodProbe.touch, which replaces the touched value with "touched
            // " followed by alice's OID.
            of.action(new Event(touch, Event.ACTION_EVENT, "touch"), "touch");
            assertEquals("touched " + alice, mo.matchFirstValue(alice, "touched"));
            name.setText("Al");
            // OK stores the field as Apply does and also closes the window.
            of.action(new Event(of.commit, Event.ACTION_EVENT, "OK"), "OK");
            assertEquals("Al", mo.matchFirstValue(alice, "name"));
            assertTrue(!of.isDisplayable());
        });
    }

    /** Window menu: About, Clear Text, one Close Windows; a closed parser window leaves the menu. */
    @Test
    public void windowMenu() throws Throwable {
        edt(() -> {
            mls.menuItemAction(mls.aboutItem);
            // About leaves more than a bare line break in the main text area.
            assertTrue(mls.textArea.getText().length() > 2);
            mls.menuItemAction(mls.clearTextItem);
            assertEquals("", mls.textArea.getText());
            mls.menuItemAction(mls.newMlsParser);
            mls.menuItemAction(mls.newMlsParser);
            // Parser windows are numbered in the order they open and are appended after the fixed
            // items; a separator shows as -.
            assertEquals("[Close Windows, -, About..., Clear Text, -, MLS Parser1, MLS Parser2]", windowItems(mls));
            ((ParserFrame) frame("MLS Parser1")).closeRequest();
            assertEquals("[Close Windows, -, About..., Clear Text, -, MLS Parser2]", windowItems(mls));
            // Close Windows is sent as an old-style ACTION_EVENT through handleEvent instead of
            // menuItemAction.
            mls.handleEvent(new Event(mls.closeAllItem, Event.ACTION_EVENT, null));
            assertTrue(!frame("MLS Parser2").isShowing());
        });
    }

    /** The close box, also once a window listener (the input method adds one) stops the JDK 1.0 events:
     *  a parser window closes and leaves the menu, the main window asks once to exit. */
    @Test
    public void closeBox() throws Throwable {
        // Counts how often the exit question is asked. The array lets the event-thread lambda
        // change the count and the test thread read it after edt returns.
        final int[] asked = new int[1];
        edt(() -> {
            mls.yesNoDialog = new DialogManager((short) 1, mls) {
                // Answering no keeps the main window open, so the test can go on.
                public boolean getYesNoAnswer(String title, String msg) { asked[0]++; return false; }
            };
            mls.menuItemAction(mls.newMlsParser);
            Frame parser = frame("MLS Parser1");
            parser.addWindowListener(new WindowAdapter() { });
            parser.dispatchEvent(new WindowEvent(parser, WindowEvent.WINDOW_CLOSING));
            assertTrue(!parser.isShowing());
            assertEquals("[Close Windows, -, About..., Clear Text, -]", windowItems(mls));
            mls.dispatchEvent(new WindowEvent(mls, WindowEvent.WINDOW_CLOSING));
        });
        // Checked after edt returns: closing the main window must ask exactly once.
        assertEquals(1, asked[0]);
    }

    /**
     * Returns the labels in menu order, formatted by Vector.toString as [a, b, ...], for
     * comparison with a literal.
     */
    public static String windowItems(AppFrame frame) {
        java.util.Vector labels = new java.util.Vector();
        for (int i = 0; i < frame.windowMenu.getItemCount(); i++) labels.addElement(frame.windowMenu.getItem(i).getLabel());
        return labels.toString();
    }

    /** Create Server and Lookup Server over RMI, the XD Frame's DML and QL through the server, Shutdown Server. */
    @Test
    public void rmiServerXDFrame() throws Throwable {
        // Setting the RMI host name to loopback makes exported stubs point at 127.0.0.1.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // A registry on port 1180 inside this JVM; the server URL set below must name the same
        // port and binding name.
        Registry registry = LocateRegistry.createRegistry(1180);
        XDServerImpl server = new XDServerImpl(new XDServerFactoryImpl(), new XDSConnection(System.getProperty("xd.mls.dbClassName")));
        try {
            registry.rebind("MLSTestServer", server);
            System.setProperty("xd.serverURL", "//127.0.0.1:1180/MLSTestServer");
            edt(() -> {
                mls.menuItemAction(mls.createServer);
                mls.menuItemAction(mls.serverFrameItem);
                XDFrame xd = (XDFrame) frame("XD Frame");
                xd.textArea.setText(DML);
                xd.menuItemAction(xd.dmlEvalItem);
                xd.textArea.setText("MEMBERS (staff)");
                xd.menuItemAction(xd.qlEvalItem);
                assertEquals(xd.messageArea.getText(), 2, ((ListFrame) frame("Query Result")).list.getItemCount());
                // A second MLS window looks up the same server and must see alice, written through
                // the first window; Shutdown then reports done.
                mls = new MLS("MLS");
                mls.menuItemAction(mls.lookupServer);
                assertNotNull(mls.metaObject.retrieveOID("alice"));
                mls.menuItemAction(mls.shutdownServer);
                assertTrue(mls.textArea.getText().endsWith("SHUTDOWN: done\n"));
                noException();
            });
        } finally {
            // The server and the registry are unexported even when the test fails, releasing the
            // port and RMI threads for later tests in the JVM.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    /** Server mode (a server made in process): Commit, Create Server after Close, Exit keeps the data. */
    @Test
    public void serverModeCommitCreateExit() throws Throwable {
        // Trace: carol is committed, and a new window's Open Server finds her. Close Server
        // followed by Create Server on the same path starts empty, so carol is absent. dave is
        // created with no commit, canClose must allow closing, and a newer window opening the file
        // still finds dave.
        edt(() -> {
            System.setProperty("xd.serverURL", "");
            answer(mls, new File("target/mls-jobs/server.xd").getAbsolutePath());
            mls.menuItemAction(mls.createServer);
            mls.metaObject.createObject(mls.metaObject.getNextOID(), null, "carol");
            mls.menuItemAction(mls.commitItem);
            mls = new MLS("MLS");
            answer(mls, new File("target/mls-jobs/server.xd").getAbsolutePath());
            mls.menuItemAction(mls.openServer);
            assertNotNull(mls.metaObject.retrieveOID("carol"));
            mls.menuItemAction(mls.closeServer);
            mls.menuItemAction(mls.createServer);
            assertNull(mls.metaObject.retrieveOID("carol"));
            mls.metaObject.createObject(mls.metaObject.getNextOID(), null, "dave");
            assertTrue(mls.canClose());
            noException();
            mls = new MLS("MLS");
            answer(mls, new File("target/mls-jobs/server.xd").getAbsolutePath());
            mls.menuItemAction(mls.openServer);
            assertNotNull(mls.metaObject.retrieveOID("dave"));
        });
    }
}
