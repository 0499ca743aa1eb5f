/*
 * Binds an OMSConnection over a file database into an RMI registry on port 1105 and drives it
 * through the looked-up stub. The registry runs in this process, and the host name is set to
 * loopback so the stub calls back here. OIDs must carry on after commit, close and open: the third
 * one is XD_2, not a reused XD_0.
 */
package org.norrilix.om.workspace;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.workspace.XDSConnection;

/**
 * The OM server's OMConnection calls over RMI on a loopback registry: OIDs continue across commit,
 * close and open.
 */
public class ServersOMServerTest {
    @Test
    public void oidsContinueAfterReopen() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        LocateRegistry.createRegistry(1105);
        XDSConnection conn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
        conn.setDBName(new File("target/servers-om.xd").getPath());
        Naming.rebind("//127.0.0.1:1105/OMServer", new OMSConnection(new XDServerFactoryImpl(), conn, "xd", ""));
        OMConnection server = (OMConnection) Naming.lookup("//127.0.0.1:1105/OMServer");

        server.create();
        assertEquals("XD_0", server.getNextOID());
        assertEquals("XD_1", server.getNextOID());
        server.commit();
        server.close();
        server.open();
        assertEquals("XD_2", server.getNextOID());
        server.shutdown();
    }
}
