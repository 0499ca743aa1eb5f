/*
 * Routes DML and QL requests either to a remote XDServer or, when no server is set, to
 * XDServerImpl's static parsers working on a local meta-object. All state lives in static fields
 * shared by every instance and guarded by the class lock of the synchronized static methods, so
 * each constructor also overwrites that class-wide state. Call setUser before setServer, because
 * setServer fetches the meta-object for the user already stored; setMetaObject switches to local
 * mode by clearing server and user.
 */
package org.lanvevel.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;

/**
 * Client.
 */
public class XDClient {
    /** Remote server. */
    protected static XDServer server = null;

    /** Identifier of logged user. */
    protected static XDUser user = null;
    
    /** Meta-object. */
    protected static XDMetaObject metaObject = null;

    /**
     * Constructor.
     */
    public XDClient(
        XDMetaObject metaObject
    ) {
        // Local mode: with server null, dml and query fall through to XDServerImpl on the given
        // meta-object.
        this.server = null;
        this.user = null;
        this.metaObject = metaObject;
    }

    /**
     * Constructor.
     */
    public XDClient(
        XDServer server,
        XDUser user
    ) {
    	// user is assigned before the fetch so the server receives it; a remote failure is
    	// rethrown as XDException tagged with this constructor.
    	try {            
    	    this.user   = user;
        	this.server = server;
            if ( server != null )
                this.metaObject = this.server.metaObject(this.user);
            else
                this.metaObject = null;
        } catch (Exception e) {throw new XDException("XDClient", "XDClient", null, e);}
    }

    /**
     * Set logged user.
     *
     * @param user
     */    
    public static synchronized void setUser(
        XDUser user
    ) {
        XDClient.user = user;
    }
    
    /**
     * Get logged user.
     *
     * @return user
     */
    public static synchronized XDUser getUser() {
        return user;
    }

    /**
     * Set server.
     *
     * @param server
     */
    public static synchronized void setServer(
        XDServer server
    ) {       
    	try {
        	XDClient.server = server;
            // The meta-object is fetched for the user already stored, so a later setUser does not
            // refresh it.
            if ( server != null )
                XDClient.metaObject = XDClient.server.metaObject(XDClient.user);
            else
                XDClient.metaObject = null;
       	} catch (Exception e) {throw new XDException("XDClient", "setServer", null, e);}
    }
    
    /**
     * Get server.
     *
     * @return
     */
    public static synchronized XDServer getServer() {
        return XDClient.server;
    }
    
    /**
     * Set meta-object.
     *
     * @param metaObject
     */
    public static synchronized void setMetaObject(
        XDMetaObject metaObject
    ) {
        // Clearing server makes every later request run locally on this meta-object.
        XDClient.server     = null;
        XDClient.user       = null;
        XDClient.metaObject = metaObject;
    }

    /**
     * Get meta-object.
     *
     * @return
     */
    public static synchronized XDMetaObject getMetaObject() {
        return XDClient.metaObject;
    }
    
    /**
     * DML request.
     *
     * @param source
     *
     * @return
     */
    public static synchronized XDResult dml(
        String source,
        boolean eval
    ) {
        try {
            // The remote path sends the raw string; the local path wraps it in a StringReader for
            // the DML parser, whose message becomes the XDResult message.
            if ( XDClient.server != null )
                return XDClient.server.dml(source, eval);
            else
                return XDServerImpl.dml(XDClient.metaObject, new StringReader(source), eval);
        } catch (Exception e) {throw new XDException("XDClient", "dml 1", null, e);}
    }

    /**
     * DML request.
     *
     * @param source
     *
     * @return
     */
    public static synchronized XDResult dml(
        InputStream source,
        boolean eval
    ) {
        try {
            // The local path decodes the stream as ISO-8859-1, one char per byte, before parsing.
            if ( XDClient.server != null )
                return XDClient.server.dml(source, eval);
            else
                return XDServerImpl.dml(XDClient.metaObject, new InputStreamReader(source, StandardCharsets.ISO_8859_1), eval);
        } catch (Exception e) {throw new XDException("XDClient", "dml 2", null, e);}
    };
    
    /**
     * QL request.
     *
     * @param query
     *
     * @return
     */
    public static synchronized XDResult query(
        String query,
        boolean eval
    ) {
        try {
            // Like dml, but XDServerImpl.query also returns the parser's results vector, on
            // failure as well as on success.
            if ( XDClient.server != null )
                return XDClient.server.query(query, eval);
            else
                return XDServerImpl.query(XDClient.metaObject, new StringReader(query), eval);
        } catch (Exception e) {throw new XDException("XDClient", "query 1", null, e);}
    };
    
    /**
     * QL request.
     *
     * @param query
     *
     * @return
     */
    public static synchronized XDResult query(
        InputStream query,
        boolean eval
    ) {
        try {
        	// Streams are decoded as ISO-8859-1 on the local path; the tag "query 2" in the
        	// wrapped exception tells this overload from the String one.
        	if ( XDClient.server != null )
                return XDClient.server.query(query, eval);
            else
                return XDServerImpl.query(XDClient.metaObject, new InputStreamReader(query, StandardCharsets.ISO_8859_1), eval);
        } catch (Exception e) {throw new XDException("XDClient", "query 2", null, e);}
    };
    
    /**
     * Get java class name of object.
     *
     * @return java class name
     */
    public String JAVAclass() {
        return this.getClass().getName();
    }

    /**
     * Get Ascii-oriented description of the object.
     *
     * @return Ascii-oriented description of the object
     */
    public String toString() {
        return JAVAclass();
    }
}
