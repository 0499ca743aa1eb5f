/*
 * Builds SQL text for ID, name, object, attribute, map, size and list tables, covering their
 * tables and indexes and select, insert, update and delete statements by OID. Values go into the
 * text as quoted literals through literal(), which escapes according to the instance's dbmsType.
 * setDBMSType or initDatabase must therefore run before statements are generated. Map tables and
 * their index differ for MySQL. initDatabase also adjusts the connection URL and, for Oracle, can
 * drop the tables that cat lists.
 */
package org.norrilix.db.jdbc;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBException;

public class SQLStatements {

    public static final int UNDEF       = 0;
    public static final int ORACLE      = 1;
    public static final int MYSQL       = 2;
    public static final int CLOUDSCAPE  = 3;

    protected int dbmsType  = UNDEF;

    public SQLStatements() {
    }

    
    
    /**
     * The match is case-sensitive on lower-case names, so null or any other text, such as
     * "Oracle", gives UNDEF.
     */
    public static int convert2DBMSType(String dbms) {
      if(dbms == null) {
        return UNDEF;
      } else if(dbms.equals("oracle")) {
        return ORACLE;
      } else if(dbms.equals("mysql")) {
        return MYSQL;
      } else if(dbms.equals("cloudscape")) {
        return CLOUDSCAPE;
      }
      return UNDEF;
    }

    public int getDBMSType() {
        return dbmsType;
    }

    public void setDBMSType(int dbmsType) {
      this.dbmsType = dbmsType;
    }


    /**
     * Narrows through intValue(), so a Long above Integer.MAX_VALUE wraps and a BigDecimal loses
     * its fraction (3.9 gives 3). Any other type raises DBException, and null raises
     * NullPointerException.
     */
    public static int convertToInt(Object value) {
      if(value == null) {
          throw new NullPointerException("SQLStatements.convertToInt: value == null");
      }
      if(value instanceof BigDecimal) {
        return((BigDecimal)value).intValue();
      } else if(value instanceof Integer) {
        return(((Integer)value).intValue());
      } else if(value instanceof Long) {
        return(((Long)value).intValue());
      } else {
        throw new DBException(value.getClass().getName() + " not a valid type");
      }
    }
    
    /**
     * Stores dbmsType first so that later literals use it. With create set, Cloudscape gets
     * ;create=true appended to the returned URL, and Oracle gets each table named in the first
     * column of cat dropped. Other types, or create false, return dbURL unchanged. Failures become
     * a DBException.
     */
    public String initDatabase(String dbURL, JDBCStatement jdbcStatement, int dbmsType, boolean create) {
      try {
        setDBMSType(dbmsType);
        if (dbmsType == CLOUDSCAPE && create) {
          dbURL += ";create=true";
        }
        if (dbmsType == ORACLE && create) {
          JDBCResult result = jdbcStatement.query("SELECT * FROM cat");
          Vector names = new Vector();
          while (result.next()) {
            names.addElement(result.getValue(1));
          }
          result.close();
          // All names are collected and the result closed before any DROP runs, because each sql()
          // call also runs close() on the shared statement.
          Enumeration tables = names.elements();
          while (tables.hasMoreElements()) {
            String name = (String) tables.nextElement();
            jdbcStatement.sql("DROP TABLE \"" + name + "\"");
          }
        }
      }
      catch (Exception e) {
        throw new DBException(JAVAclass(), "prepareDatabase", null, e);
      }
      return dbURL;
    }

    /**
     * The single placeholder is bound by the caller's prepared statement. With no WHERE clause,
     * every row of the ID table is set.
     */
    public String idUpdateStatement(String idobj) {
      return "UPDATE " + idobj + " set idValue = ?";
    }

    public String dropTable(String table) {
      return "DROP TABLE " + table;
    }

    public String createNameTable(String table) {
      return "CREATE TABLE " + table + "(name varchar(255))";
    }
    
    public String createIDTable(String table) {
      return "CREATE TABLE " + table + "(idValue int)";
    }
    
    public String select(String table) {
      return "SELECT * FROM " + table;
    }

    /**
     * The OID is escaped by literal() and placed inside single quotes.
     */
    public String select(String table, String OID) {
      return "SELECT * FROM " + table + " WHERE OID = '" + literal(OID) + "'";
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil. For MySQL, backslashes are doubled
     * first, so a\'b becomes a\\''b. A null value is returned as is.
     */
    private String literal(String value) {
      if(value == null) {
        return null;
      }
      if(dbmsType == MYSQL) {
        value = value.replace("\\", "\\\\");
      }
      return value.replace("'", "''");
    }
    
    /**
     * Inserts one row holding -1 into the single-column ID table.
     */
    public String insertID(String table) {
      return "INSERT INTO " + table + " values('-1')";
    }
    
    public String createObjectTable(String table) {
      String sql =
        "CREATE TABLE " + table +
        "(OID varchar(50), name varchar(50), " +
        "type int, className varchar(100))";
      return sql;
    }

    /**
     * The index name is the table name plus "Index", so table objs gets objsIndex.
     */
    public String createObjectTableIndex(String table) {
      return "CREATE INDEX " + table + "Index ON " + table + "(OID)";
    }

    public String createAttributeTable(String table) {
      String sql =
        "CREATE TABLE " + table +
        "(OID varchar(50), " +
        "name varchar(50), type int, " +
        "className varchar(100), value varchar(255))";
      return sql;
    }

    public String createAttrTableIndex(String table) {
      return "CREATE INDEX " + table + "Index ON " + table + "(OID)";
    }

    /**
     * The values follow createObjectTable's column order: OID, then JDBCConnection.NULLVALUE as
     * name, JDBCConnection.OBJECT as type, then className.
     */
    public String insertObject(String table, String OID, String className) {
      return "INSERT INTO " + table + " values('" + literal(OID) + "', '" + JDBCConnection.NULLVALUE + "', " + JDBCConnection.OBJECT + ", '" + literal(className) + "')";
    }
    
    public String deleteObject(String table, String OID) {
      return "DELETE FROM " + table + " WHERE OID = '" + literal(OID) + "'";
    }
    
    /**
     * Only className changes; every row with a matching OID is updated.
     */
    public String updateObject(String table, String OID, String className) {
      return "UPDATE " + table + " set className = '" + literal(className) + "' WHERE OID = '" + literal(OID) + "'";
    }
    
    /**
     * Matches on both OID and attribute name, both escaped by literal().
     */
    public String selectAttr(String table, String OID, String attrName) {
      return "SELECT * FROM " + table + " WHERE OID = '" + literal(OID) + "' AND name = '" + literal(attrName) + "'";
    }
    
    public String deleteAttr(String table, String OID, String attrName) {
      return "DELETE FROM " + table + " WHERE OID = '" + literal(OID) + "' AND name = '" + literal(attrName) + "'";
    }
    
    /**
     * MySQL stores keyVal as BLOB and the other types as varchar(50); the remaining columns are
     * the same.
     */
    public String createMapTable(String table) {
      String sql = null;
      switch(dbmsType) {
        case MYSQL:
          sql =
             "CREATE TABLE " + table +
             "(OID varchar(50), keyVal BLOB, " +
             "keyClass varchar(100), value varchar(255), valueClass varchar(100))";
          break;
        default:
          sql =
             "CREATE TABLE " + table +
             "(OID varchar(50), keyVal varchar(50), " +
             "keyClass varchar(100), value varchar(255), valueClass varchar(100))";
      }
      return sql;
    }
    
    /**
     * On MySQL an index on the BLOB keyVal needs a prefix length, here 50, matching the varchar
     * width used elsewhere.
     */
    public String createMapTableIndex(String table) {
      String sql = null;
      switch(dbmsType) {
        case MYSQL:
          sql = "CREATE INDEX " + table + "Index ON " + table + "(OID, keyVal(50))";
          break;
        default:
          sql = "CREATE INDEX " + table + "Index ON " + table + "(OID, keyVal)";
      }
      return sql;
    }
    
    public String createDatastructureSizes(String table) {
      return "CREATE TABLE " + table + "(OID varchar(50), sizeVal int)";
    }
    
    public String createDatastructureSizesIndex(String table) {
      return "CREATE INDEX " + table + "Index ON " + table + "(OID)";
    }
    
    public String createListTable(String table) {
      String sql =
         "CREATE TABLE " + table +
         "(OID varchar(50), pos int, value varchar(255), " +
         "valueClass varchar(100))";
      return sql;
    }
    
    /**
     * The index covers OID and pos together, matching lookups of one list element by position.
     */
    public String createListTableIndex(String table) {
      return "CREATE INDEX " + table + "Index ON " + table + "(OID, pos)";
    }
    
    public String JAVAclass() {
      return getClass().getName();
    }

    public String toString() {
      return JAVAclass();
    }
}
