package org.norrilix.gui.oms;

/**
GuiClient should be implemented by all GUI windows.
The body of closeRequest method should contain necessary operations
related to closing a window. For example, a 3D-world viewer should
stop its rendering thread prior to closing the frame
**/

public interface GuiClient {												   
   /**
    * Returning false refuses the close. AppFrame.closeAllWindows then stops, and the owning frame
    * stays open.
    */
   public boolean closeRequest();      // window is about to be destroyed												
}
