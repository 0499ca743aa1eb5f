/*
 * Exported over RMI, this object hands a client its database connection. The constructor wraps the
 * given connection, the server workspace and this object in a DBClientConnection. getConnection
 * returns that wrapper, not the connection that was passed in.
 */
package org.norrilix.db.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;

public class DBClientWorkspaceImpl
extends UnicastRemoteObject
implements DBClientWorkspace {
	
	protected DBServerWorkspace serverWorkspace;
	protected DBConnection dbConn;
	
	public DBClientWorkspaceImpl(DBConnection dbConn,
			DBServerWorkspace serverWorkspace)
			throws RemoteException {
		DBException.checkParam(JAVAclass(), "DBServerWorkspaceImpl",
				dbConn, "dbConn");
		DBException.checkParam(JAVAclass(), "DBServerWorkspaceImpl",
				serverWorkspace, "serverWorkspace");
		try {
			// Any failure while building the wrapper is rethrown as a DBException that carries
			// this class name and the cause.
			this.dbConn = new DBClientConnection(dbConn, serverWorkspace, this);
		}
		catch (Exception exc) {
			throw new DBException(JAVAclass(), "DBClientWorkspaceImpl",
					null, exc);
		}
	}
	
	public DBConnection getConnection()
	throws RemoteException {
		return dbConn;
	}

	public String JAVAclass() { return this.getClass().getName(); }
	public String toString()  { return JAVAclass();               }

}
