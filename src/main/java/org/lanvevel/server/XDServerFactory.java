package org.lanvevel.server;

import org.lanvevel.XDDBConnection;
import org.lanvevel.XDFactory;
import org.lanvevel.lang.XDMetaObject;

/**
 * Factory.
 */
public interface XDServerFactory {
    /**
     * Create database factory for the server DB.
     *
     * @param dbConn connection to db
     *
     * @return factory
     */
    XDFactory createXDFactory(
        XDDBConnection dbConn
    );

    /**
     * Create LanveVel meta-object.
     *
     * @return meta-object 
     */
    XDMetaObject createMetaObject();
}
