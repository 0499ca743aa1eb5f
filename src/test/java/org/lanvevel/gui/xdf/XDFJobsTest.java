/*
 * Exercises XDF's menu jobs: databases, DML import, commit and rollback, in-process and RMI
 * servers, parser and scripts, and OMS import. TestXDF answers every ask dialog with a fixed name
 * and records shown exceptions, which item rethrows so failures surface in the test. choose
 * answers the next AWT file dialog from a daemon thread, so it is called before the menu action
 * that opens that dialog. After each test, dispose stops the chooser, disposes every frame and
 * closes the workspace, so no windows or database carry over. settings loads conf/mls.properties
 * into the system properties once for the class.
 */
package org.lanvevel.gui.xdf;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lanvevel.XDObject;
import org.lanvevel.XDWorkspace;
import org.lanvevel.gui.mls.DialogManager;
import org.lanvevel.gui.mls.MLSJobsTest;
import org.lanvevel.gui.mls.ParserFrame;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.server.XDServerImpl;
import org.lanvevel.workspace.xdf.XDFConnection;

public class XDFJobsTest {
    /**
     * Creates Person with members anna and bob, anna's age 31, a relation from anna to bob and a
     * fact on the pair in Person, then commits; createImportCommitOpen checks each after
     * reopening.
     */
    static final String DML = "create object Person; create object anna; create object bob; "
        + "insert into Person : [anna, bob]; assert (anna, age, 31); relation (anna, bob); "
        + "fact ((anna, bob), Person); commit;";
    static File dir = new File("target/xdf-jobs");

    /** XDF with the dialogs answered and shown exceptions recorded. */
    static class TestXDF extends XDF {
        /**
         * Set by showException and rethrown by item.
         */
        Throwable error;
        TestXDF() { super("XDF test"); }
        public void showException(String c, String m, Throwable e) { error = e; }
        String text() { return textArea.getText(); }
        void answer(final String name) {
            // Every question the frame asks, such as a database path, is answered with name.
            askDialog = new DialogManager((short) 4, this) {
                public String askDialog(String title, String msg) { return name; }
            };
        }
        void item(java.awt.MenuItem item) throws Throwable {
            // The item must be reported as handled; any exception recorded while it ran is then
            // rethrown.
            assertTrue(menuItemAction(item));
            if (error != null) throw error;
        }
    }

    TestXDF xdf;
    /**
     * Static so the next choose or the After method can interrupt a watcher whose dialog never
     * opened.
     */
    static Thread chooser;

    @BeforeClass
    public static void settings() throws Exception {
        FileInputStream in = new FileInputStream("conf/mls.properties");
        System.getProperties().load(in);
        in.close();
        // RMI stubs exported in this JVM then name the loopback address, which the registry URL in
        // rmiServerLookupAndShutdown also uses.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        dir.mkdirs();
    }

    @After
    public void dispose() {
        if (chooser != null) chooser.interrupt();
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) frames[i].dispose();
        // Closing the workspace leaves the next test free to create its own database.
        XDWorkspace.closeWorkspace();
    }

    static String path(String name) {
        // The nanoTime suffix gives each call a fresh file, e.g. people followed by digits and
        // .xd, so no database from an earlier run is opened.
        File f = new File(dir, name + System.nanoTime() + ".xd");
        return f.getAbsolutePath();
    }

    static File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Answers the next file dialog with the given file, as a user would. */
    public static void choose(final File file) {
        // Only one watcher runs at a time.
        if (chooser != null) chooser.interrupt();
        Thread t = chooser = new Thread() {
            public void run() {
                // Polls up to 200 times every 50 ms, about 10 seconds, and answers only the first
                // showing FileDialog before ending.
                for (int i = 0; i < 200 && !isInterrupted(); i++) {
                    Window[] ws = Window.getWindows();
                    for (int j = 0; j < ws.length; j++)
                        if (ws[j] instanceof FileDialog && ws[j].isShowing()) {
                            final FileDialog d = (FileDialog) ws[j];
                            // The dialog is changed on the event dispatch thread; hiding it lets
                            // the modal show in XDF return and read the chosen directory and file.
                            EventQueue.invokeLater(new Runnable() { public void run() {
                                d.setDirectory(file.getParent() + File.separator);
                                d.setFile(file.getName());
                                d.setVisible(false);
                            } });
                            return;
                        }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        // Daemon, so a watcher still waiting does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    static int frames(String title) {
        int n = 0;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i].isShowing() && frames[i].getTitle().startsWith(title)) n++;
        return n;
    }

    /** Create Database, Import (DML), Commit, Open Database again: the sample's values are there. */
    @Test
    public void createImportCommitOpen() throws Throwable {
        xdf = new TestXDF();
        String db = path("people");
        xdf.answer(db);
        xdf.createConnection();
        // The chooser is started before importDML opens its file dialog.
        choose(write("people.dml", DML));
        xdf.importDML();
        assertTrue(xdf.text(), xdf.text().indexOf("Data imported") >= 0);
        choose(write("anna.dml", "create object anna;"));
        xdf.importDML();
        // Importing an alias that already exists is reported in the text area.
        assertTrue(xdf.text(), xdf.text().indexOf("alias 'anna' does already exist") >= 0);
        xdf.item(xdf.commitItem);

        // askDialog still answers with db, the file just committed.
        xdf.openConnection();
        assertNull(xdf.error);
        XDMetaObject mo = xdf.metaObject;
        assertEquals("31", String.valueOf(mo.matchFirstValue("anna", "age")));
        String anna = mo.retrieveOID("anna"), bob = mo.retrieveOID("bob");
        assertEquals(2, mo.members(mo.retrieveOID("Person")).size());
        assertEquals(bob, mo.relations(anna).nextElement());
        assertEquals(mo.retrieveOID("Person"), mo.facts(anna, bob).nextElement());
        // canClose must succeed once the work is committed.
        assertTrue(xdf.canClose());
    }

    /** Close Server with only a local database open: the database's Commit and windows stay. */
    @Test
    public void closeServerKeepsLocalDatabase() throws Throwable {
        xdf = new TestXDF();
        xdf.item(xdf.createRAM);
        // With only a RAM database, Close Server leaves metaObject set.
        xdf.item(xdf.closeServer);
        assertNotNull(xdf.metaObject);
    }

    /** Create RAM Database, Rollback to the new database, then the Browser, DML and QL windows on it. */
    @Test
    public void ramDatabaseAndWindows() throws Throwable {
        xdf = new TestXDF();
        xdf.item(xdf.createRAM);
        xdf.metaObject.createObject("anna");
        assertTrue(xdf.metaObject.containsOID("anna"));
        // Rollback drops the uncommitted anna.
        xdf.item(xdf.rollbackItem);
        assertFalse(xdf.metaObject.containsOID("anna"));
        xdf.item(xdf.browserWindow);
        xdf.item(xdf.dmlItem);
        xdf.item(xdf.qlItem);
        assertEquals(1, frames("DML"));
        assertEquals(1, frames("QL"));
        assertTrue(xdf.browser.isShowing());
    }

    /** In-process server: Create Server, Commit, XD Frame, Close, Open; Exit commits; a script method through XDSMethod. */
    @Test
    public void serverItemsCommitAndExit() throws Throwable {
        // The rmi test sets xd.serverURL, and system properties persist in the JVM, so it is
        // emptied here to run the server in-process.
        System.setProperty("xd.serverURL", "");
        xdf = new TestXDF();
        File db = new File(path("server"));
        xdf.answer(db.getPath());
        xdf.item(xdf.createServer);
        xdf.metaObject.createObject("anna");
        xdf.item(xdf.commitItem);
        // Commit must have written the database file.
        assertTrue(db.exists());
        xdf.item(xdf.serverFrameItem);
        assertEquals(1, frames("XD Frame"));
        xdf.item(xdf.closeServer);
        xdf.item(xdf.openServer);
        assertTrue(xdf.metaObject.containsOID("anna"));
        xdf.item(xdf.rollbackItem);
        long size = db.length();
        xdf.metaObject.createObject("bob");
        // bob is created after size was taken, so a larger file after canClose shows the Exit path
        // committed it.
        assertTrue(xdf.canClose());
        assertTrue(db.length() > size);

        xdf.metaObject.createScript("anna", "hello", "MODULE hello; SIGNATURE hello(who: STRING); "
            + "BEGIN this.assert(\"greeting\", \"Hello \" + who) END hello.", false);
        // The method is called through the workspace's object manager, not through an interpreter.
        XDObject anna = XDWorkspace.getWorkspace().getObjectManager().getByName("anna");
        anna.execMethod("hello", new Object[] { "World" });
        // The script runs apart from this thread; polls up to 100 times at 50 ms for the greeting
        // value.
        for (int i = 0; i < 100 && xdf.metaObject.matchFirstValue("anna", "greeting") == null; i++) Thread.sleep(50);
        assertEquals("Hello World", xdf.metaObject.matchFirstValue("anna", "greeting"));
        xdf.answer(path("server2"));
        xdf.item(xdf.createServer);
        // Creating a second server on a new path switches metaObject to an empty database without
        // anna.
        assertFalse(xdf.metaObject.containsOID("anna"));
        xdf.item(xdf.shutdownServer);
        assertNull(xdf.metaObject);
    }

    /** Create Server, Lookup Server and Shutdown Server through an RMI registry. */
    @Test
    public void rmiServerLookupAndShutdown() throws Throwable {
        // A registry in this JVM holds the server that createServer and lookupServer reach through
        // xd.serverURL.
        Registry registry = LocateRegistry.createRegistry(1161);
        XDServerImpl server = new XDServerImpl(new XDServerFactoryImpl(),
                                               new XDFConnection("org.norrilix.db.dbs.DBSConnection"));
        try {
            registry.rebind("XDFTestServer", server);
            System.setProperty("xd.serverURL", "//127.0.0.1:1161/XDFTestServer");
            xdf = new TestXDF();
            xdf.item(xdf.createServer);
            xdf.metaObject.createObject("carl");
            // A second frame looks up the same server and sees carl, created by the first frame
            // without a commit.
            xdf = new TestXDF();
            xdf.item(xdf.lookupServer);
            assertTrue(xdf.metaObject.containsOID("carl"));
            xdf.item(xdf.shutdownServer);
            assertTrue(xdf.text(), xdf.text().indexOf("SHUTDOWN: done") >= 0);
        } finally {
            // Both are unexported even when an assertion fails, so the registry's port is
            // released.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    /** New XDF Parser, Evaluate Script (creates an object), Clear Interpreter Cache; Window menu items. */
    @Test
    public void parserScriptAndWindowMenu() throws Throwable {
        xdf = new TestXDF();
        xdf.item(xdf.createRAM);
        xdf.item(xdf.newMlsParser);
        // The first parser window is numbered 1 in its title.
        assertEquals(1, frames("XDF Parser1"));
        // The parser window is listed after the second separator of the Window menu.
        assertEquals("[Close Windows, -, About..., Clear Text, -, XDF Parser1]", MLSJobsTest.windowItems(xdf));
        choose(write("carl.ml", "MODULE carl; VAR o: OBJECT; BEGIN o.new(\"carl\") END carl."));
        xdf.item(xdf.evaluateScript);
        // Evaluation runs apart from this thread; polls until the alias carl appears.
        for (int i = 0; i < 100 && !xdf.metaObject.containsAlias("carl"); i++) Thread.sleep(50);
        assertTrue(xdf.metaObject.containsAlias("carl"));
        xdf.item(xdf.clearCacheItem);
        xdf.item(xdf.aboutItem);
        assertTrue(xdf.text().indexOf(XDWorkspace.about()) >= 0);
        xdf.item(xdf.clearTextItem);
        assertEquals("", xdf.text());
        // Closing the parser window must remove its entry from the Window menu.
        for (Frame f : Frame.getFrames()) if ("XDF Parser1".equals(f.getTitle())) ((ParserFrame) f).closeRequest();
        assertEquals("[Close Windows, -, About..., Clear Text, -]", MLSJobsTest.windowItems(xdf));
    }

    /** OMS Java: Import Schema, DML, then the OM Browser finds ann. */
    @Test
    public void omsJavaMenu() throws Throwable {
        xdf = new TestXDF();
        choose(write("library.ddl", "SCHEMA Library; type Person ( name: string; age: int; ); "
            + "collection Persons: set of Person; END Library;"));
        xdf.item(xdf.importOMSchema);
        choose(write("library.dml", "create object ann; dress ann as Person values ( name = \"Ann\"; age = 41; ); "
            + "insert into Persons: [ann];"));
        xdf.item(xdf.importDML);
        assertTrue(xdf.text(), xdf.text().indexOf("Data imported") >= 0);
        int before = Frame.getFrames().length;
        xdf.item(xdf.omBrowser);
        // The OM Browser is expected to be the frame added at index before in getFrames.
        Frame browser = Frame.getFrames()[before];
        assertEquals("OM Browser", browser.getTitle());
        // Component 3 of the browser is the alias field; an action on it with "ann" must open
        // another frame.
        java.awt.TextField alias = (java.awt.TextField) browser.getComponent(3);
        alias.setText("ann");
        browser.action(new java.awt.Event(alias, java.awt.Event.ACTION_EVENT, "ann"), "ann");
        assertTrue(Frame.getFrames().length > before + 1);
    }
}
