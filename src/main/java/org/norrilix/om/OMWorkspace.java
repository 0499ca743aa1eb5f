/*
 * Declares the operations a client uses against one object workspace: lifecycle (init, loading the
 * system schema, commit, rollback, close), naming objects, creating objects and instances, type
 * hierarchy queries, collections and associations, constraints, triggers, property-change
 * notification, schema and data import and export, queries, and saving the whole workspace. Many
 * operations come in overload pairs that take either a workspace object or its name string. The
 * constants at the end give the names of the system types and system extents as plain strings.
 */
package org.norrilix.om;

import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.NameExistsException;
import org.norrilix.om.exception.ObjectException;
import org.norrilix.om.exception.ObjectExistsException;
import org.norrilix.om.exception.OperationException;

/**
 * Overloads often differ only by a trailing flag, an owner argument, or whether a type is passed
 * as an OMType or as a type name.
 */
public interface OMWorkspace
{
	void init(boolean validate);
	
	void loadSystemSchema();
	
	void commit();
	
	void rollback();
	
	void close();
	
	/**
	 * The four-argument overload carries both attrvalue and newvalue; both overloads may throw
	 * ObjectException.
	 */
	void updateAttribute(OMBaseObject object, String attrname, Object attrvalue) throws ObjectException;
	
	void updateAttribute(OMBaseObject object, String attrname, Object attrvalue, Object newvalue) throws ObjectException;
	
	void createName(String name, OMObject object);
	
	/**
	 * Only the overload with the override flag declares NameExistsException; the two-argument
	 * createName declares no checked exception.
	 */
	void createName(String name, OMObject object, boolean override) throws NameExistsException;
	
	void removeName(String name);
	
	String getName(OMObject object);
	
	String getName(String oid);
	
	OMObject getObjectByName(String name);
	
	void renameObject(String name, OMObject object, boolean override) throws NameExistsException;
	
	/**
	 * createObject takes an oid string and may throw NameExistsException, while createBinObject
	 * takes two oids of any type and declares no checked exception.
	 */
	OMObject createObject(String oid) throws NameExistsException;
	
	OMBinObject createBinObject(Object oid1, Object oid2);
	
	void deleteObject(Object object) throws ObjectException;
	
	OMObject getObject(Object oid);
	
	/**
	 * Only this overload exposes the checkconstraints choice; the one-argument getObject takes no
	 * flag.
	 */
	OMObject getObject(Object oid, boolean checkconstraints);
	
	void setTransient(OMObject object, boolean transiente);
	
	boolean isTransient(OMObject object);
    
    void deleteTransientObjects();
	
	void addPropertyChangeListener(OMBaseObject object, OMPropertyChangeListener listener);
	
	void removePropertyChangeListener(OMBaseObject object, OMPropertyChangeListener listener);
	
	java.util.Iterator propertyChangeListeners(OMBaseObject object);
	
	void firePropertyChange(OMBaseObject object, String name, Object oldvalue, Object newvalue);
	
	void firePropertyChange(OMBaseObject object, String name, Object oldvalue, Object newvalue, int method);
	
	void firePropertyChange(OMPropertyChangeEvent event);
	
	boolean hasListeners(OMBaseObject object);
	
	/**
	 * The boolean overload sets a switch that the no-argument firePropertyChanges overload reads
	 * back.
	 */
	void firePropertyChanges(boolean enabled);
	
	boolean firePropertyChanges();
	
	OMInstance createInstance(String typename) throws ObjectException;
	
	OMInstance createInstance(OMType type) throws ObjectException;
	
	OMInstance createInstance(String typename, OMObject owner) throws ObjectException;
	
	OMInstance createInstance(OMType type, OMObject owner) throws ObjectException;
	
	Object createBaseTypeInstance(String basetypename, Object basetypevalue) throws InvalidArgumentException;
	
	Object createBaseTypeInstance(OMType basetype, Object basetypevalue) throws InvalidArgumentException;
	
	boolean isInstanceOf(OMInstance instance, String typename);
	
	boolean isInstanceOf(OMInstance instance, OMType type);
	
	/**
	 * Each createCollection and createAssociation overload takes an int method, and the second
	 * type can be given by name or as an OMType; only the four-argument forms accept a mandatory
	 * flag, and all of them declare NameExistsException.
	 */
	OMCollection createCollection(String name, int method) throws NameExistsException;
	
	OMCollection createCollection(String type1name, int method, String type2name) throws NameExistsException;
	
	OMCollection createCollection(String name, int method, OMType type2) throws NameExistsException;
	
	OMCollection createCollection(String type1name, int method, OMType type2, boolean mandatory) throws NameExistsException;
	
	OMCollection getCollection(String name);
	
	OMAssociation createAssociation(String name, int method) throws NameExistsException;
	
	OMAssociation createAssociation(String type1name, int method, String type2name) throws NameExistsException;
	
	OMAssociation createAssociation(String name, int method, OMType type2) throws NameExistsException;
	
	OMAssociation createAssociation(String type1name, int method, OMType type2, boolean mandatory) throws NameExistsException;
	
	OMAssociation getAssociation(String association);
	
	int getBulk(OMCollection source, OMCollection target);
	
	OMType createType(String typename) throws NameExistsException;
	
	/**
	 * The baselt flag matches setBaseType and isBaseType below; this overload also declares
	 * ObjectExistsException, unlike the single-name form.
	 */
	OMType createType(String name, boolean baselt) throws ObjectExistsException, NameExistsException;
	
	OMType createType(java.util.Iterator collections) throws NameExistsException;
	
	OMBinType createBinType(String name, OMType keytype, OMType valuetype) throws NameExistsException;
	
	OMBinType createBinType(String name, OMType keytype, OMType valuetype, boolean baselt) throws ObjectExistsException, NameExistsException;
	
	java.util.Iterator getTypes();
	
	java.util.Iterator getTypes(OMObject object);
	
	java.util.Iterator getTypes(OMInstance instance);
	
	java.util.Iterator getSubTypes(OMType type);
	
	java.util.Iterator getAttributes(OMType type);
	
	OMAttribute getAttribute(OMType type, String name);
	
	java.util.Iterator getMethods(OMType type);
	
	OMMethod getMethod(OMType type, String name);
	
	boolean isSuperType(OMType type1, OMType type2);
	
	boolean isSubType(OMType type1, OMType type2);
	
	void setBaseType(OMType type, boolean baselt);
	
	boolean isBaseType(OMType type);
	
	boolean isBaseType(String typename);
	
	java.util.Iterator getBaseTypes();
	
	OMType getType(String name);
	
	/**
	 * Looking up a type by two types yields an OMBinType, matching createBinType's pairing of a
	 * key type with a value type.
	 */
	OMBinType getType(OMType type1, OMType type2);
	
	OMBinType getType(String type1name, String type2name);
	
	boolean containsType(String name);
	
	OMInstance getInstance(OMObject object, String typename);
	
	OMInstance getInstance(OMObject object, OMType type);
	
	OMType LUB(OMType type1, OMType type2);
	
	OMType GLB(OMType type1, OMType type2);
	
	void setJavaClass(String typename, String javaclass);
	
	String getJavaClass(String typename);
	
	String getJavaClass(OMType type);
	
	OMConstraint createConstraint(String name, int level);
	
	/**
	 * The no-argument form covers the whole workspace and the other form covers one object; both
	 * report their result as an OMCollection.
	 */
	OMCollection checkConstraints();
	
	OMCollection checkConstraints(OMObject object);
	
	OMCollection getConstraints(OMObject object);
	
	OMCollection getConstraints(OMObject object, boolean preventive);
	
	OMTrigger createTrigger(String name, int timing, OMType type);
	
	java.util.Iterator getTriggers(OMType type);
	
	void setTriggerClass(String name, String javaclass);
	
	String getTriggerClass(String name);
	
	String getTriggerClass(OMTrigger trigger);
	
	/**
	 * The check methods return a String and declare no checked exception; among the Reader- and
	 * path-based methods, only query declares one, OperationException.
	 */
	String checkDDL(java.io.Reader in);
	
	String checkDML(java.io.Reader in);
	
	OMCollection loadSchema(String path);
	
	OMCollection loadSchema(java.io.Reader in);
	
	void saveSchema(String path);
	
	void saveSchema(java.io.Writer out);
	
	void importData(String path);
	
	void importData(java.io.Reader in);
	
	void exportData(String path);
	
	void exportData(java.io.Writer out);
	
	java.util.Iterator query(String path) throws OperationException;
	
	java.util.Iterator query(java.io.Reader in) throws OperationException;
	
	String checkQuery(String path);
	
	String checkQuery(java.io.Reader in);
	
	/**
	 * Whole-workspace persistence goes through Java object streams, separate from the text-based
	 * schema and data methods above.
	 */
	void saveWorkspace(java.io.ObjectOutputStream out);
	
	void loadWorkspace(java.io.ObjectInputStream in);
	
	//---------------- OMS System Types ------------------------
	
	final static String VERSION = "OMS Java V2.0 (049)";

	/**
	 * Each system type name is a plain string built from the constant's name, e.g. OM_BIN_TYPE
	 * holds "OMBinType".
	 */
	final static String OM_OBJECT = "OMObject";
	
	final static String OM_BIN_OBJECT = "OMBinObject";
	
	final static String OM_LIST = "OMList";
	
	final static String OM_MAP = "OMMap";
	
	final static String OM_INSTANCE = "OMInstance";

	final static String OM_TYPE = "OMType";

	final static String OM_BIN_TYPE = "OMBinType";

	final static String OM_COLLECTION = "OMCollection";

	final static String OM_ASSOCIATION = "OMAssociation";

	final static String OM_CONSTRAINT = "OMConstraint";

	final static String OM_TRIGGER = "OMTrigger";

	final static String OM_MEMBER = "OMMember";

	final static String OM_ATTRIBUTE = "OMAttribute";

	final static String OM_METHOD = "OMMethod";
	
	//---------------- OMS System Extents ------------------------

	final static String OM_SCHEMAS = "OMSchemas";

	/**
	 * Unlike its neighbours, this constant's value does not follow its name: OM_SCHEMA_NAME holds
	 * "OMSystem".
	 */
	final static String OM_SCHEMA_NAME = "OMSystem";

	final static String OM_COLLECTIONS = "OMCollections";

	final static String OM_TYPES = "OMTypes";

	final static String OM_TRIGGERS = "OMTriggers";
	
	final static String OM_CONSTRAINTS = "OMConstraints";
	
}
