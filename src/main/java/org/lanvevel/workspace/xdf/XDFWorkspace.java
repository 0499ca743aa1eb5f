/*
 * Builds a workspace that gets its database connection and object manager from the given factory
 * and registers itself through setWorkspace. commit, checkpoint and rollback act only when a
 * connection exists. They run the object manager's step first, then the connection's, and return
 * true. With no connection they return false and touch nothing.
 */
package org.lanvevel.workspace.xdf;

import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/*
 * This class is an implementation of a workspace.
 *
 */

/**************/
/* Workspace  */
/**************/

public class XDFWorkspace extends XDWorkspace
{
	protected XDFactory factory;
	protected String name;
	protected XDDBConnection dbConnection;
	protected XDObjectManager objectManager;

/***
 * constructor
 */
	public XDFWorkspace(XDFactory factory, String name, boolean create) {
		try {
			// setWorkspace runs first, before the factory is asked for the connection and object
			// manager.
			setWorkspace(this);

			setFactory(factory);
			this.name = name;

			// A factory that returns no connection leaves the transaction methods returning false.
			this.dbConnection = factory.databaseConnection();
			this.objectManager = factory.objectManager();
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "XDFWorkspace", null, e);
	    }
	}

/***
 * set factory
 */
	public synchronized void setFactory(XDFactory factory) {
		this.factory = factory;
	}

/***
 * get factory
 */
	public synchronized XDFactory getFactory() {
		return this.factory;
	}

/***
 * get object manager
 */
	public synchronized XDObjectManager getObjectManager() {
		return this.objectManager;
	}

/***
 * set object manager
 */
	public synchronized void setObjectManager(XDObjectManager objectManager) {
		this.objectManager = objectManager;
	}

/***
 * get database connection
 */
	public synchronized XDDBConnection getDatabaseConnection() {
		return this.dbConnection;
	}

/***
 * commit
 */
	public synchronized boolean commit() {
		try {
			if (dbConnection != null) {
				// The manager's step runs before the connection's; true is returned only if
				// neither step throws.
				this.objectManager.commit();
				this.dbConnection.commit();
				return true;
			}
			else
				return false;
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "commit", null, e);
	    }
	}

/***
 * checkpoint
 */
	public synchronized boolean checkpoint() {
		try {
			if (dbConnection != null) {
				this.objectManager.checkpoint();
				this.dbConnection.checkpoint();
				return true;
			}
			else
				return false;
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "checkpoint", null, e);
	    }
	}

/***
 * rollback
 */
	public synchronized boolean rollback() {
		try {
			if (dbConnection != null) {
				this.objectManager.rollback();
				this.dbConnection.rollback();
				return true;
			}
			else
				return false;
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "rollback", null, e);
	    }
	}

/***
 * close
 */
	public synchronized boolean close() {
		try {
			if (dbConnection != null) {
				// Only the connection is closed here; the object manager is not closed.
				this.dbConnection.close();
				return true;
			}
			else
				return false;
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "close", null, e);
	    }
	}

/***
 * get class
 */
	public String JAVAclass() {
		return getClass().getName();
	}

/***
 * class name
 */
	public String toString() {
		return JAVAclass();
	}
}
