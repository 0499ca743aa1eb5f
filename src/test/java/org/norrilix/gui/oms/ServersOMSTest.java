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
        int pending() { return transactions.size(); }
        boolean down() { return dbConn == null; }
    }

    static String shown(OMS oms) {
        return oms.exceptionList == null ? "" : oms.exceptionList.textArea.getText();
    }

    @Test
    public void serverItemsReachTheOMServer() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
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
        assertTrue(server.pending() > 0);
        oms.menuItemAction(oms.rollbackItem);
        assertEquals(0, server.pending());
        assertTrue(file.delete());
        oms.menuItemAction(oms.commitItem);
        assertTrue(file.exists());
        oms.menuItemAction(oms.closeServer);
        assertNull(oms.server);
        assertNull(server.metaObject(null));
        oms.menuItemAction(oms.lookupServer);
        assertNotNull(oms.server);
        oms.menuItemAction(oms.shutdownServer);
        assertNull(oms.server);
        assertTrue(server.down());
        assertEquals("", shown(oms));
        oms.dispose();
    }
}
