/*
 * A desktop window for working with a database framework: it builds the Database, XDF, OMS Java
 * and window menus and routes each menu choice through menuItemAction to a handler. Handlers open
 * or create a local database connection and workspace, or reach a server through an in-process
 * XDServerImpl or an RMI lookup. The open database or server supplies a shared metaObject, which
 * the commit, rollback, browser, DML, QL and import actions use. Progress and errors are written
 * to a read-only text area, and canClose shuts the database down before the window closes.
 */
package org.lanvevel.gui.xdf;

import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.rmi.Naming;
import java.util.Date;
import java.util.Properties;

import org.norrilix.db.DBConnection;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.workspace.OMSWorkspace;
import org.norrilix.util.XDLog;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDWorkspace;
import org.lanvevel.gui.mls.AppFrame;
import org.lanvevel.gui.mls.Browser;
import org.lanvevel.gui.mls.DMLFrame;
import org.lanvevel.gui.mls.DialogManager;
import org.lanvevel.gui.mls.InterpreterManagerImpl;
import org.lanvevel.gui.mls.ParserFrame;
import org.lanvevel.gui.mls.QLFrame;
import org.lanvevel.gui.mls.XDFrame;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;
import org.lanvevel.lang.dml.DMLParser;
import org.lanvevel.lang.dml.DMLSymbolGenerator;
import org.lanvevel.lang.ql.QLParser;
import org.lanvevel.lang.ql.QLSymbolGenerator;
import org.lanvevel.server.XDResult;
import org.lanvevel.server.XDServer;
import org.lanvevel.server.XDServerFactoryImpl;
import org.lanvevel.server.XDServerImpl;
import org.lanvevel.server.XDUser;
import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.ml.InterpreterImpl;
import org.lanvevel.vm.ml.MLParser;
import org.lanvevel.workspace.xdf.XDFConnection;
import org.lanvevel.workspace.xdf.XDFFactory;
import org.lanvevel.xml.XMLExport;
import org.lanvevel.xml.XMLImport;
import org.xml.sax.InputSource;

/**
 * ml client gui
 */

public class XDF extends AppFrame {

  /**
   * Set by menus only when the constructor parameter is exactly the String "devMode"; any other
   * value leaves it unchanged.
   */
  protected boolean devMode = false;

  protected String homeDir = "";
  protected String dbHomeDir = "";
  /**
   * Field defaults such as this one and dbUser are replaced by setConfigProperties during init,
   * with an empty string when the property is missing.
   */
  protected String idPrefix = "XDF";

  protected MenuItem aboutItem;
  protected MenuItem clearTextItem;

  protected MenuItem commitItem;
  protected MenuItem rollbackItem;

  protected MenuItem openConnection;
  protected MenuItem createConnection;
  protected MenuItem createRAM;
  protected MenuItem openServer;
  protected MenuItem createServer;
  protected MenuItem closeServer;
  protected MenuItem lookupServer;
  protected MenuItem shutdownServer;

  /**
   * Incremented before each parser window is made, so the first window is titled "XDF Parser1".
   */
  protected int parserWindowCnt = 0;

  protected MenuItem importDataItem;
  protected MenuItem importXMLItem;
  protected MenuItem exportXMLItem;

  protected Browser browser;
  protected MenuItem browserWindow;

  protected MenuItem dmlItem;
  protected MenuItem qlItem;
  protected MenuItem serverFrameItem;

  /**
   * Gives the text-input dialogs that ask for a database name.
   */
  protected DialogManager askDialog = new DialogManager((short) 4, this);

  /**
   * No method in this class assigns it; the server methods read a local variable of the same name
   * instead.
   */
  protected String serverURL;

  /**
   * Holds the name from the last database or server dialog, and is null after createRAM; canClose
   * passes it to shutdown.
   */
  protected String dbURL;
  protected String dbUser = "xduser";
  protected String dbPW = "PASSWORD_PLACEHOLDER";
  protected String dbName = "";
  protected String dbClassName = "";

  /**
   * Shared session state: the open/create handlers replace these fields, and the menu actions,
   * imports and canClose read them.
   */
  protected XDWorkspace   xdWorkspace;
  protected XDMetaObject  metaObject;
  protected XDDBConnection dbConnection;
  /**
   * Holds either an in-process XDServerImpl or an RMI stub from Naming.lookup, depending on
   * whether xd.serverURL is set.
   */
  protected XDServer     server;
  protected XDUser       xdUser;

  protected MenuItem newMlsParser;
  protected MenuItem evaluateScript;
  protected MenuItem clearCacheItem;
  protected Menu     mlsMenu;

  /**
   * Start directory for the parser, script, DML and XML file dialogs; the XML dialogs add "/xml"
   * to it.
   */
  protected String mlsHomeDir = "";

  protected MenuItem importOMSchema;
  protected MenuItem importDML;
  protected MenuItem omBrowser;

  protected Menu     omMenu;
  protected String   omHomeDir = "";
  // the OM workspace of the OMS Java menu, started as OMS's Create Workspace does
  protected OMWorkspace omWorkspace = new OMSWorkspace();

  public XDF() {
    this("LANVEVEL Framework");
  }

  public XDF(String title) {
    this(title, null);
  }

  /**
   * init runs after the AppFrame constructor, so it reads the system properties that main may have
   * loaded.
   */
  public XDF(String title, Object parameter) {
    super(title, true, false, parameter);
    init();
  }

  /**
   * Entry point: optional preferences are merged into the system properties before the frame is
   * built, because init reads its settings from them.
   */
  public static void main(String[] args) {
    try {
      String prefFileName;

      prefFileName = System.getProperty("xd.mls.prefFile", "");
      if (prefFileName.length() > 0) {
        // Keys in the file replace system properties with the same name; a missing file throws and
        // is only traced, so no window appears.
        FileInputStream in = new FileInputStream(prefFileName);
        Properties props = System.getProperties();
        props.load(in);
        in.close();
      }

      XDF mls = null;
      // A non-empty xd.mls.parameter, such as "devMode", is passed to the frame constructor;
      // otherwise the one-argument constructor passes null.
      String parameter = System.getProperty("xd.mls.parameter", "");
      if (parameter.length() > 0) {
        mls = new XDF("LANVEVEL Framework", parameter);
      }
      else {
        mls = new XDF("LANVEVEL Framework");
      }

      mls.setBounds(300, 300, 500, 500);
      mls.show();
    }
    catch (Exception e) {
      XDLog.trace("\nXDF: main\n" + e.toString());
    }
  }

  /**
   * Opens a new parser window that shares the current workspace and metaObject, so several windows
   * can work on the same database.
   */
  private synchronized void newMlsParser() {
    try {

      MLParser parser = new MLParser(null);

      // ++ runs before the title is built: with a count of 2 the new window is "XDF Parser3".
      ParserFrame parserFrame = new ParserFrame("XDF Parser"+String.valueOf(++parserWindowCnt),mlsHomeDir);
      parserFrame.setManager("workspace", xdWorkspace);
      parserFrame.setManager("metaObject" , metaObject);
      parserFrame.setManager("parser", parser);
      // The parser's own factory is registered as "mlFactory", alongside the workspace and
      // metaObject fields as they are at this moment.
      parserFrame.setManager("mlFactory", parser.getFactory());
      parserFrame.setParser(parser);
      parserFrame.setParentFrame(this);
      addWindowItem(parserFrame);
      parserFrame.show();
    }
    catch (Exception e) {
      showException(JAVAclass(), "newMlsParser", e);
    }
  }

  /**
   * Parses a chosen script file into a fresh top-level interpreter, then runs it on a background
   * thread.
   */
  private synchronized void evaluateScript() {
    try {
      FileDialog fileDialog = new FileDialog(this, "Evaluate Script",
                                             FileDialog.LOAD);
      fileDialog.setDirectory(mlsHomeDir);
      fileDialog.show();
      // A null file name means the dialog was cancelled, so nothing is evaluated.
      if (fileDialog.getFile() == null)
        return;

      textArea.append("Evaluating script...\n");
      // Directory and file name are joined as they are; FileDialog's directory normally ends with
      // a separator.
      String sourceFileName = fileDialog.getDirectory() + fileDialog.getFile();

      Interpreter interpreter = new InterpreterImpl();
      interpreter.setName("XDF");
      interpreter.reset();
      InterpreterManager mgr = new InterpreterManagerImpl("XDF");
      interpreter.setInterpreterManager(mgr);
      mgr.setTopLevelInterpreter(interpreter);

      interpreter.setManager("workspace", xdWorkspace);
      interpreter.setManager("metaObject" , metaObject);

      MLParser parser = new MLParser(null);
      interpreter.setManager("parser", parser);
      interpreter.setManager("mlFactory", parser.getFactory());
      // The parser hands each parsed statement to the interpreter, so InterpreterImpl has to
      // implement StatementManager or this cast throws.
      parser.setStatementManager((StatementManager) interpreter);
      // On a parse error the message is shown and the interpreter is never started.
      if (! parser.parseAndClose(new FileInputStream(sourceFileName))) {
        textArea.append("\n" + parser.getMessage());
        return;
      }
      // A second reset comes after parsing and before the run, and the thread then runs the
      // interpreter; "Done..." only marks the start, since the script may still be running.
      interpreter.reset();
      new Thread(interpreter).start();
      textArea.append("Done...\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "evaluateScript", e);
    }

  }

  protected synchronized void menus(Object parameter) {
    // A non-String parameter, including null, leaves devMode unchanged.
    if (parameter instanceof String)
      devMode = ((String)parameter).equals("devMode");
    // Each item is stored in a field because menuItemAction finds the handler by comparing a
    // clicked item with these fields by identity.
    menus.addElement(fileMenu);
    fileMenu.setLabel("Database");

    fileMenu.add(createConnection = new MenuItem("Create Database"));
    fileMenu.add(openConnection = new MenuItem("Open Database"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(createRAM = new MenuItem("Create RAM Database"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(createServer      = new MenuItem("Create Server"));
    fileMenu.add(openServer        = new MenuItem("Open Server"));
    fileMenu.add(closeServer       = new MenuItem("Close Server"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(lookupServer    = new MenuItem("Lookup Server"));
    fileMenu.add(shutdownServer    = new MenuItem("Shutdown Server"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(commitItem = new MenuItem("Commit"));
    fileMenu.add(rollbackItem = new MenuItem("Rollback"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(importDataItem = new MenuItem("Import (DML)"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(importXMLItem = new MenuItem("Import (XML)"));
    fileMenu.add(exportXMLItem = new MenuItem("Export (XML)"));
  }

  /**
   * A one-by-one grid makes the text area fill the whole frame; it is read-only and only takes
   * appended output.
   */
  public synchronized void createTextArea() {
    setLayout(new GridLayout(1, 1));
    add(textArea = new TextArea(15, 80));
    textArea.setEditable(false);
    setBounds(300, 300, 500, 500);
  }

  protected synchronized void init() {
    // Properties are read here and again after the text area exists; the second read replaces the
    // first, so a property changed meanwhile takes effect.
    setConfigProperties();

    mlsMenu = new Menu("XDF");
    mlsMenu.add(newMlsParser = new MenuItem("New XDF Parser..."));
    mlsMenu.add(evaluateScript = new MenuItem("Evaluate Script..."));
    mlsMenu.add(new MenuItem("-"));
    mlsMenu.add(clearCacheItem = new MenuItem("Clear Interpreter Cache"));
    mlsMenu.add(new MenuItem("-"));
    mlsMenu.add(browserWindow = new MenuItem("Browser"));
    mlsMenu.add(dmlItem = new MenuItem("DML"));
    mlsMenu.add(qlItem = new MenuItem("QL"));
    mlsMenu.add(serverFrameItem = new MenuItem("XD Frame"));

    omMenu = new Menu("OMS Java");
    omMenu.add(importOMSchema  = new MenuItem("Import Schema"));
    omMenu.add(importDML      = new MenuItem("DML"));
    omMenu.add(new MenuItem("-"));
    omMenu.add(omBrowser = new MenuItem("OM Browser"));

    // Menus are added to the menus list before createMenus, so they come after the Database menu
    // that menus registered.
    menus.addElement(mlsMenu);
    menus.addElement(omMenu);
    menus.addElement(windowMenu);
    menus.addElement(helpMenu);
    createMenus();
    // About and Clear Text are added after createMenus, followed by a separator.
    addWindowItem(aboutItem = new MenuItem("About..."));
    addWindowItem(clearTextItem = new MenuItem("Clear Text"));

    addWindowSeparator();

    createTextArea();
    setConfigProperties();
  }

  protected synchronized void setConfigProperties(){
    homeDir    = System.getProperty("xd.mls.homeDir","");
    // Plain concatenation with no separator added: homeDir "/data/" and dbHomeDir "db" give
    // "/data/db".
    dbHomeDir  = homeDir + System.getProperty("xd.mls.dbHomeDir","");
    idPrefix   = System.getProperty("xd.mls.idPrefix","");
    dbUser     = System.getProperty("xd.mls.dbUser","");
    dbPW       = System.getProperty("xd.mls.dbPW","");
    // The server methods use this user object, built from the user and password just read.
    xdUser     = new XDUser(dbUser,dbPW);
    dbName     = System.getProperty("xd.mls.dbName","");
    mlsHomeDir = System.getProperty("xd.mls.mlsHomeDir","");
    dbClassName =  System.getProperty("xd.mls.dbClassName","");
    omHomeDir   =  System.getProperty("xd.mls.omHomeDir","");
    // The password is read above but is not in the printed settings.
    System.out.println("LANVEVEL XDF:");
    System.out.println("xd.mls.homeDir = " + homeDir);
    System.out.println("xd.mls.dbHomeDir = " + dbHomeDir);
    System.out.println("xd.mls.idPrefix = " + idPrefix);
    System.out.println("xd.mls.dbUser = " + dbUser);
    System.out.println("xd.mls.dbName = " + dbName);
    System.out.println("xd.mls.mlsHomeDir = " + mlsHomeDir);
    System.out.println("xd.mls.dbClassName = " + dbClassName);
    System.out.println("xd.mls.omHomeDir = " + omHomeDir);
  }


  protected synchronized void openConnection() {
    openConnection(true);
  }

  /**
   * The openWS argument is not read; a database name is asked every time.
   */
  protected synchronized void openConnection(boolean openWS) {
    try {
      dbName = "";
      if (dbName.length() == 0) {
        dbName = askDialog.askDialog("Open database", "Database Name");
      }
      // A null answer returns before the current workspace is touched.
      if (dbName == null) return;
      dbURL = dbName;
      // The current workspace is closed and xdWorkspace cleared before the new connection opens.
      // dbConnection and xdWorkspace are reassigned only after open succeeds.
      XDWorkspace.closeWorkspace();
      xdWorkspace = null;
      textArea.append("Opening database " + dbName + " ...\n");
      // dbClassName, from xd.mls.dbClassName, chooses the connection class used by XDFConnection.
      XDDBConnection xdConn = new XDFConnection(dbClassName);
      xdConn.setDBName(dbName);
      xdConn.setDBUser(dbUser);
      xdConn.setDBUserPW(dbPW);
      xdConn.setDBMode(DBConnection.OpenExclusive);
      // If open throws, xdWorkspace stays null and dbConnection keeps its previous value.
      xdConn.open();
      dbConnection = xdConn;
      // The workspace opens under the "XD_" prefix, the same one createConnection uses, so
      // databases made there open here.
      xdWorkspace    = XDWorkspace.openWorkspace("XD_", new XDFFactory(xdConn));
      // A new metaObject replaces any one taken from a server.
      metaObject = new XDMetaObjectImpl();
      textArea.append("Done...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "openConnection", e);
    }
  }

  protected synchronized void createConnection() {
    createConnection(true);
  }

  /**
   * Creates a new database and workspace in the same steps as openConnection, but with
   * create("XD_") and createWorkspace.
   */
  protected synchronized void createConnection(boolean createWS) {
    try {
      FileDialog fileDialog = null;

      dbName = "";
      if (dbName.length() == 0) {
        dbName = askDialog.askDialog("Create database", "Database Name");
      }
      if (dbName == null) return;
      dbURL = dbName;
      // Unlike openConnection, xdWorkspace is not cleared here.
      XDWorkspace.closeWorkspace();
      textArea.append("Creating database " + dbName + " ...\n");
      XDDBConnection xdConn = new XDFConnection(dbClassName);
      xdConn.setDBName(dbName);
      xdConn.setDBUser(dbUser);
      xdConn.setDBUserPW(dbPW);
      xdConn.setDBMode(DBConnection.OpenExclusive);
      xdConn.create("XD_");
      dbConnection = xdConn;
      xdWorkspace    = XDWorkspace.createWorkspace("XD_", new XDFFactory(xdConn));
      metaObject = new XDMetaObjectImpl();
      textArea.append("Done...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "createConnection", e);
    }
  }

  /**
   * Drops the current workspace and any open database before creating a new store with a fixed
   * connection class.
   */
  protected synchronized void createRAM() {
    try {
      XDWorkspace.closeWorkspace();
      xdWorkspace = null;
      // The old connection is shut down with the name it was opened with; dbURL then becomes null,
      // and canClose passes that null to the new connection's shutdown.
      if (dbConnection != null) dbConnection.shutdown(dbURL);
      dbConnection = null;
      dbURL = null;
      // RAM: a dbs connection without a database name is an in-memory store
      XDDBConnection xdConn = new XDFConnection("org.norrilix.db.dbs.DBSConnection");
      xdConn.create("XD_");
      dbConnection = xdConn;
      xdWorkspace    = XDWorkspace.createWorkspace("XD_", new XDFFactory(xdConn));
      metaObject = new XDMetaObjectImpl();
      textArea.append("Done...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "createRAM", e);
    }
  }


  protected synchronized void openServer() {
    openServer(true);
  }

  /**
   * Builds or finds a server, opens its database for xdUser and takes its metaObject; the openWS
   * argument is not read.
   */
  protected synchronized void openServer(boolean openWS) {
    try {
      // A server already held is closed first, but the reference stays until it is replaced below.
      if (server != null) {
        closeServer();
      }

      String serverURL;

      serverURL = System.getProperty("xd.serverURL", "");
      // Empty xd.serverURL means a local server: it is built in this process around a new
      // connection for the entered name.
      if (serverURL.length() == 0) {

        FileDialog fileDialog = null;
        dbName = "";
        if (dbName.length() == 0) {
          dbName = askDialog.askDialog("Database", "Database Name (PSE)");
        }
        // Returning here leaves the previous server, closed above, in the field.
        if (dbName == null) return;
        dbURL = dbName;

        XDDBConnection xdConn = new XDFConnection(dbClassName);
        xdConn.setDBName(dbName);
        xdConn.setDBUser(dbUser);
        xdConn.setDBUserPW(dbPW);
        xdConn.setDBMode(DBConnection.OpenExclusive);
        server = new XDServerImpl(new XDServerFactoryImpl(), xdConn);
      }
      else {
        // With a URL set, the server is found over RMI and no name is asked; a failed lookup or a
        // wrong type throws and is reported.
        server = (XDServer)Naming.lookup(serverURL);
      }

      textArea.append("Opening server database ...\n");
      server.openDB(xdUser);
      metaObject = server.metaObject(xdUser);
      textArea.append("Done...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "openServer", e);
    }
  }

  protected synchronized void createServer() {
    createServer(true);
  }

  /**
   * Same server choice as openServer, but it asks the server to create its database; createWS is
   * not read.
   */
  protected synchronized void createServer(boolean createWS) {
    try {
      // Like openServer, creating first closes any open server database.
      if (server != null) {
        closeServer();
      }

      String serverURL;

      serverURL = System.getProperty("xd.serverURL", "");
      if (serverURL.length() == 0) {

        FileDialog fileDialog = null;
        dbName = "";
        if (dbName.length() == 0) {
          dbName = askDialog.askDialog("Database", "Database Name (PSE)");
        }
        if (dbName == null) return;
        dbURL = dbName;

        XDDBConnection xdConn = new XDFConnection(dbClassName);
        xdConn.setDBName(dbName);
        xdConn.setDBUser(dbUser);
        xdConn.setDBUserPW(dbPW);
        xdConn.setDBMode(DBConnection.OpenExclusive);
        server = new XDServerImpl(new XDServerFactoryImpl(), xdConn);
      }
      else {
        server = (XDServer)Naming.lookup(serverURL);
      }

      textArea.append("Creating server database ...\n");
      // Creating is done by the server for xdUser; metaObject is read from it only if createDB
      // returns without throwing.
      server.createDB(xdUser);
      metaObject = server.metaObject(xdUser);
      textArea.append("Done...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "createServer", e);
    }
  }

  /**
   * Closes the server's database but keeps the server reference, so lookupServer still returns
   * early afterwards; only shutdownServer clears it.
   */
  protected synchronized void closeServer() {
    try {
      if (server != null) {
        XDResult res = server.closeDB(xdUser);
        if (! res.successful()) {
          textArea.append("ERROR:\n" + res.msg());
        }
        // metaObject is cleared even when closeDB reports a failure.
        metaObject = null;
      }
    }
    catch (Exception e) {
      showException(JAVAclass(), "closeServer", e);
    }
  }

  /**
   * Does nothing when a server is already held or xd.serverURL is empty; otherwise it finds the
   * server over RMI without opening its database.
   */
  protected synchronized void lookupServer() {
    try {
      if (server != null) {
        return;
      }

      String serverURL;

      serverURL = System.getProperty("xd.serverURL", "");
      if (serverURL.length() == 0) {
        return;
      }
      else {
        textArea.append("LOOKUP: " + serverURL + "\n");
        server = (XDServer)Naming.lookup(serverURL);
        metaObject = server.metaObject(xdUser);
      }
    }
    catch (Exception e) {
      showException(JAVAclass(), "lookupServer", e);
    }
  }

  /**
   * Asks the server to shut down, then drops it and the metaObject whether or not the result was
   * successful.
   */
  protected synchronized void shutdownServer() {
    try {
      if (server != null) {
        XDResult res;
        res = server.shutdown(xdUser);
        if (! res.successful()) {
          textArea.append("ERROR:\n" + res.msg());
        }
        else {
          textArea.append("SHUTDOWN: done\n");
        }

        server = null;
        metaObject = null;
      }
    }
    catch (Exception e) {
      showException(JAVAclass(), "shutdownServer", e);
    }
  }


  /**
   * Runs a chosen DML file against the current metaObject, with evaluation on.
   */
  protected synchronized void importDML() {
    try {
      FileDialog fileDialog = new FileDialog(this, "Import (DML)", FileDialog.LOAD);
      fileDialog.setDirectory(mlsHomeDir);
      fileDialog.show();
      if (fileDialog.getFile() == null) return;

      textArea.append("DML...\n");
      String dataFileName = fileDialog.getDirectory() + fileDialog.getFile();

      DMLParser parser = new DMLParser(new DMLSymbolGenerator(), null, metaObject, false);
      parser.setEval(true);
      // parseAndClose returns false on a parse error, and getMessage then holds the text that is
      // shown.
      if (parser.parseAndClose(new FileInputStream(dataFileName)))
        textArea.append("Data imported...\n\n");
      else {
        textArea.append("ERROR:\n");
        textArea.append(parser.getMessage());
      }

    }
    catch (Exception e) {
      showException(JAVAclass(), "importDML", e);
      e.printStackTrace();
    }
  }

  /**
   * Reads a chosen XML file into the current server and metaObject.
   */
  protected synchronized void importXML() {
    try {
      FileDialog fileDialog = new FileDialog(this, "Import (XML)", FileDialog.LOAD);
      fileDialog.setDirectory(mlsHomeDir + "/xml");
      fileDialog.show();
      if (fileDialog.getFile() == null) return;

      textArea.append("XML...\n");
      String dataFileName = fileDialog.getDirectory() + fileDialog.getFile();

      FileReader reader = new FileReader(dataFileName);
      try {
        new XMLImport(server,metaObject).parse(new InputSource(reader));
      }
      finally {
        // The reader is closed even when parsing throws; the exception then reaches the outer
        // handler.
        reader.close();
      }
      textArea.append("XML-Data imported...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "importXML", e);
      e.printStackTrace();
    }
  }

  // Exports the open database as XML, in the form importXML reads.
  protected synchronized void exportXML() {
    FileDialog fileDialog = new FileDialog(this, "Export (XML)", FileDialog.SAVE);
    fileDialog.setDirectory(mlsHomeDir + "/xml");
    fileDialog.show();
    if (fileDialog.getFile() != null) exportXML(fileDialog.getDirectory() + fileDialog.getFile());
  }

  /**
   * Writes the workspace XDWorkspace.getWorkspace returns, not the xdWorkspace field, to the named
   * file.
   */
  protected synchronized void exportXML(String dataFileName) {
    try {
      textArea.append("XML...\n");
      FileWriter out = new FileWriter(dataFileName);
      try {
        new XMLExport(XDWorkspace.getWorkspace().getObjectManager()).export(out);
      }
      finally {
        // Closed in finally, so a failed export still releases the file, which may be left partly
        // written.
        out.close();
      }
      textArea.append("XML-Data exported...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "exportXML", e);
    }
  }


  /**
   * Loads an OM schema into omWorkspace from a file in omHomeDir.
   */
  protected synchronized void importOMSchema() {
    try {
      // workspace must be started
      OMWorkspace  workspace = omWorkspace;
      // omWorkspace is set when the field is declared, so this return only matters if it has been
      // set to null.
      if (workspace == null ) return;

      FileDialog fileDialog = new FileDialog(this, "Import OM-Schema", FileDialog.LOAD);
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if (fileDialog.getFile() == null) return;

      String dataFileName = fileDialog.getDirectory() + fileDialog.getFile();
      textArea.append("Importing OM-Schema: " + dataFileName + "\n");

      workspace.loadSchema(dataFileName);
      textArea.append("Schema imported...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "importOMSchema", e);
      e.printStackTrace();
    }
  }


  /**
   * Imports a data file into omWorkspace, writing the time when the import starts and when it
   * ends.
   */
  protected synchronized void importOMDML() {
    // workspace must be started
    OMWorkspace workspace = omWorkspace;
    // The null check is outside the try, so it returns quietly without an error report.
    if (workspace == null ) return;

    try {
      FileDialog fileDialog = new FileDialog(this, "Import DML", FileDialog.LOAD);
      fileDialog.setDirectory(omHomeDir);
      fileDialog.show();
      if (fileDialog.getFile() == null) return;

      textArea.append(new Date() + " : DML...\n");
      String dataFileName = fileDialog.getDirectory() + fileDialog.getFile();

      workspace.importData(dataFileName);
      textArea.append(new Date() + " : Data imported...\n\n");
    }
    catch (Exception e) {
      showException(JAVAclass(), "importOMDML", e);
      e.printStackTrace();
    }
  }


  /**
   * Returns true when the item is one of this frame's items, and false so that other code can
   * handle anything else; an exception is reported and still counts as handled.
   */
  protected synchronized boolean menuItemAction(MenuItem item) {
    try {
       if (item == aboutItem) {
         textArea.append("\n" + XDWorkspace.about() +  "\n");
         return true;
       }
       else if (item == clearTextItem) {
         clearTextArea(textArea);
         return true;
       }
       else if (item == openConnection) {
         openConnection();
         return true;
       }
       else if (item == createConnection) {
         createConnection();
         return true;
       }
       else if (item == createRAM) {
         createRAM();
         return true;
       }
       else if (item == openServer) {
         openServer();
         return true;
       }
       else if (item == shutdownServer) {
         shutdownServer();
         return true;
       }
       else if (item == closeServer ) {
         closeServer();
         return true;
       }
       else if (item == lookupServer) {
         lookupServer();
         return true;
       }
       else if (item == createServer) {
         createServer();
         return true;
       }
       else if (item == importDataItem) {
         importDML();
         return true;
       }
       else if (item == importXMLItem) {
         importXML();
         return true;
       }
       else if (item == exportXMLItem) {
         exportXML();
         return true;
       }

       else if (item == newMlsParser) {
         newMlsParser();
         return true;
       }
       else if (item == clearCacheItem) {
         // Clears a cache held by InterpreterManagerImpl as a whole, not by any one interpreter.
         InterpreterManagerImpl.clearCache();
         return true;
       }
       else if (item == evaluateScript) {
         evaluateScript();
         return true;
       }

       else if (item == browserWindow) {
         // Without an open database or server there is no metaObject, so the browser is not
         // opened.
         if (metaObject != null ) {
           browser = new Browser(metaObject);
           browser.show();
         }
         return true;
       }

       else if (item == commitItem) {
         // Commit and rollback go through the metaObject of the open database or server, and are
         // ignored until one is open. Commit is carried out as a checkpoint.
         if (metaObject == null) return true;
         textArea.append("COMMIT: ");
         metaObject.commit();
         textArea.append("done...\n");
         return true;
       }
       else if (item == rollbackItem) {
         if (metaObject == null) return true;
         textArea.append("ROLLBACK: ");
         metaObject.rollback();
         textArea.append("done...\n");
         return true;
       }

       else if (item == dmlItem) {
         // The DML and QL windows each get a new parser bound to the current metaObject.
         if (metaObject == null) return true;
         DMLParser dmlParser = new DMLParser(new DMLSymbolGenerator(), null, metaObject, false);
         DMLFrame dmlFrame = new DMLFrame("DML", metaObject, dmlParser);
         dmlFrame.show();
         return true;
       }
       else if (item == qlItem) {
         if (metaObject == null) return true;
         QLParser qlParser = new QLParser(new QLSymbolGenerator(), null, metaObject, false);
         QLFrame qlFrame   = new QLFrame("QL", metaObject, qlParser);
         qlFrame.show();
         return true;
       }
       else if (item == serverFrameItem) {
         // Needs a server from open, create or lookup; a local database alone is not enough.
         if (server == null) return true;
         XDFrame xdFrame = new XDFrame("XD Frame", server, xdUser);
         xdFrame.show();
         return true;
       }

       else if (item == omBrowser) {
         // This is the browser class of the OMS library, shown on omWorkspace, not the Browser
         // used for metaObject.
         new org.norrilix.gui.oms.Browser(omWorkspace).show();
         return true;
       }

       else if (item == importOMSchema) {
         importOMSchema();
         return true;
       }

       else if (item == importDML) {
         importOMDML();
         return true;
       }


       return false;
    }
     catch (Exception e) {
       showException(JAVAclass(), "menuItemAction", e);
       return true;
     }
  }

  /**
   * The shutdown steps run only after a database was opened or created through dbConnection.
   * Server-only sessions commit the server's database. The method returns false whenever a step
   * throws.
   */
  public synchronized boolean canClose() {
    try {
      if (dbConnection != null) {
        textArea.append("\ndatabase server shutdown...");
        // The workspace is committed before it is closed, and then the connection is shut down.
        if (xdWorkspace != null) xdWorkspace.commit();
        XDWorkspace.closeWorkspace();
        // dbURL holds the name last entered in a database or server dialog, or null after Create
        // RAM Database.
        dbConnection.shutdown(dbURL);
      }
      else if (metaObject != null) metaObject.commit();
      // true lets the window close; false, after a failure has been reported, keeps it open.
      return true;
    }
    catch(Exception e) {
      showException(JAVAclass(), "canClose", e);
      return false;
    }
  }

  /**
   * The runtime class name, so exception reports name a subclass when one is used.
   */
  public String JAVAclass(){
    return getClass().getName();
  }

  public String toString(){
    return JAVAclass();
  }

}
