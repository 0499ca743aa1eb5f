/*
 * Wraps one JDBC connection and one current plain Statement, and runs SQL text, queries, prepared
 * statements and transaction calls on them under the instance lock. The constructor either adopts
 * a given connection or opens one through DriverManager. Every failure is rethrown as a
 * JDBCException whose message is built by sqlExc. Before most executions, close() moves the
 * current statement into a ring of recent statements and opens a fresh one, except for Oracle. The
 * static block loads the configured driver class and reads the debug flag before any instance can
 * exist.
 */
package org.norrilix.db.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.norrilix.util.XDLog;
import org.norrilix.util.XDPropertyManager;

public class JDBCStatement {
	protected Connection connection       = null;
	protected Statement statement         = null;

	protected String dbURL         = null;
	protected String user         = null;
        protected String pw         = null;
        protected int dbmsType;
  
	/**
	 * Set by the static block from xd.db.jdbc.debugMode ("yes" enables it); when true, sql, query
	 * and prepare trace their SQL text before running it.
	 */
	public static boolean debugMode = false;
	
	public JDBCStatement(String dbURL, String user, String pw,int dbmsType) {
	  this(dbURL, user, pw, null, dbmsType);
	}
	
        /**
         * Only dbURL is checked. A null user selects the URL-only getConnection overload, so pw is
         * then ignored.
         */
        public JDBCStatement(String dbURL, String user, String pw, Connection connection, int dbmsType) {

		JDBCException.checkParam(JAVAclass(), "JDBCStatement", dbURL, "dbURL");

		try {
		  this.connection  = connection;
		  this.dbURL        = dbURL;
		  this.user   		= user;
		  this.pw 			= pw;
		  this.dbmsType = dbmsType;
		  
		  
		  if(this.connection == null) {
		  	XDLog.trace("dbURL = " + dbURL);
		  	XDLog.trace("user = " + user);
		    if(user != null) {
                      this.connection = DriverManager.getConnection(dbURL, user, pw);
		    } else {
                      this.connection = DriverManager.getConnection(dbURL);
		    }
		  }
		  // Runs for adopted connections too, so each instance has its own Statement even when it
		  // shares a connection.
		  statement  = this.connection.createStatement();
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "JDBCStatement", sqlExc(e, null), null);
		}
	}

        /**
         * Uses the dbURL argument, not the field. For a URL containing cloudscape it opens the
         * shutdown URL after close() and keeps the returned connection. Errors are only traced,
         * never thrown.
         */
        public synchronized void shutdown(String dbURL) {
		if(dbURL == null) {
		  return;
		}
          try {
            close();
            if(dbURL.indexOf("cloudscape") >= 0) {
                dbURL = "jdbc:cloudscape:;shutdown=true";
                connection = DriverManager.getConnection(dbURL);
            }
          }
          catch(Exception e) {
            XDLog.trace(e.toString());
          }
        }
        

	/**
	 * A non-SQL exception gives just its toString(). For an SQLException the SQL text follows when
	 * given, then one block of state, message and vendor code per exception in the
	 * getNextException chain, so two chained errors give two blocks.
	 */
	public static String sqlExc(Exception e, String sql) {

		String msg = e.toString();
		if(!(e instanceof SQLException)) {
			return msg;	
		}
		if(sql != null) {
			msg += "\n" + sql;
		}

		SQLException ex = (SQLException)e;
		while(ex != null) {
			msg += "\n---------- SQL EXCEPTION ----------";
			msg += "\nSQLState: " +     ex.getSQLState ();
			msg += "\nMessage: " +      ex.getMessage ();
			msg += "\nVendor code: " +  ex.getErrorCode ();
			ex = ex.getNextException();
		}
		return msg;
	}

	/**
	 * close() runs before and after execute, so this call uses a fresh statement and moves it into
	 * the ring afterwards. Any results are not returned.
	 */
	public synchronized void sql(String sqlStatement) {

		JDBCException.checkParam(JAVAclass(), "sql", sqlStatement, "sqlStatement");

		try {
		  close();
		  if(debugMode) {
		    XDLog.trace(sqlStatement);
		  }
		  statement.execute(sqlStatement);
		  close();
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "sql", sqlExc(e, sqlStatement), null);
		}
	}

	/**
	 * close() runs before the query but not after it, so the result belongs to the current
	 * statement until a later close() replaces it.
	 */
	public synchronized JDBCResult query(String queryStatement) {

		JDBCException.checkParam(JAVAclass(), "query", queryStatement, "queryStatement");

		try {
		  if(debugMode) {
		    XDLog.trace(queryStatement);
		  }
		  close();
		  return new JDBCResult(statement.executeQuery(queryStatement));
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "query", sqlExc(e, queryStatement), null);
		}
	}

	public synchronized JDBCPreparedStatement prepare(String sql, int args) {
	  return prepare(sql, args, null);
	}
	
	/**
	 * Built on the connection rather than on the current statement, so close() leaves it
	 * untouched. sqlTypes is null when the two-argument overload is used.
	 */
	public synchronized JDBCPreparedStatement prepare(String sql, int args, Vector sqlTypes) {

		JDBCException.checkParam(JAVAclass(), "prepare", sql, "sql");

		try {
		  if(debugMode) {
		    XDLog.trace(sql);
		  }

		  PreparedStatement preparedStatement = connection.prepareStatement(sql);

		  return new JDBCPreparedStatement(preparedStatement, args, sqlTypes);
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "prepare", sqlExc(e, sql), null);
		}
	}

	public synchronized boolean getAutoCommit() {

		try {
		  return connection.getAutoCommit();
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "getAutoCommit", sqlExc(e, null), null);
		}
	}

	public synchronized void setAutoCommit(boolean enableAutoCommit) {

		try {
		  connection.setAutoCommit(enableAutoCommit);
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "setAutoCommit", sqlExc(e, null), null);
		}
	}

	public synchronized void commit() {

		try {
		  close();
		  connection.commit();
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "commit", sqlExc(e, null), null);
		}
	}
        
        public synchronized void rollback() {

              try {
                close();
                connection.rollback();
              }
              catch(Exception e) {
                      throw new JDBCException(JAVAclass(), "rollback", sqlExc(e, null), null);
              }
        }
        

	/**
	 * Shares this connection, so commit, rollback and autocommit act on both objects; only the
	 * Statement differs.
	 */
	public synchronized JDBCStatement createStatement() {
		try {
                  return new JDBCStatement(dbURL, user, pw, connection, dbmsType);
		}
		catch(Exception e) {
			throw new JDBCException(JAVAclass(), "createStatement", sqlExc(e, null), null);
		}
	}

	static {

		try {
                  String jdbcDriver = XDPropertyManager.getProperty("xd.db.jdbc.jdbcDriver", "");
	       	  XDLog.trace("xd.db.jdbc.jdbcDriver = " + jdbcDriver);

		  // The driver class named by xd.db.jdbc.jdbcDriver must load, or class initialisation
		  // ends with a JDBCException.
		  Class.forName(jdbcDriver);

		  debugMode = XDPropertyManager.getProperty("xd.db.jdbc.debugMode", "no").equals("yes");
	       	  XDLog.trace("xd.db.jdbc.debugMode = " + XDPropertyManager.getProperty("xd.db.jdbc.debugMode", "no"));
		}
		catch(Exception e) {
			XDLog.trace("static JDBCStatement:\n" + e.toString());
			throw new JDBCException("JDBCStatement", "static {}", sqlExc(e, null), null);
		}
	}

        /**
         * Next ring slot to fill, from 0 to lastIndex; the ring holds lastIndex+1 = 101 entries.
         */
        protected int  index       = 0;
        protected static final int lastIndex = 100;

	// ring of recently used statements, kept alive until their slot is reused
	protected Statement[] statements = new Statement[lastIndex+1];

	/**
	 * Does nothing for Oracle. For other types it pauses 10 ms, stores the statement at index,
	 * advances index, clears the following slot and opens a new statement. For example, at index
	 * 100 the statement goes to slot 100, index wraps to 0 and slot 0 is cleared.
	 */
	public synchronized void close() {
          try {
            if(dbmsType != SQLStatements.ORACLE) {
              Thread.sleep(10);
              statements[index++] = statement;
              if(index > lastIndex) index = 0;
              statement = statements[index];
              statements[index] = null;
              statement  = connection.createStatement();
            }
          }
          catch(Exception e) {
            throw new JDBCException(JAVAclass(), "close", sqlExc(e, null), null);
          }
	}

	public String JAVAclass() {
		return(getClass().getName());
	}

	public String toString() {
		return(JAVAclass());
	}
}
