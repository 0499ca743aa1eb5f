/*
 * Checks a user's name and password against a users table through one JDBC statement kept in a
 * static field, so all callers and instances share whichever statement was set last.
 */
package org.lanvevel.util;

import org.norrilix.db.jdbc.JDBCResult;
import org.norrilix.db.jdbc.JDBCStatement;
import org.lanvevel.XDException;
import org.lanvevel.server.XDUser;

/**
 * The user Manager handles the user list for the webserver.
 */

public class XDUserManager {

  protected static XDUserManager userManager = null;

  public static void setJDBC (JDBCStatement jdbc) {
    XDUserManager.jdbc = jdbc;
  }

  // doubles single quotes so the value stays inside its SQL string literal
  private static String escape (String value) {
    return value == null ? null : value.replace("'", "''");
  }

  public static boolean validateUser (XDUser user) {
    if (user == null || jdbc == null)
      return false;
      try {
        // A match needs the user and pw columns to equal the escaped values exactly.
        JDBCResult res = jdbc.query("SELECT * FROM users WHERE user='" + escape(user.getName()) + "' AND pw='" + escape(user.getPW()) + "'");
        // True when the query yields at least one row; the row contents are never read.
        return res.next();
      }
      catch (Exception e) {
        throw new XDException("XDUserManager","validateUser", null, e);
      }
  }
  protected static JDBCStatement jdbc;



  public XDUserManager  (JDBCStatement jdbc) {
    userManager = this;
    setJDBC(jdbc);
  }

  public String JAVAclass  () { return getClass().getName(); }
  public String toString  () { return JAVAclass(); }
}
