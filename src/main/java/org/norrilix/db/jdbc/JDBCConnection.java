/*
 * Stores objects for an object manager in relational tables over JDBC. DBOBJECTS holds one row per
 * object or map/list (OID, name or cluster, type code, class name), DBATTRIBUTES holds one row per
 * attribute (OID, name, type code, class, value), BINDINGS maps names to stored values, IDOBJ
 * keeps the OID counter, and TABLENAMES lists extra cluster tables. A caller sets the object
 * manager and then calls create or open, which build the JDBC statement and the prepared
 * statements that the data methods share. Objects are written through createObject and
 * updateAttribute and rebuilt by loadObject, which turns type codes back into references or base
 * values through the object manager. Once a statement exists, the ID counter and a queue of
 * changed datastructures are flushed on each commit, rollback, checkpoint or close, and the data,
 * transaction and ID methods are synchronized on the connection instance.
 */
package org.norrilix.db.jdbc;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;
import org.norrilix.util.XDLog;
import org.norrilix.util.XDPropertyManager;
import org.norrilix.util.XDSystem;

public class JDBCConnection implements DBConnection {
    /**
     * Name of the one-row table that holds the OID counter; loadBindings reads it into ID and
     * update(boolean) writes ID back.
     */
    public static final String IDOBJ = "IDOBJ";
    /**
     * Table of name bindings; createBindings creates it, while createConnection only drops it.
     */
    public static String BINDINGS = "BINDINGS";
    /**
     * Column order used throughout: OID, cluster or name, type code, class name.
     */
    public static final String DBOBJECTS = "DBOBJECTS";
    /**
     * Column order used throughout: OID, attribute name, type code, value class name, stored
     * value.
     */
    public static final String DBATTRIBUTES = "DBATTRIBUTES";
    public static final String DATASTRUCTURESIZES = "DATASTRUCTURESIZES";
    /**
     * Lists the cluster tables that createMap and createList make outside the default DBMAPS and
     * DBLISTS, so createConnection can drop them when the schema is built again.
     */
    public static final String TABLENAMES = "TABLENAMES";
    /**
     * Marker stored in the class column when the stored value is an OID to look up rather than a
     * base value, and in the name column when createObject gets no name; conv2javaobj reads it
     * back as "resolve through lookup".
     */
    public static final String NULLVALUE = "NULLVALUE";

    /**
     * Type codes stored in column 3 of DBOBJECTS and DBATTRIBUTES; OBJECT and DATASTRUCTURE mark
     * object rows, OBJREF, DATASTRUCTURE and BASETYPE mark attribute rows, and loadObject ignores
     * attributes with any other code.
     */
    public static final int UNDEF = 0;
    public static final int OBJECT = 1;
    public static final int OBJREF = 2;
    public static final int BASETYPE = 3;
    public static final int DATASTRUCTURE = 4;

    protected DBObjectManager objectManager;
    protected XDPropertyManager propertyManager;

    /**
     * Prefix read from xd.db.jdbc.dbURL that setDBName puts before the database name; e.g. prefix
     * "P" and name "N" give the URL "PN".
     */
    protected String dbURLPrefix = "";

    protected String dbURL;
    protected String user;
    protected String pw;
    protected int mode;
    protected int dbmsType;
    protected boolean indexed;
    protected boolean cache;
    /**
     * 0 until opened; open sets 1, create sets 2, close sets 3, and shutdown skips close when it
     * is already 3.
     */
    protected int state = 0;
    /**
     * Last ID handed out; -1 until loadBindings reads the stored counter or createBindings resets
     * it, so the first getNextID after create returns 0.
     */
    protected long ID = -1;
    protected String dbPrefix = "";

    /**
     * Created by openConnection and createConnection; it is null before either, and commit and
     * rollback do nothing while it is null.
     */
    protected JDBCStatement jdbcStatement;
    /**
     * Prepared by createSession on jdbcStatement and reused by the data methods, so they are
     * prepared again each time a new jdbcStatement is opened.
     */
    protected JDBCPreparedStatement idStatement;
    protected JDBCPreparedStatement loadObjectStatement;
    protected JDBCPreparedStatement insertObjectStatement;
    protected JDBCPreparedStatement loadAttrStatement;
    protected JDBCPreparedStatement selectAttrStatement;
    protected JDBCPreparedStatement insertAttrStatement;
    protected JDBCPreparedStatement updateAttrStatement;
    /**
     * SQL dialect object, chosen by class name in initConnection.
     */
    protected SQLStatements sql;
    /**
     * Datastructures waiting for commit or rollback; update(boolean) replaces it with an empty
     * vector after handling every entry.
     */
    protected Vector updates;

    /**
     * Takes the URL prefix and database name from system properties; user and password stay null
     * until setDBUser and setDBUserPW are called, and nothing connects until open or create.
     */
    public JDBCConnection() {
        propertyManager = new XDPropertyManager();
        dbURLPrefix = XDSystem.getProperty("xd.db.jdbc.dbURL", "");
        String dbName = XDSystem.getProperty("oms.dbName", "");

        setDBName(dbName);
        initConnection();
    }

    public JDBCConnection(String dbURL, String user, String pw, int mode) {
        this(dbURL, user, pw, mode, null);
    }

    /**
     * A null property manager is replaced by a new one; any failure, including one initConnection
     * has already wrapped, is wrapped again under this constructor's name.
     */
    public JDBCConnection(String dbURL, String user, String pw, int mode, XDPropertyManager propertyManager) {
        try {
            this.dbURL = dbURL;
            this.user = user;
            this.pw = pw;
            this.mode = mode;
            this.propertyManager = ((propertyManager == null) ? new XDPropertyManager() : propertyManager);

            initConnection();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "JDBCConnection", null, e);
        }
    }

    /**
     * Reads the SQL dialect class, the DBMS type and the indexed and cache flags from system
     * properties; each flag is true only for the exact text "true", so "TRUE" gives false.
     */
    protected void initConnection() {
        try {
            String sqlClass
                = XDSystem.getProperty("xd.db.jdbc.sqlClass", "org.norrilix.db.jdbc.SQLStatements");

            XDLog.trace("xd.db.jdbc.sqlClass = " + sqlClass);
            // The dialect class is loaded by name and needs a public no-argument constructor; a
            // class that is not a SQLStatements fails the cast and ends as a DBException.
            sql = (SQLStatements)Class.forName(sqlClass).newInstance();
            dbmsType = SQLStatements.convert2DBMSType(XDSystem.getProperty("xd.db.jdbc.dbms", ""));
            XDLog.trace("xd.db.jdbc.dbms = " + XDSystem.getProperty("xd.db.jdbc.dbms", ""));
            indexed = XDSystem.getProperty("xd.db.jdbc.indexed", "false").equals("true");
            XDLog.trace("xd.db.jdbc.indexed = " + XDSystem.getProperty("xd.db.jdbc.indexed", "false"));
            XDLog.trace("INDEXED: " + indexed);
            cache = XDSystem.getProperty("xd.db.jdbc.cache", "false").equals("true");
            XDLog.trace("xd.db.jdbc.cache = " + XDSystem.getProperty("xd.db.jdbc.cache", "false"));
            XDLog.trace("CACHE: " + cache);
            updates = new Vector();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "initConnection", null, e);
        }
    }

    /**
     * The default constructor calls this before initConnection, and each later call rebuilds the
     * URL from the same prefix.
     */
    public void setDBName(String dbName) {
        dbURL = dbURLPrefix + dbName;
    }

    public void setDBUser(String dbUser) {
        user = dbUser;
    }

    public void setDBUserPW(String dbUserPW) {
        pw = dbUserPW;
    }

    public void setDBMode(int mode) {
        this.mode = mode;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public boolean cache() {
        return cache;
    }

    public static boolean isJDBCDatastructure(Object datastructure) {
        return (datastructure instanceof JDBCDatastructure);
    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escape(String value) {
        // e.g. "it's" becomes "it''s"; each value that this class places between quotes in
        // hand-built SQL passes through here.
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * Converts a Java value to what goes in the value column (getClassName false) or to the class
     * marker stored beside it (getClassName true); bind calls it once for each. Datastructures and
     * database objects become their OID with the marker NULLVALUE, and any other value becomes the
     * object manager's base value with its Java class name, e.g. an Integer gives
     * java.lang.Integer.
     */
    public synchronized Object conv2dbobj(Object object, boolean getClassName) {
        try {
            if (object == null)
                return null;
            else if (objectManager.isDatastructure(object)) {
                Object dbDatastructure = objectManager.getDatastructureObject(object);

                // A datastructure held by the object manager must be a JDBCDatastructure, since
                // only that type carries the OID stored here.
                if (dbDatastructure instanceof JDBCDatastructure) {
                    if (!getClassName)
                        return ((JDBCDatastructure)dbDatastructure).getOID();
                    else
                        return NULLVALUE;
                } else
                    throw new DBException("datastructure not valid");
            } else if (objectManager.isDatabaseObject(object)) {
                if (!getClassName)
                    return objectManager.getOID(object);
                else
                    return NULLVALUE;
            } else {
                if (!getClassName)
                    return objectManager.getBaseTypeValue(object);
                else
                    return object.getClass().getName();
            }
        } catch (Exception e) {
            // The message names the object and its class, and the original exception is kept as
            // the cause.
            String param = "";

            if (object != null)
                param += "object = " + DBException.getString(object) + " / " +
                    object.getClass().getName();
            throw new DBException(JAVAclass(), "conv2dbobj", param, e);
        }
    }

    /**
     * Reverses conv2dbobj: a null or NULLVALUE class means the stored value is an OID, which must
     * be a String and is resolved by the object manager's lookup; any other class name rebuilds a
     * base value from the stored one.
     */
    public synchronized Object conv2javaobj(Object object, String className) {
        try {
            if (object == null)
                return null;
            else if ((className == null) || className.equals(NULLVALUE))
                if (!(object instanceof String))
                    throw new DBException("invalid parameters");
                else
                    return objectManager.lookup((String)object);
            else
                return objectManager.createBaseTypeObject(object, className);
        } catch (Exception e) {
            String param = "";

            if (object != null)
                param += "object = " + DBException.getString(object) + " ";
            if (className != null)
                param += " / className = " + className;
            throw new DBException(JAVAclass(), "conv2javaobj", param, e);
        }
    }

    synchronized public void setObjectManager(DBObjectManager objectManager) {
        this.objectManager = objectManager;
    }

    synchronized public DBObjectManager getObjectManager() {
        return objectManager;
    }

    /**
     * Prepares the statements the data methods share; the second argument of each prepare is its
     * parameter count and must match the number of question marks in the SQL.
     */
    protected synchronized void createSession(int sessionMode) {
        try {
            // The ID update takes the counter as its single parameter, and update(boolean) runs it
            // on every flush.
            idStatement = jdbcStatement.prepare(sql.idUpdateStatement(IDOBJ),
                    1);
            loadObjectStatement = jdbcStatement.prepare("SELECT * FROM " +
                    DBOBJECTS + " WHERE OID = ?", 1);
            insertObjectStatement = jdbcStatement.prepare("INSERT INTO " +
                    DBOBJECTS + " VALUES(?,?,?,?)", 4);
            loadAttrStatement = jdbcStatement.prepare("SELECT * FROM " +
                    DBATTRIBUTES + " WHERE OID = ? AND name = ?",
                    2);
            selectAttrStatement = jdbcStatement.prepare("SELECT * FROM " +
                    DBATTRIBUTES + " WHERE OID =?",
                    1);
            insertAttrStatement = jdbcStatement.prepare("INSERT INTO " +
                    DBATTRIBUTES + " VALUES(?,?,?,?,?)", 5);
            updateAttrStatement = jdbcStatement.prepare("UPDATE " +
                    DBATTRIBUTES + " set value=? WHERE OID = ? AND name = ?",
                    3);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createSession", null, e);
        }
    }

    /**
     * Opens the connection that later calls use; it relies on initConnection having set sql and
     * dbmsType.
     */
    protected synchronized void openConnection(String dbURL, String user, String pw) {
        try {
            jdbcStatement = new JDBCStatement(dbURL, user, pw, dbmsType);
            // the changes wait for commit or rollback
            jdbcStatement.setAutoCommit(false);
            // initDatabase gets false here, while createConnection passes true when it builds a
            // new database.
            dbURL = sql.initDatabase(dbURL, jdbcStatement, dbmsType, false);
            createSession(mode);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "openConnection", null, e);
        }
    }

    /**
     * Builds a fresh schema: drops the known tables and every cluster table named in TABLENAMES,
     * then creates the fixed tables and, when indexed, their indexes. This statement is not
     * switched out of its default commit mode, and create replaces it afterwards through
     * openConnection.
     */
    protected synchronized void createConnection(String dbURL, String user, String pw) {
        try {
            jdbcStatement = new JDBCStatement(dbURL, user, pw, dbmsType);
            dbURL = sql.initDatabase(dbURL, jdbcStatement, dbmsType, true);
            try {
                // All drops share one try, so the first drop that throws skips the remaining
                // drops; the error is only traced and table creation goes on.
                jdbcStatement.sql(sql.dropTable(IDOBJ));
                jdbcStatement.sql(sql.dropTable(BINDINGS));
                jdbcStatement.sql(sql.dropTable(DBOBJECTS));
                jdbcStatement.sql(sql.dropTable(DBATTRIBUTES));
                jdbcStatement.sql(sql.dropTable("DBMAPS"));
                jdbcStatement.sql(sql.dropTable("DBLISTS"));
                jdbcStatement.sql(sql.dropTable(DATASTRUCTURESIZES));

                // The cluster tables are read and dropped before TABLENAMES itself, because that
                // table is the only record of their names.
                JDBCResult res = jdbcStatement.query("SELECT * FROM " + TABLENAMES);

                while (res.next())
                    jdbcStatement.sql(sql.dropTable((String)res.getValue(1)));
                jdbcStatement.sql(sql.dropTable(TABLENAMES));
            } catch (Exception e) {
                XDLog.trace("CREATE CONNECTION:\n" + e);
                // ignore
            }
            jdbcStatement.sql(sql.createNameTable(TABLENAMES));
            jdbcStatement.sql(sql.createIDTable(IDOBJ));
            jdbcStatement.sql(sql.createObjectTable(DBOBJECTS));
            if (isIndexed())
                jdbcStatement.sql(sql.createObjectTableIndex(DBOBJECTS));
            jdbcStatement.sql(sql.createAttributeTable(DBATTRIBUTES));
            if (isIndexed())
                jdbcStatement.sql(sql.createAttrTableIndex(DBATTRIBUTES));
            jdbcStatement.sql(sql.createMapTable("DBMAPS"));
            if (isIndexed())
                jdbcStatement.sql(sql.createMapTableIndex("DBMAPS"));
            jdbcStatement.sql(sql.createListTable("DBLISTS"));
            if (isIndexed())
                jdbcStatement.sql(sql.createListTableIndex("DBLISTS"));
            jdbcStatement.sql(sql.createDatastructureSizes(DATASTRUCTURESIZES));
            if (isIndexed())
                jdbcStatement.sql(sql.createDatastructureSizesIndex(DATASTRUCTURESIZES));
            createSession(mode);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createConnection", null, e);
        }
    }

    /**
     * Reads the stored counter into ID; a missing counter row throws, so open fails on a database
     * that create never set up.
     */
    protected synchronized void loadBindings() {
        try {
            JDBCResult r = jdbcStatement.query(sql.select(IDOBJ));

            if (r.next())
                ID = SQLStatements.convertToInt(r.getValue(1));
            else
                throw new DBException("ID table not found");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "loadBindings", null, e);
        }
    }

    /**
     * Resets ID to -1, inserts the counter row and creates the BINDINGS table; the reset value
     * reaches the counter row only on the next flush, which create triggers through checkpoint.
     */
    public synchronized void createBindings() {
        try {
            ID = -1;
            jdbcStatement.sql(sql.insertID(IDOBJ));
            jdbcStatement.sql("CREATE TABLE " + BINDINGS + " (name varchar(50), value varchar(255), " +
                "valueClass varchar(100))");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createBindings", null, e);
        }
    }

    /**
     * Creates a map in the given cluster and records it in DBOBJECTS with type DATASTRUCTURE and
     * the map's class name, so loadObject can later instantiate it by reflection. The default
     * cluster DBMAPS already exists, and any other cluster gets its own table, which is listed in
     * TABLENAMES.
     */
    public synchronized DBMap createMap(String oid, String cluster) {
        DBException.checkParam(JAVAclass(), "createHashtable", oid, "oid");
        DBException.checkParam(JAVAclass(), "createHashtable", cluster, "cluster");
        try {
            if (!cluster.equals("DBMAPS")) {
                jdbcStatement.sql(sql.createMapTable(cluster));
                jdbcStatement.sql("INSERT INTO " + TABLENAMES + " VALUES('" + escape(cluster) + "')");
                if (isIndexed())
                    jdbcStatement.sql(sql.createMapTableIndex(cluster));
            }

            DBMap map = new JDBCMap(cluster, oid, jdbcStatement, sql, true, this);

            // Column 2 holds the cluster here; loadObject and lookup read it back to reattach the
            // map to its table.
            insertObjectStatement.setValue(1, oid);
            insertObjectStatement.setValue(2, cluster);
            insertObjectStatement.setValue(3, new Integer(DATASTRUCTURE));
            insertObjectStatement.setValue(4, map.getClass().getName());
            insertObjectStatement.execute();

            return map;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createMap", null, e);
        }
    }

    /**
     * Same steps as createMap, with the default cluster DBLISTS and the list table statements.
     */
    public synchronized DBList createList(String oid, String cluster) {
        DBException.checkParam(JAVAclass(), "createVector", oid, "oid");
        DBException.checkParam(JAVAclass(), "createVector", cluster, "cluster");
        try {
            if (!cluster.equals("DBLISTS")) {
                jdbcStatement.sql(sql.createListTable(cluster));
                jdbcStatement.sql("INSERT INTO " + TABLENAMES + " VALUES('" + escape(cluster) + "')");
                if (isIndexed())
                    jdbcStatement.sql(sql.createListTableIndex(cluster));
            }

            DBList list = new JDBCList(cluster, oid, jdbcStatement, sql, true, this);

            insertObjectStatement.setValue(1, oid);
            insertObjectStatement.setValue(2, cluster);
            insertObjectStatement.setValue(3, new Integer(DATASTRUCTURE));
            insertObjectStatement.setValue(4, list.getClass().getName());
            insertObjectStatement.execute();
            return list;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createList", null, e);
        }
    }

    /**
     * Null gives false without a query, and the result set is closed before returning.
     */
    public synchronized boolean containsObject(String oid) {
        try {
            if (oid == null)
                return false;
            loadObjectStatement.setValue(1, oid);

            JDBCResult res = loadObjectStatement.executeQuery();
            boolean contains = res.next();

            res.close();
            return contains;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "containsObject", null, e);
        }
    }

    /**
     * Inserts an OBJECT row unless the OID already exists; in that case the stored name and class
     * are left unchanged and the OID is returned. A null name is stored as NULLVALUE.
     */
    public synchronized String createObject(String oid, String name, String className) {
        DBException.checkParam(JAVAclass(), "createObject", oid, "oid");
        DBException.checkParam(JAVAclass(), "createObject", className, "className");
        try {
            JDBCResult res;

            if (name == null)
                name = NULLVALUE;
            loadObjectStatement.setValue(1, oid);
            res = loadObjectStatement.executeQuery();
            if (res.next())
                return oid;

            insertObjectStatement.setValue(1, oid);
            insertObjectStatement.setValue(2, name);
            insertObjectStatement.setValue(3, new Integer(OBJECT));
            insertObjectStatement.setValue(4, className);
            insertObjectStatement.execute();
            return oid;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "createObject", null, e);
        }
    }

    /**
     * Returns the OID itself, not a loaded object, when a DBOBJECTS row exists, and null
     * otherwise.
     */
    public synchronized Object retrieveDatabaseObject(String OID) {
        try {
            if (OID == null)
                return null;
            loadObjectStatement.setValue(1, OID);

            JDBCResult res = loadObjectStatement.executeQuery();

            if (res.next()) {
                res.close();
                return OID;
            } else {
                res.close();
                return null;
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "retrieveDatabaseObject", null, e);
        }
    }

    /**
     * Rebuilds the Java object for an OID, or returns null when there is no row. The class named
     * in the row is instantiated with its no-argument constructor; a datastructure is wired to
     * this connection and handed to the object manager, while a plain object gets its OID and then
     * each stored attribute.
     */
    public synchronized Object loadObject(String OID) {
        try {
            if (OID == null)
                return null;

            JDBCResult res = null;

            loadObjectStatement.setValue(1, OID);
            res = loadObjectStatement.executeQuery();

            if (!res.next())
                return null;

            String cluster = (String)res.getValue(2);
            int type = SQLStatements.convertToInt(res.getValue(3));
            String className = (String)res.getValue(4);

            if (className == null)
                throw new DBException("invalid class name");
            // The object row is closed before anything else runs on the shared
            // loadObjectStatement.
            res.close();

            Object object = Class.forName(className).newInstance();

            if (type == DATASTRUCTURE) {
                // A datastructure class that is not a JDBCDatastructure skips the wiring and goes
                // to the object manager as it was created.
                if (object instanceof JDBCDatastructure) {
                    JDBCDatastructure obj = (JDBCDatastructure)object;

                    obj.setOID(OID);
                    obj.setCluster(cluster);
                    obj.setStatement(jdbcStatement);
                    obj.setSQL(sql);
                    obj.setConnection(this);
                    obj.initDatastructure(false);
                }
                return objectManager.loadDatastructure(object);
            } else {
                objectManager.initObject(object);
                objectManager.setOID(OID, object);

                int index;

                selectAttrStatement.setValue(1, OID);
                res = selectAttrStatement.executeQuery();

                Vector attrNames = new Vector();
                Vector attrTypes = new Vector();
                Vector attrClasses = new Vector();
                Vector attrValues = new Vector();

                // All attribute rows are buffered and the result closed before any lookup, so the
                // shared selectAttrStatement is free again if resolving a reference reaches
                // loadObject for another OID.
                while (res.next()) {
                    attrNames.addElement(res.getValue(2));
                    attrTypes.addElement(res.getValue(3));
                    attrClasses.addElement(res.getValue(4));
                    attrValues.addElement(res.getValue(5));
                }
                res.close();

                for (index = 0; index < attrNames.size(); ) {
                    String attrName = (String)attrNames.elementAt(index);
                    int attrType = SQLStatements.convertToInt(attrTypes.elementAt(index));
                    String attrClass = (String)attrClasses.elementAt(index);
                    String attrVal = (String)attrValues.elementAt(index);

                    index++;
                    // References and datastructures are stored as OIDs and resolved through the
                    // object manager; a lookup or base value that yields null leaves the attribute
                    // as initObject set it.
                    if ((attrType == OBJREF) || (attrType == DATASTRUCTURE)) {
                        Object value = objectManager.lookup(attrVal);

                        if (value != null)
                            objectManager.setAttribute(object, attrName, value,
                                value.getClass().getName());
                    } else if (attrType == BASETYPE) {
                        Object value = objectManager.createBaseTypeObject(attrVal, attrClass);

                        if (value != null)
                            objectManager.setAttribute(object, attrName, value,
                                value.getClass().getName());
                    }
                }
                return object;
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "loadObject", "OID = " + OID, e);
        }
    }

    /**
     * Deletes the attribute rows one at a time and then the object row; a null OID does nothing,
     * and rows in cluster tables are not touched here.
     */
    public synchronized void deleteObject(String oid) {
        if (oid == null)
            return;
        try {
            retrieveDatabaseObject(oid);

            selectAttrStatement.setValue(1, oid);

            JDBCResult res = selectAttrStatement.executeQuery();

            while (res.next())
                deleteAttribute(oid, (String)res.getValue(2));
            res.close();
            jdbcStatement.sql("DELETE FROM " + DBOBJECTS + " WHERE OID = '" + escape(oid) + "'");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "deleteObject", null, e);
        }
    }

    /**
     * Stores one attribute, and a null value removes its row instead. A JDBCDatastructure is
     * stored as DATASTRUCTURE with its OID, a database object with an OID as OBJREF, and a
     * database object without an OID or any other value as BASETYPE through the object manager.
     * The class column gets the class of the value passed in, taken before conversion.
     */
    public synchronized void updateAttribute(String oid, String attrName, Object value) {
        DBException.checkParam(JAVAclass(), "updateAttribute", oid, "oid");
        DBException.checkParam(JAVAclass(), "updateAttribute", attrName, "attrName");
        try {
            if (value == null) {
                deleteAttribute(oid, attrName);
                return;
            }

            int type = 0;
            String className = value.getClass().getName();

            if (value instanceof JDBCDatastructure) {
                type = DATASTRUCTURE;
                value = ((JDBCDatastructure)value).getOID();
            } else if (objectManager.isDatabaseObject(value)) {
                Object OID = objectManager.getOID(value);

                if (OID != null) {
                    type = OBJREF;
                    value = OID;
                } else {
                    type = BASETYPE;
                    value = objectManager.getBaseTypeValue(value);
                }
            } else {
                type = BASETYPE;
                value = objectManager.getBaseTypeValue(value);
            }

            loadAttrStatement.setValue(1, oid);
            loadAttrStatement.setValue(2, attrName);
            JDBCResult res = loadAttrStatement.executeQuery();

            // An existing row of the same type and class gets only a new value; any other existing
            // row is deleted and written again.
            boolean exists = res.next();

            // e.g. a row stored as BASETYPE java.lang.Integer that receives another Integer is
            // updated in place, while the same attribute set to a referenced object changes type
            // to OBJREF and is deleted and inserted again.
            if (exists && ((SQLStatements.convertToInt(res.getValue(3)) != type)
                    || !className.equals(res.getValue(4)))) {
                deleteAttribute(oid, attrName);
                exists = false;
            }
            if (exists) {
                updateAttrStatement.setValue(1, value);
                updateAttrStatement.setValue(2, oid);
                updateAttrStatement.setValue(3, attrName);
                updateAttrStatement.execute();
            } else {
                insertAttrStatement.setValue(1, oid);
                insertAttrStatement.setValue(2, attrName);
                insertAttrStatement.setValue(3, new Integer(type));
                insertAttrStatement.setValue(4, className);
                insertAttrStatement.setValue(5, value);
                insertAttrStatement.execute();
            }
            res.close();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "updateAttribute", null, e);
        }
    }

    /**
     * escape doubles the quotes in both values before they go into the SQL text, e.g. an attribute
     * name a'b is matched as 'a''b'.
     */
    public synchronized void deleteAttribute(String oid, String attrName) {
        DBException.checkParam(JAVAclass(), "deleteAttribute", oid, "oid");
        DBException.checkParam(JAVAclass(), "deleteAttribute", attrName, "attrName");
        try {
            jdbcStatement.sql("DELETE FROM " + DBATTRIBUTES
                + " WHERE OID = '" + escape(oid) + "' AND name = '" + escape(attrName) + "'");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "deleteAttribute", null, e);
        }
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void joinSession() {
    }

    /**
     * Connects to an existing database, reads the counter and commits at once, which writes the
     * counter back and leaves state at 1.
     */
    public synchronized void open() {
        XDLog.trace("OPEN: " + dbURL);
        try {
            openConnection(dbURL, user, pw);
            loadBindings();
            state = 1;
            checkpoint();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "open", null, e);
        }
    }

    /**
     * Builds the schema on one connection and then opens a second, with auto-commit off, that
     * later work uses; createBindings and the checkpoint then store the reset counter. state stays
     * 2 because open is not called.
     */
    public synchronized void create(String idPrefix) {
        XDLog.trace("CREATE: " + dbURL);
        try {
            createConnection(dbURL, user, pw);
            state = 2;
            openConnection(dbURL, user, pw);
            createBindings();
            checkpoint();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "create", null, e);
        }
    }

    /**
     * Sets state 3 before committing, so a failing commit still keeps shutdown from calling close
     * again; the JDBC connection stays open until shutdown.
     */
    public synchronized void close() {
        XDLog.trace("CLOSE: " + dbURL);
        state = 3;
        try {
            commit();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "close", null, e);
        }
    }

    /**
     * Null is ignored, and the same object may be queued more than once, which is why rollback
     * checks the queue before adding. Objects that are not datastructures are accepted here but
     * skipped when the queue is flushed.
     */
    public synchronized void update(Object object) {
        try {
            if (object != null)
                updates.addElement(object);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "update 1", null, e);
        }
    }

    /**
     * Writes the counter first, then commits or rolls back each queued JDBCDatastructure in queue
     * order, then empties the queue; if one of them throws, the queue is left as it was for the
     * next call.
     */
    public synchronized void update(boolean commit) {
        try {
            idStatement.setValue(1, new Long(ID));
            idStatement.execute();

            Enumeration objects = updates.elements();

            while (objects.hasMoreElements()) {
                Object obj = objects.nextElement();

                if (!(obj instanceof JDBCDatastructure))
                    continue;

                if (commit)
                    ((JDBCDatastructure)obj).commit();
                else
                    ((JDBCDatastructure)obj).rollback();
            }
            updates = new Vector();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "update 2", null, e);
        }
    }

    /**
     * Does nothing before open or create. update(true) runs first through statements prepared on
     * the same jdbcStatement, so the counter write is part of the transaction that the commit
     * ends.
     */
    public synchronized void commit() {
        XDLog.trace("COMMIT: " + dbURL);
        try {
            if (jdbcStatement != null) {
                update(true);
                jdbcStatement.commit();
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "commit", null, e);
        }
    }

    /**
     * Same as commit, except that a failure is reported under this method's name.
     */
    public synchronized void checkpoint() {
        XDLog.trace("CHECKPOINT: " + dbURL);
        try {
            commit();
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "checkpoint", null, e);
        }
    }

    /**
     * After the database rollback, loadBindings sets ID back to the stored counter, so IDs handed
     * out since the last commit can be handed out again.
     */
    public synchronized void rollback() {
        XDLog.trace("ROLLBACK: " + dbURL);
        try {
            if (jdbcStatement != null) {
                jdbcStatement.rollback();
                loadBindings();
                // the cached objects are loaded again; the cached maps and lists, and those
                // changed since the commit, read their rows again
                Enumeration kept = objectManager.rollbackCache();
                while (kept.hasMoreElements()) {
                    Object object = objectManager.getDatastructureObject(kept.nextElement());
                    if (!updates.contains(object))
                        update(object);
                }
                // Rolls back every queued datastructure, including those just added, and writes
                // the restored counter.
                update(false);
            }
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "rollback", null, e);
        }
    }

    /**
     * Closes first unless state is already 3; the URL passed in, not the field, goes to the
     * statement's shutdown, and a null URL only closes.
     */
    public synchronized void shutdown(String dbURL) {
        XDLog.trace("SHUTDOWN: " + dbURL);
        try {
            if (state != 3)
                close();
            if ((jdbcStatement != null) && (dbURL != null))
                jdbcStatement.shutdown(dbURL);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "shutdown", null, e);
        }
    }

    public synchronized long getID() {
        return ID;
    }

    public synchronized void setID(long ID) {
        this.ID = ID;
    }

    /**
     * Pre-increments, so with ID at 4 the result is 5; the new value reaches the database only on
     * the next flush.
     */
    public synchronized long getNextID() {
        try {
            ID++;
            return (ID);
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getNextID", null, e);
        }
    }

    /**
     * Joins dbPrefix, the optional idPrefix and the next ID, e.g. dbPrefix "" and idPrefix "A"
     * with ID at 4 give "A5"; a null dbPrefix is treated as "".
     */
    public synchronized String getNextOID(String idPrefix) {
        try {
            if (dbPrefix == null)
                dbPrefix = "";
            if (idPrefix != null)
                return dbPrefix + idPrefix + String.valueOf(getNextID());
            else
                return dbPrefix + String.valueOf(getNextID());
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "getNextOID", null, e);
        }
    }

    /**
     * Adds a name row to BINDINGS, and a null name or object does nothing. A JDBCDatastructure is
     * stored as its OID with its own class name, anything else as conv2dbobj's value and class
     * pair. Binding a name again adds another row instead of replacing the first.
     */
    public synchronized void bind(String name, Object object) {
        if ((name == null) || (object == null))
            return;
        try {
            String id = null;
            String className = null;

            if (object instanceof JDBCDatastructure) {
                id = ((JDBCDatastructure)object).getOID();
                className = object.getClass().getName();
            } else {
                id = (String)conv2dbobj(object, false);
                className = (String)conv2dbobj(object, true);
            }
            jdbcStatement.sql("INSERT INTO " + BINDINGS + " VALUES('" + escape(name) + "', '" + escape(id) + "', '"
                + escape(className) + "')");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "bind", null, e);
        }
    }

    public synchronized void unbind(String name) {
        if (name == null)
            return;
        try {
            jdbcStatement.sql("DELETE FROM " + BINDINGS + " WHERE name = '" + escape(name) + "'");
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "unbind", null, e);
        }
    }

    /**
     * Returns the name itself when nothing is bound to it, and null for a null name. A bound value
     * is rebuilt by conv2javaobj; a JDBCBaseObject is given this connection and its OID, and a
     * JDBCDatastructure is reattached to its cluster and passed to the object manager, whose
     * result is returned.
     */
    public synchronized Object lookup(String name) {
        if (name == null)
            return null;

        try {
            Object obj = name;
            JDBCResult res = jdbcStatement.query("SELECT * FROM " + BINDINGS + " WHERE name = '" + escape(name) + "'");

            // When several rows share the name, only the first row the query returns is used.
            if (res.next()) {
                obj = conv2javaobj(res.getValue(2), (String)res.getValue(3));
                if (obj instanceof JDBCBaseObject) {
                    ((JDBCBaseObject)obj).setConnection(this);
                    ((JDBCBaseObject)obj).setOID((String)res.getValue(2));
                }
                if (obj instanceof JDBCDatastructure) {
                    // the cluster is the one the datastructure was created in
                    loadObjectStatement.setValue(1, res.getValue(2));
                    JDBCResult row = loadObjectStatement.executeQuery();
                    if (row.next())
                        ((JDBCDatastructure)obj).setCluster((String)row.getValue(2));
                    row.close();
                    ((JDBCDatastructure)obj).setStatement(jdbcStatement);
                    ((JDBCDatastructure)obj).setSQL(sql);
                    ((JDBCDatastructure)obj).setConnection(this);
                    ((JDBCDatastructure)obj).initDatastructure(false);
                    obj = objectManager.loadDatastructure(obj);
                }
            }
            return obj;
        } catch (Exception e) {
            throw new DBException(JAVAclass(), "lookup", null, e);
        }
    }

    /**
     * Runtime class name used in each DBException raised here, so a subclass reports its own name.
     */
    public String JAVAclass() {
        return getClass().getName();
    }

    @Override
    public String toString() {
        return JAVAclass();
    }
}
