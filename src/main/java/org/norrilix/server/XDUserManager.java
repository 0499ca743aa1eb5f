package org.norrilix.server;

import org.lanvevel.server.XDUser;

import org.norrilix.db.jdbc.JDBCStatement;
import org.norrilix.util.XDSystem;

/**
 * --- Class ---
 * XDUserManager
 */
public class XDUserManager
{

  protected static XDUserManager userManager;

  /**
   * --- Method ---
   * Validates the user
   * @param user XDUser
   * @return boolean
   */
  public static boolean validateUser(XDUser user)
  {
    return(org.lanvevel.util.XDUserManager.validateUser(user));
  }

  /**
   * --- Constructor ---
   * The users table is read from the server DB of the settings
   */
  public XDUserManager()
  {
    userManager = this;
    String jdbcDriver = XDSystem.getProperty("xd.server.jdbcDriver", "");
    XDSystem.addProperty("xd.db.jdbc.jdbcDriver", jdbcDriver);
    org.lanvevel.util.XDUserManager.setJDBC(new JDBCStatement(
      XDSystem.getProperty("xd.server.serverDBURL", "") + XDSystem.getProperty("xd.server.serverDB", ""),
      XDSystem.getProperty("xd.server.serverUser", ""),
      XDSystem.getProperty("xd.server.serverPW", ""),
      jdbcDriver.indexOf("oracle") >= 0 ? 1 : 2));
  }

  //--- String Representation ---

  /**
   * --- Method ---
   */
	public String JAVAclass()
	{
		return(getClass().getName());
	}

  /**
   * --- Method ---
   */
  public String toString()
  {
    return(JAVAclass());
  }

}
