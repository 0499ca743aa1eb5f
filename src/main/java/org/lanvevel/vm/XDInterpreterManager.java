/*
 * Remote interface through which an evaluation reports back: it passes output and messages, asks
 * questions and signals its end, while run and reset control the waiting side.
 */
package org.lanvevel.vm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * interface XDInterpreterManager.
 */

public interface XDInterpreterManager extends Remote {

  public void endOfEvaluation (String className, String methodName,
    		       boolean successful, Object result)
    throws RemoteException;
  public void run  () throws RemoteException;
  public void reset  () throws RemoteException;
  public void writeMessage (String msg) throws RemoteException;
  public void writeText (String msg) throws RemoteException;
  public String ask (String msg) throws RemoteException;
}
