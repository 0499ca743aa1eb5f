/*
 * Drives the OMS window through its own menu items and dialogs under an X display, with a
 * background thread filling in file and name dialogs. Each test gets a fresh OMS and feeds it
 * schema and data text written under target/oms-test. It then checks menus, query results, frames
 * and files. After each test the run fails if an exception window is showing, and then OMS is
 * closed and every window disposed. The dialog answerer is started before the menu click, because
 * menu waits on the event thread until the handler has run.
 */
package org.norrilix.gui.oms;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMObject;

/** OMS window jobs, driven through OMS's own menu handlers under Xvfb (dialogs answered by a thread). */
public class OMSWindowTest {
    /**
     * Library schema: Person with a set-valued and a reference attribute, Author as a subtype of
     * Person, and Book. It also declares the collections, the Wrote association, and the rule that
     * Authors is a subcollection of Persons. Some tests build variants of it with String.replace.
     */
    static final String DDL = "SCHEMA Library; type Person ( name: string; age: int; emails: set of string; friend: Person; );"
        + " type Author subtype of Person ( pseudonym: string; ); type Book ( title: string; price: real; year: int; );"
        + " collection Persons: set of Person; collection Authors: set of Author; collection Books: set of Book;"
        + " collection Wrote: set of (Author, Book); constraint Authors subcollection of Persons;"
        + " constraint Wrote association from Authors (0:*) to Books (1:*); END Library;";
    /**
     * ann is an Author and bob is a Person whose friend is ann. There are two books, b1 at price
     * 12.5 and b2 at 20.0, and ann wrote both. So card Books is 2, Persons minus Authors is [bob],
     * and price > 15 selects [b2].
     */
    static final String DML = "create object ann; create object bob; create object b1; create object b2;"
        + " dress ann as Author values ( name = \"Ann Smith\"; age = 41; pseudonym = \"A.S.\"; );"
        + " dress bob as Person values ( name = \"Bob Jones\"; age = 29; friend = ann; );"
        + " dress b1 as Book values ( title = \"Night Trains\"; price = 12.5; year = 1999; );"
        + " dress b2 as Book values ( title = \"Cold Rivers\"; price = 20.0; year = 2004; );"
        + " insert into Persons: [ann, bob]; insert into Authors: [ann]; insert into Books: [b1, b2];"
        + " insert into association Wrote: [(ann, b1), (ann, b2)];";

    /**
     * Also used by ServersOMSTest for its input files.
     */
    static final File DIR = new File("target/oms-test");
    OMS oms;

    @Before
    public void open() {
        DIR.mkdirs();
        // A new OMS for each test, so menus and workspace start empty.
        oms = new OMS("OMS");
    }

    @After
    public void close() {
        // Fails the test if any showing frame has a title ending in "Exceptions", the window OMS
        // uses to show errors raised by the handlers.
        for (Frame f : Frame.getFrames()) {
            assertFalse("exception window: " + f.getTitle(), f.isShowing() && f.getTitle().endsWith("Exceptions"));
        }
        // OMS's own close step runs first; every remaining window is disposed afterwards.
        oms.canClose();
        for (Window w : Window.getWindows()) w.dispose();
    }

    /** Answers the next file or name dialog with path, as the user would. */
    static void answer(final String path) {
        // Polls every 25 ms, up to 400 times (about 10 seconds). It answers only the first showing
        // FileDialog or DialogManager it finds, then stops. If no dialog appears in time, it just
        // ends.
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 400; i++) {
                        Thread.sleep(25);
                        for (Window w : Window.getWindows()) {
                            if (!w.isShowing()) continue;
                            if (w instanceof FileDialog) {
                                Thread.sleep(200);  // let the native dialog come up first
                                File f = new File(path).getAbsoluteFile();
                                ((FileDialog) w).setDirectory(f.getParent() + File.separator);
                                ((FileDialog) w).setFile(f.getName());
                                // Hiding the FileDialog ends its modal wait with the directory and
                                // file set, as if the user had chosen them.
                                w.setVisible(false);
                                return;
                            }
                            // The DialogManager's first component is its text field, and its
                            // second is a panel whose first child is the OK button. OK is posted
                            // as an AWT 1.0 ACTION_EVENT, just as the menu clicks are.
                            if (w instanceof DialogManager) {
                                Component[] c = ((Container) w).getComponents();
                                ((TextField) c[0]).setText(path);
                                Button ok = (Button) ((Panel) c[1]).getComponent(0);
                                w.postEvent(new Event(ok, Event.ACTION_EVENT, "OK"));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and not rethrown, so this thread never fails the test
                    // itself.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** A menu click: the 1.0 event posted on the event thread. */
    static void menu(final MenuItem item) throws Exception {
        // invokeAndWait returns only after the posted event has been handled on the event thread,
        // so the asserts after menu see what the handler did.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                item.postEvent(new Event(item, Event.ACTION_EVENT, item.getLabel()));
            }
        });
    }

    /**
     * The answer thread has to be running before the click, since the handler opens the dialog
     * from within the click.
     */
    void menu(MenuItem item, String path) throws Exception {
        answer(path);
        menu(item);
    }

    /**
     * Writes text to a file in DIR, replacing any file of that name, and returns its path for use
     * as a dialog answer.
     */
    static String write(String name, String text) throws Exception {
        File f = new File(DIR, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    /**
     * Finds a menu item by exact label, or returns null. The tests use null to check that a
     * collection, type or window entry is absent.
     */
    static MenuItem item(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++)
            if (label.equals(menu.getItem(i).getLabel())) return menu.getItem(i);
        return null;
    }

    /** First result of an AQL query: member names of a collection, else the value. */
    String query(String aql) throws Exception {
        // Only the first result of the query is used.
        Object res = oms.workspace.query(aql).next();
        if (!(res instanceof OMCollection)) return String.valueOf(res);
        // A sorted set makes the text independent of iteration order. For example, a collection
        // holding only bob gives "[bob]".
        TreeSet names = new TreeSet();
        for (Iterator it = ((OMCollection) res).iterator(); it.hasNext(); )
            names.add(oms.workspace.getName((OMObject) it.next()));
        return names.toString();
    }

    /**
     * Returns the first showing window of the given class, or null when none is showing.
     */
    static <T> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    /**
     * The schema is imported before the data, because the data dresses objects as the schema's
     * types.
     */
    void loadSample(String ddl, String dml) throws Exception {
        menu(oms.importOMSchema, write("lib.ddl", ddl));
        menu(oms.importOMDML, write("lib.dml", dml));
    }

    @Test
    public void databaseJobs() throws Exception {
        String db = new File(DIR, "lib.dbs").getPath();
        menu(oms.createConnection, db);
        assertNotNull(oms.workspace);
        loadSample(DDL, DML);
        assertNotNull(item(oms.collectionMenu, "Persons"));
        assertNotNull(item(oms.associationMenu, "Wrote"));
        assertNotNull(item(oms.typeMenu, "Book"));
        // The sample keeps every constraint, so checking constraints opens no object frame with
        // errors.
        menu(oms.constraintItem);
        assertNull(showing(OMObjectFrame.class));
        // The committed database is written to the file given at create time.
        menu(oms.commitItem);
        assertTrue(new File(db).exists());
        menu(oms.closeConnection);
        assertNull(oms.workspace);
        // Closing the connection clears both the collection menu and the type menu.
        assertEquals(0, oms.collectionMenu.getItemCount() + oms.typeMenu.getItemCount());
        menu(oms.openConnection, db);
        assertNotNull(item(oms.collectionMenu, "Books"));
        assertEquals("2", query("card Books"));
        // b3 is added without a commit, so card Books goes from 2 to 3, and the rollback brings it
        // back to 2.
        menu(oms.importOMDML, write("b3.dml", "create object b3; dress b3 as Book values ( year = 2001; ); insert into Books: [b3];"));
        assertEquals("3", query("card Books"));
        menu(oms.rollbackItem);
        assertTrue(oms.textArea.getText().endsWith("ROLLBACK: done...\n"));
        assertEquals("2", query("card Books"));
        // a new database drops the menus of the one before; its rollback drops the schema imported since
        menu(oms.createConnection, new File(DIR, "other.dbs").getPath());
        // The fresh database shows none of the first database's collections.
        assertNull(item(oms.collectionMenu, "Books"));
        menu(oms.importOMSchema, write("lib.ddl", DDL));
        // Rolling back drops the schema imported since the new database was created, so Books is
        // gone again and the sample can be loaded afresh.
        menu(oms.rollbackItem);
        assertNull(item(oms.collectionMenu, "Books"));
        loadSample(DDL, DML);
        assertEquals("2", query("card Books"));
    }

    /** Rollback again and again on the default store keeps the workspace on the last commit. */
    @Test
    public void repeatedRollback() throws Exception {
        // Two rollbacks in a row directly after opening, then importing b4, rolling it back and
        // importing it again before committing. After a reopen, price < 10 must find exactly [b4]:
        // b1 (12.5) and b2 (20.0) fail the test, and only one b4 exists.
        String db = new File(DIR, "again.dbs").getPath();
        menu(oms.createConnection, db);
        loadSample(DDL, DML);
        menu(oms.commitItem);
        menu(oms.closeConnection);
        menu(oms.openConnection, db);
        menu(oms.rollbackItem);
        menu(oms.rollbackItem);
        String b4 = write("b4.dml", "create object b4; dress b4 as Book values ( price = 5.0; ); insert into Books: [b4];");
        menu(oms.importOMDML, b4);
        menu(oms.rollbackItem);
        menu(oms.importOMDML, b4);
        menu(oms.commitItem);
        menu(oms.closeConnection);
        menu(oms.openConnection, db);
        assertEquals("[b4]", query("select b in Books having @price < 10"));
    }

    @Test
    public void workspaceJobsAndExportImport() throws Exception {
        menu(oms.createWorkspace);
        // Adds "constraint Books is kind;" ahead of the Authors constraint. The schema that is
        // saved and exported therefore carries this extra constraint, and it still checks with
        // zero violations at the end.
        loadSample(DDL.replace("constraint Authors", "constraint Books is kind; constraint Authors"), DML);
        String ws = new File(DIR, "lib.ws").getPath();
        menu(oms.saveWorkspace, ws);
        menu(oms.exportOMSchema, new File(DIR, "out.ddl").getPath());
        menu(oms.exportOMDML, new File(DIR, "out.dml").getPath());
        // A new workspace empties the menus, so finding Books after loading shows the saved
        // workspace supplied it.
        menu(oms.createWorkspace);
        assertNull(item(oms.collectionMenu, "Books"));
        menu(oms.loadWorkspace, ws);
        assertNotNull(item(oms.collectionMenu, "Books"));
        assertEquals("[bob]", query("Persons minus Authors"));
        // export, then import again into an empty workspace
        menu(oms.createWorkspace);
        menu(oms.importOMSchema, new File(DIR, "out.ddl").getPath());
        menu(oms.importOMDML, new File(DIR, "out.dml").getPath());
        assertNotNull(item(oms.collectionMenu, "Books"));
        assertEquals("[bob]", query("Persons minus Authors"));
        // ann is the only author in any Wrote pair, so the domain is [ann].
        assertEquals("[ann]", query("domain Wrote"));
        assertEquals("[b2]", query("select b in Books having @price > 15"));
        assertEquals(0, oms.workspace.checkConstraints().size());
    }

    @Test
    public void checkConstraintsShowsErrors() throws Exception {
        menu(oms.createWorkspace);
        // Putting only bob into Persons while ann stays in Authors breaks the rule that Authors is
        // a subcollection of Persons. Checking constraints must then open an object frame with the
        // errors.
        loadSample(DDL, DML.replace("[ann, bob]", "[bob]"));
        menu(oms.constraintItem);
        OMObjectFrame errors = showing(OMObjectFrame.class);
        assertNotNull(errors);
    }

    /**
     * Returns the n-th direct child of the given class, counting from 0; n counts down only on
     * matching children. For example, n = 1 skips the first TextField and returns the second.
     * Returns null when there are too few.
     */
    static <T> T child(Container c, Class<T> type, int n) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && n-- == 0) return type.cast(k);
        }
        return null;
    }

    @Test
    public void languageFramesAndWindowMenu() throws Exception {
        menu(oms.createWorkspace);
        menu(oms.langFrame);
        OMLangFrame lang = showing(OMLangFrame.class);
        // "strin" is not a defined type, so the parse lists it as undefined.
        lang.textArea.setText("type T (a: strin);");
        menu(lang.ddlParseItem);
        assertTrue(lang.messageArea.getText().matches("(?s).*The following types have not been defined:\\s+strin\\s*"));
        // Open File loads the DDL text through the answered file dialog, and the parse then ends
        // cleanly.
        menu(lang.openFile, write("lib.ddl", DDL));
        menu(lang.ddlParseItem);
        assertTrue(lang.messageArea.getText().endsWith("...END QL\n"));
        menu(lang.ddlEvalItem);
        assertNotNull(item(oms.collectionMenu, "Books"));
        lang.textArea.setText(DML);
        menu(lang.dmlEvalItem);
        assertTrue(lang.messageArea.getText().endsWith("...END DML\n"));
        menu(oms.aqlFrame);
        AQLframe aql = showing(AQLframe.class);
        // Zebras is not a collection of the schema, so asking is refused; the check and the ask
        // that follow use a valid query.
        aql.textArea.setText("Zebras");
        menu(aql.askItem);
        assertTrue(aql.messageArea.getText().contains("not a valid collection name"));
        aql.textArea.setText("card Books");
        menu(aql.checkItem);
        assertTrue(aql.messageArea.getText().contains("AQL syntax checked"));
        menu(aql.askItem);
        assertTrue(aql.messageArea.getText().contains("query result: 2"));
        aql.textArea.setText("Persons minus Authors");
        menu(aql.askItem);
        assertNotNull(showing(OMObjectFrame.class));
        menu(oms.omBrowser);
        // The browser's second TextField (index 1) is the alias field. Firing it with "bob" opens
        // bob's object frame, found through OMObjectFrame.getObserver.
        TextField alias = child(showing(Browser.class), TextField.class, 1);
        alias.setText("bob");
        click(alias);
        assertTrue(((Frame) OMObjectFrame.getObserver(oms.workspace.getObject("bob"))).isShowing());
        assertNotNull(item(oms.windowMenu, "OM Browser"));
        // Window menu: the frames listed; an entry shows its frame; Close Windows closes them
        lang.hide();
        menu(item(oms.windowMenu, "DDL / DML"));
        assertTrue(lang.isShowing());
        assertNotNull(item(oms.windowMenu, "AQL"));
        menu(oms.closeAllItem);
        assertFalse(lang.isShowing() || aql.isShowing());
        assertNull(item(oms.windowMenu, "AQL"));
    }

    /**
     * Binds type Greeter to OMSTestGreeter and the trigger stamp to OMSTestTrigger, which fires on
     * commit. The method greet takes a parameter who.
     */
    static final String GREET_DDL = "SCHEMA Greet; Greeter: org.norrilix.gui.oms.OMSTestGreeter;"
        + " trigger stamp: org.norrilix.gui.oms.OMSTestTrigger; type Greeter ( name: string;"
        + " greet: (who: string) -> (r: string); stamp: trigger on commit; ); collection Greeters: set of Greeter; END Greet;";

    /**
     * A Button gets an ActionEvent through dispatchEvent. A TextField gets a 1.0 ACTION_EVENT
     * carrying its text. Any other component is cast to ObjectList and gets a 1.0 ACTION_EVENT
     * carrying its selected item.
     */
    static void click(final Component c) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (c instanceof Button)
                    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getLabel()));
                else if (c instanceof TextField)
                    c.postEvent(new Event(c, Event.ACTION_EVENT, ((TextField) c).getText()));
                else
                    c.postEvent(new Event(c, Event.ACTION_EVENT, ((ObjectList) c).getSelectedItem()));
            }
        });
    }

    /**
     * Dispatches the ActionEvent directly on the calling thread. It then returns the frame
     * registered as observer of the workspace object with that name, or null if there is none.
     */
    OMObjectFrame openFromMenu(Menu menu, String name) throws Exception {
        MenuItem item = item(menu, name);
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, name));
        return (OMObjectFrame) OMObjectFrame.getObserver(oms.workspace.getObject(name));
    }

    @Test
    public void objectFramesMethodsAndCommitTrigger() throws Exception {
        menu(oms.createWorkspace);
        loadSample(DDL, DML);
        menu(oms.importOMSchema, write("greet.ddl", GREET_DDL));
        menu(oms.importOMDML, write("greet.dml", "create object gus; dress gus as Greeter values ( name = \"Gus\"; ); insert into Greeters: [gus];"));
        // Wrote and Book are opened as named workspace objects, giving an association frame and a
        // type frame.
        assertTrue(openFromMenu(oms.associationMenu, "Wrote").isShowing());
        assertTrue(openFromMenu(oms.typeMenu, "Book").isShowing());
        // Collections menu -> collection frame -> double-click a member -> its frame
        Panel coll = (Panel) ((ScrollPane) openFromMenu(oms.collectionMenu, "Greeters").getComponent(0)).getComponent(0);
        ObjectList members = child(coll, ObjectList.class, 0);
        members.select(0);
        click(members);
        OMObjectFrame gus = (OMObjectFrame) OMObjectFrame.getObserver(oms.workspace.getObject("gus"));
        Panel fields = (Panel) ((ScrollPane) gus.getComponent(0)).getComponent(0);
        // The first TextField of gus's frame is the name. Apply writes "Gustav" into the Greeter
        // instance.
        child(fields, TextField.class, 0).setText("Gustav");
        menu(gus.getMenuBar().getMenu(0).getItem(1));  // Action / Apply
        assertEquals("Gustav", oms.workspace.getInstance(oms.workspace.getObject("gus"), "Greeter").getAttributeValue("name"));
        // The second TextField is the parameter who. The first button calls greet, and a frame
        // titled "Method Result" shows "hello Ann from Gustav".
        child(fields, TextField.class, 1).setText("Ann");  // parameter 'who'
        click(child(fields, Button.class, 0));
        Frame result = null;
        for (Frame f : Frame.getFrames()) if (f.isShowing() && "Method Result".equals(f.getTitle())) result = f;
        assertEquals("Result of method 'greet' = hello Ann from Gustav\n", ((TextArea) result.getComponent(0)).getText());
        // follow a reference (bob's friend) and switch the type of the frame it opens
        Panel persons = (Panel) ((ScrollPane) openFromMenu(oms.collectionMenu, "Persons").getComponent(0)).getComponent(0);
        members = child(persons, ObjectList.class, 0);
        // Selects index 0, and switches to index 1 if that is not bob. Persons holds only ann and
        // bob, so the loop stops after at most one switch.
        for (members.select(0); members.getSelectedObject() != oms.workspace.getObject("bob"); ) members.select(1);
        click(members);
        Panel bob = (Panel) ((ScrollPane) ((Frame) OMObjectFrame.getObserver(oms.workspace.getObject("bob"))).getComponent(0)).getComponent(0);
        // The first button in bob's frame follows the friend reference to ann. Her frame opens as
        // Person, and the second menu switches it to Author.
        click(child(bob, Button.class, 0));
        OMObjectFrame ann = null;
        for (Frame f : Frame.getFrames()) if (f.isShowing() && f.getTitle().startsWith("ann")) ann = (OMObjectFrame) f;
        assertTrue(ann.getTitle().endsWith(" - Person"));
        menu(item(ann.getMenuBar().getMenu(1), "Author"));
        assertTrue(ann.getTitle().endsWith(" - Author"));
        // The counter is static and may have counted earlier commits, so it is reset. Committing
        // must then fire the trigger exactly once, for gus.
        OMSTestTrigger.commits = 0;
        menu(oms.commitItem);
        assertEquals(1, OMSTestTrigger.commits);
    }

    @Test
    public void triggersFireAfterReopen() throws Exception {
        String db = new File(DIR, "greet.dbs").getPath();
        menu(oms.createConnection, db);
        menu(oms.importOMSchema, write("greet.ddl", GREET_DDL));
        menu(oms.importOMDML, write("greet.dml", "create object gus; dress gus as Greeter values ( name = \"Gus\"; ); insert into Greeters: [gus];"));
        menu(oms.commitItem);
        menu(oms.closeConnection);
        // After a reopen, the trigger class named in the stored schema is in use again, so one
        // commit counts once.
        menu(oms.openConnection, db);
        OMSTestTrigger.commits = 0;
        menu(oms.commitItem);
        assertEquals(1, OMSTestTrigger.commits);
    }
}
