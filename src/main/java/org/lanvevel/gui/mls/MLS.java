package org.lanvevel.gui.mls;

import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.rmi.Naming;
import java.util.Properties;

import org.norrilix.db.DBConnection;
import org.norrilix.util.XDLog;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDWorkspace;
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
import org.lanvevel.workspace.XDSConnection;
import org.lanvevel.workspace.XDSFactory;
import org.lanvevel.xml.XMLExport;
import org.lanvevel.xml.XMLImport;
import org.xml.sax.InputSource;

/**
* Frame for the main menu of the LanveVel MLParser and interpreter.<br>
*/


public class MLS extends AppFrame
{
  /* properties */
  
  protected boolean devMode = false;
  
  protected String homeDir = "";
  protected String dbHomeDir = "";
  /**
   * Replaced by xd.mls.idPrefix in setConfigProperties, so this default only lasts until init().
   */
  protected String idPrefix = "MLS";
  
  
  /* menu items */
  
  protected MenuItem aboutItem;
  protected MenuItem clearTextItem;
  protected MenuItem commitItem, rollbackItem;
  protected MenuItem openConnection, createConnection, createRAM;
  protected MenuItem openServer, createServer, closeServer, lookupServer, shutdownServer;

  /**
   * Only ever increases; used to number parser window titles.
   */
  protected int parserWindowCnt = 0;    // Number of MLS parser.
  protected MenuItem importDataItem;    // DML import.
  protected MenuItem importXMLItem;     // XML import.
  protected MenuItem exportXMLItem;
  
  protected Browser browser;        // Meta-Object browser.
  protected MenuItem browserWindow;
  protected MenuItem dmlItem;       // Open DML editor.
  protected MenuItem qlItem;        // Open the QL editor.
  protected MenuItem serverFrameItem;   // Open the XD frame.
  
  protected DialogManager askDialog = new DialogManager((short) 4,this);
  
  protected String serverURL;
  protected String dbURL;
  protected String dbUser = "mlsuser", dbPW = "PASSWORD_PLACEHOLDER";
  protected String dbName = "", dbClassName = "";
  protected XDWorkspace xdWorkspace;
  protected XDMetaObject metaObject;
  protected XDDBConnection dbConnection;
  protected XDServer server;
  protected XDUser xdUser;
  
  /* ML interpreter stuff */
  
  protected MenuItem newMlsParser;
  protected MenuItem evaluateScript;
  protected MenuItem clearCacheItem;
  protected Menu mlsMenu;
  protected String mlsHomeDir = "";
  
  
  /* methods */
  
  // Constructor.
  
  public MLS() { this("LANVEVEL MLS"); }          // Constructor w/o parameter.
  public MLS(String title) { this(title,null); } // Constructor w/ window title.
  
  public MLS(String title, Object parameter)      // Constructor for MLS control frame.
  {
    super(title, true,false,parameter);
    
    // init() runs only after the superclass constructor has finished building the frame.
    init();
  }
  
  
  // The MLS main menu.
  
  public static void main(String[] args)
  {
    try
    {
      /* load preference file */
      
      String prefFileName = System.getProperty("xd.mls.prefFile", "");
      if (prefFileName.length()>0)
      {
        FileInputStream  in = new FileInputStream(prefFileName);
        Properties props = System.getProperties();
        // Loading into the system properties themselves means every key in the file overrides any
        // same-named -D value, and it must happen before the MLS is constructed, because the
        // constructor's init() reads these keys.
        props.load(in);
        in.close();
      }
      
      MLS mls = null;
      
      // If a parameter is given, it is passed on to the menus; the value
      // "devMode" enters development mode.
      
      String parameter = System.getProperty("xd.mls.parameter", "");
      if (parameter.length()>0)
      {
        mls = new MLS("LANVEVEL MLS",parameter);
      }
      else
      {
        mls = new MLS("LANVEVEL MLS");
      }
      
      mls.setBounds(300,300,500,500);
      mls.show();
    }
    catch (Exception e)
    {
      // Any failure here, including a missing preference file, ends startup with only a trace line
      // and no frame shown.
      XDLog.trace("\nMLS: main\n"+e.toString());
    }
    
  } // end main
  
  
  // Create a new parser.
  
  synchronized private void newMlsParser()
  {
    try
    {
      MLParser parser = new MLParser(null);
      // The counter is pre-incremented, so the first window is "MLS Parser1"; numbers are never
      // reused after a window closes.
      ParserFrame parserFrame = new ParserFrame("MLS Parser"+String.valueOf(++parserWindowCnt), mlsHomeDir);
      
      parserFrame.setManager("workspace",xdWorkspace);
      parserFrame.setManager("metaObject",metaObject);
      
      parserFrame.setManager("parser", parser);
      parserFrame.setManager("mlFactory", parser.getFactory());
      
      parserFrame.setParser(parser);
      parserFrame.setParentFrame(this);
      addWindowItem(parserFrame);
      
      parserFrame.show();
    }
    catch (Exception e)
    {
      showException(JAVAclass(), "newMlsParser", e);
    }
    
  } // end newMlsParser
  
  
  // Evaluates a given ML script . A script parser and an interpreter are created. After parsing the script, it
  // is evaluated in a separate thread.
  
  synchronized private void evaluateScript()
  {
    try
    {
      FileDialog fileDialog = new FileDialog(this,"Evaluate Script",FileDialog.LOAD);
      fileDialog.setDirectory(mlsHomeDir);
      fileDialog.show();
      
      // getFile() is null when the user cancels the dialog.
      if (fileDialog.getFile() == null) return;
      
      textArea.append("Evaluating script...\n");
      String sourceFileName = fileDialog.getDirectory()+fileDialog.getFile();
      
      Interpreter interpreter = new InterpreterImpl();
      interpreter.setName("MLS");
      interpreter.reset();
      
      InterpreterManager mgr = new InterpreterManagerImpl("MLS");
      interpreter.setInterpreterManager(mgr);
      mgr.setTopLevelInterpreter(interpreter);
      
      interpreter.setManager("workspace",xdWorkspace);
      interpreter.setManager("metaObject",metaObject);
      
      MLParser parser = new MLParser(null);
      interpreter.setManager("parser", parser);
      interpreter.setManager("mlFactory", parser.getFactory());
      
      // The interpreter receives the statements the parser produces, so the cast requires the
      // InterpreterImpl to be a StatementManager; otherwise the ClassCastException lands in the
      // catch below.
      parser.setStatementManager((StatementManager) interpreter);
      
      if (!parser.parseAndClose(new FileInputStream(sourceFileName)))
      {
        textArea.append("\n"+parser.getMessage());
        return;
      }
      
      interpreter.reset();
      (new Thread(interpreter)).start();
      
      textArea.append("Done...\n");
    }
    catch (Exception e)
    {
      showException(JAVAclass(), "evaluateScript", e);
    }
    
  } // end evaluateScript
  
  
  
  /* Create the menu for the MLS main menu.
  */
  
  protected synchronized void menus(Object parameter)
  {
    // Only the exact string "devMode" switches development mode on; any other string switches it
    // off, and a null or non-String parameter leaves the flag unchanged.
    if (parameter instanceof String)
    {
      devMode = ((String) parameter).equals("devMode");
    }
    
    menus.addElement(fileMenu);
    
    fileMenu.setLabel("Database");
    fileMenu.add(createConnection = new MenuItem("Create Database"));
    fileMenu.add(openConnection = new MenuItem("Open Database"));
    // In AWT a MenuItem labelled "-" is shown as a separator line.
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(createRAM = new MenuItem("Create RAM Database"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(createServer = new MenuItem("Create Server"));
    fileMenu.add(openServer = new MenuItem("Open Server"));
    fileMenu.add(closeServer = new MenuItem("Close Server"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(lookupServer = new MenuItem("Lookup Server"));
    fileMenu.add(shutdownServer = new MenuItem("Shutdown Server"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(commitItem = new MenuItem("Commit"));
    fileMenu.add(rollbackItem = new MenuItem("Rollback"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(importDataItem = new MenuItem("Import (DML)"));
    fileMenu.add(new MenuItem("-"));
    fileMenu.add(importXMLItem = new MenuItem("Import (XML)"));
    fileMenu.add(exportXMLItem = new MenuItem("Export (XML)"));
    
  } // end menus
  
  
  
  /* Overwrites the 'createTextArea method in order to change the layout.
  */
  
  public synchronized void createTextArea()
  {
    // A 1x1 grid lets the single text area fill the whole frame.
    setLayout(new GridLayout(1,1));
    add(textArea = new TextArea(15,80));
    textArea.setEditable(false);
    setBounds(300,300,500,500);
  }
  
  
  // Create the MLS main menu.
  
  protected synchronized void init()
  {
    setConfigProperties();
    
    mlsMenu = new Menu("MLS");
    mlsMenu.add(newMlsParser = new MenuItem("New MLS Parser..."));
    mlsMenu.add(evaluateScript = new MenuItem("Evaluate Script..."));
    mlsMenu.add(new MenuItem("-"));
    mlsMenu.add(clearCacheItem = new MenuItem("Clear Interpreter Cache"));
    mlsMenu.add(new MenuItem("-"));
    mlsMenu.add(browserWindow = new MenuItem("Browser"));
    mlsMenu.add(dmlItem = new MenuItem("DML"));
    mlsMenu.add(qlItem = new MenuItem("QL"));
    mlsMenu.add(serverFrameItem = new MenuItem("XD Frame"));
    
    menus.addElement(mlsMenu);
    menus.addElement(windowMenu);
    menus.addElement(helpMenu);
    
    createMenus();
    addWindowItem(aboutItem = new MenuItem("About..."));
    addWindowItem(clearTextItem = new MenuItem("Clear Text"));
    addWindowSeparator();
    
    createTextArea();
    setConfigProperties();
    
  } // end init
  
  
  // Initialize the MLS data items using the properties layer.
  
  protected synchronized void setConfigProperties()
  {
    // Every key defaults to "", so an unset property overwrites the field initialisers; idPrefix
    // "MLS" and dbUser "mlsuser" become empty strings.
    homeDir = System.getProperty("xd.mls.homeDir","");    // Home Directory of WS.
    // Plain concatenation with no separator added: homeDir "/ws/" and dbHomeDir "db" give
    // "/ws/db", but homeDir "/ws" gives "/wsdb".
    dbHomeDir = homeDir + System.getProperty("xd.mls.dbHomeDir","");  // Databases Directory of WS.
    idPrefix = System.getProperty("xd.mls.idPrefix","");  // Prefix for ID attribute.
    dbUser = System.getProperty("xd.mls.dbUser","");      // User ID to use by the database.
    dbPW = System.getProperty("xd.mls.dbPW","");          // Passwort to use by the database.
    // The user is built from dbUser and dbPW as they are now; changing either field later has no
    // effect on xdUser until this method runs again.
    xdUser = new XDUser(dbUser, dbPW);                      // Create a new XD user for the server.
    dbName = System.getProperty("xd.mls.dbName","");      // Database (PSE) name.
    mlsHomeDir = System.getProperty("xd.mls.mlsHomeDir",""); // Home directory of MLS.
    dbClassName = System.getProperty("xd.mls.dbClassName",""); // Set class name of connection.
    
    // dbPW is left out of this listing; keep it out when adding lines.
    System.out.println("LANVEVEL MLS:");
    System.out.println("xd.mls.homeDir = " + homeDir);
    System.out.println("xd.mls.dbHomeDir = " + dbHomeDir);
    System.out.println("xd.mls.idPrefix = " + idPrefix);
    System.out.println("xd.mls.dbUser = " + dbUser);
    System.out.println("xd.mls.dbName = " + dbName);
    System.out.println("xd.mls.mlsHomeDir = " + mlsHomeDir);
    System.out.println("xd.mls.dbClassName = " + dbClassName);
    
  } // end setConfigProperties
  
  
  // Open a connection without requesting for workingset connection yes/no.
  
  protected synchronized void openConnection()
  {
    openConnection(true);
  }
  
  
  // Open a connection.
  
  protected synchronized void openConnection(boolean openWS)
  {
    try
    {
      // Clearing dbName first makes the dialog below run on every call, so a name from an earlier
      // open is never reused.
      dbName = "";
      
      if (dbName.length()==0)
        dbName = askDialog.askDialog("Open database","Database Name");
      
      // A cancelled dialog returns before the current workspace is closed, so cancelling keeps the
      // open database usable.
      if (dbName == null) return;
      
      dbURL = dbName;
      // The current workspace is closed and xdWorkspace cleared before the new connection opens;
      // if open() then throws, dbConnection still holds the old connection.
      XDWorkspace.closeWorkspace();
      xdWorkspace = null;
      textArea.append("Opening database "+dbName+" ...\n");
      
      XDDBConnection xdConn = new XDSConnection(dbClassName);
      xdConn.setDBName(dbName);
      xdConn.setDBUser(dbUser);
      xdConn.setDBUserPW(dbPW);
      xdConn.setDBMode(DBConnection.OpenExclusive);
      xdConn.open();
      dbConnection = xdConn;
      xdWorkspace = XDWorkspace.openWorkspace("XD_",new XDSFactory(xdConn));
      metaObject = new XDMetaObjectImpl();
      
      textArea.append("Done...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"openConnection",e);
    }
    
  } // end openConnection
  
  
  // Create a connection without requesting for workingset connection yes/no.
  
  protected synchronized void createConnection()
  {
    createConnection(true);
  }
  
  
  // Create a connection.
  
  protected synchronized void createConnection(boolean createWS)
  {
    try
    {
      FileDialog fileDialog = null;
      dbName = "";
      
      if (dbName.length()==0)
        dbName = askDialog.askDialog("Create database","Database Name");
      
      if (dbName == null) return;
      
      dbURL = dbName;
      XDWorkspace.closeWorkspace();
      textArea.append("Creating database "+dbName+" ...\n");
      
      XDDBConnection xdConn = new XDSConnection(dbClassName);
      xdConn.setDBName(dbName);
      xdConn.setDBUser(dbUser);
      xdConn.setDBUserPW(dbPW);
      xdConn.setDBMode(DBConnection.OpenExclusive);
      // The prefix given to create() and to createWorkspace() below is the same "XD_"; keep the
      // two in step.
      xdConn.create("XD_");
      dbConnection = xdConn;
      xdWorkspace = XDWorkspace.createWorkspace("XD_",new XDSFactory(xdConn));
      metaObject = new XDMetaObjectImpl();
      
      textArea.append("Done...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"createConnection",e);
    }
    
  } // end createConnection
  
  
  // Create a RAM database.
  
  protected synchronized void createRAM()
  {
    try
    {
      XDWorkspace.closeWorkspace();
      xdWorkspace = null;
      if (dbConnection != null) dbConnection.shutdown(dbURL);
      dbConnection = null;
      dbURL = null;
      // A dbs connection with no database name is an in-memory store.
      XDDBConnection xdConn = new XDSConnection("org.norrilix.db.dbs.DBSConnection");
      xdConn.create("XD_");
      dbConnection = xdConn;
      xdWorkspace = XDWorkspace.createWorkspace("XD_",new XDSFactory(xdConn));
      metaObject = new XDMetaObjectImpl();
      
      textArea.append("Done...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"createRAM",e);
    }
    
  } // end createRAM
  
  
  // Open a server connection w/o checking for workinset connection yes/no.
  
  protected synchronized void openServer()
  {
    openServer(true);
  }
  
  
  // Open a server connection.
  
  protected synchronized void openServer(boolean openWS)
  {
    try
    {
      if (server != null) closeServer();
      
      // This local hides the serverURL field, which is never set here. An empty property builds a
      // server over a local connection; a non-empty one is an RMI name resolved with
      // Naming.lookup.
      String serverURL = System.getProperty("xd.serverURL","");
      
      if (serverURL.length()==0)
      {
        FileDialog fileDialog = null;
        dbName = "";
        
        if (dbName.length()==0)
          dbName = askDialog.askDialog("Database","Database Name (PSE)");
        
        if (dbName == null) return;
        
        dbURL = dbName;
        XDDBConnection xdConn = new XDSConnection(dbClassName);
        xdConn.setDBName(dbName);
        xdConn.setDBUser(dbUser);
        xdConn.setDBUserPW(dbPW);
        xdConn.setDBMode(DBConnection.OpenExclusive);
        server = new XDServerImpl(new XDServerFactoryImpl(),xdConn);
      }
      else
      {
        server = (XDServer) Naming.lookup(serverURL);
      }
      
      textArea.append("Opening server database ...\n");
      server.openDB(xdUser);
      // The meta object is taken from the server only after openDB has run for xdUser.
      metaObject = server.metaObject(xdUser);
      textArea.append("Done...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"openServer",e);
    }
    
  } // end openServer
  
  
  // Create a server connection without checking for workinset connection yes/no.
  
  protected synchronized void createServer()
  {
    createServer(true);
  }
  
  
  // Create a server connection.
  
  protected synchronized void createServer(boolean createWS)
  {
    try
    {
      // As in openServer, an existing server is closed first.
      if (server != null) closeServer();
      
      String serverURL = System.getProperty("xd.serverURL","");
      
      if (serverURL.length()==0)
      {
        FileDialog fileDialog = null;
        dbName = "";
        
        if (dbName.length()==0)
          dbName = askDialog.askDialog("Database","Database Name (PSE)");
        
        if (dbName == null) return;
        
        dbURL = dbName;
        XDDBConnection xdConn = new XDSConnection(dbClassName);
        xdConn.setDBName(dbName);
        xdConn.setDBUser(dbUser);
        xdConn.setDBUserPW(dbPW);
        xdConn.setDBMode(DBConnection.OpenExclusive);
        server = new XDServerImpl(new XDServerFactoryImpl(),xdConn);
      }
      else
      {
        server = (XDServer) Naming.lookup(serverURL);
      }
      
      textArea.append("Creating server database ...\n");
      server.createDB(xdUser);
      metaObject = server.metaObject(xdUser);
      textArea.append("Done...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"createServer",e);
    }
    
  } // end createServer
  
  
  // Close the server database.
  
  protected synchronized void closeServer()
  {
    try
    {
      if (server != null)
      {
        XDResult res = server.closeDB(xdUser);
        if (!res.successful())
        {
          textArea.append("ERROR:\n"+res.msg());
        }
        // The meta object is dropped even when closeDB fails, but the server reference is kept.
        metaObject = null;
      }
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"closeServer",e);
    }
    
  } // end closeServer
  
  
  // Look up a server by its RMI URL.
  
  protected synchronized void lookupServer()
  {
    try
    {
      // Nothing happens while a server is held or when xd.serverURL is unset.
      if (server != null) return;
      
      String serverURL = System.getProperty("xd.serverURL","");
      
      if (serverURL.length()==0)
      {
        return;
      }
      textArea.append("LOOKUP: "+serverURL+"\n");
      server = (XDServer) Naming.lookup(serverURL);
      metaObject = server.metaObject(xdUser);
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"lookupServer",e);
    }
    
  } // end lookupServer
  
  
  // Shutsdown a server connection.
  
  protected synchronized void shutdownServer()
  {
    try
    {
      if (server != null)
      {
        XDResult res = server.shutdown(xdUser);
        if (!res.successful())
        {
          textArea.append("ERROR:\n"+res.msg());
        }
        else
        {
          textArea.append("SHUTDOWN: done\n");
        }
        
        // Both references are cleared even if the server reports failure; only an exception leaves
        // them in place.
        server = null;
        metaObject = null;
      }
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"shutdownServer",e);
    }
    
  } // end shutdownServer
  
  
  // Imports DML data.
  
  protected synchronized void importDML()
  {
    try
    {
      FileDialog fileDialog = new FileDialog(this,"Import (DML)",FileDialog.LOAD);
      fileDialog.setDirectory(mlsHomeDir);
      fileDialog.show();
      
      // A cancelled dialog yields a null file name, and nothing is imported.
      if (fileDialog.getFile() == null) return;
      
      textArea.append("DML...\n");
      String dataFileName = fileDialog.getDirectory()+fileDialog.getFile();
      
      DMLParser parser = new DMLParser(new DMLSymbolGenerator(),null,metaObject,false);
      parser.setEval(true);
      
      if (parser.parseAndClose(new FileInputStream(dataFileName)))
      {
        textArea.append("Data imported...\n\n");      
      }
      else
      {
        textArea.append("ERROR:\n");
        textArea.append(parser.getMessage());
      }
      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"importDML",e);
      e.printStackTrace();
    }
    
  } // end importDML
  
  
  // Imports XML data.
  
  protected synchronized void importXML()
  {
    try
    {
      FileDialog fileDialog = new FileDialog(this,"Import (XML)",FileDialog.LOAD);
      // XML files are looked for in an "xml" subdirectory of the MLS home directory.
      fileDialog.setDirectory(mlsHomeDir+"/xml");
      fileDialog.show();
      
      if (fileDialog.getFile() == null) return;
      
      textArea.append("XML...\n");
      String dataFileName = fileDialog.getDirectory()+fileDialog.getFile();
      
      FileReader reader = new FileReader(dataFileName);
      try
      {
        // The import works against the current server and meta object, either of which may be null
        // when nothing has been opened. A missing Xerces parser reaches the catch below.
        new XMLImport(server,metaObject).parse(new InputSource(reader));
      }
      finally
      {
        reader.close();
      }
      
      textArea.append("XML-Data imported...\n\n");      
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"importXML",e);
      e.printStackTrace();
    }
    
  } // end importXML
  
  
  // Exports the open database as XML, in the form importXML reads.
  
  protected synchronized void exportXML()
  {
    FileDialog fileDialog = new FileDialog(this,"Export (XML)",FileDialog.SAVE);
    fileDialog.setDirectory(mlsHomeDir+"/xml");
    fileDialog.show();
    
    if (fileDialog.getFile() != null) exportXML(fileDialog.getDirectory()+fileDialog.getFile());
  }
  
  protected synchronized void exportXML(String dataFileName)
  {
    try
    {
      textArea.append("XML...\n");
      FileWriter out = new FileWriter(dataFileName);
      try
      {
        new XMLExport(XDWorkspace.getWorkspace().getObjectManager()).export(out);
      }
      finally
      {
        out.close();
      }
      textArea.append("XML-Data exported...\n\n");
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"exportXML",e);
    }
    
  } // end exportXML
  
  
  // The actions of the various submenu.
  
  protected synchronized boolean menuItemAction(MenuItem item)
  {
    // Each branch returns true once it handles the item, even when it does nothing because no
    // database or server is open; false means the item is not one of this frame's.
    try
    {
      if (item == aboutItem)
      {
        textArea.append("\n"+XDWorkspace.about()+"\n");
        return true;
      }
      
      if (item == clearTextItem)
      {
        clearTextArea(textArea);
        return true;
      }
      
      if (item == openConnection)
      {
        openConnection();
        return true;
      }
      
      if (item == createConnection)
      {
        createConnection();
        return true;
      }
      
      if (item == createRAM)
      {
        createRAM();
        return true;
      }
      
      if (item == openServer)
      {
        openServer();
        return true;
      }
      
      if (item == shutdownServer)
      {
        shutdownServer();
        return true;
      }
      
      if (item == closeServer)
      {
        closeServer();
        return true;
      }
      
      if (item == lookupServer)
      {
        lookupServer();
        return true;
      }
      
      if (item == createServer)
      {
        createServer();
        return true;
      }
      
      if (item == importDataItem)
      {
        importDML();
        return true;
      }
      
      if (item == importXMLItem)
      {
        importXML();
        return true;
      }
      
      if (item == exportXMLItem)
      {
        exportXML();
        return true;
      }
      
      if (item == newMlsParser)
      {
        newMlsParser();
        return true;
      }
      
      if (item == clearCacheItem)
      {
        // This clears a cache held by InterpreterManagerImpl across all interpreters, not only the
        // ones this frame started.
        InterpreterManagerImpl.clearCache();
        return true;
      }
      
      if (item == evaluateScript)
      {
        evaluateScript();
        return true;
      }
      
      if (item == browserWindow)
      {
        // The browser, DML and QL windows all need a meta object; without one the item is ignored
        // silently.
        if (metaObject != null)
        {
          browser = new Browser(metaObject);
          browser.show();
        }
        
        return true;
      }
      
      if (item == commitItem)
      {
        if (metaObject == null) return true;
        textArea.append("COMMIT: ");
        // Commit is carried out as a workspace checkpoint, through the meta object so that it
        // reaches a server's workspace too.
        metaObject.commit();
        textArea.append("done...\n");
        return true;
      }
      
      if (item == rollbackItem)
      {
        if (metaObject == null) return true;
        textArea.append("ROLLBACK: ");
        metaObject.rollback();
        textArea.append("done...\n");
        return true;
      }
      
      if (item == dmlItem)
      {
        if (metaObject == null) return true;
        
        DMLParser dmlParser = new DMLParser(new DMLSymbolGenerator(),null,metaObject,false);
        DMLFrame dmlFrame = new DMLFrame("DML",metaObject,dmlParser);
        dmlFrame.show();
        
        return true;
      }
      
      if (item == qlItem)
      {
        if (metaObject == null) return true;
        
        QLParser qlParser = new QLParser(new QLSymbolGenerator(),null,metaObject,false);
        QLFrame qlFrame = new QLFrame("QL",metaObject,qlParser);
        qlFrame.show();
        
        return true;
      }
      
      if (item == serverFrameItem)
      {
        if (server != null)
        {
          XDFrame xdFrame = new XDFrame("XD Frame",server,xdUser);
          xdFrame.show();
        }
        
        return true;
      }
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"menuItemAction",e);
      // An exception still counts as handled, so the item is not passed on after the error is
      // shown.
      return true;
    }
    
    return false;
    
  } // end menuItemAction
  
  
  
  /* Closes the database files and the window when 'quit' is selected.
  */
  
  public synchronized boolean canClose()
  {
    try
    {
      // Shutdown only runs when a local connection was opened or created.
      if (dbConnection != null)
      {
        textArea.append("\ndatabase server shutdown...");
        // Committing before closing keeps pending workspace changes; dbURL is the name of the last
        // database opened or created, null after Create RAM Database.
        if (xdWorkspace != null) xdWorkspace.commit();
        XDWorkspace.closeWorkspace();
        dbConnection.shutdown(dbURL);
      }
      // A server made in this process closes its database (and commits) before the exit.
      if (server instanceof XDServerImpl) closeServer();
      
      return true;
    }
    catch (Exception e)
    {
      showException(JAVAclass(),"canClose",e);
      // Returning false reports that closing failed.
      return false;
    }
    
  } // end canClose
  
  
  /* Returns the class name of the MLS main menu frame.
  */
  
  public String JAVAclass() { return getClass().getName(); }
  
  
  /* Returns the class name of the MLS main menu frame.
  */
  
  public String toString() { return JAVAclass(); }
  
} // end class MLS
