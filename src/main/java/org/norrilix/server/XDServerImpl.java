/*
 * Runs a database server as an RMI remote object. main reads properties, builds an optional
 * database connection by reflection, constructs the server, binds it in the RMI registry under a
 * URL and starts a daemon shutdown thread that waits on a shared bit. The remote DB methods check
 * the user first when access control is on, then act on the connection and initialise the optional
 * manager. shutdown closes the database, unbinds the URL, clears references and signals the
 * shutdown thread, which ends the process. The static fields are how main and shutdown share this
 * state.
 */
package org.norrilix.server;

import org.lanvevel.server.XDUser;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.BitSet;
import java.util.Date;

import org.norrilix.XDException;
import org.norrilix.db.DBConnection;
import org.norrilix.util.XDLog;
import org.norrilix.util.XDPropertyManager;
import org.norrilix.util.XDSystem;

/**
 * --- Class ---
 * XDServerImpl
 */
public class XDServerImpl extends UnicastRemoteObject implements XDServer
{

  /**
   * Static so that main, which sets them, and shutdown, which reads or clears them, see the same
   * values.
   */
  protected static XDServer server;
  protected static String url;
  protected static XDShutdown shutdownThread;
  /**
   * Only bit 0 is used: set means shutdown was requested; XDShutdown waits on this object's
   * monitor.
   */
  protected static BitSet shutdownRequest = new BitSet(1);

  protected XDPropertyManager propertyManager;
  protected XDServerFactory factory;
  protected DBConnection dbConn;
  protected XDUserManager userManager;
  /**
   * Set only in the constructor; when true, the DB methods, shutdown and execute all validate the
   * user before doing anything.
   */
  protected boolean accessControl = false;
  /**
   * Stays null when xd.server.manager is missing or "null"; createDB and openDB then skip
   * initialisation and return a result holding null.
   */
  protected XDManager manager;

  /**
   * --- Constructor ---
   */
  public XDServerImpl(XDServerFactory factory, DBConnection dbConn) throws RemoteException
  {
    // Passing null makes the main constructor create a fresh XDPropertyManager.
    this(factory, dbConn, null);
  }
  
  /**
   * --- Constructor ---
   */
  public XDServerImpl(XDServerFactory factory, DBConnection dbConn, XDPropertyManager propertyManager) throws RemoteException
  {
    super();

    // factory must be non-null; dbConn may be null, because main passes null when no connection
    // class is configured, and every DB method checks for it.
    XDException.checkParam(JAVAclass(), "XDServerImpl", factory, "factory");
    try
    {
      this.factory = factory;
      this.dbConn = dbConn;
      this.propertyManager = propertyManager == null ? new XDPropertyManager() : propertyManager;
      // Only the exact value "yes" turns checking on; the empty default leaves it off.
      if ("yes".equals(XDSystem.getProperty("xd.server.accessctr", "")))
      {
        XDLog.trace("Access control enabled");
        accessControl   = true;
        userManager     = new XDUserManager();
      }
      String managerClass = XDSystem.getProperty("xd.server.manager", "null");
      if (!managerClass.equals("null"))
      {
        // The class needs a public no-argument constructor; a missing class or failed cast lands
        // in the catch below.
        manager = (XDManager)Class.forName(managerClass).newInstance();
      }
    }
    catch (Exception e)
    {
      // Any failure here, checked reflection exceptions included, is rethrown wrapped in
      // XDException.
      throw new XDException(JAVAclass(), "XDServerImpl", null, e);
    }
  }

  /**
   * --- Method ---
   * Server Startup
   * @param args
   */
  public static void main(String[] args)
  {
    try
    {
      // Loads the named file into the system properties before the lookups below, so its entries
      // are seen by them; an empty name skips loading.
      XDPropertyManager.loadPropertyFile(XDPropertyManager.getProperty("xd.server.propertyFile", ""));
      String dbUser     = "";
      String dbPW       = "";
      String dbName     = "";
      String dbURL      = "";
      String dbConnClass;
      DBConnection xdConn = null;
      url = XDPropertyManager.getProperty("xd.server.url", "/XDDatabaseServer");
      XDLog.trace("xd.server.url = " + url);

      //--- Loading DB info ---
      dbUser      = XDPropertyManager.getProperty("xd.server.dbUser", "");
      dbPW        = XDPropertyManager.getProperty("xd.server.dbPW", "");
      dbName      = XDPropertyManager.getProperty("xd.server.dbName", "");
      dbURL       = XDPropertyManager.getProperty("xd.server.dbURL", "");
      // The connection name is the URL prefix followed directly by the name with no separator,
      // e.g. "a/" + "b" gives "a/b".
      dbName      = dbURL + dbName;
      dbConnClass = XDPropertyManager.getProperty("xd.server.dbConnClass", "");
      // Without a connection class xdConn stays null and the server runs without a database.
      if (dbConnClass.length() > 0)
      {
        xdConn = (DBConnection)Class.forName(dbConnClass).newInstance();
        xdConn.setDBName(dbName);
        xdConn.setDBUser(dbUser);
        xdConn.setDBUserPW(dbPW);
        XDLog.trace("dbName = " + dbName);
      }

      //--- Creating and binding server ---
      server = new XDServerImpl(new XDServerFactoryImpl(), xdConn);
      // rebind replaces any object already bound under the same URL.
      Naming.rebind(url, server);
      XDLog.trace("XDDatabaseServer bound in registry as " + url);

      //--- Starting shutdown thread ---
      shutdownThread = new XDShutdown(shutdownRequest);
      // Daemon, so this waiting thread on its own does not keep the JVM running.
      shutdownThread.setDaemon(true);
      XDLog.trace("Thread '" + Thread.currentThread().getName() + "': " + new Date().toString());
      shutdownThread.start();
    }
    catch (Exception e)
    {
      // Startup failures are only logged and printed; main returns normally.
      XDLog.trace("XDServerImpl:\n" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * --- Method ---
   * Gets the manager
   */
  public synchronized XDManager getManager (XDUser user) throws RemoteException
  {
    // Returns the manager without any access check and whether or not it has been initialised.
    return(manager);
  }

  /**
   * --- Method ---
   * Creates the DB
   */
  public synchronized XDResult createDB (XDUser user) throws RemoteException
  {
    try
    {
      // These methods are synchronized on the server, so DB operations from different clients run
      // one at a time; a failed check is wrapped by the catch like any other error.
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      if (dbConn != null)
      {
        dbConn.create("XD_");
      }
      if (manager != null)
      {
        // The manager is initialised again on every createDB and openDB call, with the connection
        // or null; the result carries it so a client gets it through getResult.
        manager.initManager(new Object[] {dbConn});
      }
      return(new XDResult(true, "", manager));
    }
    catch (Exception e)
    {
      throw new XDException(JAVAclass(), "createDB", null, e);
    }
  }
  
  /**
   * --- Method ---
   * Opens the DB
   */
  public synchronized XDResult openDB (XDUser user) throws RemoteException
  {
    System.out.println("openDB");
    try
    {
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      if (dbConn != null)
      {
        dbConn.open();
      }
      if (manager != null)
      {
        manager.initManager(new Object[] {dbConn});
      }
      return(new XDResult(true, "", manager));
    }
    catch (Exception e)
    {
      throw new XDException(JAVAclass(), "openDB", null, e);
    }
  }

  /**
   * --- Method ---
   * Closes the DB
   */
  public synchronized XDResult closeDB (XDUser user) throws RemoteException
  {
    try
    {
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      if (dbConn != null)
      {
        // Committing before closing keeps pending work.
        dbConn.commit();
        dbConn.close();
      }
      // Carries no result, so getResult on it returns null.
      return(new XDResult(true, ""));
    }
    catch (Exception e)
    {
      throw new XDException(JAVAclass(), "closeDB", null, e);
    }
  }

  /**
   * --- Method ---
   * Removes the db
   */
  public synchronized XDResult deleteDB (XDUser user) throws RemoteException
  {
    try
    {
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      if (dbConn != null)
      {
        dbConn.create("XD_");
        dbConn.close();
      }
      return(new XDResult(true, ""));
    }
    catch (Exception e)
    {
      throw new XDException(JAVAclass(), "deleteDB", null, e);
    }
  }

  /**
   * --- Method ---
   * Shuts the server down
   */
  public XDResult shutdown (XDUser user) throws RemoteException
  {
    // Not synchronized as a whole: closeDB takes the lock itself, and only the clearing of
    // references below holds it.
    try
    {
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      // closeDB repeats the user check; any failure there stops shutdown before the URL is
      // unbound.
      closeDB(user);
      if (url != null)
      {
        // unbind throws if nothing is bound under url; that is wrapped like other errors.
        Naming.unbind(url);
      }
      XDLog.trace("SHUTDOWN; " + new Date().toString());
      synchronized (this)
      {
        factory = null;
        dbConn = null;
        // With dbConn cleared, later DB calls skip connection work.
        server = null;
      }
      if (shutdownThread != null)
      {
        XDLog.trace("SHUTDOWN: starting shutdown process");
        // Hands over the calling thread so XDShutdown can wait for it to end before exiting.
        shutdownThread.setThread(Thread.currentThread());
        // Only sets the bit and wakes the watcher; this call still returns its result while the
        // watcher waits.
        shutdownThread.shutdown();
      }
      XDLog.trace("SHUTDOWN: done");
      return(new XDResult(true, ""));
    }
    catch (Exception e)
    {
      throw new XDException(JAVAclass(), "shutdown", null, e);
    }
  }

  /**
   * --- Method ---
   * Executes the XDServerCommand
   */
	public XDResult execute (XDUser user, XDServerCommand command) throws RemoteException
	{
    // command must be non-null; this is checked before access control.
    XDException.checkParam(JAVAclass(), "execute", command, "command"); 
		try
		{
      if (accessControl)
      {
        if (!XDUserManager.validateUser(user))
        {
          throw new XDException("User not authorized");
        }
      }
      // The command gets this server so it can call its methods; it then runs directly on the
      // calling thread.
      command.setServer(this);
			return(command.execute());
		}
		catch(Exception e)
		{
			throw new XDException(JAVAclass(), "execute", null, e);
		}
	}

  //--- String Representation ---

  /**
   * --- Method ---
   */
  public String JAVAclass()
  {
    return(getClass().getName());
  }

  /**
   * --- Method ---
   */
  public String toString()
  {
    return(JAVAclass());
  }

}
