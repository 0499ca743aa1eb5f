/*
 * Implements DBConnection as a wrapper that either forwards each call to a delegate connection or,
 * when no delegate is set, handles the call itself. The delegate comes from a class name given to
 * the constructor or is installed later with setDBConnection. Each synchronized method checks
 * dbConn on every call, so swapping it changes behavior from the next call on. Settings,
 * lifecycle, ID, naming and collection calls fall back to the inherited DBSConnection methods.
 * Object-level calls (contains, create, load, retrieve, delete, attribute changes) have fixed
 * answers or do nothing without a delegate. Any exception is rethrown as an OMException naming the
 * method.
 */
package org.norrilix.om.workspace;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.db.dbs.DBSConnection;
import org.norrilix.om.OMException;

/** <I><B>General :</B> Main tasks of a connection is to fetch, insert,
    update, delete objects of a database connection.</I><BR><BR>
*/

public class OMSDBConnection extends DBSConnection implements DBConnection {


    /**
     * Delegate connection. Null means calls are served by the inherited DBSConnection code or by
     * the fixed fallbacks below.
     */
    protected DBConnection dbConn;

    
    /**
     * A null or empty class name is turned into the string "null", which leaves dbConn null. Any
     * other name is loaded and instantiated reflectively, so the class needs an accessible
     * no-argument constructor and must implement DBConnection, or the cast fails. For example, ""
     * and "null" both yield a connection with no delegate, while a class that cannot be found
     * makes Class.forName throw and the constructor fail with an OMException.
     */
    public OMSDBConnection (String connClassName) {
        try {
            if (connClassName == null || connClassName.length() == 0) {
                connClassName = "null";
            }
            if (connClassName != null && !connClassName.equals("null")) {
                dbConn = (DBConnection)(Class.forName(connClassName).newInstance());
            }
        }
        catch (final Exception e) {
            // Wraps any reflection failure, including a failed cast, together with the constructor
            // name.
            throw new OMException (JAVAclass(),"OMSDBConnection",null,e);
        }
    }


    /**
     * Identity conversion in both directions: objects cross between the Java and database sides
     * unchanged, whether or not a delegate is set.
     */
    @Override
    public synchronized Object conv2dbobj (Object object) { return (object); }
    

    @Override
    public synchronized Object conv2javaobj (Object object) { return (object); }
    

    /**
     * Replacing the delegate takes effect on the next call. Passing null makes later calls fall
     * back to the inherited behavior, and settings already pushed to the old delegate stay with
     * it.
     */
    public synchronized void setDBConnection (DBConnection dbConn) {
        this.dbConn = dbConn;
    }

    
    /**
     * Never returns null: it yields the delegate, or this object when there is none.
     */
    public synchronized DBConnection getDBConnection () {
        if (dbConn != null) return (dbConn);
        else return (this);
    }


    /**
     * Each setting goes to exactly one place: the delegate when present, otherwise the inherited
     * fields. Values set before a delegate is installed are therefore not copied to it.
     */
    @Override
    public synchronized void setDBName (String dbName) {
        try {
            if (dbConn != null) dbConn.setDBName (dbName);
            else super.setDBName (dbName);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setDBName",null,e);
        }
    }


    @Override
    public synchronized void setDBUser (String dbUser) {
        try {
            if (dbConn != null) dbConn.setDBUser (dbUser);
            else super.setDBUser (dbUser);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setDBUser",null,e);
        }
    }


    @Override
    public synchronized void setDBUserPW (String dbUserPW) {
        try {
            if (dbConn != null) dbConn.setDBUserPW (dbUserPW);
            else super.setDBUserPW (dbUserPW);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setDBUserPW",null,e);
        }
    }


    @Override
    public synchronized void setDBMode (int mode) {
        try {
            if (dbConn != null) dbConn.setDBMode (mode);
            else super.setDBMode (mode);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setDBMode",null,e);
        }
    }


    @Override
    public synchronized void setObjectManager (DBObjectManager objectManager) {
        try {
            if (dbConn != null) dbConn.setObjectManager (objectManager);
            else super.setObjectManager (objectManager);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setObjectManager",null,e);
        }
    }


    /**
     * Reads from the same side that setObjectManager writes to, so a manager set before a delegate
     * is installed is not seen afterwards.
     */
    @Override
    public synchronized DBObjectManager getObjectManager () {
        try {
            if (dbConn != null) return (dbConn.getObjectManager());
            else return (super.getObjectManager());
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getObjectManager",null,e);
        }
    }


    @Override
    public synchronized int getState () {
        try {
            if (dbConn != null) return (dbConn.getState());
            else return (super.getState());
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getState",null,e);
        }
    }


    @Override
    public synchronized void setState (int state) {
        try {
            if (dbConn != null) dbConn.setState (state);
            else super.setState (state);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setState",null,e);
        }
    }


    /**
     * Lifecycle calls (joinSession, open, create, close, shutdown) are forwarded unchanged. Any
     * ordering they require is enforced by the delegate or the inherited code, not here.
     */
    @Override
    public synchronized void joinSession () {
        try {
            if (dbConn != null) dbConn.joinSession ();
            else super.joinSession();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"joinSession",null,e);
        }
    }


    @Override
    public synchronized void open () {
        try {
            if (dbConn != null) dbConn.open ();
            else super.open ();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"open",null,e);
        }
    }


    @Override
    public synchronized void create (String idPrefix) {
        try {
            if (dbConn != null) dbConn.create (idPrefix);
            else super.create (idPrefix);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"create",null,e);
        }
    }


    @Override
    public synchronized void close () {
        try {
            if (dbConn != null) dbConn.close ();
            else super.close();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"close",null,e);
        }
    }


    @Override
    public synchronized void shutdown (String dbURL) {
        try {
            if (dbConn != null) dbConn.shutdown (dbURL);
            else super.shutdown(dbURL);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"shutdown",null,e);
        }
    }


    /**
     * Transaction control follows the same rule: commit, checkpoint and rollback act on the
     * delegate if one is set, else on the inherited connection.
     */
    @Override
    public synchronized void commit () {
        try {
            if (dbConn != null) dbConn.commit ();
            else super.commit();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"commit",null,e);
        }
    }


    @Override
    public synchronized void checkpoint () {
        try {
            if (dbConn != null) dbConn.checkpoint ();
            else super.checkpoint();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"checkpoint",null,e);
        }
    }


    @Override
    public synchronized void rollback () {
        try {
            if (dbConn != null) dbConn.rollback ();
            else super.rollback();
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"rollback",null,e);
        }
    }


    /**
     * ID values, and the OIDs built from them, come from whichever side is active, so switching
     * the delegate can change the sequence a caller sees.
     */
    @Override
    public synchronized void setID (long id) {
        try {
            if (dbConn != null) dbConn.setID (id);
            else super.setID (id);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"setID",null,e);
        }
    }


    @Override
    public synchronized long getID () {
        try {
            if (dbConn != null) return (dbConn.getID());
            else return (super.getID());
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getID",null,e);
        }
    }


    @Override
    public synchronized long getNextID () {
        try {
            if (dbConn != null) return (dbConn.getNextID());
            else return (super.getNextID());
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getNextID",null,e);
        }
    }


    @Override
    public synchronized String getNextOID (String idPrefix) {
        try {
            if (dbConn != null) return (dbConn.getNextOID (idPrefix));
            else return (super.getNextOID(idPrefix));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"getNextOID",null,e);
        }
    }


    /**
     * bind, unbind and lookup each go to the active side only. This class does not copy bindings
     * between the delegate and the inherited code.
     */
    @Override
    public synchronized void bind (String name, Object object) {
        try {
            if (dbConn != null) dbConn.bind (name,object);
            else super.bind (name,object);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"bind",null,e);
        }
    }


    @Override
    public synchronized void unbind (String name) {
        try {
            if (dbConn != null) dbConn.unbind (name);
            else super.unbind (name);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"unbind",null,e);
        }
    }


    @Override
    public synchronized Object lookup (String name) {
        try {
            if (dbConn != null) return (dbConn.lookup (name));
            else return (super.lookup(name));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"lookup",null,e);
        }
    }


    /**
     * Collection creation also follows the active side. The oid and cluster arguments are passed
     * through unchanged.
     */
    @Override
    public synchronized DBMap createMap (String oid, String cluster) {
        try {
            if (dbConn != null) return (dbConn.createMap (oid,cluster));
            else return (super.createMap (oid,cluster));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"createMap",null,e);
        }
    }


    @Override
    public synchronized DBList createList (String oid, String cluster) {
        try {
            if (dbConn != null) return (dbConn.createList (oid,cluster));
            else return (super.createList (oid,cluster));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"createList",null,e);
        }
    }


    @Override
    public synchronized boolean containsObject (String oid) {
        try {
            // Without a delegate, every oid, including null, is reported as present, and the
            // inherited implementation is not asked.
            if (dbConn == null) return (true);
            return (dbConn.containsObject (oid));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"containsObject",null,e);
        }
    }


    @Override
    public synchronized String createObject (String oid, String name, String className) {
        try {
            // Without a delegate nothing is created: the given oid is returned as is, and name and
            // className are ignored.
            if (dbConn == null) return (oid);
            return (dbConn.createObject (oid,name,className));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"createObject",null,e);
        }
    }


    @Override
    public synchronized Object loadObject (String oid) {
        try {
            // Loading needs a delegate. The exception thrown here is caught just below and wrapped
            // again, so the caller sees an OMException for loadObject whose cause carries this
            // message. retrieveDatabaseObject behaves the same way.
            if (dbConn == null) throw new OMException ("operation not possible");
            return (dbConn.loadObject (oid));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"loadObject",null,e);
        }
    }


    @Override
    public synchronized Object retrieveDatabaseObject (String oid) {
        try {
            if (dbConn == null) throw new OMException ("operation not possible");
            return (dbConn.retrieveDatabaseObject (oid));
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"retrieveDatabaseObject",null,e);
        }
    }


    @Override
    public synchronized void deleteObject (String oid) {
        try {
            // Deletion and attribute changes have no inherited fallback. Without a delegate they
            // return without doing anything.
            if (dbConn != null) dbConn.deleteObject (oid);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"deleteObject",null,e);
        }
    }


    @Override
    public synchronized void updateAttribute (String oid, String attrName, Object value) {
        try {
            if (dbConn != null) dbConn.updateAttribute (oid,attrName,value);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"updateAttribute",null,e);
        }
    }


    @Override
    public synchronized void deleteAttribute (String oid, String attrName) {
        try {
            if (dbConn != null) dbConn.deleteAttribute (oid,attrName);
        }
        catch (final Exception e) {
            throw new OMException (JAVAclass(),"deleteAttribute",null,e);
        }
    }


/*------------------------------- base methods -----------------------------------*/


    @Override
    public String JAVAclass () {
        // Uses the runtime class, so subclasses report their own name in OMException messages and
        // in toString.
        return (getClass().getName());
    }
    
    @Override
    public String toString () {
        return (JAVAclass());
    }
}
