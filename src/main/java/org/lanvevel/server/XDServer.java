/*
 * RMI remote interface through which XDClient reaches the database server; every method may fail
 * with RemoteException. In XDServerImpl the lifecycle and meta-object calls check the XDUser when
 * access control is on, while dml, query and xml pass their source and eval flag to a parser.
 */
package org.lanvevel.server;

import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.lanvevel.lang.XDMetaObject;

/**
 * Remote interface for the Database server.
 */
public interface XDServer extends Remote {
	/**
	 * XDServerImpl closes any open workspace and builds a new meta-object here and in openDB.
	 */
	XDResult createDB(
        XDUser user
    ) throws RemoteException;

    XDResult openDB(
        XDUser user
    ) throws RemoteException;

    XDResult closeDB(
        XDUser user
    ) throws RemoteException;

    XDResult deleteDB(
        XDUser user
    ) throws RemoteException;
    
    XDResult shutdown(
        XDUser user
    ) throws RemoteException;
    
    XDMetaObject  metaObject(
        XDUser user
    ) throws RemoteException;

    XDResult dml(
        String source,
        boolean eval
    ) throws RemoteException;
    
    XDResult dml(
        InputStream source,
        boolean eval
    ) throws RemoteException;
    
    XDResult query(
        String query,
        boolean eval
    ) throws RemoteException;
    
    XDResult query(
        InputStream query,
        boolean eval
    ) throws RemoteException;
    
    XDResult xml(
        String source,
        boolean eval
    ) throws RemoteException;
    
    XDResult xml(
        InputStream source,
        boolean eval
    ) throws RemoteException;
}
