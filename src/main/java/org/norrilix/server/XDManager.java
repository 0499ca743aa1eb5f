package org.norrilix.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface XDManager extends Remote
{

  /**
   * --- Method ---
   * Init the manager
   * @param initArgs Object[]
   *     arguments needed to init the manager
   */
  public void initManager (Object[] initArgs) throws RemoteException;

}
