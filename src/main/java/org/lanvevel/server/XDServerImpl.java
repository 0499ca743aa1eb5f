package org.lanvevel.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.BitSet;
import java.util.Date;

import org.norrilix.db.jdbc.JDBCStatement;
import org.norrilix.util.XDLog;
import org.norrilix.util.XDSystem;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.DMLParser;
import org.lanvevel.lang.dml.DMLSymbolGenerator;
import org.lanvevel.lang.ql.QLParser;
import org.lanvevel.lang.ql.QLSymbolGenerator;
import org.lanvevel.util.XDPropertyManager;
import org.lanvevel.util.XDUserManager;
import org.lanvevel.workspace.XDSConnection;
import org.lanvevel.xml.XMLImport;
import org.xml.sax.InputSource;

/**
 * Database server.
 */
public class XDServerImpl extends UnicastRemoteObject implements XDServer {
    /** Remote object. */
    protected static XDServer server = null;

    /** URL of the server. */
    protected static String url = null;

    /** Server shutdown. */
    protected static XDShutdown shutdownThread = null;

    /** Server shutdown request. */
    protected static BitSet shutdownRequest = new BitSet(1);

    /** Factory. */
    protected XDServerFactory factory;

    /** DB-connection. */
    protected XDDBConnection dbConn;

    /** Workspace. */
    protected XDWorkspace workspace;

    /** MetaObject. */
    protected XDMetaObject metaObject;

    /** The status of the access control. */
    protected boolean accessControl = false;

    /** User manager. */
    protected XDUserManager userManager;

    /** Statement to server DB. */
    protected JDBCStatement jdbcStatement;

    /**
     * Constructor.
     */
    public XDServerImpl(
        XDServerFactory factory,
        XDDBConnection dbConn
    ) throws RemoteException {
    	XDException.checkParam(JAVAclass(), "XDServerImpl", factory, "factory");

        try {
            // set database factory
            this.factory             = factory;
            this.dbConn              = dbConn;

            // set access control status
            String accessCtrProp = XDPropertyManager.getProperty("xd.server.accessctr", "");
            if ("yes".equals(accessCtrProp)) {
                XDLog.trace("Access control enabled");
                this.accessControl = true;

                // get jdbc driver name
                String jdbcDriver = XDPropertyManager.getProperty("xd.server.jdbcDriver", "");
                XDSystem.addProperty("xd.db.jdbc.jdbcDriver", jdbcDriver);

                // get db type of the statement (1 = Oracle, 2 = other)
                int dbType = 2;
                if (jdbcDriver.indexOf("oracle") >= 0)
                    dbType = 1;

                // get statement
                XDLog.trace("ServerDB = " + XDPropertyManager.getProperty("xd.server.serverDBURL", "") + XDPropertyManager.getProperty("xd.server.serverDB", ""));
                this.jdbcStatement = new JDBCStatement(
                    XDPropertyManager.getProperty("xd.server.serverDBURL", "") + XDPropertyManager.getProperty("xd.server.serverDB", ""),
                    XDPropertyManager.getProperty("xd.server.serverUser", ""),
                    XDPropertyManager.getProperty("xd.server.serverPW", ""),
                    dbType
                );
                
                // create user manager
                this.userManager = new XDUserManager(jdbcStatement);
            }
        } catch (Exception e) {throw new XDException(JAVAclass(), "XDServerImpl", null, e);}
    }

    /**
     * Start point.
     *
     * @param args
     */
    public static void main(
        String[] args
    ) {
        try {
		    XDSystem.loadPropertyFile(XDSystem.getProperty("xd.server.propertyFile", ""));

            url = XDSystem.getProperty("xd.server.url", "/XDDatabaseServer");
            XDLog.trace("xd.server.url = " + url);
            String dbUser = XDSystem.getProperty("xd.server.dbUser", "");
            String dbPW   = XDSystem.getProperty("xd.server.dbPW",   "");
            String dbName = XDSystem.getProperty("xd.server.dbName", "");
            
            String dbURL = XDSystem.getProperty("xd.server.dbURL", "");
            dbName = dbURL + dbName;

            String dbConnClass = XDSystem.getProperty("xd.server.dbConnClass", "");
            XDDBConnection dbConn = null;
            if ( dbConnClass.length() > 0 ) {
                dbConn = new XDSConnection(dbConnClass);
                dbConn.setDBName(dbName);
                dbConn.setDBUser(dbUser);
                dbConn.setDBUserPW(dbPW);
                XDLog.trace("dbName = " + dbName);
            }

            // create the server
            server = new XDServerImpl(new XDServerFactoryImpl(), dbConn);

            // start the server
            Naming.rebind(url, server);
            XDLog.trace("XDDatabaseServer bound in registry as " + url);

            // start shutdown monitor
            shutdownThread = new XDShutdown(shutdownRequest);
            shutdownThread.setDaemon(true);
            XDLog.trace("Thread '" + Thread.currentThread().getName() + "': " + (new Date()).toString());
            shutdownThread.start();
        } catch (Exception e) {
	        XDLog.trace("XDServerImpl:\n" + e.getMessage());
			e.printStackTrace();
        }
    }

    /**
     * Create DB.
     *
     * @param user
     *
     * @return result of the operation
     */
    public synchronized XDResult createDB(
        XDUser user
    ) throws RemoteException {
        try {
            if ( accessControl ) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }

            // create a new workspace
        	XDWorkspace.closeWorkspace();
            if ( dbConn != null ) dbConn.create("XD_");
            workspace = XDWorkspace.createWorkspace(
        		"XD_",
                factory.createXDFactory(dbConn)
        	);

            // create the meta-object
            metaObject = factory.createMetaObject();

            return new XDResult(true, "");
        } catch (Exception e) {throw new XDException(JAVAclass(), "createDB", null, e);}
    }

    /**
     * Open DB.
     *
     * @param user
     *
     * @return result of the operation
     */
    public synchronized XDResult openDB(
        XDUser user
    ) throws RemoteException {
System.out.println("openDB");
        try {
            if (accessControl) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }

            // open a new workspace
        	XDWorkspace.closeWorkspace();
            if ( dbConn != null ) dbConn.open();
            workspace  = XDWorkspace.openWorkspace("XD_", factory.createXDFactory(dbConn));
            metaObject = factory.createMetaObject();

            return new XDResult(true, "");
        } catch (Exception e) {throw new XDException(JAVAclass(), "openDB", null, e);}
    }

    /**
     * Close DB.
     *
     * @param user
     *
     * @return result of the operation
     */
    public synchronized XDResult closeDB(
        XDUser user
    ) throws RemoteException  {
        try {
            if (accessControl) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }

            // close workspace
            if ( workspace != null ) workspace.commit();
        	XDWorkspace.closeWorkspace();
            if ( dbConn != null ) dbConn.close();

            workspace = null;
            metaObject = null;

            return new XDResult(true, "");
        } catch (Exception e) {throw new XDException(JAVAclass(), "closeDB", null, e);}
    }

    /**
     * Delete DB.
     *
     * @param user
     *
     * @return result of the operation
     */
    public synchronized XDResult deleteDB(
        XDUser user
    ) throws RemoteException {
        try {
            if (accessControl) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }

            // delete the database: the connection's create drops the stored one
        	XDWorkspace.closeWorkspace();
            if ( dbConn != null ) { dbConn.create("XD_"); dbConn.close(); }
            workspace = null;
            metaObject = null;

            return new XDResult(true, "");
        } catch (Exception e) {throw new XDException(JAVAclass(), "deleteDB", null, e);}
    }

    /**
     * Shutdown server.
     *
     * @param user
     * 
     * @return result of the operation
     */
    public XDResult shutdown (
        XDUser user
    ) throws RemoteException {
        try {
            if (accessControl) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }
                  
            // close database
            closeDB(user);

            // unbind remote server object
            if ( url != null ) Naming.unbind(url);
            XDLog.trace("SHUTDOWN; " + (new Date()).toString());

            synchronized (this) {
                factory    = null;
                dbConn     = null;
                workspace  = null;
                metaObject = null;
                server     = null;
            }

            // start shutdown thread
            if ( shutdownThread != null ) {
                XDLog.trace("SHUTDOWN: starting shutdown process");
                shutdownThread.setThread(Thread.currentThread());
                shutdownThread.shutdown();
            }
            XDLog.trace("SHUTDOWN: done");

            return new XDResult(true, "");
        } catch (Exception e) {throw new XDException(JAVAclass(), "shutdown", null, e);}
    }

    /**
     * Get meta-object.
     *
     * @param user
     * 
     * @return result of the operation
     */
    public synchronized XDMetaObject metaObject(
        XDUser user
    ) throws RemoteException {
        try {
            if (accessControl) {
                if (!XDUserManager.validateUser(user)) {
                    throw new XDException("User not authorized");
                }
            }

            return metaObject;
        } catch (Exception e) {throw new XDException(JAVAclass(), "metaObject", null, e);}
    }

    /**
     * Insert "server" MetaData using DML.
     *
     * @param metaObject
     * @param source
     *
     * @return result of the operation
     */
    public static synchronized XDResult dml(
        XDMetaObject metaObject,
        Reader source,
        boolean eval
    ) {
    	XDException.checkParam("XDServerImpl", "dml", metaObject, "metaObject");
    	XDException.checkParam("XDServerImpl", "dml", source, "source");
        
        try {
    	    DMLParser dmlParser = new DMLParser(new DMLSymbolGenerator(), null, metaObject, eval);
            if (dmlParser.parse(source))
        	    return new XDResult(true, dmlParser.getMessage());
		    else
       		    return new XDResult(false, dmlParser.getMessage());
        } catch (Exception e) {throw new XDException("XDServerImpl", "dml", null, e);}
   	};

    /**
     * Insert "server" MetaData using DML.
     *
     * @param source
     *
     * @return result of the operation
     */
    public synchronized XDResult dml(
        String source,
        boolean eval
    ) throws RemoteException {
        try {
            return this.dml(metaObject, new StringReader(source), eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "dml 1", null, e);}
   	};

    /**
     * Insert "server" MetaData using DML.
     *
     * @param source
     *
     * @return result of the operation
     */
    public synchronized XDResult dml(
        InputStream source,
        boolean eval
    ) throws RemoteException {
        try {
            return this.dml(metaObject, new InputStreamReader(source, StandardCharsets.ISO_8859_1), eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "dml 2", null, e);}
    }

    /**
     * Get MetaData from the server using QL.
     *
     * @param metaObject
     * @param query
     *
     * @return result of the operation
     */
    public static synchronized XDResult query(
        XDMetaObject metaObject,
        Reader query,
        boolean eval
    ) {
    	XDException.checkParam("XDServerImpl", "query", metaObject, "metaObject");
    	XDException.checkParam("XDServerImpl", "query", query, "query");

        try {
    	    QLParser qlParser = new QLParser(new QLSymbolGenerator(), null, metaObject, eval);
            if (qlParser.parse(query))
        	    return new XDResult(true, qlParser.getMessage(), qlParser.getResults());
		    else
			    return new XDResult(false, qlParser.getMessage(), qlParser.getResults());
        } catch (Exception e) {throw new XDException("XDServerImpl", "query", null, e);}
    };

    /**
     * Get MetaData from the server using QL.
     *
     * @param query
     *
     * @return result of the operation
     */
    public synchronized XDResult query(
        String query,
        boolean eval
    ) throws RemoteException {
        try {
            return this.query(metaObject, new StringReader(query), eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "query 1", null, e);}
    };

    /**
     * Get MetaData from the server using QL.
     *
     * @param query
     *
     * @return result of the operation
     */
    public synchronized XDResult query(
        InputStream query,
        boolean eval
    ) throws RemoteException {
        try {
            return this.query(metaObject, new InputStreamReader(query, StandardCharsets.ISO_8859_1), eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "query 2", null, e);}
    }

    /**
     * Insert "server" MetaData using XML.
     *
     * @param metaObject
     * @param source
     *
     * @return result of the operation
     */
    public static synchronized XDResult xml(
        XDMetaObject metaObject,
        InputStream source,
        boolean eval
    ) {
    	XDException.checkParam("XDServerImpl", "xml", metaObject, "metaObject");
    	XDException.checkParam("XDServerImpl", "xml", source, "source");

    	try {
            // the dml elements run on this meta object (the static server is set only by main)
            new XMLImport(null, metaObject, eval).parse(new InputSource(source));

            return new XDResult(true, "");
   		} catch (Exception e) {throw new XDException("XDServerImpl", "xml", null, e);}
    };

    /**
     * Insert MetaData in the server using XML.
     *
     * @param source XML source
     *
     * @return result of the operation
     */
    public synchronized XDResult xml(
        String source,
        boolean eval
    ) throws RemoteException {
        try {
            return this.xml(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "xml 1", null, e);}
    };

    /**
     * Insert MetaData in the server using XML.
     *
     * @param source
     *
     * @return result of the operation
     */
    public synchronized XDResult xml(
        InputStream source,
        boolean eval
    ) throws RemoteException {
        try {
            return xml(metaObject, source, eval);
        } catch (Exception e) {throw new XDException(JAVAclass(), "xml 2", e.toString(), null);}
    }

    /**
     * Get java class name of object.
     *
     * @return java class name
     */
    public String JAVAclass(
    ) {
        return this.getClass().getName();
    }

    /**
     * Get Ascii-oriented description of the object.
     *
     * @return Ascii-oriented description of the object
     */
    public String toString(
    ) {
        return this.JAVAclass();
    }
}
