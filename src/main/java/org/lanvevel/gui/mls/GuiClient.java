package org.lanvevel.gui.mls;

/**
 * This is the interface <code>GuiClient</code>.
 *
 */
public interface GuiClient {

   /** This is the method <code>closeRequest</code>.
    *
    *
    * @return a <code>boolean</code> value.
    */
   public boolean closeRequest();

}
