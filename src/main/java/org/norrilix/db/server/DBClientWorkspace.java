package org.norrilix.db.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.norrilix.db.DBConnection;

/**
* The <b>DBClientWorkspace</b> interface defines the remote API of the client workspace.
*/
public interface DBClientWorkspace extends Remote {

  //metainfo

 /**
  * Gets the DBConnection object of the session. (client side)
  *
  */
  public DBConnection getConnection() throws RemoteException;

}
