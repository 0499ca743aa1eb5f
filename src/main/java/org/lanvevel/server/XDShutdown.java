package org.lanvevel.server;

import java.util.BitSet;
import java.util.Date;

import org.norrilix.util.XDLog;
import org.lanvevel.XDException;

/**
 * Server shutdown.
 */
public class XDShutdown extends Thread {
    /** Server thread. */
    protected Thread serverThread;

    /** Shutdown request. */
    protected BitSet shutdownRequest;

    /**
     * Constructor.
     *
     * @param shutdownRequest
     */
    public XDShutdown(
        BitSet shutdownRequest
    ) {
        super();
        this.shutdownRequest = shutdownRequest;

        // initialize variables
        synchronized (this.shutdownRequest) {this.shutdownRequest.clear(0);}
    }

    /**
     * Set server thread.
     *
     * @param serverThread
     */
    public synchronized void setThread(
        Thread serverThread
    ) {
        this.serverThread = serverThread;
    }

    /**
     * Get server thread.
     *
     * @return server thread
     */
    public synchronized Thread getThread() {
        return this.serverThread;
    }

    /**
     * Shutdown the server.
     */
    public void shutdown(
    ) {
        synchronized (this.shutdownRequest) {
            this.shutdownRequest.set(0);
            this.shutdownRequest.notifyAll();
        }
    }

    /**
     * Run.
     */
    public void run(
    ) {
        try {
	        XDLog.trace("XDShutdown: " + Thread.currentThread().getName());

            // wait for the shutdown request
            synchronized (this.shutdownRequest) {
                while (!shutdownRequest.get(0)) {
                    XDLog.trace("XDShutdown: waiting for shutdown request");
                    this.shutdownRequest.wait();
                }
            }
            XDLog.trace("XDShutdown: shutdown request");

            // wait for the server thread to end, then exit
            if ((serverThread == null)) {
                XDLog.trace("XDShutdown: server thread not specified");
            } else {
            	XDLog.trace("XDShutdown: thread = " + serverThread.getName());
            	yield();
                int cnt = 0;
                while (serverThread.isAlive()) {
                	XDLog.trace("alive: " + (new Date()).toString());
                    sleep(1000);
                	Thread.yield();
                    if (++cnt > 10) break;
                }
                XDLog.trace("XDShutdown: shutdown done");
                System.exit(0);
            }
        } catch (Exception e) {throw new XDException(this.JAVAclass(), "run", null, e);}
    }

    /**
     * Get java class name of object.
     *
     * @return java class name
     */
    public String JAVAclass(
    ) {
        return this.getClass().getName();
    }

    /**
     * Get Ascii-oriented description of the object.
     *
     * @return Ascii-oriented description of the object
     */
    public String toString(
    ) {
        return this.JAVAclass();
    }
}
