package org.norrilix.server;

import java.io.Serializable;

/**
 * --- Interface ---
 * XDServerCommand
 */
public interface XDServerCommand extends Serializable
{

  /**
   * --- Method ---
   * Puts the server that the this command will work on it
   * @param server XDServer
   */
  public void setServer (XDServer server);

  /**
   * --- Method ---
   * @return XDServer
   */
  public XDServer getServer ();

  /**
   * --- Method ---
   * Executes this command in the server
   * @return XDResult
   */
  public XDResult execute ();

}
