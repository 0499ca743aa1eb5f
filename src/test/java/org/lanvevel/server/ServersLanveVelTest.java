/*
 * Drives the LanveVel server through a full life cycle over a loopback RMI registry. The steps run
 * in order: create the database, run DML and queries through the static XDClient, close the
 * database to a file and reopen it, then delete it and shut down. Every step depends on the one
 * before it, because XDClient's user and server are static and the database file only appears
 * after closeDB. The test ends by checking that shutdown unbinds the server's URL.
 */
package org.lanvevel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;
import org.lanvevel.workspace.XDSConnection;

/**
 * The LanveVel server's jobs over RMI on a loopback registry, used through XDClient as a client does.
 */
public class ServersLanveVelTest {
    @Test
    public void serverJobsOverRmi() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        LocateRegistry.createRegistry(1101);
        File file = new File("target/servers-lanvevel.xd");
        XDSConnection conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.setDBName(file.getPath());
        // XDServerImpl.url is a static field. It is assigned before binding, and the final lookup
        // reads the same value back.
        XDServerImpl.url = "//127.0.0.1:1101/XDDatabaseServer";
        Naming.rebind(XDServerImpl.url, new XDServerImpl(new XDServerFactoryImpl(), conn));
        XDServer server = (XDServer) Naming.lookup(XDServerImpl.url);
        // The user has an empty password. No access-control property is set here.
        XDUser user = new XDUser("xd", "");

        assertTrue(server.createDB(user).successful());
        XDClient.setUser(user);
        XDClient.setServer(server);
        assertTrue(XDClient.dml("create object \"bob\";", true).successful());
        // Creating the same alias a second time must fail, and its message must name the alias.
        XDResult twice = XDClient.dml("create object \"bob\";", true);
        assertFalse(twice.successful());
        assertTrue(twice.msg(), twice.msg().indexOf("alias 'bob' does already exist") >= 0);
        // The first object created is expected to get OID XD_0.
        assertEquals("[XD_0]", XDClient.query("bob;", true).results().toString());
        XDResult nobody = XDClient.query("nobody;", true);
        assertTrue(nobody.msg(), nobody.msg().indexOf("Object 'nobody' not found") >= 0);

        // The file exists only after closeDB, which shows that closing writes the database to
        // target/servers-lanvevel.xd.
        assertTrue(server.closeDB(user).successful());
        assertTrue(file.exists());
        assertTrue(server.openDB(user).successful());
        // The server is handed to XDClient again after reopening, before the query that checks bob
        // survived.
        XDClient.setServer(server);
        assertEquals("[XD_0]", XDClient.query("bob;", true).results().toString());

        assertTrue(server.deleteDB(user).successful());
        assertFalse(file.exists());
        assertTrue(server.shutdown(user).successful());
        // Lookup must throw NotBoundException after shutdown. The empty catch is the passing path.
        try {
            Naming.lookup(XDServerImpl.url);
            fail("still bound after shutdown");
        } catch (NotBoundException e) {
        }
    }
}
