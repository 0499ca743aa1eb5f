/*
 * Starts an RMI registry on a loopback port and binds a norrilix server over a dbs file store. A
 * client then works through the server's remote DB workspace: it stores an Item whose name, map
 * and list go in as attributes through the object manager, and commits. The server closes and
 * reopens its database, and a second client reads the item back by its OID. Each client is built
 * with the client helper after the server has created or opened the database for the same user.
 */
package org.norrilix.db.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;
import org.lanvevel.server.XDUser;
import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObject;
import org.norrilix.db.DBObjectManager;
import org.norrilix.db.dbs.DBSConnection;
import org.norrilix.server.XDServer;
import org.norrilix.server.XDServerFactoryImpl;
import org.norrilix.server.XDServerImpl;

/**
 * A client stores an object with a name, a map and a list through the remote DB workspace of the
 * norrilix server, and a new client reloads it after the server closed and reopened its database.
 */
public class ServersRemoteWorkspaceTest {
    /**
     * A plain DBObject. The object manager's updateAttribute calls set its public fields, and the
     * reloaded copy is checked through the same fields; its OID comes through setOID.
     */
    public static class Item implements DBObject {
        public String OID, name;
        public DBMap map;
        public DBList list;
        public void setOID(String OID) { this.OID = OID; }
        public String getOID() { return OID; }
    }

    /**
     * Wraps a local DBSConnection in a client workspace over the user's server-side DB workspace.
     * A DBObjectManager is created against the returned connection because the test later calls
     * getObjectManager on it.
     */
    static DBConnection client(XDServer server, XDUser user) throws Exception {
        DBConnection conn = new DBClientWorkspaceImpl(new DBSConnection(),
                (DBServerWorkspace) server.getManager(user)).getConnection();
        new DBObjectManager(conn);
        return conn;
    }

    @Test
    public void storeAndReloadObjectWithMapAndList() throws Exception {
        // Both properties are set before the server object is created and bound. The manager class
        // named here is the DB server workspace that the client helper casts getManager's result
        // to.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty("xd.server.manager", "org.norrilix.db.server.DBServerWorkspaceImpl");
        LocateRegistry.createRegistry(1104);
        DBConnection dbConn = new DBSConnection();
        dbConn.setDBName(new File("target/servers-remote-ws.xd").getPath());
        Naming.rebind("//127.0.0.1:1104/NorrilixServer", new XDServerImpl(new XDServerFactoryImpl(), dbConn));
        XDServer server = (XDServer) Naming.lookup("//127.0.0.1:1104/NorrilixServer");
        XDUser user = new XDUser("xd", "");
        server.createDB(user);

        DBConnection conn = client(server, user);
        Item item = new Item();
        // The map and the list each get a fresh OID from the connection and a null cluster.
        item.map = conn.createMap(conn.getNextOID(null), null);
        item.map.put("colour", "red");
        item.list = conn.createList(conn.getNextOID(null), null);
        item.list.addElement("first");
        item.list.addElement("second");
        DBObjectManager om = conn.getObjectManager();
        // The name is stored twice, first "bob" and then "anna", so the reload shows whether the
        // later update replaced the earlier one.
        om.updateAttribute(item, "name", "bob");
        om.updateAttribute(item, "map", item.map);
        om.updateAttribute(item, "list", item.list);
        om.updateAttribute(item, "name", "anna");
        conn.commit();
        // Closing and reopening on the server means the second client reads what the reopened
        // database gives, after the commit above.
        server.closeDB(user);
        server.openDB(user);

        Item back = (Item) client(server, user).getObjectManager().lookup(item.getOID());
        assertEquals("anna", back.name);
        assertEquals("red", back.map.get("colour"));
        // A size of 1 shows that the reloaded map holds only the one entry that was put.
        assertEquals(1, back.map.size());
        assertEquals(2, back.list.size());
        assertEquals("second", back.list.elementAt(1));
    }
}
