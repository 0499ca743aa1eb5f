package org.norrilix.server;

public interface XDManager
{

  /**
   * --- Method ---
   * Init the manager
   * @param initArgs Object[]
   *     arguments needed to init the manager
   */
  public void initManager (Object[] initArgs);

}
