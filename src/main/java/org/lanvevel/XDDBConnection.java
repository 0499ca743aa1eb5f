/*
 * Declares a DBConnection that also wraps another DBConnection, which can be replaced and read
 * back.
 */
package org.lanvevel;

import org.norrilix.db.DBConnection;

public interface XDDBConnection extends DBConnection {

    public abstract void setDBConnection(DBConnection conn);
    public abstract DBConnection getDBConnection();
}
