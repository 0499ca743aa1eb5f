/*
 * Desktop window that holds at most one object-model workspace at a time. The workspace has either
 * no backing store, a gzip-compressed serialized file, a local database, or a remote server found
 * by RMI name lookup. Menu picks reach menuItemAction, which dispatches by item identity to
 * handler methods. Every handler that replaces the workspace first closes the old one and then
 * rebuilds the Collections, Associations and Types menus through createCollectionMenu. The
 * workspace and server fields are the shared state, and every handler is synchronized on the
 * frame, so two actions never interleave. Paths and credentials come from properties read once by
 * setConfigProperties before any menu is built.
 */
package org.norrilix.gui.oms;

import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.norrilix.db.DBConnection;
import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.workspace.OMConnection;
import org.norrilix.om.workspace.OMFactory;
import org.norrilix.om.workspace.OMSConnection;
import org.norrilix.om.workspace.OMSDBConnection;
import org.norrilix.om.workspace.OMSDBObjectManager;
import org.norrilix.om.workspace.OMSFactory;
import org.norrilix.om.workspace.OMSObjectManager;
import org.norrilix.om.workspace.OMSWorkspace;
import org.norrilix.util.XDLog;
import org.norrilix.util.XDPropertyManager;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.server.XDUser;

public class OMS extends AppFrame {

  /**
   * Items of the Database menu, created in menus(); menuItemAction compares the clicked item
   * against these fields by reference, so each must stay the very instance that was added to the
   * menu.
   */
  protected MenuItem aboutItem,
    clearTextItem,
    commitItem,
    rollbackItem,
    constraintItem,
    // datamodel
    createWorkspace,
    loadWorkspace,
    saveWorkspace,
    openConnection,
    createConnection,
    closeConnection,
    // 3-tier
    openServer,
    createServer,
    closeServer,
    lookupServer,
    shutdownServer;

  /**
   * Prompt for a database name; openConnection and createConnection each replace it with a fresh
   * instance before asking.
   */
  protected DialogManager askDialog = new DialogManager((short) 4, this);
  /**
   * serverURL is the RMI name that is looked up to reach the server; dbURL only records the last
   * database name entered and is not read anywhere else in this class.
   */
  protected String serverURL, dbURL;
  /**
   * Filled from properties in setConfigProperties with empty strings as defaults, so an unset
   * property leaves an empty value rather than null.
   */
  protected String dbUser = "", dbPW = "", dbName = "", dbClassName = "", omHomeDir = "", dbHomeDir = "";

  /**
   * Items of the OMS Java menu, created in init and matched by reference in menuItemAction.
   */
  protected MenuItem importOMSchema,
    importOMDML,
    exportOMSchema,
    exportOMDML,
    omBrowser,
    langFrame,
    aqlFrame;

  /**
   * The Collections, Associations and Types menus are emptied and refilled by createCollectionMenu
   * whenever the workspace changes or is rolled back.
   */
  protected Menu omMenu, collectionMenu, associationMenu, typeMenu;

  /**
   * The one active workspace, or null when none is open; handlers that need it return early on
   * null.
   */
  protected OMWorkspace workspace;
  /**
   * Built from the configured user name and password in setConfigProperties.
   */
  protected XDUser xdUser;
  /**
   * Remote connection from Naming.lookup. It is kept between actions, so Lookup Server can find it
   * once and Open or Create Server then reuse it. Close Server and Shutdown Server set it back to
   * null.
   */
  protected OMConnection server;

  // **************************************************

  public OMS () { this ("OMS Java"); }

  public OMS (String appName) {
    // init then reads the configuration and builds the menus and the text area for this frame.
    super (appName, true, false);
    init();
  }

  // **************************************************

  public static void main (String args[]) {
    try {
      // An optional preferences file named by the oms.prefFile property is loaded before the frame
      // is built, so the settings read in setConfigProperties can come from that file.
      String prefFileName = XDPropertyManager.getProperty("oms.prefFile","");
      if(prefFileName.length() > 0) XDPropertyManager.loadPropertyFile (prefFileName);
      OMS oms = new OMS("OMS Java");
      oms.setBounds (300, 300, 500, 500);
      oms.show();
    } catch (Exception e) {
      // Any startup failure is only traced, and main then returns.
      XDLog.trace("\nOMS: main\n" + e.toString());
    }
  }

  // **************************************************

  @Override
  protected synchronized void menus () {
    // The inherited file menu is reused under the label Database; in AWT a menu item labelled "-"
    // is drawn as a separator.
    fileMenu.setLabel("Database");
    fileMenu.add (createWorkspace = new MenuItem ("Create Workspace"));
    fileMenu.add (loadWorkspace = new MenuItem ("Open Workspace"));
    fileMenu.add (saveWorkspace = new MenuItem ("Save Workspace"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (createConnection = new MenuItem ("Create Database"));
    fileMenu.add (openConnection = new MenuItem ("Open Database"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (closeConnection = new MenuItem ("Close Database"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (createServer = new MenuItem ("Create Server"));
    fileMenu.add (openServer = new MenuItem ("Open Server"));
    fileMenu.add (closeServer = new MenuItem ("Close Server"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (lookupServer = new MenuItem ("Lookup Server"));
    fileMenu.add (shutdownServer = new MenuItem ("Shutdown Server"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (constraintItem = new MenuItem ("Check Constraints"));
    fileMenu.add (new MenuItem("-"));
    fileMenu.add (commitItem = new MenuItem ("Commit"));
    fileMenu.add(rollbackItem = new MenuItem("Rollback"));
    // Adds the finished Database menu to the inherited list of menus.
    menus.addElement (fileMenu);
  }

  // **************************************************

  @Override
  public synchronized void createTextArea () {
    // A 1x1 grid makes the single read-only text area fill the frame; every handler appends its
    // progress messages to it.
    setLayout (new GridLayout (1, 1));
    add (textArea = new TextArea(15,80));
    textArea.setEditable (false);
    // *****
    setBounds (300, 300, 500, 500);
  }

  // **************************************************

  protected synchronized void init () {
    // Configuration is read first, so the directories, credentials and server name are set before
    // any handler can run.
    setConfigProperties();
    omMenu = new Menu ("OMS Java");
    omMenu.add (omBrowser = new MenuItem("Browser"));
    omMenu.add (new MenuItem("-"));
    omMenu.add (importOMSchema = new MenuItem("Import DDL"));
    omMenu.add (importOMDML = new MenuItem("Import DML"));
    omMenu.add (new MenuItem ("-"));
    omMenu.add (exportOMSchema = new MenuItem("Export DDL"));
    omMenu.add (exportOMDML = new MenuItem("Export DML"));
    omMenu.add (new MenuItem ("-"));
    omMenu.add (langFrame = new MenuItem("DDL / DML"));
    // AQL ****************
    omMenu.add (aqlFrame = new MenuItem("AQL"));
    // Menus join the inherited list in this order: OMS Java, Collections, Associations, Types,
    // then the inherited window and help menus.
    menus.addElement (omMenu);
    collectionMenu = new Menu("Collections");
    menus.addElement(collectionMenu);
    associationMenu = new Menu("Associations");
    menus.addElement(associationMenu);
    typeMenu = new Menu("Types");
    menus.addElement(typeMenu);
    menus.addElement(windowMenu);
    menus.addElement(helpMenu);
    createMenus();
    // About and Clear Text are placed in the window menu through addWindowItem after createMenus,
    // not through the menu list.
    addWindowItem (aboutItem = new MenuItem("About..."));
    addWindowItem (clearTextItem = new MenuItem("Clear Text"));
    addWindowSeparator();
    createTextArea();
  }

  // **************************************************

  protected synchronized void setConfigProperties() {
    // Every property defaults to an empty string; an empty serverURL makes lookupServer return
    // without doing anything.
    serverURL = XDPropertyManager.getProperty("oms.serverURL","");
    dbUser = XDPropertyManager.getProperty ("oms.dbUser","");
    dbPW = XDPropertyManager.getProperty ("oms.dbPW","");
    xdUser = new XDUser(dbUser, dbPW);
    dbName = XDPropertyManager.getProperty ("oms.dbName","");
    dbClassName = XDPropertyManager.getProperty ("oms.dbClassName","");
    omHomeDir = XDPropertyManager.getProperty ("oms.homeDir","");
    dbHomeDir = XDPropertyManager.getProperty ("oms.dbDir","");
    // **********
    String idPrefix = XDPropertyManager.getProperty ("xd.om.oidPrefix","");
    // The startup log prints these settings, but not the password that was read above.
    System.out.println("OMS Java:");
    System.out.println("oms.homeDir = " + omHomeDir);
    System.out.println("xd.om.oidPrefix = " + idPrefix);
    System.out.println("oms.serverURL = " + serverURL);
    System.out.println("oms.dbUser = " + dbUser);
    System.out.println("oms.dbName = " + dbName);
    System.out.println("oms.dbClassName = " + dbClassName);
  }

  // **************** OMS *************************************

  protected synchronized void createWorkspace() {
    try {
      // The open workspace is closed and cleared before a new one replaces it; every handler that
      // swaps workspaces follows the same close-then-null step.
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      textArea.append("Creating empty workspace ...\n");
      // A fresh workspace with no database behind it; Save Workspace can write it to a file.
      workspace = new OMSWorkspace();
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "createWorkspace", e);
    }
  }

  // **************************************************

  protected synchronized void openWorkspace() {
    String dataFileName;
    try {
      // The current workspace is closed before the file dialog appears, so cancelling the dialog
      // leaves no workspace open.
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // choose data file
      FileDialog fileDialog = new FileDialog(this, "Open Workspace", FileDialog.LOAD);
      fileDialog.setDirectory(dbHomeDir);
      fileDialog.show();
      // getFile returns null when the user cancels the dialog.
      if(fileDialog.getFile() == null) return;
      dataFileName =  fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Opening workspace: " + dataFileName + "\n");
      //
      workspace = new OMSWorkspace();
      // The file is read as gzip-compressed Java serialization, the format saveWorkspace writes.
      // The try-with-resources closes all three streams even when loading throws.
      try (FileInputStream fis = new FileInputStream(dataFileName);
           GZIPInputStream gzis = new GZIPInputStream(fis);
           ObjectInputStream ois = new ObjectInputStream (gzis)) {
        workspace.loadWorkspace(ois);
      }
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "openWorkspace", e);
    }
  }

  // **************************************************

  protected synchronized void saveWorkspace() {
    String dataFileName;
    try {
      // choose data file
      FileDialog fileDialog = new FileDialog(this, "Save Workspace", FileDialog.SAVE);
      fileDialog.setDirectory(dbHomeDir);
      fileDialog.show();
      // Cancelling returns without writing anything.
      if(fileDialog.getFile() == null) return;
      dataFileName =  fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Saving workspace: " + dataFileName + "\n");
      // zip file
      FileOutputStream fos = new FileOutputStream(dataFileName);
      GZIPOutputStream gzos = new GZIPOutputStream(fos);
      // The workspace is serialized through gzip into the chosen file; it stays open and active
      // afterwards.
      workspace.saveWorkspace(new ObjectOutputStream(gzos));
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "saveWorkspace", e);
    }
  }

  // **************************************************

  protected synchronized void openConnection() {
    try {
      // ask db name
      askDialog = new DialogManager((short) 4, this);
      // askDialog yields null when the prompt is cancelled, and then the current workspace stays
      // open.
      dbName = askDialog.askDialog("Open database", "Database Name");
      if(dbName == null) return;
      dbURL = dbName;
      // close workspace
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // open connection
      textArea.append("Opening database " + dbName + " ...\n");
      // dbClassName selects the database implementation. The name comes from the prompt and the
      // user and password come from properties; the database is opened in exclusive mode.
      OMSDBConnection omsDBConn = new OMSDBConnection(dbClassName);
      omsDBConn.setDBName(dbName);
      omsDBConn.setDBUser(dbUser);
      omsDBConn.setDBUserPW(dbPW);
      omsDBConn.setDBMode(DBConnection.OpenExclusive);
      // create om factory and workspace *****************************************
      OMFactory factory = new OMSFactory(new OMSObjectManager (new OMSDBObjectManager(omsDBConn), omsDBConn, null));
      // This false argument is where opening differs from createConnection, which passes true here
      // and then commits.
      workspace = factory.createWorkspace(false);
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "openConnection", e);
    }
  }

  // ***************************************************

  protected synchronized void createConnection() {
    try {
      // ask db name
      askDialog = new DialogManager((short) 4, this);
      dbName = askDialog.askDialog("Create database", "Database Name");
      // Up to the factory this follows openConnection, so a cancelled prompt likewise keeps the
      // current workspace.
      if(dbName == null) return;
      dbURL = dbName;
      // close workspace
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // open connection
      textArea.append("Creating database " + dbName + " ...\n");
      OMSDBConnection omsDBConn = new OMSDBConnection(dbClassName);
      omsDBConn.setDBName(dbName);
      omsDBConn.setDBUser(dbUser);
      omsDBConn.setDBUserPW(dbPW);
      omsDBConn.setDBMode(DBConnection.OpenExclusive);
      // create om factory and workspace *****************************************
      OMFactory factory = new OMSFactory(new OMSObjectManager (new OMSDBObjectManager(omsDBConn), omsDBConn, null));
      // true here, where openConnection passes false, marks the workspace built for a database
      // being created.
      workspace = factory.createWorkspace(true);
      // the new database with its workspace is the state a rollback returns to
      workspace.commit();
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "createConnection", e);
    }
  }

  // **************************************************

  protected synchronized void closeConnection() {
    // For a local database this only closes the workspace; createCollectionMenu then finds null
    // and leaves the three object menus empty.
    try {
      textArea.append("Closing database...\n\n");
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "closeConnection", e);
    }
  }

  // ****************OMST - SERVER COMPONENT*************************************

  protected synchronized void openServer() {
    try {
      // open connection
      if(server == null) {
        // Lookup happens only when no server is held yet. Naming.lookup throws for an unbound name
        // or an unreachable registry, and that exception goes to showException instead of the
        // not-found message below.
        server = (OMConnection)Naming.lookup(serverURL);
        if(server == null) {
          textArea.append("Server '" + serverURL + "' not found\n");
          return;
        }
      }
      // open connection (also on a server found by Lookup Server)
      server.open();
      // Reaching this line means server.open succeeded; a failure there leaves the current
      // workspace untouched, because the close below has not run yet.
      textArea.append("Opening server database ...\n");
      // close workspace
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // create om client connection and client object manager ****************************************
      OMSConnection omsConn = new OMSConnection(new XDServerFactoryImpl(), null, dbUser, dbPW);
      // add connection and client proxy
      omsConn.addServer(server);
      // The client connection and the server are linked both ways: the connection got the server
      // just above, and the server records the connection as its client.
      server.addClient(omsConn);
      // create client om factory *****************************************
      OMFactory factory = new OMSFactory(new OMSObjectManager (omsConn));
      // create client side workspace ***********************************************************************************
      workspace = factory.createWorkspace(false);
      //  display collectios *************************************
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "openServer", e);
    }
  }

  // ****************OMST - SERVER COMPONENT*************************************

  protected synchronized void createServer() {
    try {
      // create connection
      if(server == null) {
        // As in openServer, a server already held, for example one found by Lookup Server, is
        // reused without a new lookup.
        server = (OMConnection)Naming.lookup(serverURL);
        if(server == null) {
          textArea.append("Server '" + serverURL + "' not found\n");
          return;
        }
      }
      // create connection (also on a server found by Lookup Server)
      server.create();
      // Printed only after server.create returned, so a failure there leaves the current workspace
      // open.
      textArea.append("Creating server database ...\n");
      // close workspace
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // create om client connection and client object manager ****************************************
      OMSConnection omsConn = new OMSConnection(new XDServerFactoryImpl(), null, dbUser, dbPW);
      // add connection and client proxy
      omsConn.addServer(server);
      // The two-way link and the client-side object manager match openServer; only
      // createWorkspace(true) and the commit below differ.
      server.addClient(omsConn);
      // create client om factory *****************************************
      OMFactory factory = new OMSFactory(new OMSObjectManager (omsConn));
      // create client side workspace ***********************************************************************************
      workspace = factory.createWorkspace(true);
      // the new server database with its workspace is the state a rollback or open returns to
      workspace.commit();
      // display collectios *************************************
      createCollectionMenu();
      textArea.append("Done...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "createServer", e);
    }
  }

  // **************************************************

  protected synchronized void closeServer() {
    try {
      // close workspace (it commits to the server) before the connection
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      // Dropping the reference makes the next Open or Create Server perform a fresh lookup.
      if(server != null) {
        server.close();
        server = null;
      }
      // Rebuilding with no workspace empties the three object menus.
      createCollectionMenu();
    } catch (Exception e) {
      showException (JAVAclass(), "closeServer", e);
    }
  }

  // **************************************************

  protected synchronized void lookupServer() {
    try {
      // Does nothing when a server is already held or no server name is configured; a server found
      // here is kept for Open and Create Server.
      if(server != null) return;
      if(serverURL.length() == 0) return;
      textArea.append("LOOKUP: " + serverURL + "\n");
      // Naming.lookup throws for an unbound name, so that case reaches showException rather than
      // the message below.
      server = (OMConnection)Naming.lookup (serverURL);
      if(server != null) return;
      textArea.append("Server '" + serverURL + "' not found\n");
    } catch (Exception e) {
      showException (JAVAclass(), "lookupServer", e);
    }
  }

  // **************************************************

  protected synchronized void shutdownServer() {
    try {
      // Shutdown is sent only when a server is held. Unlike closeServer, the server is shut down
      // first and the workspace is closed afterwards.
      if(server != null) {
        server.shutdown();
        textArea.append("SHUTDOWN: done\n");
        server = null;
        // close workspace
        if(workspace != null) {
          workspace.close();
          workspace = null;
        }
        createCollectionMenu();
      }
    } catch (Exception e) {
      showException (JAVAclass(), "shutdownServer", e);
    }
  }

  // **************************************************

  protected synchronized void addItem (MenuItem item, Vector items) {
    // Inserts item so the list stays sorted by label. The item goes before the first MenuItem
    // whose label compares greater or equal; if no label does, it is appended once the scan
    // reaches the last entry. Example: with Alpha and Gamma listed, Beta compares greater than
    // Alpha and smaller than Gamma, so it lands at index 1.
    if(item == null || items == null) return;
    // An empty list takes the item directly, because the loop below would not run at all.
    if(items.size() == 0) {
      items.addElement(item);
      return;
    }
    Object elm;
    for(int index = 0; index < items.size(); index++) {
      elm = items.elementAt(index);
      if(!(elm instanceof MenuItem)) continue;
      // String.compareTo orders by character values, so "Zeta" sorts before "alpha", and a label
      // equal to an existing one is placed ahead of it.
      if(item.getLabel().compareTo(((MenuItem)elm).getLabel()) <= 0) {
        items.insertElementAt(item, index);
        return;
      } else if(index+1 == items.size()) {
        items.addElement(item);
        return;
      }
    }
  }

  // **************************************************

  protected synchronized void addItems (Menu menu, Iterator items) {
    // Adds MenuItem entries to the menu in iteration order and skips other objects, so the vectors
    // sorted by addItem produce alphabetical menus.
    if(menu == null || items == null) return;
    Object item;
    while(items.hasNext()) {
      item = items.next();
      if(!(item instanceof MenuItem)) continue;
      menu.add((MenuItem)item);
    }
  }

  // **************************************************

  public synchronized void createCollectionMenu() {
    // Walks every collection listed in OMSchemas, except the one named OMSystem, and files each
    // named model object into the Associations, Collections or Types menu.
    try {
      // remove all menu items
      collectionMenu.removeAll();
      // All three menus are emptied first, so a null workspace or a missing OMSchemas collection
      // leaves them empty rather than stale.
      associationMenu.removeAll();
      typeMenu.removeAll();
      if(workspace == null) return;
      // create list
      Vector collItems = new Vector();
      Vector assocItems = new Vector();
      Vector typeItems = new Vector();
      Object member;
      Vector items;
      MenuItem item;
      // add items
      Object coll;
      // OMSchemas is expected to hold collections; the members of those collections are the
      // objects listed in the menus.
      OMCollection schema = workspace.getCollection("OMSchemas");
      if(schema == null) return;
      Iterator collections = schema.iterator();
      while(collections.hasNext()) {
        coll = collections.next();
        if(!(coll instanceof OMCollection)) continue;
        // skip collection
        if("OMSystem".equals(workspace.getName((OMCollection)coll))) continue;
        // add members
        Iterator members = ((OMCollection)coll).iterator();
        while(members.hasNext()) {
          member = members.next();
          if(!(member instanceof OMObject)) continue;
          // get items
          items = null;
          // Association is tested before collection, so an object matching both goes to the
          // Associations menu; a member of none of the three kinds is skipped.
          if(member instanceof OMAssociation) {
            items = assocItems;
          } else if (member instanceof OMCollection) {
            items = collItems;
          } else if(member instanceof OMType) {
            items = typeItems;
          }
          if(items == null) continue;
          // get name
          String name = workspace.getName((OMObject)member);
          // Objects without a name get no menu item, because the label is what the listener later
          // uses to look the object up.
          if(name == null) continue;
          // create item
          OMSActionListener listener = new OMSActionListener(workspace);
          // Each item gets its own listener bound to the current workspace. An AWT menu item's
          // action command defaults to its label, which is the name the listener resolves.
          item = new MenuItem(name);
          item.addActionListener(listener);
          addItem (item, items);
        }
      }
      // Menus are filled only after every list is complete and sorted, so each menu shows its
      // entries in label order.
      addItems (collectionMenu, collItems.iterator());
      addItems (associationMenu, assocItems.iterator());
      addItems (typeMenu, typeItems.iterator());
    } catch (Exception e) {
      showException (JAVAclass(), "createCollectionMenu", e);
      e.printStackTrace();
    }
  }

  // **************************************************

  protected synchronized void importOMSchema() {
    String dataFileName;
    try {
      // Nothing happens without a workspace.
      if(workspace == null) return;
      // choose data file
      FileDialog fileDialog = new FileDialog(this, "Import DDL", FileDialog.LOAD);
      // The DDL and DML dialogs start in oms.homeDir, while the workspace file dialogs start in
      // oms.dbDir.
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if(fileDialog.getFile() == null) return;
      dataFileName =  fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Importing DDL: " + dataFileName + "\n");
      // load schema
      workspace.loadSchema(dataFileName);
      // collections menu
      createCollectionMenu();
      textArea.append("DDL imported...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "importOMSchema", e);
      e.printStackTrace();
    }
  }

  // ********************EXPORT SCHEMA***********************************

  protected synchronized void exportOMSchema() {
    String dataFileName;
    try {
      if(workspace == null) return;
      // choose data file
      FileDialog fileDialog = new FileDialog(this, "Export DDL", FileDialog.SAVE);
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if(fileDialog.getFile() == null) return;
      dataFileName =  fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Export DDL: " + dataFileName + "\n");
      // save schema
      workspace.saveSchema(dataFileName);
      // Exporting leaves the workspace and the menus unchanged.
      textArea.append("DDL exported...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "exportOMSchema", e);
      e.printStackTrace();
    }
  }

  // *****************************

  protected synchronized void importOMDML () {
    if(workspace == null) return;
    String dataFileName;
    try {
      // choose data file
      FileDialog fileDialog = new FileDialog (this, "Import DML", FileDialog.LOAD);
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if(fileDialog.getFile() == null) return;
      // Both log lines carry timestamps, and the menus are not rebuilt after a DML import.
      textArea.append(new Date() + " : DML...\n");
      dataFileName = fileDialog.getDirectory() + fileDialog.getFile();
      workspace.importData(dataFileName);
      textArea.append(new Date() + " : Data imported...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "importOMDML", e);
      e.printStackTrace();
    }
  }

  // ********************************************************

  protected synchronized void exportDML() {
    String dataFileName;
    try {
      if(workspace == null) return;
      // choose data file
      FileDialog fileDialog = new FileDialog(this, "Export DML", FileDialog.SAVE);
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if(fileDialog.getFile() == null) return;
      dataFileName =  fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Export DML: " + dataFileName + "\n");
      // export data
      workspace.exportData(dataFileName);
      textArea.append("DML exported...\n\n");
    } catch (Exception e) {
      showException (JAVAclass(), "exportDML", e);
      e.printStackTrace();
    }
  }

  // **************************************************

  @Override
  protected synchronized boolean menuItemAction (MenuItem item) {
    // Returns true for each item matched here, even when its handler does nothing for lack of a
    // workspace. It returns false only for an item that matches none of these tests.
    try {
      // *****************
      if(item == aboutItem) {
        textArea.append("\nOMS Java V2.0 (049)\n");
        return true;
      }
      // *****************
      if(item == clearTextItem) {
        clearTextArea(textArea);
        return true;
      }
      // DATAMODEL *******************
      if(item == createWorkspace) {
        createWorkspace();
        return true;
      }
      if(item == loadWorkspace) {
        openWorkspace();
        return true;
      }
      if(item == saveWorkspace) {
        saveWorkspace();
        return true;
      }
      // DATABASE *******************
      if(item == openConnection) {
        openConnection();
        return true;
      }
      if(item == createConnection) {
        createConnection();
        return true;
      }
      if(item == closeConnection) {
        closeConnection();
        return true;
      }
      // SERVER ***************************
      if(item == openServer) {
        openServer();
        return true;
      }
      if(item == shutdownServer) {
        shutdownServer();
        return true;
      }
      if(item == closeServer) {
        closeServer();
        return true;
      }
      if(item == lookupServer) {
        lookupServer();
        return true;
      }
      if(item == createServer) {
        createServer();
        return true;
      }
      if (item == commitItem) {
        // Commit is silently ignored when no workspace is open.
        if(workspace == null) return true;
        textArea.append("COMMIT: ");
        workspace.commit();
        textArea.append("done...\n");
        return true;
      }
      if(item == rollbackItem) {
        if(workspace == null) return true;
        textArea.append("ROLLBACK: ");
        workspace.rollback();
        // The menus are rebuilt after a rollback so they match the workspace's restored contents;
        // a commit leaves them as they are.
        createCollectionMenu();
        textArea.append("done...\n");
        return true;
      }
      // ****************
      if(item == constraintItem) {
        if(workspace == null) return true;
        textArea.append("Check constraints: ");
        // checkConstraints returns the violations as a collection, and an object window opens on
        // it only when it is non-empty.
        OMCollection errors = workspace.checkConstraints();
        if(errors.size() > 0) {
          ObjectFrame oFrame = AppFrame.createObjectFrame(errors, workspace);
          oFrame.display(errors, "OMCollection");
        }
        textArea.append("done...\n");
        return true;
      }
      // *****************
      if(item == omBrowser) {
        // The Browser, DDL / DML and AQL windows open only with a workspace. Each is registered
        // with this frame and bound to the workspace current at that moment.
        if(workspace != null) {
          Browser browser = new Browser(workspace);
          registerWindow(browser);
          browser.show();
        }
        return true;
      }
      if(item == langFrame) {
        if(workspace != null) {
          // The language frame receives the workspace, omHomeDir and this frame.
          OMLangFrame langFrame = new OMLangFrame("DDL / DML", workspace, omHomeDir, this);
          langFrame.setBounds (300, 300, 500, 500);
          langFrame.setParentFrame(this);
          registerWindow(langFrame);
          langFrame.show();
        }
        return true;
      }
      // ***************** AQL
      if(item == aqlFrame) {
        if(workspace != null) {
          AQLframe frame = new AQLframe("AQL", workspace, omHomeDir, this);
          frame.setBounds (300, 300, 500, 500);
          frame.setParentFrame(this);
          registerWindow(frame);
          frame.show();
        }
        return true;
      }
      if(item == importOMSchema) {
        importOMSchema();
        return true;
      }
      if(item == exportOMSchema) {
        exportOMSchema();
        return true;
      }
      if(item == importOMDML) {
        importOMDML();
        return true;
      }
      if(item == exportOMDML) {
        exportDML();
        return true;
      }
      // false
      return false;
    } catch (Exception e) {
      // Any exception from a handler is shown, and the item still counts as handled.
      showException (JAVAclass(), "menuItemAction", e);
    }
    return true;
  }

  // **************************************************

  @Override
  public synchronized boolean canClose () {
    // Closing the window first closes the workspace. If that throws, the exception is shown and
    // false is returned with the workspace still assigned.
    try {
      if(workspace != null) {
        workspace.close();
        workspace = null;
      }
      return true;
    } catch (Exception e) {
      showException (JAVAclass(), "canClose", e);
    }
    return false;
  }

  /**
   * Class name used as the source in every showException call and as the toString result.
   */
  public String JAVAclass () { return this.getClass().getName(); }

  @Override
  public String toString () { return JAVAclass(); }

}
