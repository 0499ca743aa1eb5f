package org.norrilix.om.workspace;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAlgebra;
import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMBaseTypeObject;
import org.norrilix.om.OMBinAlgebra;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMConstraintOp;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMIterator;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.NameExistsException;
import org.norrilix.om.lang.AQLParser;
import org.norrilix.om.lang.DDLParser;
import org.norrilix.om.lang.DMLParser;
import org.norrilix.om.lang.OMObjectGenerator;
import org.norrilix.om.lang.aql.AQLparser;
import org.norrilix.om.lang.aql.util.AQLSymbolGenerator;
import org.norrilix.om.lang.ddl.DDLObjectGenerator;
import org.norrilix.om.lang.ddl.DDLSymbolGenerator;
import org.norrilix.om.lang.ddl.DDLparser;
import org.norrilix.om.lang.dml.DMLSymbolGenerator;
import org.norrilix.om.lang.dml.DMLparser;
import org.norrilix.util.XDPropertyManager;

/**
 * The <CODE><B>OMSFactory</B></CODE> class is the default implementation of
 * the factory. It uses reflection to support the creation of Java instances.
 * 
 * @see OMFactory
 */
public class OMSFactory implements OMFactory
{

	/**
	 * Property manager of the factory.
	 */
	protected XDPropertyManager propertyManager;
	protected OMWorkspace workspace;
	/**
	 * OMObjectManager to persist objects.
	 */
	protected OMObjectManager objectManager;
	/**
	 * Switch to switch between persistent and transient mode.
	 */
	protected boolean transientMode = false;
	/**
	 * Singleton instance of OMConstraintOp.
	 */
	protected OMConstraintOp constraintOp;
	/**
	 * Singleton instance of OMAlgebra.
	 */
	protected OMAlgebra algebra;
	/**
	 * Singleton instance of OMBinAlgebra.
	 */
	protected OMBinAlgebra binAlgebra;

	/**
	 * Creates the factory using a default 'OMSObjectManager' instance.
	 */
	public OMSFactory()
	{
		this(new OMSObjectManager());
	}

	/**
	 * Creates the factory with the specified object manager and a default
	 * property manager.
	 * 
	 * @param objectManager
	 *            Object manager for persistent object management
	 */
	public OMSFactory(OMObjectManager objectManager)
	{
		this(objectManager, null);

	}

	/**
	 * Creates the factory with the specified object manager and property
	 * manager. If no property manager is given a default one is created.
	 * 
	 * @param objectManager
	 *            Object manager for persistent object management
	 * @param propertyManager
	 *            Property manager, may be null
	 */
	public OMSFactory(OMObjectManager objectManager, XDPropertyManager propertyManager)
	{

		/* first check params */
		OMException.checkParam(JAVAclass(), "OMSFactory", objectManager, "objectManager");
		/** save the object manager */
		this.objectManager = objectManager;
		// A null property manager is replaced by a new default one.
		this.propertyManager = (propertyManager == null) ? new XDPropertyManager() : propertyManager;
	}

	/**
	 * Returns the encapsulated object manager of the factory.
	 * 
	 * @return The encapsulated object manager instance.
	 */
	OMObjectManager getObjectManager()
	{
		return objectManager;
	}

	/**
	 * Sets the transient property to bypass persistency during creation of
	 * objects. Not only will the factory itself be transient but the
	 * encapsulated object manager will also switch to transient mode.
	 * 
	 * @param isTransient
	 *            Persistent or transient mode switch. Default is persistent
	 *            mode.
	 */
	public synchronized void setTransientMode(boolean isTransient)
	{

		// Only an OMSObjectManager is switched along; with another manager implementation only the
		// factory's flag changes.
		this.transientMode = isTransient;
		/* set transient mode of object manager */
		if (objectManager instanceof OMSObjectManager)
		{
			((OMSObjectManager) objectManager).setTransientMode(isTransient);
		}
	}

	/**
	 * Gets the transient property.
	 * 
	 * @return Persistent or transient mode switch.
	 * @see OMSFactory#setTransientMode(boolean)
	 */
	public synchronized boolean getTransientMode()
	{

		return this.transientMode;
	}

	/**
	 * Creates the implementation default workspace instance.
	 * 
	 * @return The workspace instance.
	 */
	protected OMWorkspace createWorkspaceInstance()
	{

		try
		{

			/** create workspace instance */
			return new OMSWorkspace(this, objectManager);

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createWorkspaceInstance", null, e);
		}
	}

	/**
	 * Creates a workspace instance.
	 * 
	 * @param create
	 *            Creates the workspace.
	 * @return The workspace.
	 */
	@Override
	public OMWorkspace createWorkspace(boolean create)
	{

		// Every call builds a new OMSWorkspace bound to this factory and its object manager.
		return createWorkspace(create, createWorkspaceInstance());
	}

	/**
	 * @see OMSFactory#createWorkspace(boolean)
	 */
	OMWorkspace createWorkspace(boolean create, OMWorkspace workspace)
	{

		/* first check params */
		OMException
				.checkParam(JAVAclass(), "createWorkspace", workspace, "workspace");

		try
		{

			/** save workspace */
			this.workspace = workspace;

			/** set workspace into object manager and global workspace */
			objectManager.setWorkspace(this.workspace);
			// The static OMSWorkspace.workspace is shared by the whole process, so the workspace
			// set last through any factory replaces it. It and the object manager's workspace are
			// set before the object manager creates or opens its storage, and the workspace's own
			// init runs only after that step.
			OMSWorkspace.workspace = this.workspace;

			/** workspace has to be created or opened? */
			if (create)
			{
				objectManager.create();
			}
			else
			{
				objectManager.open();
			}

			this.workspace.init(create);

			/** return workspace */
			return this.workspace;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createWorkspace", null, e);
		}
	}

	/**
	 * Hook to enhance the system schema that is loaded using the
	 * 'loadSystemSchema' method. The method must return a string containing
	 * additional schema definitions. If no new schema definitions are to be
	 * loaded the method must return 'null'. The schema definitions are appended
	 * to the specified 'schema' string.
	 * 
	 * @param schema System schema definitions.
	 * @return Enhanced schema definitions.
	 */
	protected String loadSystemSchema(String schema)
	{

		/** override Point */
		return null;
	}

	/**
	 * Loads the system objects.
	 * 
	 * @return OMSystem schema (OMCollection)
	 */
	@Override
	public OMCollection loadSystemSchema()
	{

		/** first check workspace */
		OMException.checkParam(JAVAclass(), "loadSystemSchema", workspace, "workspace");
		try
		{

			String schema = null;

			/** 1) predefined base types */
			schema = "SCHEMA OMSystem;";
			// Each "name = class;" line maps a schema base type to a Java class. Several names
			// share a class, so "int" and "integer" both yield Integer and "string" and "text"
			// both yield String.
			schema = schema + "  object = java.lang.Object;";
			schema = schema + "  string = java.lang.String;";
			schema = schema + "  text = java.lang.String;";
			schema = schema + "  int = java.lang.Integer;";
			schema = schema + "  integer = java.lang.Integer;";
			schema = schema + "  real = java.lang.Double;";
			schema = schema + "  boolean = java.lang.Boolean;";
			schema = schema + "  url = org.norrilix.om.basetype.OMUrl;";
			schema = schema + "  mime = org.norrilix.om.basetype.OMMime;";
			schema = schema
					+ "  photofile = org.norrilix.om.basetype.OMPhotofile;";
			schema = schema + "  date = org.norrilix.om.basetype.OMDate;";

			/** define base types */
			schema = schema + "OMObject"
					+ ": org.norrilix.om.workspace.OMSObject;";
			// Each system type is given as a "Name: class;" line binding it to its implementation,
			// followed by its "type" definition. OMObject declares only the OID attribute, which
			// OMBinObject, OMList and OMMap inherit as subtypes.
			schema = schema + "type " + "OMObject";
			schema = schema + "(";
			schema = schema + "  OID: string;";
			schema = schema + ");";
			schema = schema + "OMBinObject"
					+ ": org.norrilix.om.workspace.OMSBinObject;";
			schema = schema + "type " + "OMBinObject";
			schema = schema + " subtype of " + "OMObject";
			schema = schema + "(";
			schema = schema + "  source: object;";
			schema = schema + "  target: object;";
			schema = schema + ");";
			schema = schema + "OMList"
					+ ": org.norrilix.om.workspace.OMSList;";
			schema = schema + "type " + "OMList";
			schema = schema + " subtype of " + "OMObject";
			schema = schema + "(";
			schema = schema + ");";
			schema = schema + "OMMap"
					+ ": org.norrilix.om.workspace.OMSMap;";
			schema = schema + "type " + "OMMap";
			schema = schema + " subtype of " + "OMObject";
			schema = schema + "(";
			schema = schema + ");";
			schema = schema + "OMInstance"
					+ ": org.norrilix.om.workspace.OMSInstance;";
			schema = schema + "type " + "OMInstance";
			schema = schema + "(";
			schema = schema + "  omLabel: string;";
			schema = schema + "  instanceName: string;";
			schema = schema + "  instanceType: " + "OMType" + ";";
			schema = schema + ");";
			schema = schema + "OMMember"
					+ ": org.norrilix.om.workspace.OMSMember;";
			schema = schema + "type " + "OMMember";
			schema = schema + "(";
			schema = schema + "  name: string;";
			schema = schema + ");";
			schema = schema + "OMAttribute"
					+ ": org.norrilix.om.workspace.OMSAttribute;";
			schema = schema + "type " + "OMAttribute";
			schema = schema + "(";
			schema = schema + "  type: " + "OMType" + ";";
			schema = schema + "  bulk: int;";
			schema = schema + ");";
			schema = schema + "OMMethod"
					+ ": org.norrilix.om.workspace.OMSMethod;";
			schema = schema + "type " + "OMMethod";
			schema = schema + "(";
			schema = schema + "  parameterTypes: ranking of "
					+ "OMType" + ";";
			schema = schema + "  returnType: " + "OMType" + ";";
			schema = schema + ");";
			schema = schema + "OMType"
					+ ": org.norrilix.om.workspace.OMSType;";
			schema = schema + "type " + "OMType";
			schema = schema + "(";
			schema = schema + "  superType: " + "OMType" + ";";
			schema = schema + "  subTypes: ranking of " + "OMType"
					+ ";";
			schema = schema + "  attributes: ranking of "
					+ "OMAttribute" + ";";
			schema = schema + "  methods: ranking of " + "OMMethod"
					+ ";";
			schema = schema + "  triggers: ranking of " + "OMTrigger"
					+ ";";
			schema = schema + "  omLabel: string;";
			schema = schema + ");";
			schema = schema + "OMBinType"
					+ ": org.norrilix.om.workspace.OMSBinType;";
			schema = schema + "type " + "OMBinType";
			schema = schema + " subtype of " + "OMType";
			schema = schema + "(";
			schema = schema + "  source: " + "OMType" + ";";
			schema = schema + "  target: " + "OMType" + ";";
			schema = schema + ");";
			schema = schema + "OMCollection"
					+ ": org.norrilix.om.workspace.OMSCollection;";
			schema = schema + "type " + "OMCollection";
			schema = schema + "(";
			schema = schema + "  memberType: " + "OMType" + ";";
			schema = schema + "  bulk: int;";
			schema = schema + "  container: set of " + "OMInstance"
					+ ";";
			schema = schema + ");";
			schema = schema + "OMAssociation"
					+ ": org.norrilix.om.workspace.OMSAssociation;";
			schema = schema + "type " + "OMAssociation";
			schema = schema + " subtype of " + "OMCollection";
			schema = schema + "(";
			// OMAssociation redeclares memberType as OMBinType, narrowing the OMType member type
			// it inherits from OMCollection.
			schema = schema + "  memberType: " + "OMBinType" + ";";
			schema = schema + ");";
			schema = schema + "OMConstraint"
					+ ": org.norrilix.om.workspace.OMSConstraint;";
			schema = schema + "type " + "OMConstraint";
			schema = schema + "(";
			schema = schema + "  constraint: integer;";
			schema = schema + "  sourceCardinality1: integer;";
			schema = schema + "  sourceCardinality2: integer;";
			schema = schema + "  targetCardinality1: integer;";
			schema = schema + "  targetCardinality2: integer;";
			schema = schema + "  sources: set of object;";
			schema = schema + "  targets: set of object;";
			schema = schema + "  errorObjects: set of object;";
			schema = schema + ");";
			schema = schema + "OMTrigger"
					+ ": org.norrilix.om.workspace.OMSTrigger;";
			schema = schema + "type " + "OMTrigger";
			schema = schema + "(";
			schema = schema + "  trigger: integer;";
			schema = schema + ");";

			/** 2) create collections for system types */
			schema = schema + "collection " + "OMSchemas"
					+ ":ranking of " + "OMCollection" + ";";
			schema = schema + "collection " + "OMTypes"
					+ ":ranking of " + "OMType" + ";";
			schema = schema + "collection " + "OMCollections"
					+ ":ranking of " + "OMCollection" + ";";
			schema = schema + "collection " + "OMTriggers"
					+ ":ranking of " + "OMTrigger" + ";";
			schema = schema + "collection " + "OMConstraints"
					+ ":ranking of " + "OMConstraint" + ";";

			/** 3) call hook */
			String defs = loadSystemSchema(schema);
			// The hook's definitions are appended after the system collections but before "END
			// OMSystem;", so they become part of the OMSystem schema. A null result adds nothing.
			if (defs != null)
			{
				schema = schema + defs;
			}

			/** end system schema */
			schema = schema + "END " + "OMSystem" + ";";

			/** 4) set java classes */
			workspace
					.setJavaClass(
							"OMType",
							"org.norrilix.om.workspace.OMSType");
			// These three name-to-class mappings must be in place before createType("OMType")
			// below. createObjectInstance resolves "OMType" through getJavaClass, and without a
			// mapping it would call Class.forName("OMType"), find no such class and raise an
			// OMException.
			workspace
					.setJavaClass(
							"OMAttribute",
							"org.norrilix.om.workspace.OMSAttribute");
			workspace
					.setJavaClass(
							"OMMethod",
							"org.norrilix.om.workspace.OMSMethod");

			/** 4) create type for OMType, needed by load */
			createType("OMType");

			/** 5) load schema into workspace */
			return workspace.loadSchema(new StringReader(schema));

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "loadSystemSchema", null, e);
		}
	}

	/**
	 * Creates a new object ID.
	 * 
	 * @return ID as string.
	 */
	@Override
	public String getNextOID()
	{

		try
		{

			/** return object id */
			return objectManager.getNextOID();

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "getNextOID", null, e);
		}
	}
    
	/**
	 * Creates an instance of an Java class for the specified type name.
	 * 
	 * @param typeName
	 *            Name of schema type
	 * @param typeTest
	 *            indicates whether typeName is Java class (typeTest: true) or
	 *            OMType (typeTest: false)
	 * @param nullPointerTest
	 *            Whether to throw an exception instead of returning null if
	 *            the class could not be found
	 * @return Object instance of the Java class.
	 * @see OMSFactory#createObjectInstance(String, boolean, boolean, String)
	 */
	public OMBaseObject createObjectInstance(String typeName, boolean typeTest,
			boolean nullPointerTest)
	{

		return createObjectInstance(typeName, typeTest, nullPointerTest, null);
	}

	/**
	 * Creates an instance of an Java class for the specified type name or the
	 * workspace specific implementation class specified for the type name. The
	 * instance will be of type OMBaseObject.
	 * 
	 * @param typeName
	 *            Name of schema type
	 * @param typeTest
	 *            indicates whether typeName is Java class (typeTest: true) or
	 *            OMType (typeTest: false)
	 * @param nullPointerTest
	 *            Whether to throw an exception instead of returning null if
	 *            the class could not be found
	 * @param oid
	 *            OID for object, may be null.
	 * @return Object instance of the Java class.
	 */
	public OMBaseObject createObjectInstance(String typeName, boolean typeTest,
			boolean nullPointerTest, String oid)
	{

		/* first check params */
		OMException
				.checkParam(JAVAclass(), "createObjectInstance", typeName, "typeName");

		try
		{

			/** Retrieve the implementation class for the specified type name.
			 * Implementation classes can be specific to Workspaces. As a
			 * default the type name itself is used as the implementation class
			 * name. */
			String javaClassName = workspace.getJavaClass(typeName);
			// A type name without a workspace mapping is tried as a fully qualified class name,
			// which is how createTrigger can pass a class name directly.
			if (javaClassName == null)
			{
				javaClassName = typeName;
			}

			/** Use Java reflection to create an instance of the implementation
			 * class that was found using the type name. With the flag
			 * 'nullPointerTest' an exception is thrown instead of returning
			 * 'null' if the class could not be found. Other exceptions are
			 * transformed into an OMException. */
			Object objectInstance = null;
			try
			{
				// newInstance needs an accessible no-argument constructor. Only missing classes
				// are governed by nullPointerTest; any other failure here reaches the outer catch
				// and becomes an OMException.
				objectInstance = Class.forName(javaClassName).newInstance();
			}
			catch (NoClassDefFoundError e)
			{
				// With nullPointerTest set, this OMException is itself caught by the outer catch
				// and reaches the caller wrapped in a second OMException. Without it the caller
				// gets null and nothing is registered with the object manager.
				if (nullPointerTest)
				{
					throw new OMException("instance of type '" + javaClassName
							+ "' could not be created");
				}
				else
				{
					return null;
				}
			}
			catch (ClassNotFoundException e)
			{
				if (nullPointerTest)
				{
					throw new OMException("instance of type '" + javaClassName
							+ "' could not be created");
				}
				else
				{
					return null;
				}
			}

			/** If a check was specified whether the object instance was really
			 * created of the implementation class that was found using the type
			 * name this implementation class name is compared with the created
			 * java class name. If the check failed an exception is thrown.
			 * Otherwise it is checked that the object instance is at least of
			 * type 'OMBaseObject'. */
			if (typeTest)
			{
				// With typeTest the class name must equal javaClassName exactly, and the
				// OMBaseObject check is skipped. A class that is not an OMBaseObject then fails at
				// the cast below with a ClassCastException, which the outer catch wraps into an
				// OMException.
				if (!objectInstance.getClass().getName().equals(javaClassName))
				{
					throw new OMException("instance must be of type '"
							+ javaClassName + "'");
				}
			}
			else
			{
				// Without typeTest any OMBaseObject subclass is accepted, whatever its exact
				// class.
				if (!(objectInstance instanceof OMBaseObject))
				{
					throw new OMException(
							"instance must be of type 'OMBaseObject'");
				}
			}

			/** The workspace is set for the object instance, then the object
			 * manager creates the object. */
			OMBaseObject object = (OMBaseObject) objectInstance;
			object.setWorkspace(workspace);
			// A null oid leaves the OID as the new instance has it; createBinType passes its
			// composed OID here.
			if (oid != null)
			{
				object.setOID(oid);
			}
			// The workspace and any OID are set before the object manager sees the object, and
			// initObject runs only after the object has been created there.
			objectManager.createObject(object);

			/** Finally the object hook is called (with anchor 'true') to carry
			 * out work to be done after an object instance is created. */
			object.initObject(true, null);

			/* return object instance */
			return object;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createObjectInstance", null, e);
		}
	}

	/**
	 * Creates an instance of OMObject.
	 * 
	 * @return OMObject instance created using the default OMFactory
	 *         implementation.
	 * @see OMFactory#createObject()
	 */
	@Override
	public OMObject createObject()
	{

		try
		{

			/** create object */
			return (OMObject) createObjectInstance("OMObject", true, true);

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createObject", null, e);
		}
	}

	/**
	 * Creates an instance of OMBinObject.
	 * 
	 * @param oid
	 *            OID for object
	 * @return OMBinObject instance.
	 * @see OMSFactory#createObjectInstance(String, boolean, boolean, String)
	 */
	@Override
	public OMBinObject createBinObject(String oid)
	{

		try
		{

			/** create bin object */
			return (OMBinObject) createObjectInstance("OMBinObject",
					true, true, oid);

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createBinObject", null, e);
		}
	}

	/**
	 * Creates an instance of a predefined or user defined type.
	 * 
	 * @param typeName
	 *            Name of type.
	 * @return Instance of specified type.
	 * @see OMFactory#createInstance(String)
	 */
	@Override
	public OMInstance createInstance(String typeName)
	{

		try
		{

			/** create instance */
			OMBaseObject obj = createObjectInstance(typeName, false, false);
			// The lookup runs with nullPointerTest off, so a missing class comes back as null
			// instead of an exception.
			if (obj instanceof OMInstance)
			{
				return (OMInstance) obj;
			}
			else
			{
				// The class exists and is an OMBaseObject but not an OMInstance, so null is
				// returned. By this point the object has already been passed to the object
				// manager's createObject.
				if (obj != null)
				{
					return null;
				}
				else
				{
					/* message for unexisting class file for that typeName */
					if (workspace.getJavaClass(typeName) != null)
					{
						// A mapped type whose class cannot be loaded is an error. An unmapped name
						// that is no Java class instead falls back to a generic instance created
						// through the "OMInstance" mapping.
						throw new OMException("instance of type '" + typeName
								+ "' could not be created: '"
								+ workspace.getJavaClass(typeName)
								+ "' not found");
					}
					else
					{
						/* else return an OMInstance instance */
						return (OMInstance) createObjectInstance(
								"OMInstance", true, true);
					}
				}
			}

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createInstance", null, e);
		}
	}

	/**
	 * Creates an instance of a base type implementation object.
	 * 
	 * @param javaClass
	 *            Name of class implementing the base type.
	 * @param value
	 *            Initial value of base type object.
	 * @return Java object instance.
	 * @see OMFactory#createBaseTypeInstance(String, Object)
	 */
	@Override
	public Object createBaseTypeInstance(String javaClass, Object value)
	{

		// A null class name yields null rather than an exception.
		if (javaClass == null)
		{
			return null;
		}

		try
		{

			/** create instance using reflection */
			Class baseType = Class.forName(javaClass);
			Object instance = null;
			// InstantiationException is ignored so that classes without a usable no-argument
			// constructor can still be built through the value constructor below. Example: for
			// java.lang.Integer with value "42" the instance stays null and Integer(String) gives
			// 42. With value "" or a non-string value the method returns null.
			try
			{
				instance = baseType.newInstance();
			}
			catch (InstantiationException e)
			{
			}

			// Base type objects are bound to the workspace and registered with the object manager
			// before their value is set, and a null value keeps the default. Other classes take
			// the value through a constructor instead. getConstructor needs one whose parameter
			// type is exactly the value's runtime class, so a constructor declared for a supertype
			// is not found. For java.lang.String the no-argument instance is "", which satisfies
			// the condition for any non-null value.
			if (instance instanceof OMBaseTypeObject)
			{

				((OMBaseTypeObject) instance).setWorkspace(workspace);
				objectManager.createObject((OMBaseTypeObject) instance);
				if (value != null)
				{
					((OMBaseTypeObject) instance).setBaseValue(value);
				}
			}

			/** check whether newInstance is ok, check whether value has to be
			 * set in constructor (using this string could later be deprecated)
			 */
			else if (value != null
					&& (value instanceof java.lang.String
							&& ((java.lang.String) value).length() > 0 || instance instanceof java.lang.String))
			{

				/** get java.lang.Class[] for constructor using java.lang.Class */
				Class[] paramTypes = {
					value.getClass()
				};

				/** get constructor using parameter types */
				Constructor constructor = baseType.getConstructor(paramTypes);

				/** create parameter object array */
				Object[] params = {
					value
				};

				/** create instance */
				instance = constructor.newInstance(params);
			}

			/** return created instance */
			return instance;

		}
		catch (Exception e)
		{
			// InvalidArgumentException passes through unwrapped, so callers can tell a rejected
			// value from other failures. One thrown inside a constructor reached through
			// reflection arrives as an InvocationTargetException and is wrapped like any other
			// exception.
			if (e instanceof InvalidArgumentException)
			{
				throw (InvalidArgumentException) e;
			}
			throw new OMException(JAVAclass(), "createBaseTypeInstance", null,
					e);
		}
	}

	/**
	 * Creates an instance of an OMIterator.
	 * 
	 * @param enumeration
	 *            Enumeration of objects.
	 * @return OMIterator instance.
	 * @see OMFactory#createIterator(java.util.Enumeration)
	 */
	@Override
	public OMIterator createIterator(Enumeration enumeration)
	{

		try
		{

			/** create iterator */
			OMIterator iterator = new OMSIterator(enumeration);

			/** set workspace */
			((OMSIterator) iterator).setWorkspace(workspace);

			/** return iterator */
			return iterator;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createIterator 1", null, e);
		}
	}

	/**
	 * Creates an instance of an OMIterator.
	 * 
	 * @param it
	 *            Iterator of OMContainerElements or a values.
	 * @param isDomain
	 *            Domain flag passed to the iterator.
	 * @return OMIterator instance.
	 * @see OMFactory#createIterator(java.util.Iterator, boolean)
	 */
	@Override
	public OMIterator createIterator(Iterator it, boolean isDomain)
	{

		try
		{

			/** create iterator */
			OMIterator iterator = new OMSIterator(it, isDomain);

			/** set workspace */
			((OMSIterator) iterator).setWorkspace(workspace);

			/** return iterator */
			return iterator;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createIterator 3", null, e);
		}
	}

	/**
	 * Creates an instance of an OMIterator. ContainerElements of a container
	 * are iterated.
	 * 
	 * @param ce
	 *            Container element to be iterated from.
	 * @param isDomain
	 *            Domain flag passed to the iterator.
	 * @return OMIterator instance containing ContainerElements.
	 * @see OMFactory#createIterator(OMContainerElement, boolean)
	 */
	@Override
	public OMIterator createIterator(OMContainerElement ce,
			boolean isDomain)
	{

		try
		{

			/** create iterator */
			OMIterator iterator = new OMSIterator(ce, isDomain);

			/** set workspace */
			((OMSIterator) iterator).setWorkspace(workspace);

			/** return iterator */
			return iterator;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createIterator 4", null, e);
		}
	}

	/**
	 * Creates an instance of an OMIterator.
	 * 
	 * @param it
	 *            Iterator of OMContainerElements or values.
	 * @param memberType
	 *            Type of values of iterator.
	 * @return OMIterator instance.
	 * @see OMFactory#createIterator(java.util.Iterator, OMType)
	 */
	@Override
	public OMIterator createIterator(Iterator it, OMType memberType)
	{

		try
		{

			/** create iterator */
			OMIterator iterator = new OMSIterator(it, memberType);

			/** set workspace */
			((OMSIterator) iterator).setWorkspace(workspace);

			/** return iterator */
			return iterator;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createIterator 5", null, e);
		}
	}

	/**
	 * Creates an instance of a map.
	 * 
	 * @return OMMap instance.
	 * @see OMFactory#createMap()
	 */
	@Override
	public OMMap createMap()
	{

		try
		{

			/** create map */
			OMMap map = objectManager.createMap();

			/** set workspace */
			map.setWorkspace(workspace);

			/** return map */
			return map;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createMap", null, e);
		}
	}

	/**
	 * Creates an instance of a list.
	 * 
	 * @return OMList instance.
	 * @see OMFactory#createList()
	 */
	@Override
	public OMList createList()
	{

		try
		{

			/** create list */
			OMList list = objectManager.createList();

			/** set workspace */
			list.setWorkspace(workspace);

			/** return list */
			return list;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createList", null, e);
		}
	}

	/**
	 * Creates an instance of a collection for values.
	 * 
	 * @param name
	 *            Name of collection instance.
	 * @param bulk
	 *            Collection type.
	 * @param memberType
	 *            OMType of values in collection
	 * @return OMCollection instance.
	 * @see OMFactory#createCollection(String,int,OMType)
	 */
	@Override
	public OMCollection createCollection(String name, int bulk,
			OMType memberType)
	{

		try
		{

			/** create collection */
			OMCollection coll = (OMCollection) createObjectInstance(
					"OMCollection", true, true);

			if (name != null)
			{
				coll.setInstanceName(name);
			}
			coll.setBulk(bulk);
			// The collection gets the factory's shared algebra, and a null name leaves the
			// instance name unset.
			coll.setAlgebra(createAlgebra());
			coll.setMemberType(memberType);

			/** return collection */
			return coll;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createCollection", null, e);
		}
	}

	/**
	 * Creates an instance of an association for OMBinObjects.
	 * 
	 * @param name
	 *            Name of association instance.
	 * @param bulk
	 *            Bulk of association (always set).
	 * @param memberType
	 *            Member (OMBinObject) type of assoc.
	 * @return OMAssociation Instance of association containing OMBinObjects.
	 * @see OMFactory#createAssociation(String,int,OMBinType)
	 */
	@Override
	public OMAssociation createAssociation(String name, int bulk,
		OMBinType memberType)
	{

		try
		{

			/** create association */
			OMAssociation assoc = (OMAssociation) createObjectInstance(
					"OMAssociation", true, true);
			if (name != null)
			{
				assoc.setInstanceName(name);
			}
			assoc.setBulk(bulk);
			// Associations use the shared bin algebra rather than the value algebra.
			assoc.setAlgebra(createBinAlgebra());
			assoc.setMemberType(memberType);

			/** return association */
			return assoc;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createAssociation", null, e);
		}
	}

	/**
	 * Creates an instance of a collection algebra object for value operations.
	 * 
	 * @return OMAlgebra.
	 * @see OMFactory#createAlgebra()
	 */
	@Override
	public OMAlgebra createAlgebra()
	{

		try
		{

			// Created on first use and then shared by every collection this factory creates. It
			// keeps the workspace current at that first call, even if createWorkspace later sets
			// another one.
			if (algebra == null)
			{
				/** create algebra */
				algebra = new OMSAlgebra(workspace);
			}

			/** return algebra */
			return algebra;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createAlgebra", null, e);
		}
	}

	/**
	 * Creates an instance of a collection algebra object for binary object
	 * operations.
	 * 
	 * @return OMBinAlgebra.
	 * @see OMFactory#createBinAlgebra()
	 */
	@Override
	public OMBinAlgebra createBinAlgebra()
	{

		try
		{

			// As with createAlgebra, one instance serves all associations and stays bound to the
			// workspace current at its first call.
			if (binAlgebra == null)
			{
				/** create algebra */
				binAlgebra = new OMSBinAlgebra(workspace);
			}

			/** return algebra */
			return binAlgebra;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createBinAlgebra", null, e);
		}
	}

	/**
	 * Creates an instance of a container for values.
	 * 
	 * @return OMContainer instance.
	 * @see OMFactory#createContainer()
	 */
	@Override
	public OMContainer createContainer()
	{

		try
		{

			/** create container */
			OMContainer container = new OMSContainer();

			/** set workspace */
			container.setWorkspace(workspace);
			objectManager.createObject(container);
			// A container is initialised with initObject after registration, whereas
			// createContainerElement below registers its element without an initObject call.
			container.initObject(true, null);

			/** return container */
			return container;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createContainer", null, e);
		}
	}

	/**
	 * Creates an instance of a container element for a value.
	 * 
	 * @return OMContainerElement instance.
	 * @see OMFactory#createContainerElement()
	 */
	@Override
	public OMContainerElement createContainerElement()
	{

		try
		{

			/** create container element */
			OMContainerElement containerElm = new OMSContainerElement();

			/** set workspace */
			containerElm.setWorkspace(workspace);
			objectManager.createObject(containerElm);

			/** return container element */
			return containerElm;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createContainerElement", null,
					e);
		}
	}

	/**
	 * Creates an instance of a container for binary objects.
	 * 
	 * @return OMBinContainer instance.
	 * @see OMFactory#createBinContainer()
	 */
	@Override
	public OMBinContainer createBinContainer()
	{

		try
		{

			/** create container */
			OMBinContainer container = new OMSBinContainer();

			/** set workspace */
			container.setWorkspace(workspace);
			objectManager.createObject(container);
			container.initObject(true, null);

			/** return container */
			return container;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createBinContainer", null, e);
		}
	}

	/**
	 * Creates an instance of a parser for the DDL schema definition language.
	 * The parser is created with a DDL symbol generator and is of type
	 * org.norrilix.om.lang.ddl.DDLparser.
	 * 
	 * @return DDLParser instance.
	 * @see OMFactory#createDDLParser()
	 */
	@Override
	public DDLParser createDDLParser()
	{

		try
		{

			/** create parser */
			DDLParser parser = new DDLparser(new DDLSymbolGenerator(), null);

			/** set workspace */
			((DDLparser) parser).setWorkspace(workspace);

			/** return parser */
			return parser;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createDDLParser", null, e);
		}
	}

	/**
	 * Creates an instance of an OMObjectGenerator using the parser for DDL.
	 * 
	 * @return OMObjectGenerator instance.
	 * @see OMFactory#createObjectGenerator(DDLParser parser)
	 */
	@Override
	public OMObjectGenerator createObjectGenerator(DDLParser parser)
	{

		try
		{

			/** create object generator */
			OMObjectGenerator generator = new DDLObjectGenerator(parser);

			/** set workspace */
			((DDLObjectGenerator) generator).setWorkspace(workspace);

			/** return generator */
			return generator;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createObjectGenerator", null, e);
		}
	}

	/**
	 * Creates an instance of a parser for the DML language.
	 * The parser is created with a DML symbol generator and is of type
	 * org.norrilix.om.lang.dml.DMLparser.
	 * 
	 * @return DMLParser instance.
	 * @see OMFactory#createDMLParser()
	 */
	@Override
	public DMLParser createDMLParser()
	{

		try
		{

			/** create parser */
			DMLParser parser = new DMLparser(new DMLSymbolGenerator(), null);

			/** set workspace */
			((DMLparser) parser).setWorkspace(workspace);

			/** return parser */
			return parser;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createDMLParser", null, e);
		}
	}

	/**
	 * Creates an instance of a parser for the AQL query language.
	 * The parser is created with an AQL symbol generator and is of type
	 * org.norrilix.om.lang.aql.AQLparser.
	 *
	 * @return AQLParser instance.
	 * @see OMFactory#createAQLParser()
	 */
	@Override
	public AQLParser createAQLParser()
	{
		try
		{
			/** create parser */
			AQLParser parser = new AQLparser(new AQLSymbolGenerator(), null);

			/** set workspace */
			((AQLparser)parser).setWorkspace(workspace);

			/** return parser */
			return parser;

		} catch(Exception e)
		{
			throw new OMException(JAVAclass(), "createAQLParser", null, e);
		}
	}

	/**
	 * Creates instance of an OMType.
	 * 
	 * @param typeName
	 *            Name of new type.
	 * @return OMType instance.
	 * @see OMFactory#createType(String)
	 */
	@Override
	public OMType createType(String typeName)
	{

		try
		{

			/** create type */
			OMType type = (OMType) createObjectInstance("OMType",
					true, true);
			if (typeName != null)
			{
				type.setInstanceName(typeName);
			}

			/** return type */
			return type;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createType 1", null, e);
		}
	}

	/**
	 * Creates instance of an OMType composed of the specified types.
	 * 
	 * @param types
	 *            Iterator of OMTypes which are to be merged into a single
	 *            type.
	 * @return OMType instance.
	 * @exception NameExistsException
	 *                is thrown if a type name already exists
	 * @see OMFactory#createType(java.util.Iterator)
	 */
	@Override
	public OMType createType(Iterator types) throws NameExistsException
	{

		/* first check params */
		OMException.checkParam(JAVAclass(), "createType 2", types, "types");

		// Merges the given types into one composed type. Attributes and methods are collected by
		// name, the first occurrence in iteration order wins, and unnamed ones are skipped.
		// Example: A(x, y) and B(y, z) give x and y from A and z from B.
		try
		{

			/** create vector of types */
			Vector currTypes = new Vector();

			/** create vector of super types */
			Vector superTypes = new Vector();

			/** create hashtable for attribute-names */
			Hashtable attributeNames = new Hashtable();

			/** create vector of attributes */
			Vector attributes = new Vector();

			/** create hashtable for method-names */
			Hashtable methodNames = new Hashtable();

			/** create vector for methods */
			Vector methods = new Vector();

			/** loop over types */
			while (types.hasNext())
			{

				/** get type */
				Object type = types.next();

				/** check for type instance */
				if (type instanceof OMType)
				{
					OMType omType = (OMType) type;
					/** check for type name */
					if (omType.getInstanceName() == null)
					{
						// Thrown inside the try, so it reaches the caller wrapped in the
						// OMException built by the catch below.
						throw new OMException("no name specified for type '"
							+ OMException.getString(omType) + "'");
					}

					/** save super type */
					if (omType.getSuperType() != null)
					{
						superTypes.addElement(omType.getSuperType());
					}

					/** add type to vector */
					currTypes.addElement(omType);

					/** loop over attributes */
					Iterator attrs = omType.getAttributes();
					while (attrs.hasNext())
					{

						/** get next attribute */
						OMAttribute attr = (OMAttribute) attrs.next();
						if (attr.getName() == null)
						{
							continue;
						}

						/** check whether attribute name already defined */
						if (!attributeNames.containsKey(attr.getName()))
						{
							/** add attribute name and value to hashtable */
							attributes.addElement(attr);
							attributeNames.put(attr.getName(), attr);
						}
					}

					/** loop over methods */
					Iterator elms = omType.getMethods();
					while (elms.hasNext())
					{

						/** get next method */
						OMMethod method = (OMMethod) elms.next();
						if (method.getName() == null)
						{
							continue;
						}

						/** check whether method name already defined */
						if (!methodNames.containsKey(method.getName()))
						{
							/** add method name and value to hashtable */
							methods.addElement(method);
							methodNames.put(method.getName(), method);
						}
					}
				}
				else
				{
					throw new OMException("Elements in parameter 'types' must"
						+ " be of type 'OMType'");
				}
			} /* end loop over types */

			/* check currTypes */
			if (currTypes.size() == 0)
			{
				// No types yields null, and a single type is returned as it is, with no composed
				// type created.
				return null;
			}

			/* single occurence of a type => return type */
			else if (currTypes.size() == 1)
			{
				return (OMType) currTypes.elementAt(0);
			}

			/* more than one type */
			/** get composed name */
			String typeName = OMSType.createComposedTypeName(currTypes
				.elements());

			/** check whether type exists in workspace */
			OMType type = workspace.getType(typeName);
			// An existing type with the composed name is returned unchanged, so the attributes,
			// methods and super types collected above are not applied to it.
			if (type != null)
			{
				return type;
			}

			/** create type in workspace */
			type = workspace.createType(typeName);

			/** add attributes */
			Enumeration attrs = attributes.elements();
			while (attrs.hasMoreElements())
			{
				type.addAttribute((OMAttribute) attrs.nextElement());
			}

			Enumeration elms = methods.elements();
			while (elms.hasMoreElements())
			{
				type.addMethod((OMMethod) elms.nextElement());
			}

			/** check superTypes */
			if (superTypes.size() == 0)
			{
				// If none of the inputs has a super type, the inputs themselves become the super
				// types of the composed type. Otherwise the recursive call merges their super
				// types into one type, which becomes the single super type, and the inputs are not
				// linked as super types. Each recursion moves one level up the super-type chains.
				Enumeration currTypeElms = currTypes.elements();
				while (currTypeElms.hasMoreElements())
				{
					type.addSuperType((OMType) currTypeElms.nextElement());
				}
			}
			else
			{

				/** recursive call to createType to create a root type above the
				 * super-types */
				type.setSuperType(createType(createIterator(superTypes
					.elements())));

			}

			/** return type */
			return type;

		}
		catch (Exception e)
		{
			// NameExistsException is the declared checked exception and is rethrown unchanged;
			// everything else is wrapped.
			if (e instanceof NameExistsException)
			{
				throw (NameExistsException) e;
			}
			throw new OMException(JAVAclass(), "createType 2", null, e);
		}
	}

	/**
	 * Creates instance of an OMBinType.
	 * 
	 * @param typeName
	 *            Name of new bin type.
	 * @param source
	 *            Source type of binary type.
	 * @param target
	 *            Target type of binary type.
	 * @return OMBinType
	 * @see OMFactory#createBinType(String,OMType,OMType)
	 */
	@Override
	public OMBinType createBinType(String typeName, OMType source,
		OMType target)
	{

		try
		{
                    // The bin type's OID is the source OID followed by the target OID, so both
                    // must be present, or the concatenation would embed the text "null". Example:
                    // source OID "a1" and target OID "b2" give the OID "a1b2", and every bin type
                    // over that same pair is given that same OID.
                    if (source == null || source.getOID() == null) {
                        throw new OMException("source type not valid");
                    }
                    
                    if (target == null || target.getOID() == null) {
                        throw new OMException("target type not valid");
                    }
			/** create bin type, its OID is composed of source and target OID */
			OMBinType type = (OMBinType) createObjectInstance(
					"OMBinType", true, true,
					source.getOID() + target.getOID());
			type.setSource(source);
			type.setTarget(target);
			if (typeName != null)
			{
				type.setInstanceName(typeName);
			}
			/** return bintype */
			return type;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createBinType", null, e);
		}
	}

	/**
	 * Creates instance of an OMAttribute.
	 * 
	 * @param name
	 *            Name of new attribute
	 * @param type
	 *            Type of attribute
	 * @param bulk
	 *            Bulk of attribute
	 * @param instanceType
	 *            Instance type of attribute.
	 * @return OMAttribute instance.
	 * @see OMFactory#createAttribute(String,OMType,int,OMType)
	 */
	@Override
	public OMAttribute createAttribute(String name, OMType type, int bulk,
		OMType instanceType)
	{

		try
		{

			/** create attribute */
			OMAttribute attr = (OMAttribute) createObjectInstance(
					"OMAttribute", true, true);
			attr.setInstanceType(instanceType);
			attr.setName(name);
			attr.setType(type);
			attr.setBulk(bulk);

			/** return attribute */
			return attr;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createAttribute", null, e);
		}
	}

	/**
	 * Creates instance of OMMethod using parameter and return types.
	 * 
	 * @param name
	 *            Name of new method.
	 * @param parameterTypes
	 *            Type of parameters.
	 * @param returnType
	 *            Type of return value.
	 * @param instanceType
	 *            Extent instance type.
	 * @return OMMethod instance.
	 * @see OMFactory#createMethod(String,Iterator,OMType,OMType)
	 */
	@Override
	public OMMethod createMethod(String name, Iterator parameterTypes,
		OMType returnType, OMType instanceType)
	{

		Vector types = new Vector();

		/** put single return type into a vector of types */
		if (returnType != null)
		{
			types.addElement(returnType);
		}

		// A null returnType becomes an empty return-type iterator.
		return createMethod(name, parameterTypes, types.iterator(), instanceType);
	}

	/**
	 * Creates instance of OMMethod using parameter types and attribute as
	 * return types.
	 * 
	 * @param name
	 *            Name of new method.
	 * @param parameterTypes
	 *            Type of parameters.
	 * @param returnType
	 *            Attribute defining return type.
	 * @param instanceType
	 *            Type of method.
	 * @return OMMethod instance.
	 * @see OMFactory#createMethod(String,Iterator,OMAttribute,OMType)
	 */
	@Override
	public OMMethod createMethod(String name, Iterator parameterTypes,
		OMAttribute returnType, OMType instanceType)
	{

		Vector types = new Vector();

		/** put single return type into a vector of types */
		if (returnType != null)
		{
			// The attribute itself is put among the return types, so this iterator holds an
			// OMAttribute rather than an OMType.
			types.addElement(returnType);
		}

		return createMethod(name, parameterTypes, types.iterator(), instanceType);
	}

	/**
	 * Creates instance of OMMethod using parameter and return types.
	 * 
	 * @param name
	 *            Name of new method.
	 * @param parameterTypes
	 *            Types of parameters.
	 * @param returnTypes
	 *            Types of returned values.
	 * @param instanceType
	 *            Type of method.
	 * @return OMMethod instance.
	 * @see OMFactory#createMethod(String,Iterator,Iterator,OMType)
	 */
	@Override
	public OMMethod createMethod(String name, Iterator parameterTypes,
		Iterator returnTypes, OMType instanceType)
	{

		try
		{

			/** create method */
			OMMethod method = (OMMethod) createObjectInstance(
					"OMMethod", true, true);

			method.setInstanceType(instanceType);
			method.setName(name);
			method.setParameterTypes(parameterTypes);
			method.setReturnTypes(returnTypes);

			/** return method */
			return method;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createMethod", null, e);
		}
	}

	/**
	 * Creates instance of OMTrigger.
	 * 
	 * @param name
	 *            Name to identify the new trigger.
	 * @param trigger
	 *            The trigger to be fired in an object's lifecycle.</P>Triggers
	 *            are defined in OMTrigger.
	 * @return OMTrigger instance.
	 * @see OMFactory#createTrigger(String,int)
	 */
	@Override
	public OMTrigger createTrigger(String name, int trigger)
	{

		/* first check params */
		OMException.checkParam(JAVAclass(), "createTrigger", name, "name");

		// The class comes from getTriggerClass, else OMSTrigger, and createObjectInstance then
		// treats it as a type name. A workspace mapping for that name still applies, and with
		// typeTest the created class must match the resolved name exactly.
		try
		{

			/** get java class name registered for the trigger name, by
			 * default org.norrilix.om.workspace.OMSTrigger */
			String className = workspace.getTriggerClass(name) != null ? workspace
					.getTriggerClass(name) : "org.norrilix.om.workspace.OMSTrigger";

			/** create triggerInst */
			OMTrigger triggerInst = (OMTrigger) createObjectInstance(className,
					true, true);

			triggerInst.setInstanceName(name);
			triggerInst.setTrigger(trigger);

			/** return trigger */
			return triggerInst;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createTrigger", null, e);
		}
	}

	/**
	 * Creates instance of OMConstraint.
	 * 
	 * @param name
	 *            Name to identify the new constraint.
	 * @param constraint
	 *            The constraint to be controlled in an object's lifecycle.
	 *            </P>Constraints are defined in OMConstraint.
	 * @return OMConstraint instance.
	 * @see OMFactory#createConstraint(String,int)
	 */
	@Override
	public OMConstraint createConstraint(String name, int constraint)
	{

		try
		{

			/** create constraint */
			OMConstraint constr = (OMConstraint) createObjectInstance(
					"OMConstraint", true, true);

			// Unlike createTrigger, the name is not checked here, so null is passed on to
			// setInstanceName.
			constr.setInstanceName(name);
			constr.setConstraint(constraint);

			/** return constraint */
			return constr;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createConstraint", null, e);
		}
	}

	/**
	 * Creates an instance of OMConstraintOp for a set of object constraints.
	 * 
	 * @return OMConstraintOp instance.
	 * @see OMFactory#createConstraintOp()
	 */
	@Override
	public OMConstraintOp createConstraintOp()
	{

		try
		{

			// Created once per factory and bound to the workspace current at the first call.
			if (constraintOp == null)
			{
				/** create constraintOp */
				constraintOp = new OMSConstraintOp();
				((OMSConstraintOp) constraintOp).setWorkspace(workspace);
			}

			/** return constraintOp */
			return constraintOp;

		}
		catch (Exception e)
		{
			throw new OMException(JAVAclass(), "createConstraintOp", null, e);
		}
	}

	/**
	 * Returns the name of the java class of this object.
	 * 
	 * @return Name of java class.
	 */
	public String JAVAclass()
	{
		// Uses the runtime class, so subclasses report their own name in exception messages and in
		// toString.
		return getClass().getName();
	}

	/**
	 * Returns the string representation of the calling object.
	 * 
	 * @return String representation of calling object.
	 */
	@Override
	public String toString()
	{

		return JAVAclass();
	}
}
