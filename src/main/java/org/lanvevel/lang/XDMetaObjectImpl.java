/*
 * Exposes the workspace's object store as a remote object: the public operations lock this
 * instance, delegate to the workspace's factory and object manager, and rewrap failures in an
 * XDException tagged with this class name and a method label. Objects are found by OID through the
 * object manager's name registry (getByName, containsName), which also holds the names and aliases
 * registered by createObject. Methods, attributes and values hang off each object. An attribute
 * value can be a single value, a list built by the one-value check, or a map built by the
 * two-value check, and retract and match branch on which of these is stored. Script methods are
 * parsed by MLParser, either to record their parameter names or, in the Hashtable form of
 * execMethod, to run them on a fresh interpreter in a new thread, while class-based methods are
 * instantiated and invoked by reflection.
 */
package org.lanvevel.lang;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.XDAttribute;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDValue;
import org.lanvevel.XDWorkspace;
import org.lanvevel.gui.mls.InterpreterManagerImpl;
import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.XDInterpreterManager;
import org.lanvevel.vm.lang.ObjectDescImpl;
import org.lanvevel.vm.ml.InterpreterImpl;
import org.lanvevel.vm.ml.MLObject;
import org.lanvevel.vm.ml.MLParser;

/** The class XDMetaObjectImpl implements the meta interface which is more or
 * less an extension of the workspace. It allows the creation and manipulation
 * of object related structures.
 * @see org.lanvevel.lang.XDMetaObject
 */
public class XDMetaObjectImpl extends UnicastRemoteObject implements XDMetaObject {
  /**
   * Workspace fixed by the constructor; commit and rollback act on it, and the Hashtable form of
   * execMethod hands it to the interpreter under the manager name "workspace".
   */
  protected XDWorkspace                 workspace;
  /**
   * Taken from the workspace once at construction; creates OIDs, objects, value objects, lists and
   * maps for this instance.
   */
  protected XDFactory                   factory;
  /**
   * Taken from the workspace once at construction; holds objects, the name registry, groups,
   * relations and facts, and every object lookup here goes through it.
   */
  protected XDObjectManager             objectManager;
  /**
   * Null until the first call to algebra(), which creates it and reuses it afterwards.
   */
  protected XDAlgebra                   algebra;

/** Constructs a new XDMetaObjectImpl object. Calls the constructure for the
 * default workspace.
 * @exception RemoteException Remote error.
 * @see org.lanvevel.XDWorkspace#getWorkspace
 */
  public XDMetaObjectImpl () throws RemoteException {
    // Any failure while opening the default workspace or reading its factory and object manager is
    // rethrown as an XDException, so a constructed instance has all three fields set.
    try {
      workspace = XDWorkspace.getWorkspace ();
      factory = workspace.getFactory ();
      objectManager = workspace.getObjectManager ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "XDMetaObjectImpl", null, exc);
    }
  } // XDMetaObjectImpl ()

/** Constructs a new XDMetaObjectImpl object. Calls the constructure for the
 * specified workspace.
 * @param name Name of workspace.
 * @exception RemoteException Remote error.
 * @see org.lanvevel.XDWorkspace#getWorkspace
 */
  public XDMetaObjectImpl (String name) throws RemoteException {
    XDException.checkParam (JAVAclass(), "XDMetaObjectImpl 2", name, "name");

    try {
      // The true flag and the given name go to getWorkspace; failures are wrapped as in the
      // default constructor but tagged "XDMetaObjectImpl 2" so the two constructors can be told
      // apart.
      workspace = XDWorkspace.getWorkspace (true, name);
      factory = workspace.getFactory ();
      objectManager = workspace.getObjectManager ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "XDMetaObjectImpl 2", null, exc);
    }
  } // XDMetaObjectImpl ()

  /**
   * Delegates to the factory; synchronized like the other public operations apart from JAVAclass
   * and toString, so two remote callers cannot interleave inside this instance.
   */
  public synchronized String getNextOID () throws RemoteException {
    try {
      return factory.getNextOID ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getNextOID", null, exc);
    }
  } // getNextOID ()

  /**
   * A commit is carried out as a workspace checkpoint; this class keeps no transaction state of
   * its own.
   */
  public synchronized void commit () throws RemoteException {
    try {
      workspace.checkpoint ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "commit", null, exc);
    }
  } // commit ()

  /**
   * Delegates to the workspace; the fields of this instance, including the cached algebra, are
   * left unchanged.
   */
  public synchronized void rollback () throws RemoteException {
    try {
      workspace.rollback ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "rollback", null, exc);
    }
  } // rollback ()

  public synchronized void insertMember (String groupID, String memberID) throws RemoteException {
    // Null group or member IDs make this a silent no-op rather than an error, unlike the methods
    // that pass their arguments through checkParam.
    if (groupID == null  ||  memberID == null)
      return;

    try {
      objectManager.insertMember (groupID, memberID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "insertMember", null, exc);
    }
  } // insertMember ()

  public synchronized void removeMember (String groupID, String memberID) throws RemoteException {
    // Same null handling as insertMember: nothing is removed and no error is raised.
    if (groupID == null  ||  memberID == null)
      return;

    try {
      objectManager.removeMember (groupID, memberID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "removeMember", null, exc);
    }
  } // removeMember ()

  public synchronized XDIterator members (String groupID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "members", groupID, "groupID");

    try {
      // A null enumeration from the object manager yields an iterator built with code 2 and no
      // value; otherwise the enumeration is paired with the group size from objectManager.size.
      Enumeration members = objectManager.members (groupID);
      if (members == null)
        return new XDIteratorImpl (2, null);
      else
        return new XDIteratorImpl (5, members, objectManager.size (groupID));
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "members", null, exc);
    }
  } // members ()

  public synchronized boolean isMember (String groupID, String memberID) throws RemoteException {
    // Null arguments answer false instead of raising an error.
    if (groupID == null  ||  memberID == null)
      return false;

    try {
      return objectManager.isMember (groupID, memberID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "isMember", null, exc);
    }
  } // isMember ()

  public synchronized void deleteGroup (String groupID) throws RemoteException {
    // A null group ID is ignored.
    if (groupID == null)
      return;

    try {
      objectManager.deleteGroup (groupID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "deleteGroup", null, exc);
    }
  } // deleteGroup ()


  /**
   * Shortcut that treats a missing object as an error.
   */
  protected synchronized XDObject getObject (String OID) {
    return getObject (OID, true);
  }

  /**
   * Resolves OID through the name registry, so a name or alias registered by createObject finds
   * the same object. With testIfNull false a missing object yields null; with true it raises an
   * exception, which the catch block wraps again with this class and the getObject label.
   */
  protected synchronized XDObject getObject (String OID, boolean testIfNull) {
    XDException.checkParam (JAVAclass(), "getObject", OID, "OID");

    try {
      XDObject object = objectManager.getByName (OID);
      if (object == null  &&  testIfNull)
        throw new XDException ("object '" + OID + "' not found");

      return object;
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getObject", null, exc);
    }
  } // getObject ()

  /**
   * Uses the OID as the object's name as well and registers no alias.
   */
  public synchronized void createObject (String OID) throws RemoteException {
    createObject (OID, OID);
  } // createObject ()

  public synchronized void createObject (String OID, String name) throws RemoteException {
    // A null name falls back to the OID, e.g. createObject("o1", null) registers the object under
    // the name "o1".
    if (name == null)
      name = OID;

    createObject (OID, name, null);
  } // createObject ()

  public synchronized void createObject (String OID, String name, String alias) throws RemoteException {
    createObject (OID, name, alias, null);
  } // createObject ()

  /**
   * Creates the object through the factory, which receives javaClassName (null when reached
   * through the shorter overloads), and registers it. The steps run in order: uniqueness check,
   * factory creation, insertObject, then name and alias entries in the name registry.
   */
  public synchronized void createObject (String OID, String name, String alias, String javaClassName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createObject", OID, "OID");

    try {
      if (name == null)
        name = OID;

      // The OID is checked against the name registry, which holds names and aliases too, so an OID
      // equal to any registered name or alias is rejected as not unique.
      if (objectManager.containsName (OID))
        throw new XDException ("OID '" + OID + "' not unique");

      XDObject object = factory.createObject (OID, javaClassName);

      // Inserted before its names are set; the name and alias entries below both point at this
      // same object.
      objectManager.insertObject (object);

      if (name != null) { // register name for the object
        object.setName (name);
        objectManager.insertName (name, object);
      } // if

      // Aliases are optional; when given, both the object field and the registry entry are set,
      // which is what retrieveAlias and deleteObject read back.
      if (alias != null) { // register alias for the object
        object.setAlias (alias);
        objectManager.insertName (alias, object);
      } // if
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createObject", null, exc);
    }
  } // createObject ()

  public synchronized void deleteObject (String OID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "deleteObject", OID, "OID");

    try {
      // Uses the non-throwing lookup so deleting an object that is already gone just returns.
      XDObject object = getObject (OID, false);
      if (object == null)
        return;

      // Order: manager entry by OID, registry entry keyed by OID, alias entry if one was set, and
      // only then the stored object with its attributes via object.delete().
      objectManager.removeObject (object.getOID ()); // remove the object
      objectManager.removeName (OID); // remove the registered name
      if (object.getAlias () != null)
        objectManager.removeName (object.getAlias ()); // remove the registered name
      object.delete (); // delete the stored object and its attributes
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "deleteObject", null, exc);
    }
  } // deleteObject ()

  public synchronized String retrieveOID (String name) throws RemoteException {
    try {
      // Looks the given name up in the registry and returns getName of the object found, or null
      // when nothing is registered under it.
      XDObject obj = objectManager.getByName (name);
      if (obj == null)
        return null;
      else
        return obj.getName ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "retrieveOID", null, exc);
    }
  } // retrieveOID ()

  public synchronized boolean containsOID (String OID) throws RemoteException {
    try {
      // Null answers false; otherwise the name registry decides, so a registered name or alias
      // also counts as present.
      if (OID == null)
        return false;

      return objectManager.containsName (OID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "containsOID", null, exc);
    }
  } // containsOID ()

  public synchronized boolean containsAlias (String name) throws RemoteException {
    try {
      // Same registry check as containsOID, applied to a name or alias.
      if (name == null)
        return false;

      return objectManager.containsName (name);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "containsAlias", null, exc);
    }
  } // containsAlias ()

  public synchronized String retrieveAlias (String OID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "retrieveAlias", OID, "OID");

    try {
      XDObject obj = objectManager.getByName (OID);
      // Null comes back both for an unknown OID and for an object created without an alias.
      if (obj == null)
        return null;
      else
        return obj.getAlias ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "retrieveAlias", null, exc);
    }
  } // retrieveAlias ()

  public synchronized void createRelation (String sourceID, String targetID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createRelation", sourceID, "sourceID");
    XDException.checkParam (JAVAclass(), "createRelation", targetID, "targetID");

    try {
      objectManager.createRelation (sourceID, targetID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createRelation", null, exc);
    }
  } // createRelation ()

  public synchronized XDIterator relations (String sourceID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "relations", sourceID, "sourceID");

    try {
      // Same shape as members: a null enumeration gives the code-2 iterator with no value,
      // otherwise the relation enumeration is paired with objectManager.count(sourceID).
      Enumeration  rels = objectManager.relations (sourceID);
      if (rels == null)
        return new XDIteratorImpl (2, null);
      else
        return new XDIteratorImpl (3, rels, objectManager.count (sourceID));
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "relations", null, exc);
    }
  } // relations ()

  public synchronized void deleteRelation (String sourceID, String targetID) throws RemoteException {
    // No checkParam here, so null IDs reach objectManager.deleteRelation as they are.
    try {
      objectManager.deleteRelation (sourceID, targetID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createRelation", null, exc);
    }
  } // deleteRelation ()

  /**
   * A fact is keyed by source, target and fact ID; all three go through checkParam before
   * delegation.
   */
  public synchronized void createFact (String sourceID, String targetID, String factID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createFact", sourceID, "sourceID");
    XDException.checkParam (JAVAclass(), "createFact", targetID, "targetID");
    XDException.checkParam (JAVAclass(), "createFact", factID, "factID");

    try {
      objectManager.createFact (sourceID, targetID, factID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createFact", null, exc);
    }
  } // createFact ()

  public synchronized XDIterator facts (String sourceID, String targetID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "facts", sourceID, "sourceID");
    XDException.checkParam (JAVAclass(), "facts", targetID, "targetID");

    try {
      // Facts between one source and one target; the count passed along comes from the
      // two-argument objectManager.count.
      Enumeration  facts = objectManager.facts (sourceID, targetID);
      if (facts == null)
        return new XDIteratorImpl (2, null);
      else
        return new XDIteratorImpl (3, facts, objectManager.count (sourceID, targetID));
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "facts", null, exc);
    }
  } // facts ()

  public synchronized void deleteFact (String sourceID, String targetID, String factID) throws RemoteException {
    // Like deleteRelation, the arguments are handed on without checkParam.
    try {
      objectManager.deleteFact (sourceID, targetID, factID);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "deleteFact", null, exc);
    }
  } // deleteFact ()

  /**
   * Registers a class-based method: the class name is stored and the script path left null, which
   * is what the Object[] form of execMethod needs and what checkSyntax skips.
   */
  public synchronized void createMethod (String OID, String methodName, String className) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createMethod", OID, "OID");
    XDException.checkParam (JAVAclass(), "createMethod", methodName, "methodName");
    XDException.checkParam (JAVAclass(), "createMethod", className, "className");

    try {
      XDObject object = getObject (OID);

      object.createMethod (methodName, className, null);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createMethod", null, exc);
    }
  } // createMethod ()

  /**
   * Registers a method whose script is read from scriptPath when it is checked or run; the file is
   * not opened unless checkSyntax is true. In that case the result of checkSyntax is returned,
   * null meaning success, otherwise a parser or missing-script message.
   */
  public synchronized String createMethod (String OID, String methodName, String scriptPath, boolean checkSyntax) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createMethod 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "createMethod 2", methodName, "methodName");
    XDException.checkParam (JAVAclass(), "createMethod 2", scriptPath, "scriptPath");

    try {
      XDObject object = getObject (OID);

      object.createMethod (methodName, null, scriptPath);

      if (!checkSyntax)
        return null;
      else
        return checkSyntax (OID, methodName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createMethod 2", null, exc);
    }
  } // createMethod ()

  /**
   * Stores the script text itself in the method instead of a path; syntax checking then works as
   * in the path-based createMethod.
   */
  public synchronized String createScript (String OID, String methodName, String script, boolean checkSyntax) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createScriptMethod 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "createScriptMethod 2", methodName, "methodName");
    XDException.checkParam (JAVAclass(), "createScriptMethod 2", script, "script");

    try {
      XDObject object = getObject (OID);

      object.createScriptMethod (methodName, script);

      if (!checkSyntax)
        return null;
      else
        return checkSyntax (OID, methodName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createScriptMethod", null, exc);
    }
  } // createScript ()

  /**
   * Turns a relative script name into an absolute one by prefixing the xd.scriptPath system
   * property (or its built-in default when unset), adding a slash if the prefix lacks one.
   * Example: with xd.scriptPath set to /opt/mls, "calc.mls" becomes /opt/mls/calc.mls, while
   * "/tmp/calc.mls" is returned unchanged. Null stays null.
   */
  protected String getScriptName (String scriptName) {
    if (scriptName == null)
      return null;

    try {
      if (!scriptName.startsWith ("/")) { // a relative filename is given
        String path = System.getProperty ("xd.scriptPath", "/home/xduser/omsJava/mls");
        if (!path.endsWith ("/")  &&  !scriptName.startsWith ("/"))
          path += "/";

        scriptName = path + scriptName;
      } // if

      return scriptName;
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getFileName", null, exc);
    }
  } // getScriptName ()

  /**
   * Parses the method's script and, on success, replaces its stored parameter list with the names
   * from the parsed module description, then marks the parameters as known with
   * setParamState(true). Returns null on success, for an unknown method and for a class-based
   * method; returns the parser's message on a syntax error, or a fixed message when the method has
   * neither a script path nor stored script.
   */
  public synchronized String checkSyntax (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "checkSyntax", OID, "OID");
    XDException.checkParam (JAVAclass(), "checkSyntax", methodName, "methodName");

    try {
      XDMethod method = (getObject (OID)).getMethod (methodName);
      if (method == null  ||  method.getClassName () != null)
        return null;

      Reader source = null;
      String script = method.getScriptPath ();
      // A script path takes precedence over script text stored in the method; the file is read as
      // ISO-8859-1 after getScriptName makes it absolute.
      if (script != null) // read the script from file
        source = new InputStreamReader (new FileInputStream (getScriptName (script)), StandardCharsets.ISO_8859_1);
      else { // retrieve the script from the method
        script = method.getScript ();
        if (script != null) // script stream stored in the method
          source = new StringReader (script); 
        else
          return "no script defined for method '" + OID + " / " + methodName + "'";
      } // if

      MLParser parser = new MLParser (null);

      // On a parse failure the old parameter list is left untouched, because clearParams only runs
      // after a successful parse.
      if (parser.parseAndClose (source) == false)
        return parser.getMessage ();

      method.clearParams ();

      ObjectDesc moduleDesc = parser.getModuleDesc ();
      // A successful parse without a module description leaves the method with an emptied
      // parameter list and setParamState not called.
      if (moduleDesc == null)
        return null;

      Object params = moduleDesc.getValue ();
      // Only a Vector of ObjectDesc entries yields parameters, added in vector order; any other
      // module value leaves the list empty but still marks it as set.
      if (params instanceof Vector) { // vector found
        Enumeration descs = ((Vector) params).elements ();
        while (descs.hasMoreElements ())
          method.addParam (((ObjectDesc) descs.nextElement ()).getName ());
      } // if

      method.setParamState (true);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "checkSyntax", null, exc);
    }

    return null;
  } // checkSyntax ()

  public synchronized void deleteMethod (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "deleteObject", OID, "OID");
    XDException.checkParam (JAVAclass(), "deleteObject", methodName, "methodName");

    try {
      // The object must exist, since getObject raises an error for an unknown OID; what happens
      // for an absent method name is up to XDObject.deleteMethod.
      XDObject object = getObject (OID);

      object.deleteMethod (methodName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "deleteMethod", null, exc);
    }
  } // deleteMethod ()

  public synchronized XDIterator methods (String OID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "methods", OID, "OID");

    try {
      XDObject object = getObject (OID);

      // Wraps the object's method-name enumeration, passing -1 as the size argument where the
      // group and relation iterators pass a count.
      return new XDIteratorImpl (4, object.methodNames (), -1);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "methods", null, exc);
    }
  } // methods ()

  /**
   * Reparses the script through checkSyntax before answering, so the returned names reflect the
   * current script, and a syntax error becomes an exception carrying the parser message. For a
   * class-based method checkSyntax returns null without touching the parameter list.
   */
  public synchronized XDIterator parameters (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "parameters", OID, "OID");
    XDException.checkParam (JAVAclass(), "parameters", methodName, "methodName");

    try {
      XDObject object = getObject (OID);
      XDMethod method = object.getMethod (methodName);
      if (method == null)
        throw new XDException ("method '" + methodName + "' of object '" + OID + "' not found");
      String res = checkSyntax (OID, methodName);
      if (res != null)
        throw new XDException (res);

      return new XDIteratorImpl (6, method.getParamNames (), -1);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "methods", null, exc);
    }
  } // parameters ()


/** Seeks a method object with the specified name, instantiates its class by passing
 * the caller and the object identifier. Then the public method of that instance
 * with the same name will be invoked via reflection and its result returned.
 * @param OID Object identifier. The executed method will be retrieved from this object.
 * @param methodName Method name.
 * @param parameters Arguments for the method.
 * @return Object result.
 * @exception RemoteException Remote error.
 * @see org.lanvevel.XDMethod
 */
  public synchronized Object execMethod (String OID, String methodName, Object[] parameters) throws RemoteException {
    XDException.checkParam (JAVAclass(), "execMethod", OID, "OID");
    XDException.checkParam (JAVAclass(), "execMethod", methodName, "methodName");

    try {
      XDMethod method = (getObject (OID)).getMethod (methodName);
      if (method == null)
        return null;

      String className = method.getClassName ();
      // Only class-based methods run here; a script method, which has no class name, or an unknown
      // method returns null.
      if (className == null)
        return null;

      Class javaClass = Class.forName (className);
      // getConstructor matches parameter types exactly, so the class needs a public constructor
      // taking this object's runtime class and a String; for a subclass of XDMetaObjectImpl the
      // first type is that subclass.
      Class[] paramTypes = { this.getClass (), Class.forName ("java.lang.String") };
      Constructor constructor = javaClass.getConstructor (paramTypes);
      if (constructor == null)
        throw new XDException ("method constructor not valid");

      // A new method object is built on each call from this instance and the OID.
      Object[] args = { this, OID };
      Object methodObject = constructor.newInstance (args);

      // A null argument array is treated as no arguments.
      if (parameters == null)
        parameters = new Object[0];

      // The first public method with a matching name is invoked regardless of its parameter list;
      // with overloads, which one comes first depends on the order getMethods returns, which is
      // not specified. No match falls through to return null.
      Method[] methods = methodObject.getClass().getMethods ();
      for (int i = 0; i < methods.length; i++) {
        Method m = methods[i];
        if (m.getName().equals (methodName))
          return m.invoke (methodObject, parameters);
      } // for i
    } catch (InvocationTargetException exc) {
      // Unwraps the reflective wrapper so the XDException carries the exception thrown by the
      // invoked method itself.
      throw new XDException (JAVAclass(), "execMethod", exc.toString (), exc.getTargetException ());
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "execMethod", null, exc);
    }

    return null;
  } // execMethod ()

  public synchronized Object execMethod (String OID, String methodName,
                                         Hashtable parameters, XDInterpreterManager manager,
                                         String typeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "execMethod 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "execMethod 2", methodName, "methodName");

    try {
      // typeName is looked up in the name registry; when it finds an object, the script comes from
      // that object's method, otherwise from the object OID. In both cases the script's this
      // object is later bound to OID.
      String methodObjectID = retrieveOID (typeName);
      if (methodObjectID == null)
        methodObjectID = OID;

      XDMethod method = (getObject (methodObjectID)).getMethod (methodName);
      if (method == null)
        return null;

      Reader source = null;

      String script = method.getScriptPath ();
      // Same source selection as checkSyntax, but a method with neither path nor script simply
      // returns null here.
      if (script != null) // read the script from file
        source = new InputStreamReader (new FileInputStream (getScriptName (script)), StandardCharsets.ISO_8859_1);
      else {
        script = method.getScript ();
        if (script != null) // script stream stored in the method
          source = new StringReader (script);
        else
          return null;
      } // if

      // A fresh interpreter for each call: named, reset, and linked to a new
      // InterpreterManagerImpl for which it is the top-level interpreter.
      Interpreter interpreter = new InterpreterImpl ();
      interpreter.setName ("MLS");
      interpreter.reset ();

      if (manager != null)
        interpreter.setManager ("xdInterpreterManager", manager);

      InterpreterManager mgr = new InterpreterManagerImpl ("MLS", false);
      interpreter.setInterpreterManager (mgr);

      mgr.setTopLevelInterpreter (interpreter);

      // A caller-supplied manager is registered on the interpreter and also handed to the new
      // interpreter manager.
      if (manager != null) {
        interpreter.setManager ("xdInterpreterManager", manager);
        mgr.setXDInterpreterManager (manager);
      } // if

      // Managers the script can reach by these names: the workspace, this meta object, the parser
      // and the parser's factory.
      interpreter.setManager ("workspace", workspace);
      interpreter.setManager ("metaObject", this);

      MLParser parser = new MLParser (null);
      interpreter.setManager ("parser", parser);
      interpreter.setManager ("mlFactory", parser.getFactory ());

      // The interpreter receives the parsed statements as the parser's statement manager, so
      // parsing has to finish before the interpreter is reset and started; a parse error aborts
      // before any thread starts.
      parser.setStatementManager ((StatementManager) interpreter);
      if (!parser.parseAndClose (source))
        throw new XDException (parser.getMessage ());

      interpreter.reset ();

      // If the script declares a this entry, its MLObject is bound to OID, so the script acts on
      // the target object even when its code came from the typeName object.
      ObjectDesc thisObject = interpreter.getObjectDescTable().findEntry ("this");
      if (thisObject != null) {
        MLObject mlObj = (MLObject) thisObject.getValue ();
        mlObj.setObjectName (OID);
      } // if

      ObjectDesc moduleDesc = interpreter.getModuleDesc ();
      // Parameters are pushed only when a Hashtable was given and the module value is a Vector of
      // declared inputs.
      if (parameters != null  &&  moduleDesc != null  &&  moduleDesc.getValue() instanceof Vector) {
        Vector inputParams = (Vector) moduleDesc.getValue();

        // Inputs are pushed from last to first, each converted by ObjectDescImpl.stringToValue
        // from the string stored in the Hashtable under its declared name; a missing key passes
        // null to that conversion. E.g. declared inputs a and b push b, then a, and afterwards a
        // paramCnt entry holding 2.
        for (int pos = inputParams.size() - 1; pos >= 0; pos--) {
          ObjectDesc inputParam = (ObjectDesc) inputParams.elementAt (pos);
          inputParam.setValue (ObjectDescImpl.stringToValue (inputParam.getType (),
	                                                     (String) parameters.get (inputParam.getName ())));

          interpreter.pushParam (inputParam);
        } // for i

        interpreter.pushParam (new ObjectDescImpl ("paramCnt", 1,
	                                           10,
	                                           new Integer (inputParams.size())));
      } // if

      // The script runs on its own thread; this call returns null at once and releases the lock
      // while the script keeps running, so no script result is returned here.
      Thread t = new Thread (interpreter);
      t.start ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "execMethod 2", null, exc);
    }

    return null;
  } // execMethod ()

  public synchronized String getClassName (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "getClassName", OID, "OID");
    XDException.checkParam (JAVAclass(), "getClassName", methodName, "methodName");

    try {
      // An unknown object or method gives null rather than an exception; a method created from a
      // script path has no class name and also gives null.
      XDObject obj = getObject (OID, false);
      if (obj == null)
        return null; // no value

      XDMethod method = obj.getMethod (methodName);
      if (method == null)
        return null; // no value

      return method.getClassName ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getClassName", null, exc);
    }
  } // getClassName ()

  public synchronized String getScript (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "getScript", OID, "OID");
    XDException.checkParam (JAVAclass(), "getScript", methodName, "methodName");

    try {
      // Same null handling as getClassName; returns the script text stored in the method.
      XDObject obj = getObject (OID, false);
      if (obj == null)
        return null; // no value

      XDMethod method = obj.getMethod (methodName);
      if (method == null)
        return null; // no value

      return method.getScript ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getScript", null, exc);
    }
  } // getScript ()

  public synchronized String getScriptPath (String OID, String methodName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "getScriptPath", OID, "OID");
    XDException.checkParam (JAVAclass(), "getScriptPath", methodName, "methodName");

    try {
      // Returns the path as stored, before getScriptName would make a relative one absolute.
      XDObject obj = getObject (OID, false);
      if (obj == null)
        return null; // no value

      XDMethod method = obj.getMethod (methodName);
      if (method == null)
        return null; // no value

      return method.getScriptPath ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getScriptPath", null, exc);
    }
  } // getScriptPath ()


  public synchronized Object execInstanceMethod (XDMetaMethod method, Object[] args) throws RemoteException {
    XDException.checkParam (JAVAclass(), "execInstanceMethod", method, "method");

    try {
      // Runs an XDMetaMethod the caller already holds under this object's lock, rewrapping any
      // failure.
      return method.exec (args);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "execInstanceMethod", null, exc);
    }
  } // execInstanceMethod ()

  public synchronized void createAttribute (String OID, String attributeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createAttribute", OID, "OID");
    XDException.checkParam (JAVAclass(), "createAttribute", attributeName, "attributeName");

    try {
      // The object must already exist; getObject raises an error for an unknown OID.
      XDObject object = getObject (OID);

      object.createAttribute (attributeName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createAttribute", null, exc);
    }
  } // createAttribute ()

  public synchronized void deleteAttribute (String OID, String attributeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "deleteAttribute", OID, "OID");
    XDException.checkParam (JAVAclass(), "deleteAttribute", attributeName, "attributeName");

    try {
      // Same existence rule as createAttribute; the attribute itself is removed by
      // XDObject.removeAttribute.
      XDObject object = getObject (OID);

      object.removeAttribute (attributeName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "deleteAttribute", null, exc);
    }
  } // deleteAttribute ()

  public synchronized XDIterator attributes (String OID) throws RemoteException {
    XDException.checkParam (JAVAclass(), "attributes", OID, "OID");

    try {
      XDObject object = getObject (OID);

      // Attribute names come from the object, with -1 passed as the size argument.
      return new XDIteratorImpl (1, object.attributeNames (), -1);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "attributes", null, exc);
    }
  } // attributes ()

  /**
   * Shortcut that treats a missing attribute as an error.
   */
  protected synchronized XDAttribute getAttribute (String OID, String attrName) {
    return getAttribute (OID, attrName, true);
  }

  /**
   * testIfNull governs only the attribute: the owning object is fetched with the throwing
   * getObject, so an unknown OID raises an exception even when testIfNull is false.
   */
  protected synchronized XDAttribute getAttribute (String OID, String attrName,
                                                   boolean testIfNull) {
    XDException.checkParam (JAVAclass(), "getAttribute", OID, "OID");
    XDException.checkParam (JAVAclass(), "getAttribute", attrName, "attrName");

    try {
      XDAttribute attr = (getObject (OID)).getAttribute (attrName);

      if (attr == null  &&  testIfNull)
        throw new XDException ("attribute '" + attrName + "' of object '" +
	                        OID + "' does not exist");

      return attr;
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getAttribute", null, exc);
    }
  } // getAttribute ()


  /**
   * Sets an attribute's single value, creating the attribute first if needed. If the attribute has
   * no value object yet, one is made by the factory and attached; then setValue stores value into
   * it, so an existing value object is reused and overwritten. Example: createValue("o1", "age",
   * 42) on a fresh object creates age, attaches a new value object and stores 42; a second call
   * with 43 replaces 42 in that same value object.
   */
  public synchronized void createValue (String OID, String attributeName, Object value) throws RemoteException {
    XDException.checkParam (JAVAclass(), "createValue", OID, "OID");
    XDException.checkParam (JAVAclass(), "createValue", attributeName, "attributeName");

    try {
      XDAttribute attr = getAttribute (OID, attributeName, false);
      if (attr == null) {
        createAttribute (OID, attributeName); // create the missing attribute
        attr = getAttribute (OID, attributeName);
      } // if

      XDValue valueObj = attr.getValue ();
      if (valueObj == null) {
        valueObj = factory.createValue (value);

        (getAttribute (OID, attributeName)).setValue (valueObj);
      } // if

      valueObj.setValue (value);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "createValue", null, exc);
    }
  } // createValue ()


  /**
   * Returns the raw stored object: a plain value, or the XDList or XDMap built by check. Null when
   * the attribute or its value object is missing, but an unknown OID still raises an exception
   * through getAttribute.
   */
  public synchronized Object getValue (String OID, String attributeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "getValue", OID, "OID");
    XDException.checkParam (JAVAclass(), "getValue", attributeName, "attributeName");

    try {
      XDAttribute attr = getAttribute (OID, attributeName, false);
      if (attr == null)
        return null; // no value

      XDValue value = attr.getValue ();
      if (value == null)
        return null; // no value

      return value.getValue ();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "getValue", null, exc);
    }
  } // getValue ()


  public synchronized XDIterator values (String OID, String attributeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "values", OID, "OID");

    try
    {
      // Unlike getValue, a missing attribute raises an exception here because the throwing
      // getAttribute is used; the attribute name is passed through checkParam only inside
      // getAttribute.
      return new XDIteratorImpl (2, getAttribute (OID, attributeName).getValue ());
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "values", null, exc);
    }
  } // values ()

  /**
   * Adds value to the attribute treated as a list. A missing attribute and a missing value object
   * are created first; if the stored value is anything other than an XDList it is replaced by a
   * new empty list, dropping the old content. Duplicates are kept, e.g. checking "x" twice gives
   * [x, x]. A null value does nothing.
   */
  public synchronized void check (String OID, String attributeName, Object value) throws RemoteException {
    XDException.checkParam (JAVAclass(), "assert 1", OID, "OID");
    XDException.checkParam (JAVAclass(), "assert 1", attributeName, "attributeName");

    try {
      if (value == null)
        return;

      if (getAttribute (OID, attributeName, false) == null)
        createAttribute (OID, attributeName);

      XDList           vector = null;
      XDValue          valueObj = getAttribute (OID, attributeName).getValue ();

      if (valueObj == null) {
        valueObj = factory.createValue (null);
        getAttribute (OID, attributeName).setValue (valueObj);
      } // if

      if (!(valueObj.getValue () instanceof XDList)) {
        vector = factory.createList ();
        valueObj.setValue (vector);
      } else
        vector = (XDList) valueObj.getValue ();

      vector.addElement (value);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "assert 1", null, exc);
    }
  } // check ()

  /**
   * Map counterpart of the one-value check: value1 and value2 are handed to XDMap.put, and any
   * stored non-map value is replaced by a new map first. Either argument null makes the call a
   * no-op.
   */
  public synchronized void check (String OID, String attributeName, Object value1, Object value2) throws RemoteException {
    XDException.checkParam (JAVAclass(), "assert 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "assert 2", attributeName, "attributeName");

    try {
      if (value1 == null  ||  value2 == null)
        return;

      if (getAttribute (OID, attributeName, false) == null)
        createAttribute (OID, attributeName);

      XDMap        map = null;
      XDValue      valueObj = getAttribute (OID, attributeName).getValue ();

      if (valueObj == null) {
        valueObj = factory.createValue (null);
        getAttribute (OID, attributeName).setValue (valueObj);
      } // if

      if (!(valueObj.getValue () instanceof XDMap)) {
        map = factory.createMap ();
        valueObj.setValue (map);
      } else
        map = (XDMap) valueObj.getValue ();

      map.put (value1, value2);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "assert 2", null, exc);
    }
  } // check ()

  public synchronized void retract (String OID, String attributeName) throws RemoteException {
    XDException.checkParam (JAVAclass(), "retract 1", OID, "OID");
    XDException.checkParam (JAVAclass(), "retract 2", attributeName, "attributeName");

    // Removes the whole attribute with all its values; the object must exist.
    try {
      (getObject (OID)).removeAttribute (attributeName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "retract 1", null, exc);
    }
  } // retract ()

  /**
   * Removes one value from the attribute and drops the attribute once it is empty. For a map
   * value1 is the key to remove; for a list every element equal to value1 goes, scanned from the
   * end so removals do not shift positions still to be visited; any other stored value removes the
   * attribute outright, whatever value1 is. Example: list [a, b, a] with value1 a removes
   * positions 2 and 0, leaving [b].
   */
  public synchronized void retract (String OID, String attributeName, Object value1) throws RemoteException {
    XDException.checkParam (JAVAclass(), "retract 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "retract 2", attributeName, "attributeName");

    try
    {
      if (value1 == null)
        return;

      // A missing attribute, missing value object or null value1 ends the call quietly.
      if (getAttribute (OID, attributeName, false) == null)
        return;

      XDValue      valueObj = getAttribute (OID, attributeName).getValue ();

      if (valueObj == null)
        return;

      Object  value = valueObj.getValue ();

      if (value instanceof XDMap) {
        ((XDMap) value).remove (value1);
        if (((XDMap) value).size () == 0)
          (getObject (OID)).removeAttribute (attributeName);
      } else
        if (value instanceof XDList) {
          for (int pos = ((XDList) value).size () - 1; pos >= 0; pos--) {
            if (((XDList) value).elementAt (pos).equals (value1))
              ((XDList) value).removeElementAt (pos);
          } // for i
 
          if (((XDList) value).size () == 0)
            (getObject (OID)).removeAttribute (attributeName);
        } else
          (getObject (OID)).removeAttribute (attributeName);
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "retract 2", null, exc);
    }
  } // retract ()

  public synchronized Object matchFirstValue (String OID, String attributeName) throws RemoteException {
    try {
      // Takes the first element of match with keys true: for a map a key, for a list its first
      // element, for a single value that value; null when match yields nothing.
      XDIterator values = match (OID, attributeName);
      if (!values.hasMoreElements ())
        return null;

      return values.nextElement();
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "matchFirstValue", null, exc);
    }
  } // matchFirstValue ()

  public synchronized XDIterator match (String OID, String attributeName) throws RemoteException {
    return match (OID, attributeName, true);
  }

  /**
   * Returns an iterator over the attribute's content: map keys when keys is true and map values
   * otherwise, list elements, or a one-value iterator for a single value, wrapping plain objects
   * through factory.createValue. A missing attribute or empty value gives the code-2 iterator with
   * null, though an unknown OID still raises an exception.
   */
  public synchronized XDIterator match (String OID, String attributeName, boolean keys) throws RemoteException {
    XDException.checkParam (JAVAclass(), "match 1", OID, "OID");
    XDException.checkParam (JAVAclass(), "match 1", attributeName, "attributeName");

    try {
      XDAttribute attr = getAttribute (OID, attributeName, false);
      XDValue     valueObj = null;
      if (attr != null)
        valueObj = attr.getValue ();

      if (valueObj == null  ||  valueObj.getValue () == null)
        return new XDIteratorImpl (2, null);

      Object  value = valueObj.getValue ();

      if (value instanceof XDMap) {
        if (keys == true)
          return new XDIteratorImpl (0, ((XDMap) value).keys(), ((XDMap) value).size());
        else
          return new XDIteratorImpl (0, ((XDMap) value).elements(), ((XDMap) value).size());
      } else
        if (value instanceof XDList) {
          return new XDIteratorImpl (0, ((XDList) value).elements(), ((XDList) value).size());
        } else
            if (value instanceof XDValue) {
              return new XDIteratorImpl (2, (XDValue) value);
            } else
              return new XDIteratorImpl (2, factory.createValue (value));
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "match 1", null, exc);
    }
  } // match ()

  /**
   * Looks value1 up in the attribute: for a map the entry under key value1, for a list the first
   * element equal to it, for a stored XDValue its inner value. Any other stored value is returned
   * as it is, without comparing it with value1. The result is wrapped in a new value object;
   * nothing found gives the code-2 iterator with null.
   */
  public synchronized XDIterator match (String OID, String attributeName, Object value1) throws RemoteException {
    XDException.checkParam (JAVAclass(), "match 2", OID, "OID");
    XDException.checkParam (JAVAclass(), "match 2", attributeName, "attributeName");

    try {
      XDAttribute attr = getAttribute (OID, attributeName, false);
      XDValue     valueObj = null;
      if (attr != null)
        valueObj = attr.getValue ();

      if (value1 == null  ||  valueObj == null  ||  valueObj.getValue () == null)
        return new XDIteratorImpl (2, null);

      Object      value = valueObj.getValue ();

      if (value instanceof XDMap)
        value = ((XDMap) value).get (value1);
      else
        if (value instanceof XDList) {
          // value is reset at each step so that it ends as null when no element matches; for an
          // empty list the body never runs and value still holds the list itself.
          for (Enumeration elements = ((XDList) value).elements(); elements.hasMoreElements(); ) {
            value = null;
            Object element = elements.nextElement ();
            if (element.equals (value1)) {
              value = element;
              break;
            } // if
          } // for
        } else
            if (value instanceof XDValue)
              value = ((XDValue) value).getValue ();

      if (value == null)
        return new XDIteratorImpl (2, null);
      else
        return new XDIteratorImpl (2, factory.createValue (value));
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "match 2", null, exc);
    }
  } // match ()

  public synchronized XDAlgebra algebra () throws RemoteException {
    try {
      // Creates one XDAlgebraImpl bound to this instance on first use and returns the same one
      // afterwards; the lock keeps two callers from creating two.
      if (algebra == null)
        algebra = new XDAlgebraImpl (this);

      return algebra;
    } catch (Exception exc) {
      throw new XDException (JAVAclass(), "algebra", null, exc);
    }
  } // algebra ()

/** Gets the full name of this class.
 * @return Full name.
 */
  public String JAVAclass () {
    // Runtime class name, so a subclass reports its own name in the XDException labels built here.
    return getClass ().getName ();
  }

  public String toString () {
    // Prints as the class name only.
    return JAVAclass ();
  }
}
