/*
 * Runs the server's database jobs over RMI: create, execute a command, close, open and delete,
 * with the database file and the manager's OID counter checked between steps. The server is bound
 * on port 1103 with a file database under target. xd.server.manager names the manager class and is
 * set before the server is built.
 */
package org.norrilix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;
import org.lanvevel.server.XDUser;
import org.norrilix.db.DBConnection;
import org.norrilix.db.dbs.DBSConnection;
import org.norrilix.db.server.DBServerWorkspace;

/**
 * The norrilix server's jobs over RMI on a loopback registry, with the remote DB workspace as
 * xd.server.manager and no access control.
 */
public class ServersNorrilixTest {
    /** Runs on the server: answers with the server it was given there. */
    public static class WhereCommand implements XDServerCommand {
        /**
         * transient, so the server reference is not sent with the command; it is set on the server
         * side, and execute answers with its string form.
         */
        transient XDServer server;
        public void setServer(XDServer server) { this.server = server; }
        public XDServer getServer() { return server; }
        public XDResult execute() { return new XDResult(true, String.valueOf(server)); }
    }

    @Test
    public void serverJobsOverRmi() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty("xd.server.manager", "org.norrilix.db.server.DBServerWorkspaceImpl");
        LocateRegistry.createRegistry(1103);
        File file = new File("target/servers-norrilix.xd");
        DBConnection conn = new DBSConnection();
        conn.setDBName(file.getPath());
        Naming.rebind("//127.0.0.1:1103/NorrilixServer", new XDServerImpl(new XDServerFactoryImpl(), conn));
        XDServer server = (XDServer) Naming.lookup("//127.0.0.1:1103/NorrilixServer");
        XDUser user = new XDUser("xd", "");

        assertTrue(server.createDB(user).successful());
        DBServerWorkspace manager = (DBServerWorkspace) server.getManager(user);
        // The manager obtained before closing still answers after reopening, and its counter goes
        // from 0 to 1, so the next OID was kept in the file.
        assertEquals("0", manager.getNextOID(null));
        // The answer is XDServerImpl's class name, which shows the command ran inside the server.
        assertEquals(XDServerImpl.class.getName(), server.execute(user, new WhereCommand()).msg());
        assertTrue(server.closeDB(user).successful());
        assertTrue(file.exists());
        assertTrue(server.openDB(user).successful());
        assertEquals("1", manager.getNextOID(null));
        // Deleting the database also removes its file.
        assertTrue(server.deleteDB(user).successful());
        assertFalse(file.exists());
    }
}
