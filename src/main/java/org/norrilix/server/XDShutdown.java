/*
 * Thread that waits on a shared BitSet until bit 0 is set, then watches a given server thread for
 * about ten seconds and exits the JVM. Construction clears the bit and shutdown() sets it and
 * notifies the waiter. setThread must be called before the request is acted on, or run returns
 * without exiting.
 */
package org.norrilix.server;

import java.util.BitSet;
import java.util.Date;

import org.norrilix.XDException;
import org.norrilix.util.XDLog;

/**
 * --- Class ---
 * XDShutdown: Class that takes care of the server shutdown
 */
public class XDShutdown extends Thread
{
  
  protected Thread serverThread;
  protected BitSet shutdownRequest;

  /**
   * --- Constructor ---
   * @param shutdownRequest BitSet
   */
  public XDShutdown(BitSet shutdownRequest)
  {
    super();
    this.shutdownRequest = shutdownRequest;
    synchronized (shutdownRequest)
    {
      // Clearing here discards any request made before this object existed.
      shutdownRequest.clear(0);
    }
  }
  
  /**
   * --- Method ---
   * @param serverThread Thread
   */
  public synchronized void setThread(Thread serverThread)
  {
    this.serverThread = serverThread;
  }
  
  /**
   * --- Method ---
   * @return Thread
   */
  public synchronized Thread getThread()
  {
    return(serverThread);
  }
  
  /**
   * --- Method ---
   */
  public void shutdown()
  {
    synchronized (shutdownRequest)
    {
      shutdownRequest.set(0);
      shutdownRequest.notifyAll();
    }
  }
  
  /**
   * --- Method ---
   */
  public void run()
  {
    try
    {
      XDLog.trace("XDShutdown: " + Thread.currentThread().getName());
      synchronized (shutdownRequest)
      {
        // The loop guards against spurious wakeups; wait releases the lock so shutdown() can set
        // the bit.
        while (!shutdownRequest.get(0))
        {
          XDLog.trace("XDShutdown: waiting for shutdown request");
          shutdownRequest.wait();
        }
      }
      XDLog.trace("XDShutdown: shutdown request");
      if (serverThread != null)
      {
        XDLog.trace("XDShutdown: thread = " + serverThread.getName());
      }
      else
      {
        XDLog.trace("XDShutdown: server thread not specified");
        // Without a thread to watch, run ends and the JVM is not exited here.
        return;
      }
      Thread.yield();
      {
        int cnt = 0;
        while (serverThread.isAlive())
        {
          XDLog.trace("alive: " + new Date().toString());
          Thread.sleep(1000);
          Thread.yield();
          // cnt rises after each one-second sleep and the loop breaks when it exceeds 10, so the
          // wait is at most about 11 seconds.
          if (++cnt > 10)
          {
            break;
          }
        }
      }
      XDLog.trace("XDShutdown: shutdown done");
      // Exits with status 0 whether or not the server thread has ended.
      System.exit(0);
    }
    catch (Exception e)
    {
      // Thrown on this thread, so it ends only the watcher.
      throw new XDException(JAVAclass(), "run", null, e);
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
