/*
 * Binds an OMSConnection subclass as an OM server on a loopback registry, over a dbs file. OMS's
 * server items are called directly through menuItemAction: create, load, commit, roll back, close,
 * reopen and shut down. A second server over the same file then serves a fresh OMS. File and name
 * dialogs are answered by OMSWindowTest.answer, started before each import. The Server subclass
 * exposes its pending transactions and whether its database connection has been dropped.
 */
package org.norrilix.gui.oms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.workspace.XDSConnection;
import org.norrilix.om.workspace.OMSConnection;

/**
 * OMS's server items against an OM server bound on a loopback registry.
 */
public class ServersOMSTest {
    static class Server extends OMSConnection {
        Server(XDSConnection conn) throws RemoteException {
            super(new XDServerFactoryImpl(), conn, "xd", "");
        }
        /**
         * Counts the server's open transactions: above zero after uncommitted loads, zero after
         * commit or rollback.
         */
        int pending() { return transactions.size(); }
        /**
         * True once the server's database connection is null, which the test expects after
         * shutdown.
         */
        boolean down() { return dbConn == null; }
    }

    /**
     * Returns an empty string when no exception window was ever opened, so an empty result means
     * no error was shown.
     */
    static String shown(OMS oms) {
        return oms.exceptionList == null ? "" : oms.exceptionList.textArea.getText();
    }

    @Test
    public void serverItemsReachTheOMServer() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Points OMS's server items at the name this test binds below.
        System.setProperty("oms.serverURL", "//127.0.0.1:1106/OMServer");
        LocateRegistry.createRegistry(1106);
        File file = new File("target/servers-oms.xd");
        XDSConnection conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.setDBName(file.getPath());
        Server server = new Server(conn);
        Naming.rebind("//127.0.0.1:1106/OMServer", server);
        OMS oms = new OMS("OMS");
        assertSame(oms.fileMenu, oms.shutdownServer.getParent());

        oms.menuItemAction(oms.createServer);
        assertEquals("", shown(oms));
        assertNotNull(oms.workspace);
        // The file is deleted right after the server is created, so the file existing after the
        // commit shows that the commit wrote it.
        assertTrue(file.delete());
        load(oms, "server", OMSWindowTest.DDL, OMSWindowTest.DML);
        assertTrue(server.pending() > 0);
        oms.menuItemAction(oms.commitItem);
        assertTrue(file.exists());
        assertEquals(0, server.pending());
        // what was not committed goes on rollback
        load(oms, "server-b3", null, "create object b3; dress b3 as Book values ( year = 2001; ); insert into Books: [b3];");
        assertEquals("3", card(oms));
        oms.menuItemAction(oms.rollbackItem);
        assertEquals(0, server.pending());
        assertEquals("2", card(oms));
        oms.menuItemAction(oms.closeServer);
        assertNull(oms.server);
        assertEquals(0, oms.collectionMenu.getItemCount() + oms.typeMenu.getItemCount());
        // After the close, the server answers metaObject(null) with null.
        assertNull(server.metaObject(null));
        oms.menuItemAction(oms.openServer);
        assertEquals("2", card(oms));
        oms.menuItemAction(oms.shutdownServer);
        assertNull(oms.server);
        assertEquals(0, oms.collectionMenu.getItemCount() + oms.typeMenu.getItemCount());
        assertTrue(server.down());
        // a new server on the same database gives the committed objects to a new OMS
        conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.setDBName(file.getPath());
        // Rebinding replaces the registered name with a new server over the same file, which the
        // new OMS finds by lookup.
        Naming.rebind("//127.0.0.1:1106/OMServer", new Server(conn));
        oms.dispose();
        oms = new OMS("OMS");
        oms.menuItemAction(oms.lookupServer);
        assertNotNull(oms.server);
        oms.menuItemAction(oms.openServer);
        assertNotNull(OMSWindowTest.item(oms.associationMenu, "Wrote"));
        assertEquals("2", card(oms));
        assertEquals("", shown(oms));
        oms.dispose();
    }

    /**
     * With a null schema only the data is imported. Each answer thread is started just before the
     * handler that opens its dialog.
     */
    static void load(OMS oms, String name, String ddl, String dml) throws Exception {
        OMSWindowTest.DIR.mkdirs();
        if (ddl != null) {
            OMSWindowTest.answer(OMSWindowTest.write(name + ".ddl", ddl));
            oms.menuItemAction(oms.importOMSchema);
        }
        OMSWindowTest.answer(OMSWindowTest.write(name + ".dml", dml));
        oms.menuItemAction(oms.importOMDML);
    }

    /**
     * Returns the first result of "card Books" as text, for example "2" for the two sample books.
     */
    static String card(OMS oms) {
        return String.valueOf(oms.workspace.query("card Books").next());
    }
}
