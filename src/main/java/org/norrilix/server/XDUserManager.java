package org.norrilix.server;

import org.lanvevel.server.XDUser;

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
    return(false);
  }

  /**
   * --- Constructor ---
   */
  public XDUserManager()
  {
    userManager = this;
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
