package org.lanvevel.workspace;

import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/**
 * The workspace framework wrapper for a factory.
 * 
 * The XDSWorkspace holds a factory together with the
 * database connection and the object manager obtained
 * from it, and passes commit, checkpoint, rollback and
 * close calls on to them.
 *
 * @see org.lanvevel.XDWorkspace
 * @see org.lanvevel.XDFactory
 * @see org.lanvevel.XDContainer
 * 
 */
public class XDSWorkspace extends XDWorkspace {

	/**
	 * The factory of the workspace.
	 */
	protected XDFactory factory;
	
	/**
	 * The name passed in at creation.
	 */
	protected String name;
	
	/**
	 * The database connection obtained
	 * from the factory.
	 */
	protected XDDBConnection dbConnection;
	
	/**
	 * The object manager instance used.
	 */
	protected XDObjectManager objectManager;

	/**
	 * The constructor for a workspace
	 * wrapper for a factory. The workspace registers
	 * itself as the workspace.
	 * 
	 * @param factory	a factory
	 * @param name		the name
	 * @param create	not used here
	 */
	public XDSWorkspace(XDFactory factory, String name, boolean create) {
		super();
        // Registration comes first, before the factory is asked for the connection and the object
        // manager, and it is not undone if either call throws. The connection may be null; commit,
        // checkpoint, rollback and close then return false.
        try{
 			// set workspace
 			XDWorkspace.setWorkspace(this);
			// set passed in factory
			setFactory(factory);
			// set name
			this.name = name;
			// get database connection sub system
			dbConnection = factory.databaseConnection();
			// get object manager
			objectManager = factory.objectManager();
		} catch (Exception e) {
			// Failures while fetching the connection or the object manager are wrapped in an
			// XDException tagged "XDSWorkspace".
			throw new XDException(JAVAclass(),"XDSWorkspace",null,e);
		}
	}

	/**
	 * Sets the factory in the 
	 * workspace.
	 * 
	 * @param factory			a factory instance
	 */
	public synchronized void setFactory(XDFactory factory) {
		this.factory = factory;
	}

	/**
	 * Gets the factory set in the 
	 * workspace.
	 * 
	 * @return					a factory instance
	 */
	public synchronized XDFactory getFactory() {
		return factory;
	}

	/**
	 * Gets the objectManager of the workspace.
	 * 
	 * @return		the objectManager
	 */
	public synchronized XDObjectManager getObjectManager() {
		return objectManager;
	}
	
	/**
	 * Sets the objectManager of the workspace.
	 * 
	 * @param objectManager		the objectManager
	 */
	public synchronized void setObjectManager(XDObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	/**
	 * Gets the database connection of the
	 * workspace.
	 * 
	 * @return					a database connection subsystem
	 */
	public synchronized XDDBConnection getDatabaseConnection() {
		return dbConnection;
	}

	/**
	 * Commits the object manager and the database connection.
	 * 
	 * @return		true when committed, false if there is no
	 * 				database connection
	 */
	public synchronized boolean commit() {
		try {
			// Without a connection nothing is committed, not even the object manager, and false is
			// returned.
			if (dbConnection == null)
				return false;
			// The object manager commits before the connection, so its commitObjects step runs
			// first.
			objectManager.commit();
			dbConnection.commit();
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"commit",null,e);
		}
	}

	/**
	 * Checkpoints the object manager and the database connection.
	 * 
	 * @return		true when checkpointed, false if there is no
	 * 				database connection
	 */
	public synchronized boolean checkpoint() {
		try {
			if (dbConnection == null)
				return false;
			// Same order as commit: the object manager first, then the connection.
			objectManager.checkpoint();
			dbConnection.checkpoint();
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"checkpoint",null,e);
		}
	}

	/**
	 * Rolls back the object manager and the database connection.
	 * 
	 * @return		true when rolled back, false if there is no
	 * 				database connection
	 */
	public synchronized boolean rollback() {
		try {
			if (dbConnection == null)
				return false;
			// Same order for rollback: the object manager first, then the connection.
			objectManager.rollback();
			dbConnection.rollback();
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"rollback",null,e);
		}
	}

	/**
	 * Closes the database connection.
	 * 
	 * @return		true when closed, false if there is no
	 * 				database connection
	 */
	public synchronized boolean close() {
		try {
			if (dbConnection == null)
				return false;
			// Only the connection is closed; the object manager is not called here.
			dbConnection.close();
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"close",null,e);
		}
	}

	/**
     * Returns the class name of this workspace. 
     * 
     * @return             		the class name 
     */
	public String JAVAclass() {
		return getClass().getName();
	}

	/**
     * Returns the class name of this workspace. 
     * 
     * @return             		the class name 
     */
	public String toString() {
			return JAVAclass();
	}
	
}
