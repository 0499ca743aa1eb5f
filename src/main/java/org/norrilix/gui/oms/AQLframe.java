/*
 * Gives an editor window in which AQL text typed into the upper area is either syntax-checked or
 * run against the workspace, with progress and errors written to the lower message area. The
 * inherited AppFrame constructor calls the overridden menus(), which adds File and then lets
 * init() add Action, Window and Help; createMenus() then attaches them in that order. Menu clicks
 * reach menuItemAction through AppFrame.handleEvent. Each query result that is an OMObject opens
 * an object frame, and any other value is printed and shown in an info dialog.
 */
package org.norrilix.gui.oms;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Iterator;

import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.exception.OperationException;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.util.ObjectDesc;

/*
   Frame to execute an AQL statement and display query result.
   
*/

public class AQLframe extends AppFrame {

protected Interpreter interpreter; // AQL interpreter
// no initializer: menus() sets it while the super constructor runs
protected Menu actionMenu;
protected MenuItem askItem, checkItem;
/**
 * Every syntax check and query runs against this workspace.
 */
protected OMWorkspace workspace;
protected AppFrame statementFrame;
protected MenuItem statementItem, clearResultItem;
protected String homeDir = "";
protected OMS oms;
protected OMCollection results;

   public AQLframe(String title,OMWorkspace workspace, String homeDir,
                   OMS oms) { 
      super(title, false);         
      OMException.checkParam(AQLframe.class.getName(), "AQLframe",
                             workspace, "workspace");
      OMException.checkParam(AQLframe.class.getName(), "AQLframe",
                             oms, "oms");
      this.workspace = workspace;
      this.oms = oms;
      // Assigned after the field initializers have run, so a null argument leaves the empty
      // default.
      if (homeDir != null) this.homeDir = homeDir;
      // Editable input area above, read-only message area below.
      createTextAreaFrame(true);
   }
   
   /**
    * Called from the AppFrame constructor before this class's constructor body runs, so it may use
    * only fields already set by then, such as the inherited menus.
    */
   protected synchronized void menus() {
      menus.addElement(fileMenu);
      init();    // new menus
   }
   
   protected synchronized void init() {
      actionMenu = new Menu("Action");
      actionMenu.add(checkItem=new MenuItem("Check Syntax"));
      actionMenu.add(askItem=new MenuItem("Query"));
      menus.addElement(actionMenu);
      menus.addElement(windowMenu);
      menus.addElement(helpMenu);
   }

   protected synchronized boolean menuItemAction(MenuItem item) {
      boolean done = true;
      if (item == askItem || item == checkItem) {
         if (workspace == null) return true;
         try {
            // Each run starts with an empty message area, so only this run's output is shown.
            clearTextArea(messageArea);
         String aqlText = textArea.getText();
         messageArea.append("BEGIN AQL...\n");
         if (item == checkItem) {
            // A null result is reported as a passed check; any other string is shown as the error.
            String msg = workspace.checkQuery(aqlText);
            if (msg != null) messageArea.append("AQL ERROR:" + "\n" + msg);
            else messageArea.append("AQL syntax checked" + "\n");             
            messageArea.append("...END AQL" + "\n");
         } else {
            try {
               Iterator results = workspace.query(aqlText);
               while (results.hasNext()) {              
                  Object res = results.next();
                  if (res instanceof OMObject) {                     
                     OMObject obj = (OMObject)res;
                     Iterator types = obj.getTypes();
                     OMType type = null;
                     // Only the first type the object reports is used; an object with no types is
                     // displayed with a null type.
                     if (types.hasNext()) type = (OMType)types.next();                     
					 AppFrame.createObjectFrame(obj, workspace).display(obj, type);
                     
                  }
                  else {                  
                     String value = ObjectDesc.valueToString(res);
                     messageArea.append("query result: "+value+"\n");
                     // Non-modal, so show() returns at once and the loop goes on; each non-object
                     // result gets its own dialog.
                     DialogManager infoDialog =
                               new DialogManager(DialogManager.InfoDialog,
                                                 this, false);
                     infoDialog.infoDialog("AQL result",value+"\n");
                  }
               }
               messageArea.append("...END AQL" + "\n");
               // The input is cleared only after the whole result iterator has been consumed;
               // after an OperationException it is kept for editing.
               clearTextArea(textArea);   // clear input
            } catch (OperationException e) {
               messageArea.append("AQL ERROR:" + "\n" + e.getMessage());
               messageArea.append("...END AQL" + "\n");
            };
         }
         }
         catch (OMException e) {
            // Any other OMException from checking or querying is rethrown, wrapped with this class
            // and method name.
            throw new OMException(AQLframe.class.getName(), "menuItemAction",
                                  null, e);                    
         }
      } 
      else if (item != clearResultItem && item != statementItem) done = false;
      // False for any item other than the two Action items and the two fields compared above, so
      // AppFrame.handleEvent goes on to the Window menu.
      return done;
   }
  

}
