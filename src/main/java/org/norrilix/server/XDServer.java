package org.norrilix.server;

import org.lanvevel.server.XDUser;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * --- Interface ---
 * XDServer. Represents the server connection and
 * provides access to the "Server Side" through 
 * the execute validations to avoid error situations
 * in strategic points of the system and who listens 
 * or spreads messages bound to the server
 */
public interface XDServer extends Remote
{
	
	/**
	 * --- Method ---
	 * Returns the connection manager which gives
	 * access to plugins (eg. model/db) that want
	 * to communicate with the server.
	 * @return XDManager class which gives access to 
	 * plugins
	 * @param XDUser client data
	 * @throws RemoteException
	 */
	public XDManager getManager (XDUser user) throws RemoteException;
	
	/**
	 * --- Method ---
	 * Creates the DB and it's structure
	 * @param XDUser client data
	 * @return XDResult manager connection manager
	 * which gives access to plugins (eg. model/db) 
	 * that want to communicate with the server.
	 * @throws RemoteException
	 */
	public XDResult createDB (XDUser user) throws RemoteException;

	/**
	 * --- Method ---
	 * Opens the DB
	 * @param XDUser client data
	 * @return XDResult manager connection manager
	 * which gives access to plugins (eg. model/db) 
	 * that want to communicate with the server.
	 * @throws RemoteException
	 */
	public XDResult openDB (XDUser user) throws RemoteException;

	/**
	 * --- Method ---
	 * Closes the DB
	 * @param XDUser client data
	 * @return XDReturn true if it's successful
	 * @throws RemoteException
	 */
	public XDResult closeDB (XDUser user) throws RemoteException;

	/**
	 * --- Method ---
	 * Deletes the DB
	 * @param XDUser client data
	 * @return XDReturn true if it's successful
	 * @throws RemoteException
	 */
	public XDResult deleteDB (XDUser user) throws RemoteException;

	/**
	 * --- Method ---
	 * Executes the shutdown procedures for the server
	 * @param user XDUser client data
	 * @return XDReturn true if it's successful
	 * @throws RemoteException
	 */
	public XDResult shutdown (XDUser user) throws RemoteException;

	/**
	 * --- Method ---
	 * Executes the XDServerCommand in the server
	 * @param user XDUser client data
	 * @param command XDServerCommand to be executed
	 * @throws RemoteException
	 */
	public XDResult execute (XDUser user, XDServerCommand command) throws RemoteException;

}
