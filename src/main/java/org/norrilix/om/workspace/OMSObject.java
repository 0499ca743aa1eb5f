package org.norrilix.om.workspace;

import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;

/**
 * Composed object
 *
 */
public class OMSObject extends OMSBaseObject implements OMObject {

    /**
     * Transient flag whether updates of the object are enabled
     */
    transient boolean updatesEnabled = true;
    /**
     * Transient workspace flag, -1 by default
     */
    transient int workspaceFlag = -1;

    /**
     * Set the workspace flag
     *
     * @param workspaceFlag
     *            Transient workspace flag
     */
    public void setWorkspaceFlag(int workspaceFlag) {
        // The field is transient, so its value is lost on Java serialization and the default -1
        // reapplies.
        this.workspaceFlag = workspaceFlag;
    }

    /**
     * Get the workspace flag
     *
     * @return Transient workspace flag
     */
    public int getWorkspaceFlag() {
        return workspaceFlag;
    }

    /**
     * Collection with all object instances
     */
    protected OMMap instanceColl;

    /**
     * Get the object's symbolic name
     *
     * @return Object's symbolic name
     */
    @Override
    public synchronized String getObjectName() {
        try {
            // The name comes from the workspace, not from a field of the object.
            return getWorkspace().getName(this);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getObjectName", null, e);
        }
    }

    /**
     * Put a type instance into the collection of object instances. Dressing an object with a type will add an instance of
     * the added type AND of all supertypes of the added type that are missing yet. An existing instance of the added type
     * will be deleted from the object first.<br>
     * <br>
     * Attributes of the new instance will be attribute-wise updated from any existing instance with a matching type. Only
     * attributes of superclasses (all levels) will be updated.
     *
     * @param instance
     *            Instance
     * @throws OMException
     *             Raised in case of database problems or when the instance does not contain its type.
     * @see OMSInstance#getInstanceType(boolean)
     */
    public synchronized void dress(OMInstance instance) {
        // A null instance is ignored without error.
        if (instance == null) {
            return;
        }
        try {
            // The base object is linked first, so the instance already points to this object while
            // its type is resolved and its attributes are copied.
            instance.setBaseObject(this);
            // Set OID
            if (instance.getOID() == null) {
                // An OID is assigned only when the instance has none, so OIDs that are already set
                // are kept.
                instance.setOID(getOMSWorkspace().getFactory().getNextOID());
            }
            // Get instance type
            OMType instanceType;
            if (instance instanceof OMSInstance) {
                // getInstanceType(false) is used for workspace instances, and the interface getter
                // for all others.
                instanceType = ((OMSInstance) instance).getInstanceType(false);
            } else {
                instanceType = instance.getInstanceType();
            }
            // An instance that is itself an OMType with no type of its own becomes its own type.
            if ((instanceType == null) && (instance instanceof OMType)) {
                // Dressed with a type?
                instanceType = (OMType) instance;
                instance.setInstanceType(instanceType);
            }
            // The type must have an OID, because getInstance treats types without an OID as not
            // found.
            if ((instanceType == null) || (instanceType.getOID() == null)) {
                throw new OMException("no type defined for instance '" + instance.getOID() + "'");
            }
            // Delete any existing instance of the same type
            OMInstance oldInstance = this.getInstance(instanceType);
            if (oldInstance != null) {
                // The old instance is deleted before put, so the map keeps one instance per type.
                this.getWorkspace().deleteObject(oldInstance);
            }
            // Add instance
            getInstanceColl().put(instanceType, instance);
            // Dress composed types
            if (instanceType.isComposedType()) {
                // Each named supertype of a composed type is created on this object only if no
                // instance of it exists yet. Supertypes without a name are skipped.
                Iterator superTypes = instanceType.getSuperTypes();
                while (superTypes.hasNext()) {
                    String superTypeName = ((OMType) superTypes.next()).getInstanceName();
                    if (superTypeName != null) {
                        if (this.getInstance(superTypeName) == null) {
                            getWorkspace().createInstance(superTypeName, this);
                        }
                    }
                }
            }
            // Dress super type
            if (this.getInstance(instanceType.getSuperType()) == null) {
                // The direct supertype is created if missing. Its own dress call then covers the
                // next level up, which chains dressing to the top of the hierarchy.
                getWorkspace().createInstance(instanceType.getSuperType(), this);
            }
            // Copy attribute values between instances backed by Java classes
            if (getWorkspace().getJavaClass(instance.getInstanceType()) != null) {
                // Loop through all instances
                Iterator elms = this.getInstances();
                // This iterates the whole collection, which now includes the new instance and any
                // supertype instances created above.
                while (elms.hasNext()) {
                    OMInstance elm = (OMInstance) elms.next();
                    if (getWorkspace().getJavaClass(elm.getInstanceType()) != null) {
                        // Only if new instance is a subtype of elm
                        if (elm.getInstanceType().isSuperType(instance.getInstanceType())) {
                            // Loop through all attributes
                            Iterator attributes = elm.getInstanceType().getAttributes();
                            while (attributes.hasNext()) {
                                OMAttribute attr = (OMAttribute) attributes.next();
                                // An attribute that already holds a stored value on the existing
                                // instance is not overwritten.
                                if ((elm instanceof OMSInstance) && (((OMSInstance) elm).getValue(attr) != null)) {
                                    continue;
                                }
                                try {
                                    Object value = OMSInstance.attribByMethod(instance, attr.getName(), null, null, false, null);
                                    // A value found on the new instance is written to the existing
                                    // one. Otherwise the existing instance's value is copied into
                                    // the new one, so the new instance wins when both have a
                                    // value.
                                    OMInstance currInst = (value != null ? elm : instance);
                                    if (value == null) {
                                        value = OMSInstance.attribByMethod(elm, attr.getName(), null, null, false, null);
                                    }
                                    // When neither side has a value, nothing is written.
                                    if (value != null) {
                                        OMSInstance.attribByMethod(currInst, attr.getName(), value, null, true, null);
                                    }
                                } catch (org.norrilix.om.exception.NoSuchMethodException e) {
                                    // No accessor method for the attribute
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "dress", null, e);
        }
    }

    /**
     * Strip the instance with the given type of the object. Stripping the instance will cause an automatic stripping of all
     * other instances of subclasses of that instance. The instance will be deleted from the database.
     *
     * @param instance
     *            Instance of the object. The instance must have a type assigned with an OID.
     * @throws OMException
     *             Raised in case of database problems.
     * @see OMSInstance#getInstanceType(boolean)
     */
    public synchronized void strip(OMInstance instance) {
        // Instances without a type, or with a type that has no OID, are ignored.
        if ((instance == null) || (instance.getInstanceType() == null)
                || (instance.getInstanceType().getOID() == null)) {
            return;
        }
        try {
            // Remove from instance collection
            if (this.getInstanceColl().get(instance.getInstanceType()) == null) {
                // An instance this object is not dressed with is left alone and is not deleted.
                return;
            }
            this.getInstanceColl().remove(instance.getInstanceType());
            // Find subclasses for removal
            Iterator instances = this.getInstances();
            while (instances.hasNext()) {
                Object currInst = instances.next();
                if ((currInst instanceof OMInstance) &&
                        getWorkspace().isSuperType(instance.getInstanceType(), ((OMInstance) currInst).getInstanceType())) {
                    // Recursion removes subtype instances first, so stripping a type also strips
                    // every level below it.
                    strip((OMInstance) currInst);
                }
            }
            // Delete instance
            getWorkspace().deleteObject(instance);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "strip", null, e);
        }
    }

    /**
     * Get all instances of the object.
     *
     * @return All instances available
     * @see #dress
     * @see OMInstance
     */
    @Override
    public Iterator getInstances() {
        try {
            // The field is read directly so that listing an undressed object does not create and
            // persist an empty map.
            if (instanceColl == null) {
                return new Vector().iterator();
            }
            return getOMSWorkspace().getFactory().createIterator(getInstanceColl().elements());
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstances", null, e);
        }
    }

    /**
     * Return the types of all instances. Corresponds to <code>Iterator</code> <code>getInstances</code>.
     *
     * @return Iterator with instance types
     * @see #getInstances
     */
    @Override
    public Iterator getTypes() {
        try {
            if (instanceColl == null) {
                return new Vector().iterator();
            }
            // The keys are types. They parallel the values returned by getInstances.
            return getOMSWorkspace().getFactory().createIterator(getInstanceColl().keys());
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getTypes", null, e);
        }
    }

    /**
     * Set the collection with object instances of the object
     *
     * @param instanceColl
     *            Collection with object instances
     */
    public synchronized void setInstanceColl(OMMap instanceColl) {
        try {
            this.instanceColl = instanceColl;
            // updateAttribute always receives null as the old value here.
            updateAttribute("instanceColl", null, this.instanceColl);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setInstanceColl", null, e);
        }
    }

    /**
     * Get the collection with object instances of the object.
     *
     * @return Map with instances
     */
    public synchronized OMMap getInstanceColl() {
        try {
            if (instanceColl == null) {
                // This creates the map lazily on first access and stores it through
                // setInstanceColl. Any getter that uses this method can therefore trigger an
                // attribute update.
                setInstanceColl(getOMSWorkspace().getFactory().createMap());
            }
            return instanceColl;
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstanceColl", null, e);
        }
    }

    /**
     * @see OMObject#getInstance(String)
     */
    @Override
    public synchronized OMInstance getInstance(String typeName) {
        // A null name and an unknown type name both return null rather than throwing.
        if (typeName == null) {
            return null;
        }
        try {
            // Get type
            OMType type = getWorkspace().getType(typeName);
            if (type == null) {
                return null;
            }
            // Get instance of type
            return getInstance(type);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstance", null, e);
        }
    }

    /**
     * @see OMObject#getInstance(OMType)
     */
    @Override
    public synchronized OMInstance getInstance(OMType type) {
        // A type without an OID is treated as not dressed.
        if ((type == null) || (type.getOID() == null)) {
            return null;
        }
        try {
            return (OMInstance) getInstanceColl().get(type);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getInstance", null, e);
        }
    }

    /**
     * @see OMObject#isDressedWith(OMType)
     */
    @Override
    public synchronized boolean isDressedWith(OMType type) {
        try {
            return getInstance(type) != null;
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isDressedWith 1", null, e);
        }
    }

    /**
     * @see OMObject#isDressedWith(String)
     */
    @Override
    public synchronized boolean isDressedWith(String typeName) {
        try {
            return getInstance(typeName) != null;
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "isDressedWith 2", null, e);
        }
    }

    /**
     * @see OMObject#deleteObject(Object[])
     */
    @Override
    public synchronized void deleteObject(Object[] args) {
        try {
            // Delete all instances
            Iterator instances = getInstances();
            while (instances.hasNext()) {
                OMInstance instance = (OMInstance) instances.next();
                // Skip the object itself
                if (getOID().equals(instance.getOID())) {
                    continue;
                }
                getWorkspace().deleteObject(instance);
            }
            // All instances are removed before super deletes the base object.
            super.deleteObject(args);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "deleteObject", null, e);
        }
    }

    //
    // Overridden methods
    //
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // An object with no workspace shows no name, so toString works on detached objects.
        String name = workspace != null ? getWorkspace().getName(this) : null;
        if (name == null) {
            name = "";
        } else {
            name = " / " + name;
        }
        if (getOID() == null) {
            // An object without an OID shows only its class name. With OID 42 and name "x" the
            // result is "OMObject: 42 / x".
            return JAVAclass();
        } else {
            return "OMObject: " + getOID() + name;
        }
    }

    /**
     * @see OMObject#JAVAclass()
     */
    @Override
    public String JAVAclass() {
        // This is the runtime class name, used as the context of every OMException raised here.
        return getClass().getName();
    }
}
