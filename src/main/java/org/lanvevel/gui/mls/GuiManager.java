package org.lanvevel.gui.mls;

import java.awt.Frame;

/**
 * This is the interface <code>GuiManager</code>.
 *
 */
public interface GuiManager {

   /**
    * This is the method <code>registerWindow</code>.
    *
    *
    * @param window a <code>Frame</code> value.
    */
   public void registerWindow(Frame window);

   /**
    * This is the method <code>unregisterWindow</code>.
    *
    *
    * @param window a <code>Frame</code> value.
    */
   public void unregisterWindow(Frame window);

}
