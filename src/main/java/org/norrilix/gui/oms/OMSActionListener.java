/*
 * Opens an object window for the model object named by the clicked menu item's command, looking it
 * up in the workspace the listener was built with.
 */
package org.norrilix.gui.oms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;

public class OMSActionListener implements ActionListener {

  /**
   * Fixed at construction; createCollectionMenu creates new listeners whenever it rebuilds the
   * menus.
   */
  private OMWorkspace workspace;

  // **************************************************	

  public OMSActionListener(OMWorkspace workspace) { this.workspace = workspace; }

  // **************************************************	

  @Override
  public synchronized void actionPerformed(ActionEvent event) {
    String name = event.getActionCommand();
    if(name == null) return;
    OMObject object = workspace.getObject(name);
    // Names that no longer resolve are ignored.
    if(object == null) return;
    //
    if(object instanceof OMInstance) {
      ObjectFrame oFrame = AppFrame.createObjectFrame(object, workspace);
      // Instances are shown together with their instance type; other objects use the one-argument
      // display.
      oFrame.display(object, ((OMInstance)object).getInstanceType());
    } else {
      ObjectFrame oFrame = AppFrame.createObjectFrame(object, workspace);
      oFrame.display(object);
    }
  }

  public String JAVAclass () { return this.getClass().getName(); }

  @Override
  public String toString () { return JAVAclass(); }

}
