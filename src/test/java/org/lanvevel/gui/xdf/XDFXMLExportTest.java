/*
 * Imports the MLS XML sample into a new XDF database, writes it out with Export (XML), imports
 * that file into a second new database and checks that alice's name, her membership in staff and
 * her relation survived. All steps run inside MLSJobsTest.edt; create answers the ask dialog with
 * an absolute path before Create Database.
 */
package org.lanvevel.gui.xdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.lanvevel.gui.mls.DialogManager;
import org.lanvevel.gui.mls.MLSJobsTest;
import org.lanvevel.gui.mls.MLSXMLTest;
import org.lanvevel.lang.XDMetaObject;

/** XDF's Import (XML) with a database open and its Export (XML), on the XDF workspace classes. */
public class XDFXMLExportTest {

    XDF xdf;

    void create(final String name) {
        xdf.askDialog = new DialogManager((short) 4, xdf) {
            public String askDialog(String title, String msg) { return new File(name).getAbsolutePath(); }
        };
        xdf.createConnection();
    }

    @Test
    public void importExportImport() throws Throwable {
        MLSJobsTest.settings();
        MLSJobsTest.edt(() -> {
            xdf = new XDF("XDF");
            create("target/mls-jobs/xdf-a.xd");
            MLSXMLTest.importXML(xdf.server, xdf.metaObject, MLSXMLTest.write("sample.xml", MLSXMLTest.SAMPLE));
            String file = new File("target/mls-jobs/xdf-export.xml").getAbsolutePath();
            xdf.exportXML(file);
            // A second Create Database replaces xdf.metaObject, so mo is read only after it.
            create("target/mls-jobs/xdf-b.xd");
            XDMetaObject mo = xdf.metaObject;
            MLSXMLTest.importXML(null, mo, file);
            String alice = mo.retrieveOID("alice"), staff = mo.retrieveOID("staff");
            assertEquals("Alice", mo.matchFirstValue(alice, "name"));
            assertTrue(mo.isMember(staff, alice));
            assertEquals(staff, mo.relations(alice).nextElement());
        });
        // Runs after edt returns and closes every window the job opened.
        MLSJobsTest.closeAll();
    }
}
