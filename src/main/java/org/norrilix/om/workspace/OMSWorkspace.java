package org.norrilix.om.workspace;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBaseObject;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMIterator;
import org.norrilix.om.OMMember;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMPropertyChangeEvent;
import org.norrilix.om.OMPropertyChangeListener;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.basetype.OMDate;
import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.NameExistsException;
import org.norrilix.om.exception.ObjectException;
import org.norrilix.om.exception.ObjectExistsException;
import org.norrilix.om.exception.OperationException;
import org.norrilix.om.lang.AQLParser;
import org.norrilix.om.lang.DDLParser;
import org.norrilix.om.lang.DMLParser;
import org.norrilix.om.lang.OMObjectGenerator;
import org.norrilix.om.lang.aql.AQLmetaObject;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.aql.util.ObjectID;
import org.norrilix.om.lang.ddl.DDLExport;
import org.norrilix.om.lang.dml.DMLExport;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;
import org.norrilix.util.XDLog;

/**
 * OMS workspace object.
 *
 * @see OMFactory
 */
public class OMSWorkspace implements OMWorkspace {

    /**
     * loadSchema and checkDDL strip this prefix from the start of a line, so the rest of that line
     * is parsed as DDL.
     */
    public final static String OMSPRO_COMMENT = "//!";

    /**
     * These are the binding names of the persistent tables in the object manager, and a stored
     * workspace is found again only under the same names.
     */
    protected final static String OBJECTS = "OMObjects";
    protected final static String BINOBJECTS = "OMBinObjects";
    protected final static String NAMES = "OMNames";
    protected final static String OIDs = "OIDs";
    protected final static String TYPES = "OMTypes";
    protected final static String BASETYPES = "OMBaseTypes";
    protected final static String JAVACLASSES = "JavaClasses";
    protected final static String TRIGGERCLASSES = "TriggerClasses";
    protected final static String TRANSIENTOBJECTS = "TransientObjects";
    protected final static String STALEOBJECTS = "StaleObjects";
    protected final static String CONFIGOBJECTS = "ConfigObjects";

    protected static transient OMWorkspace workspace;
    protected transient OMObjectManager objectManager;
    protected transient OMFactory factory;
    /**
     * Listeners are kept in one Vector per OID. The field is transient, so listeners are not
     * stored with the workspace.
     */
    protected transient Hashtable listeners = new Hashtable();
    protected transient boolean firePropertyChanges = true;
    protected transient OMDate lastDeletion;
    /**
     * Incremented before every DDL or DML export and passed to the exporter.
     */
    protected transient int workspaceFlag = 0;
    /**
     * When true, most mutating methods return without effect, and newly created objects are not
     * registered by OID or name.
     */
    protected transient boolean transientMode = false;

    /**
     * objects maps OID to object, names maps name to object, and oids maps OID to name. createName
     * and removeName write names and oids together.
     */
    protected OMMap objects;
    protected OMMap binObjects;
    protected OMMap names;
    protected OMMap oids;
    protected OMMap types;
    protected OMMap baseTypes;
    protected OMMap javaClasses;
    protected OMMap triggerClasses;
    /**
     * Both tables are keyed by OID. Transient objects are deleted and stale objects are handed to
     * the object manager when the workspace commits.
     */
    protected OMMap transientObjects;
    protected OMMap staleObjects;
    /**
     * Holds the deletion date as its first element.
     */
    protected OMList configObjects;

    protected OMCollection systemSchema;

    /**
     * Workspace object constructor.
     */
    public OMSWorkspace() {
        // The no-argument form builds its own OMSFactory, takes that factory's object manager, and
        // has the factory create the workspace around this instance.
        setFactory(new OMSFactory());
        setObjectManager(((OMSFactory) getFactory()).getObjectManager());
        ((OMSFactory) getFactory()).createWorkspace(true, this);
    }

    /**
     * Workspace object constructor.
     */
    public OMSWorkspace(OMFactory factory, OMObjectManager objectManager) {
        // This form only stores the two collaborators. All OMMap fields stay null until init is
        // called.
        setFactory(factory);
        setObjectManager(objectManager);
    }

    /**
     * Initalizes the workspace.
     *
     * @param create
     *         if the objectManager is newly created or should be loaded
     * @throws OMException
     *         on errors
     */
    synchronized public void init(boolean create) {

        try {
            if (create) {

                // A new workspace binds each table under its fixed name so that a later
                // init(false) can find it again with lookup.
                objects = objectManager.createMap();
                objectManager.bind(OBJECTS, objects);
                binObjects = objectManager.createMap();
                objectManager.bind(BINOBJECTS, binObjects);
                names = objectManager.createMap();
                objectManager.bind(NAMES, names);
                oids = objectManager.createMap();
                objectManager.bind(OIDs, oids);
                types = objectManager.createMap();
                objectManager.bind(TYPES, types);
                baseTypes = objectManager.createMap();
                objectManager.bind(BASETYPES, baseTypes);
                javaClasses = objectManager.createMap();
                objectManager.bind(JAVACLASSES, javaClasses);
                triggerClasses = objectManager.createMap();
                objectManager.bind(TRIGGERCLASSES, triggerClasses);
                transientObjects = objectManager.createMap();
                objectManager.bind(TRANSIENTOBJECTS, transientObjects);
                staleObjects = objectManager.createMap();
                objectManager.bind(STALEOBJECTS, staleObjects);
                configObjects = objectManager.createList();
                objectManager.bind(CONFIGOBJECTS, configObjects);
                // The deletion date is always the first element of configObjects, and the load
                // branch below relies on that position.
                lastDeletion = (OMDate) getFactory().
                        createBaseTypeInstance("org.norrilix.om.basetype.OMDate", new Date());
                configObjects.addElement(lastDeletion);

                // The system schema is loaded only for a new workspace; a loaded workspace uses
                // its stored tables.
                loadSystemSchema();

            } else {

                objects =
                        (OMMap) objectManager.lookup(OBJECTS);
                binObjects =
                        (OMMap) objectManager.lookup(BINOBJECTS);
                names = (OMMap)
                        objectManager.lookup(NAMES);
                oids = (OMMap)
                        objectManager.lookup(OIDs);
                types = (OMMap)
                        objectManager.lookup(TYPES);
                baseTypes =
                        (OMMap) objectManager.lookup(BASETYPES);
                javaClasses =
                        (OMMap) objectManager.lookup(JAVACLASSES);
                triggerClasses =
                        (OMMap) objectManager.lookup(TRIGGERCLASSES);
                transientObjects =
                        (OMMap) objectManager.lookup(TRANSIENTOBJECTS);
                staleObjects =
                        (OMMap) objectManager.lookup(STALEOBJECTS);
                configObjects =
                        (OMList) objectManager.lookup(CONFIGOBJECTS);
                // A stored workspace is accepted only when its first configuration object is an
                // OMDate; otherwise init fails with OMException.
                if (configObjects.size() < 1 ||
                        !(configObjects.elementAt(0) instanceof OMDate)) {
                    throw new OMException("Configuration object must " + "be of type 'OMDate'");
                }
                lastDeletion =
                        (OMDate) configObjects.elementAt(0);
            }
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "init", null, e);
        }
    }

    /**
     * Builds the system schema.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void loadSystemSchema() {

        try {

            // The loaded collection is kept in systemSchema.
            systemSchema =
                    factory.loadSystemSchema();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "loadSystemSchema", null, e);
        }
    }

    /**
     * Workspace commit operation.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void commit() {

        try {

            // delete all transient objects
            deleteTransientObjects();
            // Transient objects are deleted first because deleteObject marks them stale, so
            // deleteStaleObjects on the next line hands them to the object manager before the
            // commit.
            deleteStaleObjects();
            // commit triggers run on every instance, if any type has one
            boolean commitTriggers = false;
            Iterator elms = getTypes();
            while (!commitTriggers && elms.hasNext()) {
                Iterator triggers = ((OMType) elms.next()).getTriggers();
                while (triggers.hasNext()) {
                    Object trigger = triggers.next();
                    commitTriggers |= trigger instanceof OMTrigger && ((OMTrigger) trigger).getTrigger() == OMTrigger.COMMIT;
                }
            }
            Enumeration objs = commitTriggers ? objects.elements() : new Vector().elements();
            while (objs.hasMoreElements()) {
                Iterator instances = ((OMObject) objs.nextElement()).getInstances();
                while (instances.hasNext()) {
                    trigger((OMInstance) instances.next(), null, OMTrigger.COMMIT);
                }
            }
            objectManager.commit();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "commit", null, e);
        }
    }

    /**
     * Workspace rollback operation.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void rollback() {

        try {

            // Stale marks are dropped first, so objects deleted since the last commit are not
            // handed to the object manager. Only the transient objects deleted on the next line
            // are.
            staleObjects.clear();

            // delete all transient objects
            deleteTransientObjects();
            deleteStaleObjects();

            objectManager.rollback();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "rollback", null, e);
        }
    }

    /**
     * Workspace close operation.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void close() {

        try {

            // Pending work is committed, not rolled back, before the object manager is closed.
            commit();
            objectManager.close();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "close", null, e);
        }
    }

    /**
     * Returns manager of workspace.
     */
    synchronized public OMObjectManager getObjectManager() {
        return (objectManager);
    }

    /**
     * Sets manager of workspace.
     */
    synchronized public void setObjectManager(OMObjectManager objectManager) {
        OMException.
                checkParam(JAVAclass(), "setObjectManager", objectManager, "objectManager");

        this.objectManager = objectManager;
    }

    /**
     * Sets factory of workspace.
     */
    synchronized public void setFactory(OMFactory factory) {
        OMException.
                checkParam(JAVAclass(), "setFactory", factory, "factory");

        this.factory = factory;
    }

    /**
     * Returns the object factory.
     *
     * @return the factory or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMFactory getFactory() {

        try {
            return (factory);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getFactory", null, e);
        }
    }

    /**
     * Sets date of last deletion.
     *
     * @param deletionDate
     *         the deletion date as long value
     */
    synchronized public void setDeletionDate(long deletionDate) {

        try {

            // Before init has set a deletion date, the call has no effect.
            if (lastDeletion != null) {
                lastDeletion.setDate(deletionDate);
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setDeletionDate", null, e);
        }
    }

    /**
     * Returns date of last deletion.
     */
    synchronized public OMDate getDeletionDate() {
        return (lastDeletion);
    }

    /**
     * Sets a transient mode in which no data is modified (excluding
     * creations).
     */
    synchronized public void setTransientMode(boolean isTransient) {
        this.transientMode = isTransient;
        // The factory is switched as well, but only when it is an OMSFactory.
        if (factory instanceof OMSFactory) {
            ((OMSFactory) factory).setTransientMode(isTransient);
        }
    }

    /**
     * Returns if workspace is in transient mode.
     */
    synchronized public boolean getTransientMode() {
        return (transientMode);
    }

    /**
     * Updates the attribute on the given base object with the given attribute
     * value.
     *
     * @param object
     *         the base object whose attribute is to be updated
     * @param attributeName
     *         the name of the attribute
     * @param value
     *         the new value for the attribute
     * @throws OMException
     *         on errors
     */
    synchronized public void updateAttribute(OMBaseObject object,
                                             String attributeName,
                                             Object value)
            throws ObjectException {
        updateAttribute(object, attributeName, null, value);
    }

    /**
     * Updates the attribute on the given base object with the given old
     * attribute value and the new attribute value.
     *
     * @param object
     *         the base object whose attribute is to be updated
     * @param attributeName
     *         the name of the attribute
     * @param oldValue
     *         the old value of the attribute or <b>null</b>
     * @param newValue
     *         the new value for the attribute
     * @throws OMException
     *         on errors
     */
    synchronized public void updateAttribute(OMBaseObject object,
                                             String attributeName,
                                             Object oldValue,
                                             Object newValue)
            throws ObjectException {

        // Steps run in a fixed order. A non-persistent value is rejected, the update trigger runs,
        // the value is stored through the object manager, an event of type 0 is fired, and the
        // value is then copied into the other instances of the same base object. ObjectException
        // passes through, and other failures are wrapped in OMException.
        OMException.
                checkParam(JAVAclass(), "updateAttribute", object, "object");
        OMException.
                checkParam(JAVAclass(), "updateAttribute", attributeName, "attributeName");

        try {

            // In transient mode the update is dropped without any trigger, store or event.
            if (getTransientMode()) {
                return;
            }

            // A value whose OID contains "TEMP_" is rejected with ObjectException before any
            // trigger runs or anything is stored.
            if (newValue instanceof OMObject &&
                    ((OMObject) newValue).getOID() != null
                    && ((OMObject) newValue).getOID().indexOf("TEMP_") >= 0) {
                throw new ObjectException("attempt to store an attribute " +
                        "value which is not persistent: " + newValue);
            }

            //trigger if instance object
            if (firePropertyChanges() && (object instanceof OMInstance)) {
                // The trigger runs before the value is written, so an ObjectException from it
                // leaves the stored attribute unchanged. It only runs while firePropertyChanges()
                // is on.
                trigger((OMInstance) object,
                        new Object[]{attributeName, newValue},
                        2);
            }

            objectManager
                    .updateAttribute(object, attributeName, newValue);

            firePropertyChange(object, attributeName, oldValue, newValue, 0);

            // update the attribute value in all other instances of the object
            // (excluding the instance to be updated)
            // with the same attribute
            if ((object instanceof OMInstance) &&
                    (((OMInstance) object).getBaseObject() instanceof OMSObject) &&
                    ((OMSObject) ((OMInstance) object)
                            .getBaseObject()).updatesEnabled) {

                ((OMSObject) ((OMInstance) object)
                        .getBaseObject()).updatesEnabled = false;

                // updatesEnabled was cleared just above. Any updateAttribute call on an instance
                // of this base object made during the loop, including calls caused by the set
                // methods, therefore skips this block and does not start a second propagation.
                Iterator elms;
                elms = ((OMInstance) object)
                        .getBaseObject().getInstances();
                while (elms.hasNext()) {
                    OMInstance instance = (OMInstance) elms.next();
                    // The instance being updated is skipped. The others receive the value only
                    // when their own type or one of its supertypes declares the attribute, since
                    // instances of one base object may have different types.
                    if (!object.equals(instance)) {
                        // check if attribute exists on instance (dynamic type)
                        if (getAttribute(instance.getInstanceType(), attributeName) != null) {
                            // invoke the set method of the instance
                            try {
                                // attribByMethod sets the value through the instance's set method,
                                // and an instance without such a method is left as it is.
                                OMSInstance.
                                        attribByMethod(instance, attributeName,
                                                newValue, null, true, null);
                            } catch (org.norrilix.om.exception.NoSuchMethodException e) {
                                // method is optional
                            }
                        }
                    }
                }

                ((OMSObject) ((OMInstance) object)
                        .getBaseObject()).updatesEnabled = true;
            }

        } catch (Exception e) {

            if ((object instanceof OMInstance) &&
                    (((OMInstance) object).getBaseObject() instanceof OMSObject) &&
                    !((OMSObject) ((OMInstance) object)
                            .getBaseObject()).updatesEnabled) {

                ((OMSObject) ((OMInstance) object)
                        .getBaseObject()).updatesEnabled = true;
            }

            // ObjectException passes through unchanged. Anything else is wrapped, with the object
            // and attribute name in the message.
            if (e instanceof ObjectException) {
                throw (ObjectException) e;
            }
            throw new OMException(JAVAclass(), "updateAttribute",
                    "base object: " + object + " // attribute name = " + attributeName, e);
        }
    }

    /**
     * Adds the given property change listener to the list of listeners on the
     * base object with the given OID.
     *
     * @param object
     *         an OM base object
     * @param listener
     *         the property change listener
     * @throws OMException
     *         on errors
     */
    synchronized public void addPropertyChangeListener(OMBaseObject object,
                                                       OMPropertyChangeListener listener) {

        // Nothing is registered in transient mode, for null arguments, or for an object without an
        // OID.
        if (getTransientMode()) {
            return;
        }

        if (object == null || listener == null) {
            return;
        }

        if (object.getOID() == null) {
            return;
        }

        try {

            // One Vector per OID. Adding the same listener twice keeps a single entry.
            Vector v;
            v = (Vector) listeners.get(object.getOID());
            if (v == null) {
                v = new Vector();
                listeners.put(object.getOID(), v);
            }
            if (!v.contains(listener)) {
                v.addElement(listener);
            }

            // Event firing is switched on at the object itself once it has a listener.
            if (object instanceof OMSBaseObject) {
                ((OMSBaseObject) object).firePropertyChanges(true);
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "addPropertyChangeListener", null, e);
        }
    }

    /**
     * Removes the given property change listener from the list of listeners on
     * the base object with the given OID.
     *
     * @param object
     *         an OM base object
     * @param listener
     *         the property change listener
     * @throws OMException
     *         on errors
     */
    synchronized public void removePropertyChangeListener(OMBaseObject object,
                                                          OMPropertyChangeListener listener) {

        if (getTransientMode()) {
            return;
        }

        if (object == null || listener == null) {
            return;
        }
        if (object.getOID() == null) {
            return;
        }

        try {

            Vector v;
            v = (Vector) listeners.get(object.getOID());
            if (v != null) {
                v.removeElement(listener);
            }

            // Firing is switched off at the object when no listener is left. The empty Vector
            // stays in the table, and hasListeners treats it as having no listeners.
            if ((v == null || v.isEmpty())
                    && (object instanceof OMSBaseObject)) {
                ((OMSBaseObject) object).firePropertyChanges(false);
            }


        } catch (Exception e) {
            throw new OMException(JAVAclass(), "removePropertyChangeListener", null, e);
        }
    }

    /**
     * Returns an iterator of all listeners on the base object with the
     * given OID.
     *
     * @param object
     *         an OM base object
     * @return instance of an iterator containing all listeners associated
     * to the object
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator propertyChangeListeners(OMBaseObject object) {
        // Returns null for a null or OID-less object, but an empty iterator for an object that has
        // no listeners.
        if (object == null || object.getOID() == null) {
            return (null);
        }

        try {

            Vector v = (Vector) listeners.get(object.getOID());
            if (v == null) {
                v = new Vector();
            }

            return (v.iterator());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "propertyChangeListeners", null, e);
        }
    }

    /**
     * Calls all property change listeners on the object with the given oid.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void firePropertyChange(OMBaseObject object,
                                                String propertyName,
                                                Object oldValue, Object newValue) {

        firePropertyChange(object, propertyName, oldValue, newValue, 0);
    }


    /**
     * Calls all property change listeners on the object with the given oid.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void firePropertyChange(OMBaseObject object,
                                                String propertyName,
                                                Object oldValue, Object newValue, int eventType) {

        if (getTransientMode()) {
            return;
        }

        if (object == null || object.getOID() == null) {
            return;
        }

        try {

            // The event carries eventType: updateAttribute passes 0 and deleteObject passes 3.
            OMPropertyChangeEvent event = new OMPropertyChangeEvent(object,
                    propertyName, oldValue, newValue, eventType);
            firePropertyChange(event);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "firePropertyChange 1", null, e);
        }
    }

    /**
     * Sends the given property change event to the object listeners on the
     * corresponding base object.
     */
    synchronized public void firePropertyChange(OMPropertyChangeEvent event) {

        if (getTransientMode()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (event == null || !firePropertyChanges()) {
            return;
        }

        try {

            OMBaseObject object = event.getSourceObject();
            if (object == null || object.getOID() == null) {
                return;
            }
            Vector v = (Vector) listeners.get(object.getOID());
            if (v == null) {
                return;
            }
            Iterator elements;

            elements = v.iterator();
            while (elements.hasNext()) {

                OMPropertyChangeListener listener =
                        (OMPropertyChangeListener) elements.next();

                // do not call changes for listeners which are baseobjects and
                // can be identified by oid
                if (listener instanceof OMBaseObject) {
                    if (object.getOID().equals(((OMBaseObject) listener).getOID())) {
                        continue;
                    }
                }

                listener.propertyChange(event);
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "firePropertyChange 2", null, e);
        }
    }

    /**
     * Determines if listeners are available on the base object with the given
     * OID. Returns <b>true</b> if listeners are available on the associated
     * base object and <b>false</b> - otherwise.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public boolean hasListeners(OMBaseObject object) {
        if (getTransientMode()) {
            return false;
        }

        if (listeners == null || object == null ||
                object.getOID() == null) {
            return false;
        }

        try {

            // An empty listener Vector counts as having no listeners.
            return listeners.get(object.getOID()) != null &&
                    !((Vector) listeners.get(object.getOID())).isEmpty();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "hasListeners", null, e);
        }
    }

    /**
     * Sets the property change event firing status to the given value.
     */
    synchronized public void firePropertyChanges(boolean firePropertyChanges) {
        this.firePropertyChanges = firePropertyChanges;
    }

    /**
     * Returns the property change event firing status.
     */
    synchronized public boolean firePropertyChanges() {
        return (firePropertyChanges);
    }

    /**
     * Binds the given name to the given object without checking for an
     * existing binding.
     */
    synchronized public void createName(String name, OMObject object) {
        createName(name, object, false);
    }


    /**
     * Binds the given name to the given object. If another object is bound to
     * the same name, an exception can be thrown depending on the given
     * <i>check</i> parameter.
     *
     * @param name
     *         the name of the object (or <b>null</b>)
     * @param object
     *         the OM object
     * @param check
     *         if the existence of the given name should be verified
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public void createName(String name, OMObject object,
                                        boolean check)
            throws NameExistsException {

        if (getTransientMode()) {
            return;
        }

        // A null name, a null object or an object without an OID binds nothing, and neither does
        // any call in transient mode.
        if (name == null || object == null || object.getOID() == null) {
            return;
        }

        try {
            OMObject oldObject = getObjectByName(name);
            // With check on, rebinding a name to the same OID is allowed, and only a different OID
            // throws. With check off, an existing binding is overwritten.
            if (check && oldObject != null && oldObject.getOID() != null &&
                    !object.getOID().equals(oldObject.getOID())) {
                throw new NameExistsException("'" + name +
                        "' is already bound to object '" +
                        oldObject.getOID() + "'");
            }
            // Both directions are written: OID to name and name to object.
            oids.put(object.getOID(), name);
            names.put(name, object);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createName", null, e);
        }
    }

    /**
     * Removes the given name from the names table.
     */
    synchronized public void removeName(String name) {
        if (name == null) {
            return;
        }
        try {

            // The object is looked up before its name is removed so that its OID-to-name entry can
            // be dropped as well.
            OMObject object = getObjectByName(name);
            if (object != null && object.getOID() != null) {
                oids.remove(object.getOID());
            }
            names.remove(name);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "removeName", null, e);
        }
    }

    /**
     * Returns the name of the object with the given OID.
     */
    synchronized public String getName(String OID) {
        try {
            if (OID == null) {
                return null;
            }
            Object obj = oids.get(OID);
            // An entry that is not a String counts as no name.
            if (!(obj instanceof String)) {
                return null;
            }

            return ((String) obj);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getName", null, e);
        }
    }

    /**
     * Returns the name of the given OM object.
     */
    synchronized public String getName(OMObject object) {
        if (object == null || object.getOID() == null) {
            return (null);
        }

        return (getName(object.getOID()));
    }

    /**
     * Returns the object bound to the given name.
     *
     * @param name
     *         the name of the object (or <b>null</b>)
     * @return the object or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMObject getObjectByName(String name) {
        if (name == null) {
            return (null);
        }

        try {

            Object obj = names.get(name);
            if (!(obj instanceof OMObject)) {
                return (null);
            }
            return ((OMObject) obj);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getObjectByName", null, e);
        }
    }

    /**
     * Renames the given object to the given name. If another object is bound
     * to the same name, an exception can be thrown depending on the given
     * <i>check</i> parameter.
     *
     * @param name
     *         the name of the object
     * @param object
     *         an OM object
     * @param check
     *         if the existence of the new name should be checked or not
     * @throws NameExistsException
     *         if the name is already bound to another object
     * @throws OMException
     *         on errors
     */
    synchronized public void renameObject(String name, OMObject object,
                                          boolean check)
            throws NameExistsException {

        if (getTransientMode()) {
            return;
        }

        if (name == null || object == null) {
            return;
        }

        try {

            // Triggers and members are never renamed; the call returns without effect.
            if ((object instanceof OMTrigger) ||
                    (object instanceof OMMember)) {
                return;
            }
            OMObject currObject = getObjectByName(name);
            if (check && currObject != null && currObject.getOID() != null &&
                    !object.getOID().equals(currObject.getOID())) {
                throw new NameExistsException("'" + name +
                        "' is already bound to object '" +
                        currObject.getOID() + "'");
            }
            // The old name is released before the new one is bound. If binding throws
            // NameExistsException, the old name is bound again and the exception is rethrown, so
            // the object keeps a name.
            String oldName = getName(object);
            removeName(oldName);
            try {
                createName(name, object, check);
            } catch (NameExistsException e) {
                createName(oldName, object, check);
                throw (e);
            }

            // Keeps an instance's own instance name in step with its bound name.
            if (object instanceof OMInstance) {
                ((OMInstance) object).setInstanceName(name);
            }
            if (object instanceof OMType) {
                if (oldName != null) {
                    // The types table is keyed by name, so the old key is removed here and the new
                    // key is added below.
                    types.remove(oldName);
                    // Every other type related to this one through OMSType.containsType or
                    // OMSType.contains gets a name recomputed by OMSType. Composed types are named
                    // from their supertypes and the others by createBinTypeName. Each rename uses
                    // check and may recurse further.
                    Iterator elms = getTypes();
                    while (elms.hasNext()) {
                        OMType elm = (OMType) elms.next();
                        if (!elm.equals(object) &&
                                (OMSType.containsType(elm.getSuperTypes(), (OMType) object) ||
                                        OMSType.contains(elm, (OMType) object) ||
                                        OMSType.contains((OMType) object, elm))) {
                            String newName = null;
                            if (elm.isComposedType()) {
                                newName = OMSType.
                                        createComposedTypeName(elm.getSuperTypes());
                            } else {
                                newName = OMSType.createBinTypeName(elm);
                            }
                            renameObject(newName, elm, true);
                        }
                    }
                }
                types.put(name, object);
            }

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "renameObject", null, e);
        }
    }

    /**
     * Creates an object, binds it to the given name (if the name is not
     * <b>null</b>). If an object is already bound to the given name, an
     * exception is thrown.
     *
     * @return the new object
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMObject createObject(String name)
            throws NameExistsException {

        try {

            OMObject obj = factory.createObject();
            // In transient mode the object is created but neither registered by OID nor named, so
            // getObject cannot find it afterwards.
            if (!getTransientMode()) {
                objects.put(obj.getOID(), obj);
                // A null name leaves the object unnamed, and a name already bound to another OID
                // throws NameExistsException.
                createName(name, obj, true);
            }
            return (obj);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createObject", null, e);
        }
    }

    /**
     * Creates a unique binary object with the given source and target objects.
     * If a binary object with the given connection already exists, then no new
     * instance is created.
     *
     * @return the new or an existing binary object
     * @throws OMException
     *         on errors
     */
    synchronized public OMBinObject createBinObject(Object source, Object target) {
        try {

            // The ID is derived from source and target, so the same pair returns the same cached
            // object. Source and target are set only on a newly created object.
            String oid = OMSBinObject.createBinID(source, target);
            OMBinObject obj = (OMBinObject) binObjects.get(oid);
            if (obj == null) {
                obj = factory.createBinObject(oid);
                // In transient mode the new object is not cached, so each call creates another
                // one.
                if (!getTransientMode()) {
                    binObjects.put(oid, obj);
                }

                // set source and target
                obj.setSource(source);
                obj.setTarget(target);
            }

            return (obj);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "createBinObject", null, e);
        }
    }

    /**
     * Removes the object from the schema collection; this is called when
     * deleting objects.
     *
     * @throws OMException
     *         on errors
     */
    synchronized protected void removeObject(Object object) {

        if (object == null) {
            return;
        }

        try {

            // Only the "OM_SCHEMAS" collection is touched, and a missing collection is ignored.
            OMCollection schemaColl = getCollection("OM_SCHEMAS");
            if (schemaColl != null) {
                schemaColl.remove(object);
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "removeObject", null, e);
        }
    }

    /**
     * deletes the given type and all references to the given type from
     * existing types.
     *
     * @throws OMException
     *         on errors
     */
    synchronized protected void deleteType(OMType type) throws ObjectException {

        if (getTransientMode()) {
            return;
        }

        if (type == null) {
            return;
        }

        try {

            // Dependent types are collected first and deleted only at the end, after every
            // reference to this type has been cleared.
            Vector typeObjects = new Vector();

            Iterator elms = getTypes();
            while (elms.hasNext()) {
                OMType elm = (OMType) elms.next();
                if (elm.equals(type)) {
                    continue;
                }
                // Types that contain this type according to OMSType.contains are deleted together
                // with it.
                if (OMSType.contains(elm, type)) {
                    typeObjects.addElement(elm);
                }
                Iterator attrs = elm.getAttributes();
                while (attrs.hasNext()) {
                    OMAttribute attr = (OMAttribute) attrs.next();
                    // Attributes of this type are removed from every other type.
                    if (type.equals(attr.getType())) {
                        elm.removeAttribute(attr);
                    }
                }
                Iterator methods = elm.getMethods();
                while (methods.hasNext()) {
                    OMMethod method = (OMMethod) methods.next();
                    // A method is removed when this type appears among its return types or its
                    // parameter types.
                    Iterator returnTypes = method.getReturnTypes();
                    while (returnTypes.hasNext()) {
                        if (type.equals(returnTypes.next())) {
                            elm.removeMethod(method);
                            break;
                        }
                    }
                    Iterator paramTypes = method.getParameterTypes();
                    while (paramTypes.hasNext()) {
                        if (type.equals(paramTypes.next())) {
                            elm.removeMethod(method);
                            break;
                        }
                    }
                }
            }

            Iterator superTypes = type.getSuperTypes();
            while (superTypes.hasNext()) {
                // delete the reference to the type as a subtype
                ((OMType) superTypes.next()).removeSubType(type);
            }

            // Direct subtypes are deleted as well. deleteObject calls deleteType again for each of
            // them, so the whole subtree goes.
            Iterator subTypes = type.getSubTypes();
            while (subTypes.hasNext()) {
                // delete all subtypes of the type
                typeObjects.addElement(subTypes.next());
            }

            // Collections remain, but lose this type as their member type.
            Iterator colls = getCollection("OMCollections").iterator();
            while (colls.hasNext()) {
                Object coll = colls.next();
                if ((coll instanceof OMCollection) &&
                        type.equals(((OMCollection) coll).getMemberType())) {
                    ((OMCollection) coll).setMemberType(null);
                }
            }

            // Triggers bound to this type are detached from it.
            Iterator triggers = getCollection("OMTriggers").iterator();
            while (triggers.hasNext()) {
                Object trigger = triggers.next();
                if ((trigger instanceof OMTrigger) &&
                        type.equals(((OMTrigger) trigger).getType())) {
                    type.removeTrigger((OMTrigger) trigger);
                }
            }

            // Each dependent type goes through deleteObject, so it is triggered, unnamed and
            // marked stale like any other deletion.
            Iterator relTypes = typeObjects.iterator();
            while (relTypes.hasNext()) {
                deleteObject(relTypes.next());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "deleteType", null, e);
        }

    }

    /**
     * Deletes the object whose OID or OM object is given.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public void deleteObject(Object object) throws ObjectException {

        // Accepts an OM object, or a String resolved by getObject (name first, then OID). Deletion
        // is deferred. The object is unlinked from names, system collections and the objects table
        // and marked stale, and the object manager only deletes it in deleteStaleObjects during
        // commit. Nothing happens in transient mode or for unknown objects.
        try {

            XDLog.debug(this, "deleteObject", "object", object);

            if (getTransientMode()) {
                return;
            }

            if (object instanceof String) {
                object = getObject(object);
            }
            if (object == null) {
                return;
            }

            // do not delete an object immediately; change status to
            // stale and check state at commit
            if (isStale(object)) {
                // An object that is already stale counts as deleted, so a repeated call returns
                // here and fires no further trigger or event.
                return;
            }

            if (object instanceof OMInstance) {
                // Trigger type 3 runs while the object is still fully linked, and an
                // ObjectException from it stops the deletion before anything is removed.
                trigger((OMInstance) object, null, OMTrigger.DELETE);
            }

            removeObject(object);

            OMCollection systemColl = null;
            String objectID =
                    (object instanceof OMBaseObject) ?
                            ((OMBaseObject) object).getOID() : null;

            if (object instanceof OMType) {
                // deleteType runs before the type leaves the types table, which is keyed by
                // instance name, and the baseTypes table, which is keyed by OID.
                deleteType((OMType) object);
                types.remove(((OMType) object).getInstanceName());
                baseTypes.remove(((OMType) object).getOID());
                systemColl = getCollection("OMTypes");
            }
            if (object instanceof OMCollection) {
                systemColl = getCollection("OMCollections");
            }
            if (object instanceof OMTrigger) {
                systemColl = getCollection("OMTriggers");
            }
            if (object instanceof OMConstraint) {
                systemColl = getCollection("OMConstraints");
            }

            if (systemColl != null) {
                systemColl.remove(object);
            }

            if (object instanceof OMObject) {
                // Drops both the name-to-object and the OID-to-name entry.
                removeName(getName((OMObject) object));
            }

            // fire property change event with DELETE state if object is a
            // baseobject
            if (object instanceof OMBaseObject) {
                // After this the OID no longer resolves through getObject. The object's data is
                // then deleted and an event of type 3 is fired.
                objects.remove(((OMBaseObject) object).getOID());

                // delete object data
                ((OMBaseObject) object).deleteObject(null);

                // fire remove event for all listeners
                firePropertyChange((OMBaseObject) object,
                        null, null, null,
                        3);
            }

            if (object instanceof OMBaseObject) {
                // Marking the object stale last makes isStale and getObject treat it as gone, and
                // queues it for deleteStaleObjects.
                setStale((OMBaseObject) object, true);
            }

            // Every completed deletion stamps lastDeletion, which is kept as the first element of
            // configObjects.
            setDeletionDate(new Date().getTime());

        } catch (Exception e) {
            if (e instanceof ObjectException) {
                throw (ObjectException) e;
            }
            throw new OMException(JAVAclass(), "deleteObject", null, e);
        }
    }

    /**
     * Returns the object whose OID or name is(!) given.
     *
     * @return the object or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMObject getObject(Object id) {
        return getObject(id, false);
    }

    /**
     * Returns the object whose OID or name is given.
     *
     * @return the object or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMObject getObject(Object id, boolean noNameLookup) {

        try {

            OMObject omObject = null;
            // A String is tried as a name first, unless noNameLookup is set, and then as an OID,
            // so a name equal to another object's OID wins. Any argument that is neither a String
            // nor an OMObject gives null.
            if (id instanceof String) {
                String name = (String) id;
                Object obj = null;
                // lookup a name in the name table
                if (!noNameLookup) {
                    obj = getObjectByName(name);
                }
                if (obj == null) {
                    // lookup OID
                    obj = objects.get(name);
                }
                if (obj instanceof OMObject) {
                    omObject = (OMObject) obj;
                }
            } else if (id instanceof OMObject) {
                omObject = (OMObject) id;
            }

            // exclude stale objects
            if (isStale(omObject)) {
                return (null);
            }

            return (omObject);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getObject", null, e);
        }
    }

    /**
     * Marks the given object as transient or not transient.
     */
    synchronized public void setTransient(OMObject object, boolean isTransient) {

        if (object == null || object.getOID() == null) {
            return;
        }

        try {

            if (getTransientMode()) {
                return;
            }

            if (isTransient) {
                transientObjects.put(object.getOID(), object);
            } else {
                transientObjects.remove(object.getOID());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setTransient", null, e);
        }

    }

    /**
     * Returns <b>true</b> if the object is transient, <b>false</b> otherwise.
     */
    synchronized public boolean isTransient(OMObject object) {
        if (object == null || object.getOID() == null) {
            return false;
        }

        try {

            return transientObjects.containsKey(object.getOID());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isTransient", null, e);
        }
    }

    /**
     * Deletes all transient objects.
     */
    synchronized public void deleteTransientObjects() {
        try {

            // Each transient object goes through deleteObject, which marks it stale so that
            // deleteStaleObjects removes it from the object manager.
            Enumeration keys = transientObjects.keys();
            while (keys.hasMoreElements()) {
                OMObject transientObject = (OMObject) transientObjects.get(keys.nextElement());

                XDLog.debug(this, "deleteTransientObjects", "transientObject", transientObject);
                deleteObject(transientObject);
            }

            transientObjects.clear();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "deleteTransientObjects", null, e);
        }
    }

    /**
     * The workspace sets a <i>stale</i> status for the given object. A stale
     * object is scheduled for deletion at commit time.
     */
    synchronized public void setStale(OMBaseObject object, boolean isStale) {
        if (getTransientMode()) {
            return;
        }

        if (object == null || object.getOID() == null) {
            return;
        }

        try {

            if (isStale) {
                staleObjects.put(object.getOID(), object);
            } else {
                staleObjects.remove(object.getOID());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setStale", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the given object is stale.
     */
    synchronized public boolean isStale(Object object) {
        try {

            // A binary object or binary type is stale as soon as either end is stale, and the
            // check recurses through nested binary ends.
            if (object instanceof OMBinObject) {
                return isStale(((OMBinObject) object).getSource()) || isStale(((OMBinObject) object).getTarget());
            }
            if (object instanceof OMBinType) {
                return isStale(((OMBinType) object).getSource()) || isStale(((OMBinType) object).getTarget());
            }

            // Objects without an OID, and objects that are not base objects, are never stale.
            if (object instanceof OMBaseObject &&
                    ((OMBaseObject) object).getOID() != null) {
                return staleObjects.containsKey(((OMBaseObject) object).getOID());
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isStale", null, e);
        }
    }

    /**
     * Deletes all stale objects.
     */
    synchronized public void deleteStaleObjects() {

        try {

            // Only here does the object manager actually delete objects; deleteObject merely marks
            // them.
            Enumeration keys = staleObjects.keys();
            while (keys.hasMoreElements()) {
                OMBaseObject staleObject = (OMBaseObject) staleObjects.get(keys.nextElement());

                XDLog.debug(this, "deleteStaleObjects", "staleObject", staleObject);
                objectManager.deleteObject(staleObject);
            }

            transientObjects.clear();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "deleteTransientObjects", null, e);
        }
    }

    /**
     * Creates an instance of the given object type.
     *
     * @param type
     *         the object type
     * @throws OMException
     *         on errors
     */
    synchronized public OMInstance createInstance(OMType type)
            throws ObjectException {
        return (createInstance(type, null));

    }

    /**
     * Creates an instance of the given object type and attaches it to the
     * given base object. If the type does not exist an exception is thrown.
     *
     * @return the new object instance or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMInstance createInstance(OMType type,
                                                  OMObject object)
            throws ObjectException {

        if (type == null) {
            return (null);
        }

        try {

            return createInstance(type.getInstanceName(), object);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "createInstance 1", null, e);
        }
    }

    /**
     * Creates an instance of the object type whose instance name is given.
     *
     * @param typeName
     *         the name of an object type
     * @throws OMException
     *         on errors
     */
    synchronized public OMInstance createInstance(String typeName)
            throws ObjectException {
        return (createInstance(typeName, null));

    }

    /**
     * Creates an instance of the object type whose instance name is given and
     * attaches it to the given base object. If the instance name refers to a
     * non-existing object type an exception is thrown.
     *
     * @return the new object instance or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMInstance createInstance(String typeName,
                                                  OMObject object)
            throws ObjectException {

        if (typeName == null) {
            return (null);
        }

        try {

            // An unknown type name fails with OMException instead of returning null.
            OMType type = getType(typeName);
            if (type == null) {
                throw new OMException("type '" + typeName +
                        "' does not exist");
            }

            // set java class from super type of subtype if subtype has
            // no java class
            if (getJavaClass(type) == null &&
                    getJavaClass(type.getSuperType()) != null) {

                // The mapping is written into javaClasses under the subtype's name, so it is
                // stored and later lookups no longer go through the supertype. Only the direct
                // supertype from getSuperType is consulted.
                setJavaClass(type.getInstanceName(),
                        getJavaClass(type.getSuperType()));
            }

            OMInstance instance = factory.createInstance(typeName);
            if (instance != null) {
                instance.setInstanceType(type);
            }
            if (object != null) {
                // dress attaches the new instance to the given base object.
                object.dress(instance);
            }

            // throw trigger for the operation
            trigger(instance, null, OMTrigger.CREATE);

            return (instance);

        } catch (Exception e) {

            if (e instanceof ObjectException) {
                throw (ObjectException) e;
            }

            throw new OMException(JAVAclass(), "createInstance 2", null, e);
        }
    }

    /**
     * Creates a base type instance with the given type and value. If the given
     * type is not associated to any base type, an exception is thrown.
     *
     * @param type
     *         an OM type
     * @param value
     *         the value for the base type instance
     * @throws InvalidArgumentException
     *         if the given type is not associated to a base type
     * @throws OMException
     *         on errors
     */
    synchronized public Object createBaseTypeInstance(OMType type, Object value)
            throws InvalidArgumentException {

        if (type == null) {
            return (null);
        }

        try {

            // The type is resolved by its bound name, not its instance name, and that name is then
            // mapped to a Java class through getJavaClass.
            return createBaseTypeInstance(getName(type), value);

        } catch (Exception e) {
            if (e instanceof InvalidArgumentException) {
                throw (InvalidArgumentException) e;
            }
            throw new OMException(JAVAclass(), "createBaseTypeInstance 1", null, e);
        }
    }

    /**
     * Creates a base type instance with the given type name and value. If the
     * given type is not associated to any base type, an exception is thrown.
     *
     * @param typeName
     *         the name of an OM type
     * @param value
     *         the value for the base type instance
     * @throws InvalidArgumentException
     *         if the given type is not associated to a base type
     * @throws OMException
     *         on errors
     */
    synchronized public Object createBaseTypeInstance(String typeName, Object value)
            throws InvalidArgumentException {

        if (typeName == null) {
            return (null);
        }

        try {

            return factory.createBaseTypeInstance(getJavaClass(typeName),
                    value);

        } catch (Exception e) {
            if (e instanceof InvalidArgumentException) {
                throw (InvalidArgumentException) e;
            }
            throw new OMException(JAVAclass(), "createBaseTypeInstance 2", null, e);
        }
    }

    /**
     * Indicates whether the given instance is an instance of the given type
     * or of one of its subtypes.
     *
     * @param instance
     *         the object instance
     * @param typeName
     *         the name of the object type
     * @return <b>true</b> if the given instance is an instance of the given
     * type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isInstanceOf(OMInstance instance,
                                             String typeName) {
        if (instance == null || typeName == null) {
            return (false);
        }

        try {

            return isInstanceOf(instance, getType(typeName));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isInstanceOf 1", null, e);
        }
    }

    /**
     * Indicates whether the given instance is an instance of the given type
     * or of one of its subtypes.
     *
     * @param instance
     *         the object instance
     * @param type
     *         the object type
     * @return <b>true</b> if the given instance is an instance of the given
     * type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isInstanceOf(OMInstance instance, OMType type) {
        if (instance == null || type == null) {
            return (false);
        }

        try {

            OMType instType = instance.getInstanceType();
            // True for an exact type match, or when the given type is a supertype of the
            // instance's type.
            if (type.equals(instType)) {
                return (true);
            }
            return (type.isSuperType(instType));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isInstanceOf 2", null, e);
        }
    }

    /**
     * Creates a collection with the given name and no member type. The default
     * bulk type for all entries in the collection is set to the given bulk
     * constant. If the name is <b>null</b>, no name is bound to the
     * collection.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this collection
     * @return the new collection
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection createCollection(String name, int bulk)
            throws NameExistsException {
        return createCollection(name, bulk, (OMType) null);
    }

    /**
     * Creates a collection with the given name and the given type as member
     * type. The default bulk type for all entries in the collection is set to
     * the given bulk constant. If the name is <b>null</b>, no name is bound
     * to the collection.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this collection
     * @param memberTypeName
     *         the name of the member type for all objects in the collection
     * @return the new collection
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection createCollection(String name, int bulk,
                                                      String memberTypeName)
            throws NameExistsException {

        try {

            OMType memberType = null;
            if (memberTypeName != null) {
                memberType = getType(memberTypeName);
                if (memberType == null) {
                    throw new OMException("member type '" +
                            memberTypeName + "' does not exist");
                }
            }
            return createCollection(name, bulk, memberType);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createCollection", null, e);
        }
    }

    /**
     * Creates a collection with the given name and object type. The default
     * bulk type for all entries in the collection is set to the given bulk
     * constant. If the name is <b>null</b>, no name is bound to the
     * collection.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this collection
     * @param memberType
     *         the member type for all objects in the collection
     * @return the new collection
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection createCollection(String name, int bulk,
                                                      OMType memberType)
            throws NameExistsException {
        return createCollection(name, bulk, memberType, true);
    }

    /**
     * Creates a collection with the given name and object type. The default
     * bulk type for all entries in the collection is set to the given bulk
     * constant. If the name is <b>null</b>, no name is bound to the
     * collection.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this collection
     * @param memberType
     *         the member type for all objects in the collection
     * @param bindName
     *         if the name should be registered for the new collection
     * @return the new collection
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection createCollection(String name, int bulk,
                                                      OMType memberType,
                                                      boolean bindName)
            throws NameExistsException {

        try {

            OMCollection coll = factory.createCollection(name,
                    bulk, memberType);
            if (!getTransientMode()) {
                // Registered by OID before the name is bound. A null name or a false bindName
                // leaves the collection unnamed.
                objects.put(coll.getOID(), coll);
            }
            if (bindName) {
                createName(name, coll, true);
            }
            // A type named "OMCollection" must be registered, or the call fails with OMException.
            OMType collType = getType("OMCollection");
            if (collType == null) {
                throw new OMException("type 'OMCollection' does not exist");
            }
            coll.setInstanceType(collType);
            // The collection is dressed with itself as its own instance.
            coll.dress(coll);
            return (coll);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createCollection", null, e);
        }
    }

    /**
     * Returns the collection whose name is given or <b>null</b> if the
     * collection does not exist.
     *
     * @param name
     *         the name of the collection
     * @return the collection or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection getCollection(String name) {

        try {

            if (name == null) {
                return (null);
            }
            Object coll = getObject(name);
            if (!(coll instanceof OMCollection)) {
                return (null);
            }

            return ((OMCollection) coll);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getCollection", null, e);
        }
    }

    /**
     * Creates an association with the given name and no member type. The
     * default bulk type for all entries in the association is set to the given
     * bulk constant. If the name is <b>null</b>, no name is bound to the
     * association.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this association
     * @return the new association
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMAssociation createAssociation(String name, int bulk)
            throws NameExistsException {
        return createAssociation(name, bulk, (OMType) null);
    }

    /**
     * Creates an association with the given name and the given type as member
     * type. The default bulk type for all entries in the association is set to
     * the given bulk constant. If the name is <b>null</b>, no name is bound
     * to the association.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this association
     * @param memberTypeName
     *         the name of the member type for all objects in the association
     * @return the new association
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMAssociation createAssociation(String name, int bulk,
                                                        String memberTypeName)
            throws NameExistsException {

        try {

            OMType memberType = null;
            if (memberTypeName != null) {
                memberType = getType(memberTypeName);
                if (memberType == null) {
                    throw new OMException("member type '" +
                            memberTypeName + "' does not exist");
                }
            }
            return createAssociation(name, bulk, memberType);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createAssociation", null, e);
        }
    }

    /**
     * Creates an association with the given name and the binary type as member
     * type. The default bulk type for all entries in the association is set to
     * the given bulk constant. If the name is <b>null</b>, no name is bound
     * to the association.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this association
     * @param memberType
     *         the member type for all objects in the association
     * @return the new association
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMAssociation createAssociation(String name, int bulk,
                                                        OMType memberType)
            throws NameExistsException {
        return createAssociation(name, bulk, memberType, true);
    }

    /**
     * Creates an association with the given name and the binary type as member
     * type. The default bulk type for all entries in the association is set to
     * the given bulk constant. If the name is <b>null</b>, no name is bound
     * to the association.
     *
     * @param bulk
     *         the default bulk type for properties associated with objects of
     *         this association
     * @param memberType
     *         the member type for all objects in the association
     * @param bindName
     *         if the name should be bound to the new association
     * @return the new association
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMAssociation createAssociation(String name, int bulk,
                                                        OMType memberType,
                                                        boolean bindName)
            throws NameExistsException {

        try {

            if (memberType != null) {
                // Only binary types are accepted as member type; null is allowed and means no
                // member type.
                if (!(memberType instanceof OMBinType)) {
                    throw new OMException("member type must be of type 'OMBinType'");
                }
            }

            OMAssociation assoc = factory.createAssociation(name,
                    bulk, (OMBinType) memberType);
            if (!getTransientMode()) {
                objects.put(assoc.getOID(), assoc);
            }
            if (bindName) {
                createName(name, assoc, true);
            }
            // A type named "OMAssociation" must be registered, or the call fails with OMException.
            OMType collType = getType("OMAssociation");
            if (collType == null) {
                throw new OMException("type 'OMAssociation' does not exist");
            }
            assoc.setInstanceType(collType);
            assoc.dress(assoc);
            return (assoc);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createAssociation", null, e);
        }
    }

    /**
     * Returns the association whose name is given or <b>null</b> if the
     * association does not exist.
     *
     * @param name
     *         the name of the association
     * @return the association or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMAssociation getAssociation(String name) {

        try {

            if (name == null) {
                return (null);
            }
            Object assoc = getObject(name);
            if (!(assoc instanceof OMAssociation)) {
                return (null);
            }

            return ((OMAssociation) assoc);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getAssociation", null, e);
        }
    }

    /**
     * Computes the combined bulk type of two collections/associations.
     * Returns 0 if one of the collections is <b>null</b> or if the bulk
     * types cannot be combined.
     *
     * @param coll1
     *         the first collection/association (i.e. first bulk type)
     * @param coll2
     *         the second collection/association (i.e. second bulk type)
     * @return the combined bulk type
     * @throws OMException
     *         on errors
     */
    synchronized public int getBulk(OMCollection coll1, OMCollection coll2) {
        try {

            if (coll1 == null || coll2 == null) {
                return (0);
            }

            int bulk = 0;
            // Combines two bulk codes as listed in the cases below, and any pair not listed gives
            // 0. The result depends on argument order. coll1=1 with coll2=2 gives 1, but coll1=2
            // with coll2=1 gives 0. coll1=3 with coll2=1 gives 3, but coll1=1 with coll2=3 gives
            // 0. A bulk of 0 on either side always yields 0, and two 2s are the only way to get 2.
            switch (coll1.getBulk()) {
                case 1:
                    if (coll2.getBulk() != 0 &&
                            coll2.getBulk() != 3) {
                        bulk = 1;
                    }
                    break;
                case 2:
                    if (coll2.getBulk() == 2) {
                        bulk = 2;
                    }
                    break;
                case 3:
                    if (coll2.getBulk() != 0) {
                        bulk = 3;
                    }
                    break;
            }

            return (bulk);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getBulk", null, e);
        }
    }

    /**
     * Creates a new object type with the name given. If a type with the given
     * name already exists, it is returned.
     *
     * @param typeName
     *         the name of the object type or <b>null</b>
     * @return the new or an old object type
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMType createType(String typeName)
            throws NameExistsException {
        return createType(typeName, false);
    }

    /**
     * Creates a new object type with the name given. If the type name is
     * <b>null</b>, the OID of the new type is used as its name. If a type with
     * the given name already exists, an exception is thrown, if check is set to
     * <b>true</b> and the old type is returned, if the <b>check</b>
     * parameter is set to <b>false</b>.
     *
     * @param typeName
     *         the name of the object type or <b>null</b>
     * @param check
     *         if the existence of the given type should be verified:
     *         if <i>check</i> is <b>true</b>, then a type with the given name
     *         must not exist, and if <i>check</i> is <b>false</b> any
     *         existing type with the given name is returned
     * @return the new or an old object type
     * @throws ObjectExistsException
     *         if a type with typeName already exists
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMType createType(String typeName, boolean check)
            throws ObjectExistsException, NameExistsException {
        try {

            // With check off, an existing type of that name is returned unchanged; with check on,
            // it causes ObjectExistsException. A null name never matches, so a new type is created
            // and its OID becomes its name.
            OMType type = getType(typeName);
            if (type != null) {
                if (!check) {
                    return (type);
                } else {
                    throw new ObjectExistsException("OMType: " +
                            typeName);
                }
            }

            type = factory.createType(typeName);
            if (typeName == null) {
                typeName = type.getOID();
                type.setInstanceName(typeName);
            }
            // In transient mode the type is neither named nor entered in types, so getType cannot
            // find it.
            if (!getTransientMode()) {
                objects.put(type.getOID(), type);
                createName(typeName, type, true);
                types.put(typeName, type);
            }
            // getType("OMType") finds nothing unless a type of that name is registered, and the
            // instance type is then null.
            type.setInstanceType(getType("OMType"));
            type.dress(type);

            return (type);

        } catch (Exception e) {
            if (typeName == null) {
                typeName = "";
            }
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            if (e instanceof ObjectExistsException) {
                throw (ObjectExistsException) e;
            }
            throw new OMException(JAVAclass(), "createType", "type name = " +
                    typeName, e);
        }
    }

    /**
     * Creates a composed type from the given types via the factory.
     *
     * @param types
     *         an iterator of object types
     * @return the new or an old object type
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMType createType(Iterator types)
            throws NameExistsException {
        try {

            // Naming and registration are left entirely to the factory.
            return factory.createType(types);

        } catch (Exception e) {
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createType", null, e);
        }
    }

    /**
     * Creates a new binary object type with the name given and the source and
     * target {@link org.norrilix.om.OMType types} given. If such a type
     * already exists, it is returned.
     *
     * @param typeName
     *         the name of the object type or <b>null</b>
     * @param source
     *         the source type
     * @param target
     *         the target type
     * @return the new or existing binary object type
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMBinType createBinType(String typeName,
                                                OMType source, OMType target)
            throws NameExistsException {
        return createBinType(typeName, source, target, false);
    }

    /**
     * Creates a new binary object type with the name given and the source and
     * target {@link org.norrilix.om.OMType types} given. If the type name is
     * <b>null</b>, the OID of the new type is used as its name. If a type with
     * the given source and target (or the given name) already exists, an
     * exception is thrown, if check is set to <b>true</b> and the old type is
     * returned, if the <b>check</b> parameter is set to <b>false</b>.
     *
     * @param typeName
     *         the name of the object type or <b>null</b>
     * @param source
     *         the source type
     * @param target
     *         the target type
     * @param check
     *         if the existence of the given type should be verified:
     *         if <i>check</i> is <b>true</b>, then a type with the given
     *         name must not exist, and if <i>check</i> is <b>false</b> any
     *         existing type with the given name is returned
     * @return the new or existing binary object type
     * @throws ObjectExistsException
     *         if a type with a given name already exists
     * @throws NameExistsException
     *         if another object is bound to the same name
     * @throws OMException
     *         on errors
     */
    synchronized public OMBinType createBinType(String typeName,
                                                OMType source, OMType target,
                                                boolean check)
            throws ObjectExistsException, NameExistsException {
        try {

            // An existing binary type is looked up first by its source and target, and then by
            // name when that name belongs to a binary type.
            OMBinType type = getType(source, target);
            if (type == null && getType(typeName) instanceof OMBinType) {
                type = (OMBinType) getType(typeName);
            }
            if (type != null) {
                if (!check) {
                    return (type);
                } else {
                    String name = (typeName != null) ?
                            "type name = " + typeName + "; " : "";
                    if (source != null && source.getInstanceName() != null) {
                        name += "source type = " + source.getInstanceName() + "; ";
                    }
                    if (target != null && target.getInstanceName() != null) {
                        name += "target type = " + target.getInstanceName() + "; ";
                    }

                    throw new ObjectExistsException("OMBinType: " +
                            name);
                }
            }

            type = factory.createBinType(typeName, source, target);
            if (!getTransientMode()) {
                objects.put(type.getOID(), type);
            }
            if (typeName == null) {
                typeName = type.getOID();
                type.setInstanceName(typeName);
            }
            if (!getTransientMode()) {
                // The name is bound without the existing-name check, unlike in createType.
                createName(typeName, type);
                types.put(typeName, type);
            }
            type.setInstanceType(getType("OMBinType"));
            type.dress(type);

            return (type);

        } catch (Exception e) {
            if (e instanceof ObjectExistsException) {
                throw (ObjectExistsException) e;
            }
            if (e instanceof NameExistsException) {
                throw (NameExistsException) e;
            }
            throw new OMException(JAVAclass(), "createBinType", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the object type whose name is given is known
     * by the workspace, returns <b>false</b> otherwise. Returns <b>false</b>
     * if the type name is <b>null</b>.
     *
     * @param typeName
     *         the name of the object type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean containsType(String typeName) {
        if (typeName == null) {
            return (false);
        }
        try {

            return getType(typeName) != null;

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "containsType", null, e);
        }
    }

    /**
     * Returns an iterator over all object types accessible by the workspace.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getTypes() {

        try {

            return factory.createIterator(types.elements());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTypes", null, e);
        }
    }

    /**
     * Returns an iterator over all object types of which the base object is an
     * instance. If the base object is <b>null</b>, an empty iterator is
     * returned.
     *
     * @param object
     *         an OM base object instance
     * @return the iterator over all types of which the base object is an
     * instance
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getTypes(OMObject object) {

        try {

            if (object != null) {
                return object.getTypes();
            } else {
                // A null object gives an empty iterator rather than null.
                return (getFactory().createIterator(new Vector().elements()));
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTypes 2", null, e);
        }
    }

    /**
     * Returns an interation over all object types of which the given instance is
     * an instance.
     *
     * @param instance
     *         the object instance whose types should be returned
     * @return the iteration over all types of which the associated object is
     * an instance
     */
    synchronized public Iterator getTypes(OMInstance instance) {
        try {

            return getTypes(instance.getBaseObject());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTypes 3", null, e);
        }
    }

    /**
     * provide iterator over all sub types of the given type.
     * NOTE: A type can have more than one sub type.
     *
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getSubTypes(OMType type) {
        if (type == null) {
            return (new Vector().iterator());
        }

        try {

            // Collects direct and indirect subtypes by recursing into each direct subtype. Entries
            // are keyed by instance name, so a type reached through several paths appears only
            // once; an unnamed type is keyed by itself. The order of the result follows the
            // Hashtable, not the hierarchy.
            Hashtable subTypes = new Hashtable();
            OMType currType;
            Iterator elms;

            elms = type.getSubTypes();
            while (elms.hasNext()) {

                currType = (OMType) elms.next();
                Iterator subTypeElms = getSubTypes(currType);

                // The first pass stores the direct subtype itself. Later passes store the results
                // of the recursive call for that subtype until they run out.
                while (currType != null) {
                    if (currType.getInstanceName() != null) {
                        subTypes.put(currType.getInstanceName(), currType);
                    } else {
                        subTypes.put(currType, currType);
                    }

                    if (subTypeElms.hasNext()) {
                        currType = (OMType) subTypeElms.next();
                    } else {
                        currType = null;
                    }
                }
            }

            return (getFactory().createIterator(subTypes.elements()));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getSubTypes", null, e);
        }
    }

    /**
     * Returns an iteration over attributes for this object type and all of its
     * supertypes.
     *
     * @param type
     *         an object type
     * @return the iteration over all attributes of the given type and its
     * supertypes
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getAttributes(OMType type) {

        try {

            Hashtable attrs = new Hashtable();
            Vector attrList = new Vector();
            // Walks from the given type up the single supertype chain. cnt restarts at 0 for every
            // type, so each supertype's attributes are inserted ahead of those already collected,
            // keeping their own order. For type B(x, y) with supertype A(z), the list grows from
            // [x, y] to [z, x, y]. The subtype is visited first, so its attribute wins when a
            // supertype declares one with the same name.
            for (OMType currType = type; currType != null;
                 currType = currType.getSuperType()) {
                int cnt = 0;
                Iterator elms = currType.getAttributes();
                while (elms.hasNext()) {
                    Object elm = elms.next();
                    if (!(elm instanceof OMAttribute)) {
                        continue;
                    }
                    if (attrs.get(((OMAttribute) elm).getName()) != null) {
                        continue;
                    }
                    attrs.put(((OMAttribute) elm).getName(), elm);
                    attrList.insertElementAt(elm, cnt++);
                }
            }

            return (factory.createIterator(attrList.elements()));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getAttributes", null, e);
        }
    }

    /**
     * Returns the attribute whose name is given for the given type or for one
     * of its supertypes, or <b>null</b> if the attribute does not exist.
     *
     * @param type
     *         the object type
     * @param attributeName
     *         the name of the attribute
     * @return the attribute or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMAttribute getAttribute(OMType type,
                                                 String attributeName) {
        if (type == null || attributeName == null) {
            return (null);
        }

        try {

            OMAttribute attr = null;
            // The nearest declaration wins: the type itself first, then each supertype in turn.
            for (OMType currType = type; currType != null;
                 currType = currType.getSuperType()) {
                attr = currType.getAttribute(attributeName);
                if (attr != null) {
                    return (attr);
                }
            }

            return (attr);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getAttribute", null, e);
        }
    }

    /**
     * Returns an iteration over methods for this object type and all of its
     * supertypes.
     *
     * @param type
     *         an object type
     * @return the iteration over all methods of the given type and its
     * supertypes
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getMethods(OMType type) {
        try {

            Hashtable methods = new Hashtable();
            Vector methodList = new Vector();
            // Same ordering as getAttributes: supertype methods come first. A name already seen
            // lower in the chain hides the supertype's method of that name, and since methods are
            // keyed by name alone, only one method per name is returned.
            for (OMType currType = type; currType != null;
                 currType = currType.getSuperType()) {
                int cnt = 0;
                Iterator elms = currType.getMethods();
                while (elms.hasNext()) {
                    Object elm = elms.next();
                    if (!(elm instanceof OMMethod)) {
                        continue;
                    }
                    if (methods.get(((OMMethod) elm).getName()) != null) {
                        continue;
                    }
                    methods.put(((OMMethod) elm).getName(), elm);
                    methodList.insertElementAt(elm, cnt++);
                }
            }

            return (factory.createIterator(methodList.elements()));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getMethods", null, e);
        }
    }

    /**
     * Returns the method whose name is given for the given type or for one
     * of its supertypes, or <b>null</b> if the method does not exist.
     *
     * @param type
     *         the object type
     * @param methodName
     *         the name of the method
     * @return the method or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMMethod getMethod(OMType type,
                                           String methodName) {
        if (type == null || methodName == null) {
            return (null);
        }

        try {

            OMMethod method = null;
            // The nearest declaration wins, in the same order as getAttribute.
            for (OMType currType = type; currType != null;
                 currType = currType.getSuperType()) {
                method = currType.getMethod(methodName);
                if (method != null) {
                    return (method);
                }
            }

            return (method);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getMethod", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the first type is a supertype of the second
     * type, and <b>false</b> otherwise.
     *
     * @param superType
     *         an OM type
     * @param subType
     *         an OM type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isSuperType(OMType superType, OMType subType) {
        try {

            if (superType == null || subType == null) {
                return (false);
            }
            return superType.isSuperType(subType);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isSuperType", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the second type is a subtype of the first type,
     * and <b>false</b> otherwise.
     *
     * @param superType
     *         an OM type
     * @param subType
     *         an OM type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isSubType(OMType superType, OMType subType) {
        try {

            if (superType == null || subType == null) {
                return (false);
            }
            return subType.isSubType(superType);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isSubType", null, e);
        }
    }

    /**
     * Returns the object type whose name is given by extracting the type from
     * the workspace of all known types. Returns <b>null</b> if the object
     * type is not known by the workspace or the type name is <b>null</b>.
     *
     * @param typeName
     *         the name of an object type
     * @return the type or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMType getType(String typeName) {

        try {

            if (typeName == null) {
                return (null);
            }

            // this call by name is case sensitive, i.e. the type name
            // must be exactly known by the hashtable
            return ((OMType) types.get(typeName));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getType 1", null, e);
        }
    }

    /**
     * Returns the binary type connecting the given source and target types,
     * or <b>null</b> if no such type exists.
     *
     * @param source
     *         the source type
     * @param target
     *         the target type
     * @return the existing binary object type or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMBinType getType(OMType source, OMType target) {
        try {

            if (source == null ||
                    target == null) {
                return (null);
            }
            if (source.getOID() == null ||
                    target.getOID() == null) {
                return (null);
            }

            // Binary types are looked up under the source OID directly followed by the target OID.
            // For example, OIDs "T1" and "T2" give the key "T1T2". A non-binary type stored under
            // that key yields null.
            OMType binType = (OMType) types.get(source.getOID() +
                    target.getOID());

            return (binType instanceof OMBinType) ?
                    (OMBinType) binType : null;

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getType 2", null, e);
        }
    }

    /**
     * Returns the binary type connecting the source and target types whose
     * names are given, or <b>null</b> if no such type exists.
     *
     * @param source
     *         the name of the source type
     * @param target
     *         the name of the target type
     * @return the existing binary object type or <b>null</b>
     * @throws OMException
     *         on errors
     */
    synchronized public OMBinType getType(String source, String target) {
        try {

            return getType(getType(source), getType(target));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getType 3", null, e);
        }
    }

    /**
     * Returns the instance of the object whose name is given or <b>null</b>
     * if the given object does not have an instance of the given name.
     * If the given base object is <b>null</b>, <b>null</b> is returned.
     *
     * @param object
     *         an OM base object instance
     * @param typeName
     *         the name of an OM type
     * @return instance object
     * @throws OMException
     *         on errors
     */
    synchronized public OMInstance getInstance(OMObject object, String typeName) {
        try {

            return getInstance(object, getType(typeName));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstance 1", null, e);
        }
    }

    /**
     * Returns the instance of the object whose type is given or <b>null</b>
     * if the given object does not have an instance of the given type.
     * If the given base object is <b>null</b>, <b>null</b> is returned.
     *
     * @param object the base object
     * @param type   the desired object type
     * @return the instance with the desired type or <b>null</b>
     */
    synchronized public OMInstance getInstance(OMObject object, OMType type) {
        // Both the object and the type need an OID, or null is returned.
        if (object == null || object.getOID() == null ||
                type == null || type.getOID() == null) {
            return (null);
        }

        try {

            return object.getInstance(type);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstance 2", null, e);
        }
    }

    /**
     * Registers or unregisters the given OM type as base type.
     * <p>A collection of basetypes can be obtained via
     * {@link #getBaseTypes() getBaseTypes}.
     *
     * @param type
     *         an OM type
     * @throws OMException
     *         on errors
     */
    synchronized public void setBaseType(OMType type, boolean isBaseType) {

        if (getTransientMode()) {
            return;
        }

        if (type == null) {
            return;
        }

        try {

            if (isBaseType) {
                // Base types are keyed by OID, while the types table is keyed by name.
                baseTypes.put(type.getOID(), type);
            } else {
                baseTypes.remove(type.getOID());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setBaseType", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the OM type with the given name is registered as
     * base type, and <b>false</b> otherwise. Returns <b>false</b> if the OM
     * type name is <b>null</b>.
     *
     * @param typeName
     *         the name of an OM type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isBaseType(String typeName) {
        if (typeName == null) {
            return (false);
        }
        try {

            return isBaseType(getType(typeName));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isBaseType", null, e);
        }
    }

    /**
     * Returns <b>true</b> if the given OM type is registered as base type,
     * and <b>false</b> otherwise. Returns <b>false</b> if the OM type is
     * <b>null</b>.
     *
     * @param type
     *         an OM type
     * @throws OMException
     *         on errors
     */
    synchronized public boolean isBaseType(OMType type) {
        if (type == null) {
            return (false);
        }
        try {

            return baseTypes.get(type.getOID()) != null;

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isBaseType 2", null, e);
        }
    }

    /**
     * Returns an iterator over all registered base types.
     *
     * @return the iterator over all base types
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getBaseTypes() {
        try {

            return factory.createIterator(baseTypes.elements());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getBaseTypes", null, e);
        }
    }

    /**
     * Returns the least upper bound of the two given types, i.e. the most
     * specific type for both given types. Returns <b>null</b> if one of the
     * given types is <b>null</b>.
     *
     * @param type1
     *         an object type
     * @param type2
     *         an object type
     * @return the least upper bound of the two given types
     * @throws OMException
     *         on errors
     */
    synchronized public OMType LUB(OMType type1, OMType type2) {

        if (type1 == null || type2 == null) {
            return (null);
        }

        try {

            return type1.LUB(type2);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "LUB", null, e);
        }
    }

    /**
     * Returns the greatest lower bound of the two given types, i.e. the most
     * general type for the two given types. Returns <b>null</b> if one of the
     * given types is <b>null</b>.
     *
     * @param type1
     *         an object type
     * @param type2
     *         an object type
     * @return the greatest lower bound of the two given types
     * @throws OMException
     *         on errors
     */
    synchronized public OMType GLB(OMType type1, OMType type2) {

        if (type1 == null || type2 == null) {
            return (null);
        }

        try {

            return type1.GLB(type2);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "GLB", null, e);
        }
    }

    /**
     * Binds the given object type name to the given Java class name.
     *
     * @param omTypeName
     *         the name of a base type
     * @param javaClassName
     *         a Java class name
     * @throws OMException
     *         on errors
     */
    synchronized public void setJavaClass(String omTypeName,
                                          String javaClassName) {
        if (omTypeName == null || javaClassName == null) {
            return;
        }

        try {

            javaClasses.put(omTypeName, javaClassName);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setJavaClass", null, e);
        }
    }


    /**
     * Returns the assigned Java class for the given basetype.
     *
     * @param omType
     *         an object type
     * @throws OMException
     *         on errors
     */
    synchronized public String getJavaClass(OMType omType) {
        if (omType == null) {
            return (null);
        }

        try {

            return getJavaClass(omType.getInstanceName());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getJavaClass 1", null, e);
        }
    }

    /**
     * Returns the assigned Java class for the given basetype name.
     *
     * @param omTypeName
     *         the name of an object type
     * @throws OMException
     *         on errors
     */
    synchronized public String getJavaClass(String omTypeName) {
        if (omTypeName == null) {
            return (null);
        }

        try {

            String currName, className = null;
            // If "A" maps to "B" and "B" maps to "C", then "A" resolves to "C". An unmapped name
            // gives null, not the name itself. The loop stops only at a name without a mapping of
            // its own, so the mappings must not lead back into themselves.
            currName = (String) javaClasses.get(omTypeName);

            // follow the chain of mappings and get the deepest mapped class
            while (currName != null) {
                className = currName;
                currName = (String) javaClasses.get(className);
            }

            return (className);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getJavaClass 2", null, e);
        }
    }

    /**
     * Creates a new constraint with the given name and constraint code. The
     * constraint object is registered by its identifier unless the workspace
     * is in transient mode.
     *
     * @param name
     *         the name of the constraint
     * @param constraint
     *         the type code of the constraint
     * @return the new constraint instance
     * @throws OMException
     *         on errors
     */
    synchronized public OMConstraint createConstraint(String name, int constraint) {

        try {

            // Constraints are registered by OID only, and no name is bound here.
            OMConstraint constr = factory.createConstraint(name,
                    constraint);

            if (!getTransientMode()) {
                objects.put(constr.getOID(), constr);
            }
            constr.setInstanceType(getType("OMConstraint"));
            constr.dress(constr);

            return (constr);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "createConstraint", null, e);
        }
    }

    /**
     * checks for each constraint object in the constraintColl whether its
     * constrained objects still exist.
     *
     * @param constraints
     *         a collection of OMConstraint objects
     */
    synchronized protected void checkConstraintObjects(OMCollection constraints) {

        OMException.
                checkParam(JAVAclass(), "checkConstraintObjects", constraints, "constraints");

        try {

            if (constraints == null) {
                return;
            }

            Iterator elms = constraints.instances();
            while (elms.hasNext()) {

                // A constraint becomes stale when any of its sources or targets is null or stale;
                // targets are not scanned once a source has made it stale. Stale constraints are
                // handed to the object manager on the next commit.
                boolean isStale = false;
                OMConstraint constr = (OMConstraint) elms.next();
                if (!(constr instanceof OMSConstraint)) {
                    continue;
                }

                OMList list = ((OMSConstraint) constr).getSources();
                if (list != null) {
                    int index = 0;
                    Object obj;
                    while (!isStale && index < list.size()) {
                        obj = list.elementAt(index);
                        isStale = isStale || obj == null ||
                                isStale(obj);
                        index++;
                    }
                }
                list = ((OMSConstraint) constr).getTargets();
                if (!isStale && list != null) {
                    int index = 0;
                    Object obj;
                    while (!isStale && index < list.size()) {
                        obj = list.elementAt(index);
                        isStale = isStale || obj == null ||
                                isStale(obj);
                        index++;
                    }
                }
                if (isStale) {
                    setStale(constr, true);
                }
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkConstraintObjects", null, e);
        }
    }

    /**
     * Checks the consistency of all constraints. Returns a collection of all
     * violated constraints. The collection is empty if no constraints are
     * violated. The collection is transient and is deleted as soon as the
     * workspace is committed or rolled back.
     *
     * @return the collection of violated constraints
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection checkConstraints() {
        OMCollection errors = null;

        try {

            // The result collection is not bound to a name and is marked transient, so it is
            // deleted on the next commit or rollback.
            errors = createCollection("ConstraintErrors",
                    0,
                    getType("OMConstraint"),
                    false);

            setTransient(errors, true);

            OMCollection constraints =
                    getCollection("OMConstraints");
            if (constraints == null) {
                return (errors);
            }

            // Constraints whose objects are gone are marked stale before the remaining ones are
            // checked.
            checkConstraintObjects(constraints);

            OMIterator members = constraints.instances();
            while (members.hasNext()) {
                OMInstance member = members.nextInstance();
                if (!(member instanceof OMConstraint)) {
                    continue;
                }
                if (!((OMConstraint) member).check()) {
                    errors.add(member);
                }
            }

            return (errors);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkConstraints", null, e);
        }
    }

    /**
     * Checks the consistency of all constraints of a given object. The
     * constraints include <i>source</i> and <i>target</i> constraints. Returns
     * a collection of all violated
     * constraints. The collection is empty if no constraints are
     * violated. The collection is transient and is deleted as soon as the
     * workspace is committed or rolled back.
     *
     * @return the collection of violated constraints
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection checkConstraints(OMObject object) {

        OMException.
                checkParam(JAVAclass(), "checkConstraints 2", object, "object");

        try {

            OMCollection errors = null;

            errors = createCollection("ConstraintErrors",
                    0,
                    getType("OMConstraint"),
                    false);

            setTransient(errors, true);

            // check source constraints
            OMIterator members = getConstraints(object, true).instances();
            while (members.hasNext()) {
                OMInstance member = members.nextInstance();
                if (!(member instanceof OMConstraint)) {
                    continue;
                }
                if (!((OMConstraint) member).check()) {
                    errors.add(member);
                }
            }

            // check target constraints
            OMIterator members1 = getConstraints(object, false).instances();
            while (members1.hasNext()) {
                OMInstance member = members1.nextInstance();
                if (!(member instanceof OMConstraint)) {
                    continue;
                }
                if (!((OMConstraint) member).check()) {
                    errors.add(member);
                }
            }

            return (errors);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkConstraints 2", null, e);
        }
    }

    /**
     * Returns all constraints whose constraint object is the given object.
     *
     * @param object
     *         the constrained object
     * @return the collection of all constraints which constrain the given object
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection getConstraints(OMObject object) {
        OMCollection constraints = null;

        try {

            constraints = createCollection("Constraints",
                    0,
                    getType("OMConstraint"),
                    false);

            setTransient(constraints, true);

            OMCollection constraintColl =
                    getCollection("OMConstraints");

            if (object == null || constraintColl == null) {
                return (constraints);
            }

            checkConstraintObjects(constraintColl);

            OMIterator members = constraintColl.instances();
            while (members.hasNext()) {
                OMInstance member = members.nextInstance();
                if (!(member instanceof OMConstraint)) {
                    continue;
                }
                // Matching is by equality with the constraint object, whereas the two-argument
                // form matches by name.
                if (object.equals(((OMConstraint) member)
                        .getConstraintObject())) {
                    constraints.add((OMConstraint) member);
                }
            }

            return (constraints);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getConstraints 1", null, e);
        }
    }

    /**
     * Returns all constraints which constrain the given object in any way.
     * Depending on the value of <b>sourceConstraints</b> only <b>source</b>
     * or <b>target</b> constraints are considered.
     *
     * @param object
     *         the constrained object
     * @return the collection of all constraints which constrain the given object
     * @throws OMException
     *         on errors
     */
    synchronized public OMCollection getConstraints(OMObject object,
                                                    boolean sourceConstraints) {
        OMCollection constraints = null;

        try {

            constraints = createCollection("Constraints",
                    0,
                    getType("OMConstraint"),
                    false);

            setTransient(constraints, true);

            Iterator objectNames;
            // Sources and targets are compared with the object's bound name, so an unnamed object
            // gets an empty collection.
            String objectName = getName(object);
            OMCollection constraintColl =
                    getCollection("OMConstraints");

            if (objectName == null || constraintColl == null) {
                return (constraints);
            }

            checkConstraintObjects(constraintColl);

            OMIterator members = constraintColl.instances();
            while (members.hasNext()) {
                OMInstance member = members.nextInstance();
                if (!(member instanceof OMConstraint)) {
                    continue;
                }
                objectNames = sourceConstraints ?
                        ((OMConstraint) member).sources() :
                        ((OMConstraint) member).targets();
                while (objectNames.hasNext()) {
                    if (objectName.equals(objectNames.next())) {
                        constraints.add((OMConstraint) member);
                    }
                }
            }

            return (constraints);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getConstraints 2", null, e);
        }
    }

    /**
     * Creates a trigger with the given name and trigger type for the given
     * OM type.
     *
     * @param name
     *         the name of the trigger
     * @param trigger
     *         the type of the trigger
     * @param type
     *         the OM type
     * @return the new trigger object
     * @throws OMException
     *         on errors
     */
    synchronized public OMTrigger createTrigger(String name,
                                                int trigger, OMType type) {
        OMException.
                checkParam(JAVAclass(), "createTrigger", name, "name");

        try {

            // The trigger is neither registered by OID nor named here, and type may be null.
            OMTrigger triggerInst = factory.createTrigger(name, trigger);
            triggerInst.setInstanceType(getType("OMTrigger"));
            triggerInst.setType(type);
            triggerInst.dress(triggerInst);

            return (triggerInst);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "createTrigger", null, e);
        }
    }

    /**
     * Returns an iterator of all triggers from the given type or any super type
     * (in the given type category).
     *
     * @throws OMException
     *         on errors
     */
    synchronized public Iterator getTriggers(OMType type) {
        try {

            Vector triggerList = new Vector();
            // Collects triggers from the type and its supertypes, subtype first, without removing
            // duplicates.
            for (OMType currType = type; currType != null;
                 currType = currType.getSuperType()) {
                Iterator elms = currType.getTriggers();
                while (elms.hasNext()) {
                    Object elm = elms.next();
                    if (!(elm instanceof OMTrigger)) {
                        continue;
                    }
                    triggerList.addElement(elm);
                }
            }

            return (triggerList.iterator());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTriggers", null, e);
        }
    }

    /**
     * Calls all triggers which are bound to the given instance type
     * and have the given trigger type (see {@link OMTrigger} for all
     * corresponding trigger types).
     *
     * @param instance
     *         the instance object
     * @param triggerType
     *         the type of the trigger call (see {@link OMTrigger} for all
     *         corresponding trigger types)
     * @throws OMException
     *         on errors
     */
    public static void trigger(OMInstance instance, Object[] args,
                               int triggerType)
            throws ObjectException {

        // Runs the triggers whose code equals triggerType, taken only from the instance type
        // itself; unlike getTriggers, no supertype triggers are consulted. This class passes 1
        // after instance creation, 2 before an attribute update and 3 before a deletion. The
        // method is static and not synchronized. An ObjectException from a trigger propagates
        // unchanged and ends the calling operation.
        if (instance == null || instance.getInstanceType() == null) {
            return;
        }

        try {

            Iterator elms;

            // For an OMSType without triggers, the call returns before iterating.
            if (instance.getInstanceType() instanceof OMSType) {
                // returns if no trigger is available
                if (!((OMSType) instance.getInstanceType()).hasTriggers()) {
                    return;
                }
            }

            elms = instance.getInstanceType().getTriggers();
            while (elms.hasNext()) {
                OMTrigger triggerObj = (OMTrigger) elms.next();
                if (triggerObj.getTrigger() == triggerType) {
                    triggerObj.trigger(instance, args);
                }
            }

        } catch (Exception e) {
            if (e instanceof ObjectException) {
                throw (ObjectException) e;
            }
            throw new OMException(OMSWorkspace.class.getName(), "trigger", null, e);
        }
    }

    /**
     * Binds the given trigger name to the given Java class name.
     *
     * @param triggerName the name of a trigger
     * @param javaClassName a Java class name
     */
    synchronized public void setTriggerClass(String triggerName, String javaClassName) {
        if (triggerName == null || javaClassName == null) {
            return;
        }

        try {

            triggerClasses.put(triggerName, javaClassName);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setTriggerClass", null, e);
        }
    }


    /**
     * Returns the assigned Java class for the given trigger.
     *
     * @param trigger a trigger object
     */
    synchronized public String getTriggerClass(OMTrigger trigger) {
        if (trigger == null) {
            return (null);
        }

        try {

            return getTriggerClass(trigger.getInstanceName());

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTriggerClass 1", null, e);
        }
    }

    /**
     * Returns the assigned Java class for the given triggername.
     *
     * @param triggerName the name of a trigger
     */
    synchronized public String getTriggerClass(String triggerName) {
        if (triggerName == null) {
            return (null);
        }
        try {

            String currName, className = null;
            // Resolved the same way as getJavaClass: the last name in the chain of triggerClasses
            // mappings is returned, and null when the trigger name itself is unmapped.
            currName = (String) triggerClasses.get(triggerName);

            // follow the chain of mappings and get the deepest mapped class
            while (currName != null) {
                className = currName;
                currName = (String) triggerClasses.get(className);
            }

            return (className);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTriggerClass 2", null, e);
        }
    }

    /**
     * Parses the given DDL data and returns null if data could be successfully
     * parsed or returns a message on errors.
     *
     * @throws OMException
     *         on errors
     */
    public String checkDDL(Reader ddl) {
        // Like the other parse, import, export and query methods, this one is not synchronized.
        OMException.
                checkParam(JAVAclass(), "checkDDL", ddl, "ddl");

        try {

            // the comment prefix OMSPRO_COMMENT is removed from each line, as loadSchema does
            String line, text = "";
            BufferedReader source = new BufferedReader(ddl);
            while ((line = source.readLine()) != null) {
                text += (line.startsWith(OMSPRO_COMMENT) ? line.substring(OMSPRO_COMMENT.length()) : line) + "\n";
            }
            DDLParser parser = factory.createDDLParser();
            if (parser.parse(new StringReader(text))) {
                return (null);
            } else {
                return (parser.getMessage());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkDDL", null, e);
        }
    }

    /**
     * Parses the given DML data and returns null if data could be successfully
     * parsed or returns a message on errors. Parsing is performed without
     * evaluation.
     *
     * @throws OMException
     *         on errors
     */
    public String checkDML(Reader dml) {
        OMException.
                checkParam(JAVAclass(), "checkDML", dml, "dml");

        try {

            DMLParser parser = factory.createDMLParser();
            // Evaluation is switched off, so the DML is only parsed. importData does not call
            // setEval.
            parser.setEval(false);
            if (parser.parse(dml)) {
                return (null);
            } else {
                return (parser.getMessage());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkDML", null, e);
        }

    }

    /**
     * Loads a DDL schema stored as a file by reading the given file and
     * calling {@link #loadSchema(Reader) loadSchema}.
     *
     * @throws OMException
     *         on errors
     */
    public OMCollection loadSchema(String schemaFileName) {
        OMException.
                checkParam(JAVAclass(), "loadSchema", schemaFileName, "schemaFileName");

        FileReader reader = null;
        try {

            reader = new FileReader(schemaFileName);
            return (loadSchema(reader));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "loadSchema 1", schemaFileName, e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Loads a DDL schema by evaluating the given DDL data. The method returns
     * a collection of objects which are contained in the schema.
     *
     * @throws OMException
     *         on errors
     */
    public OMCollection loadSchema(Reader schema) {
        OMException.
                checkParam(JAVAclass(), "loadSchema", schema, "schema");

        try {

            // evaluate schema text; remove omspro comment characters
            String line, output = "";
            BufferedReader source =
                    new BufferedReader(schema);
            line = source.readLine();
            while (line != null) {
                if (line.startsWith(OMSPRO_COMMENT)) {
                    line = line.substring(OMSPRO_COMMENT.length());
                }
                output = output + line + "\n";
                line = source.readLine();
            }
            schema = new StringReader(output);

            DDLParser parser = factory.createDDLParser();
            OMObjectGenerator generator = factory.createObjectGenerator(parser);
            OMCollection resSchema = generator.generate(schema);
            // A null result returns before anything is recorded in the schema collections.
            if (resSchema == null) {
                return (null);
            }

            OMCollection schemas = getCollection("OMSchemas");
            if (schemas != null) {
                schemas.add(resSchema);
            }

            // set collection, type, trigger and constraint if not system schema
            if (!"OMSystem".equals(resSchema.getInstanceName())) {
                OMCollection colls =
                        getCollection("OMCollections");
                OMCollection typeColl =
                        getCollection("OMTypes");
                OMCollection triggerColl =
                        getCollection("OMTriggers");
                OMCollection constrColl =
                        getCollection("OMConstraints");

                // fill collection object with result elements
                Iterator members = resSchema.iterator();
                while (members.hasNext()) {
                    Object member = members.next();

                    // Each member goes into the first matching collection in this order, and only
                    // when that collection exists.
                    if (member instanceof OMCollection && colls != null) {
                        colls.add(member);
                    } else if (member instanceof OMType && typeColl != null) {
                        typeColl.add(member);
                    } else if (member instanceof OMTrigger && triggerColl != null) {
                        triggerColl.add(member);
                    } else if (member instanceof OMConstraint && constrColl != null) {
                        constrColl.add(member);
                    }
                }
            }

            // close reader
            schema.close();

            return (resSchema);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "loadSchema 2", null, e);
        }
    }

    /**
     * Saves a DDL schema of the workspace data to the file with the given
     * name by calling {@link #saveSchema(Writer) saveSchema}.
     *
     * @throws OMException
     *         on errors
     */
    public void saveSchema(String schemaFileName) {
        OMException.
                checkParam(JAVAclass(), "saveSchema", schemaFileName, "schemaFileName");

        try {

            saveSchema(new FileWriter(schemaFileName));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "saveSchema 1", schemaFileName, e);
        }
    }

    /**
     * Saves a DDL schema of the workspace data by exporting the existing data
     * to the given writer. The writer is closed afterwards.
     *
     * @throws OMException
     *         on errors
     */
    public void saveSchema(Writer schema) {
        OMException.
                checkParam(JAVAclass(), "saveSchema", schema, "schema");

        try {

            // Each export receives a newly incremented workspaceFlag, and the writer is closed
            // once the export is done.
            DDLExport export = new DDLExport(this, ++workspaceFlag);
            export.export(schema, null);

            schema.close();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "saveSchema 2", null, e);
        }
    }

    /**
     * Imports DML data from the given filename by reading the given file and
     * calling
     * {@link #importData(Reader) importData}.
     *
     * @param dmlFileName
     *         the name of the file containing the data
     * @throws OMException
     *         on errors
     */
    public void importData(String dmlFileName) {
        if (dmlFileName == null) {
            return;
        }

        FileReader reader = null;
        try {

            reader = new FileReader(dmlFileName);
            importData(reader);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "importData 1", null, e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Imports DML data by evaluating the given DML data.
     *
     * @param dml
     *         a reader for the DML data
     * @throws OMException
     *         on errors
     */
    public void importData(Reader dml) {
        if (dml == null) {
            return;
        }

        try {

            DMLParser parser = factory.createDMLParser();
            if (!parser.parse(dml)) {
                throw new OMException(parser.getMessage());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "importData 2", null, e);
        }

    }

    /**
     * Exports DML data to the given filename by writing to the given file and
     * calling
     * {@link #exportData(Writer) exportData}.
     *
     * @param dmlFileName
     *         the name of the file for the data
     * @throws OMException
     *         on errors
     */
    public void exportData(String dmlFileName) {
        if (dmlFileName == null) {
            return;
        }

        FileWriter writer = null;
        try {

            writer = new FileWriter(dmlFileName);
            exportData(writer);
            writer.close();

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "exportData 1", null, e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Exports the workspace data as DML data to the given writer.
     *
     * @param dml
     *         a writer for the DML data
     * @throws OMException
     *         on errors
     */
    public void exportData(Writer dml) {
        if (dml == null) {
            return;
        }

        try {

            // Each export receives a newly incremented workspaceFlag.
            DMLExport export = new DMLExport(this, ++workspaceFlag);
            export.export(dml, null);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "exportData 2", null, e);
        }
    }

    /**
     * Parses the query string by calling
     * {@link #query(Reader) query(java.io.Reader)}.
     *
     * @param query
     *         the query string
     * @return the iterator over the query result
     * @throws OperationException
     *         if the query has failed
     * @throws OMException
     *         on errors
     */
    public Iterator query(String query) throws OperationException {
        OMException.
                checkParam(JAVAclass(), "query 1", query, "query");

        try {

            return (query(new StringReader(query)));

        } catch (Exception e) {
            // OperationException passes through, and other failures are wrapped in OMException.
            if (e instanceof OperationException) {
                throw (OperationException) e;
            }
            throw new OMException(JAVAclass(), "query 1", null, e);
        }
    }

    /**
     * Parses and executes the query data and returns an iterator of the query
     * result. If the query data cannot be parsed, an exception is thrown.
     *
     * @param query
     *         a reader providing the query string
     * @return the iterator over the query result
     * @throws OperationException
     *         if the query has failed
     * @throws OMException
     *         on errors
     */
    public Iterator query(Reader query)
            throws OperationException {
        OMException.
                checkParam(JAVAclass(), "query 2", query, "query");

        try {

            AQLParser parser = factory.createAQLParser();
            // A parse failure is reported as OperationException carrying the parser's message.
            if (!parser.parse(query)) {
                throw new OperationException(parser.getMessage());
            }

            Interpreter interpreter = parser.getInterpreter();
            interpreter.setManager("workspace", this);

            // Statements run in order, and the first one that fails ends the query with an
            // OperationException carrying the interpreter's message.
            interpreter.reset();
            while (interpreter.hasMoreStatements()) {
                if (!interpreter.executeCurrentStatement()) {
                    throw new OperationException(interpreter.getMessage());
                }
                // Lets other threads run between statements.
                Thread.yield();
            }

            Vector resultObjs = new Vector();
            ObjectDescTable table;
            if ((table = interpreter.getObjectDescTable()) != null) {
                Iterator result = table.getDescriptors();

                while (result.hasNext()) {
                    Object desc = result.next();
                    if (!(desc instanceof ObjectDesc)) {
                        continue;
                    }
                    ObjectDesc res = (ObjectDesc) desc;
                    // Plain values are returned as they are. AQL meta objects are resolved to
                    // their OM object, taken from the ObjectID itself and otherwise looked up by
                    // name or OID through getObject.
                    if (!(res.getValue() instanceof AQLmetaObject)) {
                        resultObjs.add(res.getValue());
                    } else {
                        ObjectID tmp;
                        tmp = ((AQLmetaObject) res.getValue()).getObjectID();
                        if (tmp == null || tmp.getID() == null) {
                            throw new OMException("query result must be " + "of type 'ObjectID'");
                        } else {
                            OMObject object;
                            object = tmp.getObject();
                            if (object == null) {
                                object = getObject(tmp.getID());
                            }
                            if (object == null) {
                                throw new OperationException("object '" +
                                        tmp.getID() + "' not found'");
                            }
                            resultObjs.add(object);
                        }
                    }
                }
            }

            return (resultObjs.iterator());

        } catch (Exception e) {
            if (e instanceof OperationException) {
                throw (OperationException) e;
            }
            throw new OMException(JAVAclass(), "query 2", null, e);
        }
    }

    /**
     * Parses the given query string by calling
     * {@link #checkQuery(Reader) checkQuery}.
     *
     * @param query
     *         the query string
     * @return <b>null</b> if data was successfully parsed, returns a message
     * otherwise
     * @throws OMException
     *         on errors
     */
    public String checkQuery(String query) {
        OMException.
                checkParam(JAVAclass(), "checkQuery 1", query, "query");

        try {

            return (checkQuery(new StringReader(query)));

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkQuery 1", null, e);
        }
    }

    /**
     * Parses the given query data and returns a message if the data could not
     * be parsed successfully.
     *
     * @param query a reader providing the query string
     * @return <b>null</b> if data was successfully parsed, returns a message
     * otherwise
     * @throws OMException on errors
     */
    public String checkQuery(Reader query) {
        OMException.
                checkParam(JAVAclass(), "checkQuery 2", query, "query");

        try {

            AQLParser parser = factory.createAQLParser();
            if (parser.parse(query)) {
                return (null);
            } else {
                return (parser.getMessage());
            }

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "checkQuery 2", null, e);
        }
    }

    /**
     * Saves the workspace data to an object output stream.
     *
     * @param outputStream
     *         the output stream for writing the data
     * @throws OMException
     *         on errors
     */
    public void saveWorkspace(ObjectOutputStream
                                      outputStream) {
        if (outputStream == null) {
            return;
        }

        try {

            objectManager.saveObjects(outputStream);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "saveWorkspace", null, e);
        }
    }

    /**
     * Loads the workspace data from an object input stream and initializes
     * the workspace.
     *
     * @param inputStream
     *         the input stream for reading the data
     * @throws OMException
     *         on errors
     */
    public void loadWorkspace(ObjectInputStream
                                      inputStream) {
        if (inputStream == null) {
            return;
        }
        try {

            objectManager.loadObjects(inputStream);
            // After loading, the tables are read again through init(false), so the stored data
            // must hold every binding and the deletion date in configObjects.
            init(false);

        } catch (Exception e) {
            throw new OMException(JAVAclass(), "loadWorkspace", null, e);
        }
    }

    /**
     * Closes the given stream, ignoring a null stream and errors on closing.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing more can be done here
        }
    }

    /**
     * Returns the name of the Java class.
     */
    public String JAVAclass() {
        // Uses the runtime class, so exception messages from subclasses name the subclass.
        return (getClass().getName());
    }

    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        return (JAVAclass());
    }
}
