/*
 * Checks server access control against a MariaDB users table. It builds a database, runs
 * conf/users.sql, inserts one user with a known password, then sets the access-control system
 * properties and binds both a norrilix and a LanveVel server in one RMI registry. Calls made with
 * the right password must succeed. Calls made with a wrong password must throw a RuntimeException
 * whose text contains "User not authorized". The database must be reachable with the xd/xd
 * account.
 */
package org.lanvevel.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Test;
import org.lanvevel.workspace.XDSConnection;

/**
 * Access control (xd.server.accessctr=yes) of the LanveVel and norrilix servers against the users
 * table of conf/users.sql on MariaDB: a right password is served, a wrong one refused.
 */
public class ServersAccessTest {
    /**
     * The port comes from the xd.test.dbPort system property, with a default of 3307. The database
     * name is not part of this URL; it is given separately through xd.server.serverDB.
     */
    static final String DB_URL = "jdbc:mariadb://127.0.0.1:" + Integer.getInteger("xd.test.dbPort", 3307) + "/";

    @Test
    public void rightAndWrongPassword() throws Exception {
        Connection conn = DriverManager.getConnection(DB_URL, "xd", "xd");
        Statement stmt = conn.createStatement();
        // CREATE DATABASE IF NOT EXISTS lets repeated runs reuse the database. Dropping users then
        // means the only row present is the one inserted below.
        stmt.execute("CREATE DATABASE IF NOT EXISTS xd_servers_test");
        stmt.execute("USE xd_servers_test");
        stmt.execute("DROP TABLE IF EXISTS users");
        String sql = new String(Files.readAllBytes(Paths.get("conf/users.sql")), StandardCharsets.UTF_8);
        // Multiline mode removes every line that begins with "--", and the rest is split on
        // semicolons. Each non-blank piece runs as its own statement, because execute takes one
        // statement at a time.
        for (String part : sql.replaceAll("(?m)^\\s*--.*$", "").split(";"))
            if (part.trim().length() > 0) stmt.execute(part);
        PreparedStatement insert = conn.prepareStatement("INSERT INTO users (user, pw) VALUES (?, ?)");
        insert.setString(1, "anna");
        insert.setString(2, "secret");
        insert.executeUpdate();
        conn.close();

        // These properties are set before either server object is created or called, so both see
        // access control switched on and pointed at xd_servers_test.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty("xd.server.accessctr", "yes");
        System.setProperty("xd.server.jdbcDriver", "org.mariadb.jdbc.Driver");
        System.setProperty("xd.server.serverDBURL", DB_URL);
        System.setProperty("xd.server.serverDB", "xd_servers_test");
        System.setProperty("xd.server.serverUser", "xd");
        System.setProperty("xd.server.serverPW", "xd");
        // Port 1102 differs from the 1101 used by ServersLanveVelTest, because a second registry
        // cannot be created on a port already in use in the same JVM.
        LocateRegistry.createRegistry(1102);
        // the norrilix server first: its access control must not rely on the LanveVel server's settings
        Naming.rebind("//127.0.0.1:1102/NX", new org.norrilix.server.XDServerImpl(
                new org.norrilix.server.XDServerFactoryImpl(), null));
        Naming.rebind("//127.0.0.1:1102/LV", new XDServerImpl(new XDServerFactoryImpl(),
                new XDSConnection("org.norrilix.db.dbs.DBSConnection")));
        XDServer lv = (XDServer) Naming.lookup("//127.0.0.1:1102/LV");
        org.norrilix.server.XDServer nx = (org.norrilix.server.XDServer) Naming.lookup("//127.0.0.1:1102/NX");
        XDUser right = new XDUser("anna", "secret");
        XDUser wrong = new XDUser("anna", "guess");

        // With the right password, both servers must create their database.
        assertTrue(lv.createDB(right).successful());
        assertTrue(nx.createDB(right).successful());
        // fail throws an AssertionError, which this RuntimeException catch does not trap. The test
        // therefore fails if the wrong password is served and passes only on the expected refusal.
        try {
            lv.metaObject(wrong);
            fail("wrong password served");
        } catch (RuntimeException e) {
            assertTrue(e.toString(), e.toString().indexOf("User not authorized") >= 0);
        }
        try {
            nx.shutdown(wrong);
            fail("wrong password served");
        } catch (RuntimeException e) {
            assertTrue(e.toString(), e.toString().indexOf("User not authorized") >= 0);
        }
    }
}
