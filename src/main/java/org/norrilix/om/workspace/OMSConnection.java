package org.norrilix.om.workspace;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import org.norrilix.om.OMException;
import org.norrilix.util.XDLog;
import org.norrilix.util.XDSystem;
import org.lanvevel.XDDBConnection;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDResult;
import org.lanvevel.server.XDServer;
import org.lanvevel.server.XDServerFactory;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.server.XDServerImpl;
import org.lanvevel.server.XDShutdown;
import org.lanvevel.server.XDUser;
import org.lanvevel.workspace.XDSConnection;

/**
 * OMSConnection provides control of an XDDatabase DBMS and an OMWorkspace server.
 * @see OMWorkspace
 *
 */
public class OMSConnection extends XDServerImpl implements OMConnection
{
   //members
   protected OMConnection omServer;
   protected XDUser user;
   protected XDMetaObject serverObject;
   //OM client connections
   protected Vector clients = new Vector();

   //pending transactions:
   //collected OMTransactionObjects, applied on commit, dropped on rollback.
   protected Vector transactions = new Vector();

   //Constructors
   public OMSConnection( XDServerFactory f, XDDBConnection xddbConn ) throws RemoteException
   {
      // Without a user name no XDUser is built, so open, create, close and shutdown pass a null
      // user to the base class unless setUser is called later.
      this( f, xddbConn, null, null );
   }
   public OMSConnection( XDServerFactory f, XDDBConnection xddbConn, String dbUser, String dbPW ) throws RemoteException
   {
      super( f, xddbConn );

      // A null dbUser leaves user null, and dbPW is read only when dbUser is given.
      if( dbUser != null )
         this.user = new XDUser(dbUser, dbPW);

      //set meta object for this server
      setMetaObject( metaObject );
   }//OMSConnection

   //External start method
   public static void main( String args[] )
   {
      String dbUser;
      String dbPW;
      String dbName;
      String dbURL;
      String connClass;

      try
      {
         //get properties from property file
         XDSystem.loadPropertyFile( XDSystem.getProperty("xd.server.propertyFile", "") );
         url = XDSystem.getProperty("xd.server.url", "/XDDatabaseServer");
         XDLog.trace("xd.server.url = "+url );
         // Missing properties default to empty strings, never null, so main always builds an
         // XDUser even when no user is configured.
         dbUser = XDSystem.getProperty("xd.server.dbUser", "");
         dbPW = XDSystem.getProperty("xd.server.dbPW", "");
         dbName = XDSystem.getProperty("xd.server.dbName", "");
         dbURL = XDSystem.getProperty("xd.server.dbURL", "");
         // The database name is the URL prefix followed by the name: "base/" and "orders" give
         // "base/orders". An empty URL leaves the name unchanged.
         dbName = dbURL + dbName;
         connClass = XDSystem.getProperty("xd.server.dbConnClass", "");

         XDDBConnection xdConn = null;
         // Without a connection class xdConn stays null, and the server is created with no
         // database connection.
         if( connClass.length() > 0 )
         {
            xdConn = new XDSConnection( connClass );
            xdConn.setDBName( dbName );
            xdConn.setDBUser( dbUser );
            xdConn.setDBUserPW( dbPW );
            XDLog.trace( "dbName = " + dbName );
         }
         // create instance of database server
         server = new OMSConnection( new XDServerFactoryImpl(), xdConn, dbUser, dbPW );
         //register the server with registry (use naming)
         Naming.rebind( url, server );
         XDLog.trace("XDDatabaseServer bound in registry as " + url );
         // init shutdown thread. run shutdown thread inside VM as daemon thread
         shutdownThread = new XDShutdown( shutdownRequest );
         // As a daemon, the shutdown thread does not by itself keep the VM running.
         shutdownThread.setDaemon(true);
         XDLog.trace( "Thread '" + Thread.currentThread().getName() + "': " + new Date().toString() );
         // start the serverside shutdown thread of the database
         shutdownThread.start();
      }//try
      catch( Exception e )
      {  XDLog.trace( "OMSConnection:\n" + e.getMessage() );
         // Any failure during startup is only logged, and main then returns without rethrowing.
         e.printStackTrace();
      }
   }//main

   public synchronized void setMetaObject( XDMetaObject metaObject )
   {
      this.metaObject = metaObject;
   }
   public synchronized void setUser( XDUser user )
   {
      this.user = user;
   }

   /*******************************************************]
   | Basic OMConnection methods                            |
   [*******************************************************/
   public synchronized void addServer( OMConnection server ) throws RemoteException
   {
      OMException.checkParam( JAVAclass(), "addServer", server, "omServer" );
      try{
         //the server must be of type XDServer (an OMSConnection or its stub)
         if( !(server instanceof XDServer) )
            throw new OMException( "server must be of type 'XDServer'" );

         this.omServer = server;

         //get corresponding server object
         this.serverObject = ((XDServer)omServer).metaObject( user );
         // A null server object is reported as an unspecified workspace. It comes from the other
         // server and is looked up with this connection's user.
         if( this.serverObject == null )
            throw new OMException("XD workspace not specified");
      }
      catch( Exception ex ){
         // Every failure, including the checks above, reaches callers rewrapped with this class
         // and method name.
         throw new OMException( JAVAclass(), "addServer", null, ex );
      }
   }//addServer

   public synchronized void removeServer( OMConnection server ) throws RemoteException
   {
      OMException.checkParam( JAVAclass(), "removeServer", server, "omServer" );
      try{
         // Only the currently registered server is detached, and any other argument is ignored.
         if( omServer != null && omServer.equals(server) ){
            omServer = null;
            serverObject = null;
         }
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "removeServer", null, ex );
      }
   }//removeServer

   public synchronized void addClient( OMConnection client ) throws RemoteException
   {
      OMException.checkParam( JAVAclass(), "addClient", client, "client" );
      try{
         // Duplicates are accepted, which is why removeClient drops every matching entry.
         clients.addElement(client);
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "addClient", null, ex );
      }
   }//addClient

   public synchronized void removeClient( OMConnection client ) throws RemoteException
   {
      OMException.checkParam( JAVAclass(), "removeClient", client, "client" );
      try{
         // Walking backwards keeps the remaining indices valid after removeElementAt, so adjacent
         // duplicates are not skipped.
         for( int i=clients.size()-1; i >= 0; i-- )   //remove ALL client instances
            if( client.equals( clients.elementAt(i) ) )
               clients.removeElementAt(i);
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "removeClient", null, ex );
      }
   }//removeClient

   public synchronized void open() throws RemoteException
   {
      try{
         //a client hands on to its server
         if( omServer != null ){
            omServer.open();
            return;
         }
         XDResult res = super.openDB( user );
         // A failed open is reported through the result object rather than an exception, so it is
         // turned into one here.
         if( !res.successful() )
            throw new OMException( res.msg() );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "open", null, ex );
      }
   }//open

   public synchronized void create() throws RemoteException
   {
      try{
         //a client hands on to its server
         if( omServer != null )
            omServer.create();
         else
            super.createDB( user );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "create", null, ex );
      }
   }//create

   public synchronized void close() throws RemoteException
   {
      try{
         super.closeDB( user );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "close", null, ex );
      }
   }//close

   public synchronized void shutdown() throws RemoteException
   {
      try{
         super.shutdown( user );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "shutdown", null, ex );
      }
   }//shutdown

   public synchronized void commit() throws RemoteException
   {
      // A client hands the commit on to its server. The server keeps the value of each command
      // (CMD) among the pending transaction objects as an attribute of its meta object and commits
      // that to its database; a client's commit sends its whole workspace as such a command, so
      // the updates and deletes before it are kept with it. The list is then emptied.
      try{
         //commit metaobject
         if( metaObject != null ){
            for( int i=0; i < transactions.size(); i++ ){
               OMTransactionObject to = (OMTransactionObject)transactions.elementAt(i);
               if( to.getCMD() != OMTransactionObject.CMD )
                  continue;
               if( !metaObject.containsOID( to.getOID() ) )
                  metaObject.createObject( to.getOID() );
               metaObject.createValue( to.getOID(), to.getName(), to.getValue() );
            }
            metaObject.commit();
         }
         else if( omServer != null )
            omServer.commit();
         transactions.removeAllElements();
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "commit", null, ex );
      }
   }//commit

   public synchronized void rollback() throws RemoteException
   {
      try{
         //rollback metaobject
         if( metaObject != null )
            metaObject.rollback();
         else if( omServer != null )
            omServer.rollback();

         //remove pending transactions
         transactions.removeAllElements();
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "rollback", null, ex );
      }
   }//rollback

   public synchronized void addTransactionObject( OMTransactionObject to ) throws RemoteException
   {
      OMException.checkParam( JAVAclass(), "addTransactionObject", to, "transactionObject" );
      try{
         //hand object on to the server, else add it to internal vector
         if( omServer != null )
            omServer.addTransactionObject(to);
         else
            transactions.addElement(to);
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "addTransactionObject", null, ex );
      }
   }//addTransactionObject( OMTransactionObject to

   public synchronized String getNextOID() throws RemoteException
   {
      try
      {  // get OID
         // The local meta object has priority. Otherwise the request is forwarded to the
         // registered server, and with neither set the call fails.
         if( metaObject != null )
            return metaObject.getNextOID();
         else if( omServer != null )
            return omServer.getNextOID();
         else
            throw new OMException("server not specified");
      }
      catch( Exception e )
      {  throw new OMException( JAVAclass(), "getNextOID", null, e );  }
   }//getNextOID

   /*******************************************************]
   | Misc                                                  |
   [*******************************************************/
   public String JAVAclass()
   {  return "" + this.getClass().getName();  }

   public String toString()
   {  return JAVAclass();  }
}//OMSConnection
