/*
 * Declares a remote RMI endpoint that links to peer server and client connections, runs a create,
 * open, close and shutdown lifecycle, accepts transaction objects, commits or rolls back, and
 * returns OID strings; every call can throw RemoteException.
 */
package org.norrilix.om.workspace;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface OMConnection extends Remote {

  void addServer(OMConnection aServer) throws RemoteException;

  void removeServer(OMConnection aServer) throws RemoteException;

  void addClient(OMConnection aClient) throws RemoteException;

  void removeClient(OMConnection aClient) throws RemoteException;

  void create() throws RemoteException;

  void open() throws RemoteException;

  void close() throws RemoteException;

  void shutdown() throws RemoteException;


  void commit() throws RemoteException;

  void rollback() throws RemoteException;

  void addTransactionObject(OMTransactionObject transactionObject) throws RemoteException;

  String getNextOID() throws RemoteException;
}
