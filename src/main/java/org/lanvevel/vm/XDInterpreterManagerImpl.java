/*
 * Collects an evaluation's text and messages sent over RMI and blocks a run call until
 * endOfEvaluation arrives. The one-bit BitSet wakeUpRequest is the shared flag: reset clears it,
 * wakeUp sets it, and the waiting thread checks it between waits on its own monitor. At the end,
 * the buffered text, the result and the messages go to the XDOutputStream.
 */
package org.lanvevel.vm;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.BitSet;
import java.util.Date;

import org.norrilix.util.XDLog;
import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;

/**
 * class XDInterpreterManagerImpl.
 */

public class XDInterpreterManagerImpl extends UnicastRemoteObject
  implements XDInterpreterManager {

  class XDThread extends Thread {
    public synchronized void wakeUp() {
      System.out.println("WakeUp 1");
      synchronized (wakeUpRequest) {
      System.out.println("WakeUp 2");
      wakeUpRequest.set(0);
      System.out.println("WakeUp 3");
      }
      System.out.println("WakeUp 4");
      notifyAll();
      System.out.println("WakeUp 5");
    }

    public boolean waiting() {
      boolean w;
      synchronized (wakeUpRequest) {
        w = !wakeUpRequest.get(0);
      }
      return w;
    }

    /**
     * Holds the thread's monitor while looping, and wait releases it. This lets wakeUp, also
     * synchronized on the thread, get in and call notifyAll to end the loop.
     */
    public synchronized void run() {
      try {
        XDLog.trace("XDThread: " + currentThread().getName());
        while (waiting()) {
          XDLog.trace("XDThread: waiting for wake up request: " + new Date());
          // The flag is checked again after every wake, so a wakeup without a set flag just waits
          // again.
          wait();
        }
        XDLog.trace("XDThread: wake up request: " + new Date());
      } catch (Exception e) {
        throw new XDException(JAVAclass(), "run", null, e);
      }
    }

    public String JAVAclass  () { return getClass().getName(); }
    public String toString  () { return JAVAclass(); }
  }

  protected XDThread xdThread;
  protected BitSet wakeUpRequest = new BitSet(1);
  protected XDOutputStream out;
  protected XDMetaObject metaObject;
  protected String message = "";
  protected String text = "";

  /** Konstruktor.
  */
  public XDInterpreterManagerImpl  (XDMetaObject metaObject, XDOutputStream out) throws RemoteException {
    XDException.checkParam(JAVAclass(), "XDInterpreterManagerImpl", metaObject, "metaObject");
    XDException.checkParam(JAVAclass(), "XDInterpreterManagerImpl", out, "out");
    setMetaObject(metaObject);
    setOutputStream(out);
    reset();
  }
  public void setOutputStream  (XDOutputStream out) {
    this.out = out;
  }
  public void setMetaObject  (XDMetaObject mo) {
    metaObject = mo;
  }
  public void run  () throws RemoteException {
    xdThread = new XDThread();
    // Calls run directly, not start, so the calling thread itself blocks here until wakeUp sets
    // the flag. reset then clears the flag for the next evaluation.
    xdThread.run();
    reset();
  }
  public void reset  () throws RemoteException {
    synchronized (wakeUpRequest) {
      wakeUpRequest.clear(0);
    }
    message = "";
    text = "";
  }
  public void wakeUp() {
    // With no thread yet, only the flag is set. A later run then finds it set and returns at once:
    // for example, endOfEvaluation before run makes run return immediately and reset.
    if (xdThread != null) {
      xdThread.wakeUp();
    } else {
      System.out.println("WakeUp2 1");
      synchronized (wakeUpRequest) {
        System.out.println("WakeUp2 2");
        wakeUpRequest.set(0);
        System.out.println("WakeUp2 3");
      }
      System.out.println("WakeUp2 4");
    }
  }
  public void endOfEvaluation (String className, String methodName,
    		       boolean successful, Object result)
    throws RemoteException {
    try {
      XDLog.trace("XDThread: end of evaluation: " + new Date());
      if  (successful) {
        out.printMessage(text, "Method Output", true);
        if  (result != null)
          out.printMessage(result.toString(), "Method Result", true);
      } else
        out.printMessage("Errors while evaluating method:\n" + methodName, "Method Output", true);
      System.out.println ("eval 1");
      out.printMessage(message, "Messages", true);
      System.out.println ("eval 2");
      // The waiting run is released only after all output has been printed.
      wakeUp();
      System.out.println ("eval 3");
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "endOfEvaluation", null, e);
    }
  }
  public void writeMessage (String msg) throws RemoteException {
    if  (msg == null) return;
    try {
      // Messages and text build up across calls until reset empties both.
      message += msg;
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "writeMessage", null, e);
    }
  }
  public void writeText (String msg) throws RemoteException {
    if  (msg == null) return;
    try {
      text += msg;
    } catch (Exception e) {
      throw new XDException(JAVAclass(), "writeMessage", null, e);
    }
  }
  public String ask (String msg) throws RemoteException {
    if  (msg == null) msg = "";
    // no answer is provided here
    return null;
  }
  public String JAVAclass  () { return getClass().getName(); }
  public String toString  () { return JAVAclass(); }
}
