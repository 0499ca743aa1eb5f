package org.lanvevel.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * Data manipulation/query result.
 */
public class XDResult implements Serializable {
    /** Status of the process. */
    protected boolean successful;

    /** Status message. */
    protected String msg = "";

    /** Data. */
    protected Vector results;

    /**
     * Constructor.
     *
     * @param successful
     * @param msg
     */
    public XDResult(
        boolean successful,
        String msg
    ) {
        this(successful, msg, null);
    }

    /**
     * Constructor.
     *
     * @param successful
     * @param msg
     * @param results
     */
    public XDResult(
        boolean successful,
        String msg,
        Vector results
    ) {
        this.successful = successful;
        this.msg        = msg;
        this.results    = results;
    }

    /**
     * Get status of the process.
     *
     * @return true if success, false otherwise
     */
    public synchronized boolean successful(
    ) {
        return this.successful;
    }

    /**
     * Get status message.
     *
     * @return status message.
     */
    public synchronized String msg() {
        return this.msg;
    }

    /**
     * Get data.
     *
     * @return data
     */
    public synchronized Vector results() {
        return this.results;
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
