package org.norrilix.gui.oms;

import java.awt.Frame;

/** GuiManager should be implemented by all Frames visualizing data
  and provides methods for registering their windows
**/
public interface GuiManager {

  public void registerWindow(Frame frame);         // attach window to Window menu
  /**
   * Removes a window added by registerWindow from the Window menu.
   */
  public void unregisterWindow(Frame frame);
  
}
