/*
 * Models a schema type in an object workspace: it keeps persistent lists of supertypes, subtypes,
 * attributes, methods and triggers, plus transient lookup tables, a cached single supertype and
 * LUB/GLB result caches that are rebuilt on demand. Changing supertypes on one type keeps the
 * inverse subtype list on the other type in step through addSubType/removeSubType, regenerates the
 * instance name of composed or binary types and invalidates the cached supertype. LUB and GLB walk
 * the single-supertype chains and memoize answers until clearCaches runs. Most public methods are
 * synchronized and rethrow any failure as an OMException naming the runtime class and the method.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMException;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;

/**
 * Persistent state lives in OMList objects created through the workspace factory. The transient
 * fields hold derived state that Java serialization skips, so each is rebuilt lazily from the
 * persistent lists when first needed.
 */
public class OMSType extends OMSInstance implements OMType {

    /**
     * Direct supertypes in insertion order. Exactly one entry makes getSuperType return it, and
     * two or more make this a composed type whose name is built from this list.
     */
    protected OMList superTypes;
    /**
     * Inverse of the superTypes lists of other types. It is only filled through
     * addSubType/removeSubType, which other types call when they link or unlink this one as a
     * parent.
     */
    protected OMList subTypes;
    protected OMList attributes;
    protected OMList methods;
    protected OMList triggers;
    /**
     * Free-form label with no effect on hierarchy logic; setOMLabel reports each change through
     * updateAttribute.
     */
    protected String omLabel;

    /**
     * Cached result of getSuperType. It is meaningful only while validSuperType is true, and every
     * supertype mutation resets that flag so the next call recomputes it.
     */
    protected transient OMType superType;
    protected transient boolean validSuperType;
    /**
     * Maps attribute name to attribute for this type's own attributes only. It stays null until
     * getAttribute or initAttributeNames builds it from the attributes list.
     */
    protected transient Hashtable attributeNames;
    protected transient Hashtable methodNames;
    /**
     * Memo tables for GLB and LUB, keyed by getOID() + type.getOID() of the two types involved.
     * X.LUB(Y) is stored in X's table, so X.LUB(Y) and Y.LUB(X) are separate entries in separate
     * caches.
     */
    protected transient Hashtable glbCache;
    protected transient Hashtable lubCache;

    /**
     * 0 means not yet determined (a new type, or one loaded from the store), -1 none, 1 some.
     * addTrigger and removeTrigger set it, and hasTriggers() determines it from the triggers list.
     */
    protected transient int hasTriggers;

    /**
     * Runs the base initialisation first, then, for a brand-new object only, gives the type five
     * empty lists from the factory; a loaded object keeps its stored lists. setSuperTypes here
     * also calls createTypeName, so a new binary type immediately gets a name built from its
     * source and target as they are at that moment.
     */
    synchronized public void initObject(boolean newObject, Object[] args) {

        try {
            super.initObject(newObject, args);
            if (newObject) {
                setSuperTypes(getOMSWorkspace().getFactory().createList());
                setSubTypes(getOMSWorkspace().getFactory().createList());
                setAttributes(getOMSWorkspace().getFactory().createList());
                setMethods(getOMSWorkspace().getFactory().createList());
                setTriggers(getOMSWorkspace().getFactory().createList());
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "initObject", null, exc);
        }
    }

    /**
     * Copies the iterator into a Vector so the Enumeration overload can do the actual name
     * building. The iterator is fully consumed.
     */
    static public String createComposedTypeName(Iterator types) {

        OMException.checkParam(OMSType.class.getName(), "createComposedTypeName", types, "types");
        Vector typeObjs = new Vector();
        while (types.hasNext()) {
            typeObjs.addElement(types.next());
        }
        return createComposedTypeName(typeObjs.elements());
    }

    /**
     * Joins the instance names of the OMType elements with commas inside brackets. Non-type
     * elements and types with a null name are skipped without adding a comma, so [A, unnamed, B]
     * gives "[A,B]", and no usable element gives "[]".
     */
    static public String createComposedTypeName(Enumeration types) {

        OMException.checkParam(OMSType.class.getName(), "createComposedTypeName", types, "types");
        String typeName = "";
        boolean first = true;
        try {
            while (types.hasMoreElements()) {
                Object superType = types.nextElement();
                if ((superType instanceof OMType)
                        && (((OMType) superType).getInstanceName() != null)) {
                    if (!first) {
                        typeName += ",";
                    }
                    typeName += ((OMType) superType).getInstanceName();
                    first = false;
                }
            }
            return "[" + typeName + "]";
        } catch (Exception exc) {
            throw new OMException(OMSType.class.getName(), "createComposedTypeName", null, exc);
        }
    }

    /**
     * Linear search using type.equals on each element, stopping at the first match, so the
     * iterator is only consumed up to that match. A null iterator or null type gives false.
     */
    static public boolean containsType(Iterator types, OMType type) {

        if ((types == null) || (type == null)) {
            return false;
        }
        try {
            boolean found = false;
            while (!found && types.hasNext()) {
                found = type.equals(types.next());
            }
            return found;
        } catch (Exception exc) {
            throw new OMException(OMSType.class.getName(), "containsType", null, exc);
        }
    }

    /**
     * True when type2 equals type1 or appears anywhere inside a binary type's source or target,
     * searched recursively and depth-first. For example, a binary type with source A and target
     * (B,C) contains C, found through the target branch before type1 itself is compared.
     */
    static public boolean contains(OMType type1, OMType type2) {

        if ((type1 == null) || (type2 == null)) {
            return false;
        }
        try {
            boolean found = false;
            if (type1 instanceof OMBinType) {
                found = contains(((OMBinType) type1).getSource(), type2);
                if (!found) {
                    found = contains(((OMBinType) type1).getTarget(), type2);
                }
            }
            if (!found) {
                found = type1.equals(type2);
            }
            return found;
        } catch (Exception exc) {
            throw new OMException(OMSType.class.getName(), "contains", null, exc);
        }
    }

    /**
     * Builds a parenthesised name that mirrors the source/target tree of a binary type. Source A
     * and target binary (B,C) give "(A,(B,C))". A null side leaves its slot empty, as in "(,B)",
     * and a plain type with no name yields "".
     */
    static public String createBinTypeName(OMType type) {

        OMException.checkParam(OMSType.class.getName(), "createBinTypeName", type, "type");
        try {
            if (!(type instanceof OMBinType)) {
                return ((type.getInstanceName() != null) ? type.getInstanceName() : "");
            } else {
                OMBinType binType = (OMBinType) type;
                String typeName = "(";
                if (binType.getSource() != null) {
                    typeName += createBinTypeName(binType.getSource());
                }
                typeName += ",";
                if (binType.getTarget() != null) {
                    typeName += createBinTypeName(binType.getTarget());
                }
                return typeName + ")";
            }
        } catch (Exception exc) {
            throw new OMException(OMSType.class.getName(), "createBinTypeName", null, exc);
        }
    }

    /**
     * Only composed types and binary types get a derived name; any other type keeps whatever name
     * it already has. The composed check comes first, so a binary type with two or more supertypes
     * is named from its supertypes, not from its source and target.
     */
    synchronized public void createTypeName() {

        try {
            if (isComposedType()) {
                setInstanceName(createComposedTypeName(superTypes.elements()));
            } else if (this instanceof OMBinType) {
                setInstanceName(createBinTypeName(this));
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "createTypeName", null, exc);
        }
    }

    /**
     * Stores the label and passes the old and new values to updateAttribute.
     */
    synchronized public void setOMLabel(String omLabel) {

        try {
            Object oldValue = this.omLabel;
            this.omLabel = omLabel;
            updateAttribute("omLabel", oldValue, this.omLabel);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setOMLabel", null, exc);
        }
    }

    synchronized public String getOMLabel() {

        try {
            return omLabel;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getOMLabel", null, exc);
        }
    }

    /**
     * Replaces the list wholesale without calling addSubType or removeSubType on the types in the
     * old or new list. It must assign before createTypeName runs because the name is computed from
     * the new list, and it then marks the cached single supertype stale.
     */
    synchronized public void setSuperTypes(OMList superTypes) {

        try {
            Object oldValue = this.superTypes;
            this.superTypes = superTypes;
            updateAttribute("superTypes", oldValue, this.superTypes);
            createTypeName();
            validSuperType = false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setSuperTypes", null, exc);
        }
    }

    synchronized public void setSubTypes(OMList subTypes) {

        try {
            Object oldValue = this.subTypes;
            this.subTypes = subTypes;
            updateAttribute("subTypes", oldValue, this.subTypes);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setSubTypes", null, exc);
        }
    }

    synchronized public void setAttributes(OMList attributes) {

        try {
            Object oldValue = this.attributes;
            this.attributes = attributes;
            updateAttribute("attributes", oldValue, this.attributes);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setAttributes", null, exc);
        }
    }

    synchronized public void setMethods(OMList methods) {

        try {
            Object oldValue = this.methods;
            this.methods = methods;
            updateAttribute("methods", oldValue, this.methods);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setMethods", null, exc);
        }
    }

    /**
     * Makes type the only supertype, or removes all supertypes when type is null. The cycle check
     * runs only when this type has a name. It walks up from type through the single-supertype
     * chain and rejects the change if any named type on the way is this type or lists it as a
     * direct supertype. A composed type ends that walk because its getSuperType is null.
     */
    synchronized public void setSuperType(OMType type) {

        try {
            clearCaches();
            if (getInstanceName() != null) {
                OMType currType = type;
                while (currType != null) {
                    if (currType.getInstanceName() != null) {
                        if (currType.equals(this) || containsType(currType.getSuperTypes(), this)) {
                            // The ternary cannot change the result here, since the enclosing check
                            // already guarantees a non-null name.
                            String name = (getInstanceName() != null) ? getInstanceName() : "";
                            throw new OMException("type '" + name
                                    + "' is already specified in supertype '"
                                    + currType.getInstanceName() + "'");
                        }
                    }
                    currType = currType.getSuperType();
                }
            }
            // The old parents have to be read before the list is cleared, so they can be told to
            // drop this subtype.
            Enumeration oldTypes = superTypes.elements();
            while (oldTypes.hasMoreElements()) {
                ((OMType) oldTypes.nextElement()).removeSubType(this);
            }
            // Cleared only after the old parents have been unlinked.
            superTypes.removeAllElements();
            // With a null argument the type is left with no supertypes at all.
            if (type != null) {
                superTypes.addElement(type);
                type.addSubType(this);
            }
            createTypeName();
            validSuperType = false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setSuperType", null, exc);
        }
    }

    /**
     * The workspace decides what counts as a base type; this type keeps no flag for it.
     */
    synchronized public boolean isBaseType() {

        try {
            return getWorkspace().isBaseType(this);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "isBaseType", null, exc);
        }
    }

    /**
     * Returns the parent only when there is exactly one direct supertype; zero or several give
     * null. validSuperType is set before the size check, so a null answer is cached too, until a
     * supertype mutation resets the flag.
     */
    synchronized public OMType getSuperType() {

        try {
            if (validSuperType) {
                return superType;
            }
            superType = null;
            validSuperType = true;
            if ((superTypes == null) || (superTypes.size() != 1)) {
                return null;
            }
            superType = (OMType) superTypes.elementAt(0);
            return superType;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getSuperType", null, exc);
        }
    }

    /**
     * Rejects the new parent if it is this type, if it lists this type as a direct parent, or if
     * this type already lies above it in its chain (isSuperType). A duplicate parent is ignored,
     * but the name is still regenerated. For example, a type with supertypes [B] that is given C
     * gets [B,C], becomes composed and is renamed "[B,C]".
     */
    synchronized public void addSuperType(OMType type) {

        if (type == null) {
            return;
        }
        try {
            if (type.equals(this) || containsType(type.getSuperTypes(), this) || isSuperType(type)) {
                throw new OMException("type '" + getInstanceName()
                        + "' is already specified in supertype '"
                        + type.getInstanceName() + "'");
            }
            clearCaches();

            boolean found = false;
            Enumeration elms = superTypes.elements();
            while (!found && elms.hasMoreElements()) {
                found = type.equals(elms.nextElement());
            }
            if (!found) {
                superTypes.addElement(type);
                type.addSubType(this);
            }
            createTypeName();
            validSuperType = false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addSuperType", null, exc);
        }
    }

    /**
     * Removes only the first matching entry and tells that type to drop this subtype. If type is
     * not a parent, the list stays unchanged, but the caches are still cleared and createTypeName
     * still runs.
     */
    synchronized public void removeSuperType(OMType type) {

        if (type == null) {
            return;
        }
        try {
            clearCaches();
            for (int index = 0; index < superTypes.size(); index++) {
                if (type.equals(superTypes.elementAt(index))) {
                    superTypes.removeElementAt(index);
                    type.removeSubType(this);
                    break;
                }
            }
            createTypeName();
            validSuperType = false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeSuperType", null, exc);
        }
    }

    /**
     * Tells whether this type is an ancestor of type. The walk starts at type's parent, so a type
     * is not its own supertype. At each step it matches either the chain type itself or one of
     * that type's direct supertypes, which lets a composed type in the chain be checked one level
     * but no further.
     */
    synchronized public boolean isSuperType(OMType type) {

        if (type == null) {
            return false;
        }
        try {
            OMType currType = type.getSuperType();
            while (currType != null) {
                if (currType.equals(this) || containsType(currType.getSuperTypes(), this)) {
                    return true;
                }
                currType = currType.getSuperType();
            }
            return false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "isSuperType", null, exc);
        }
    }

    /**
     * Mirror of isSuperType: it walks this type's own chain looking for type, either as a chain
     * member or as a direct supertype of one.
     */
    synchronized public boolean isSubType(OMType type) {

        if (type == null) {
            return false;
        }
        try {
            OMType currType = getSuperType();
            while (currType != null) {
                if (currType.equals(type) || containsType(currType.getSuperTypes(), type)) {
                    return true;
                }
                currType = currType.getSuperType();
            }
            return false;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "isSubType", null, exc);
        }
    }

    /**
     * The iterator comes from the factory and wraps an Enumeration over the current list.
     */
    synchronized public Iterator getSuperTypes() {

        try {
            return getOMSWorkspace().getFactory().createIterator(superTypes.elements());
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getSuperTypes", null, exc);
        }
    }

    synchronized public Iterator getSubTypes() {

        try {
            return getOMSWorkspace().getFactory().createIterator(subTypes.elements());
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getSubTypes", null, exc);
        }
    }

    /**
     * Records only the inverse link and does not add this type to type's supertypes. addSuperType
     * and setSuperType on the child call it. An already-present subtype is ignored, and the caches
     * are cleared either way because the hierarchy may have changed.
     */
    synchronized public void addSubType(OMType type) {

        if (type == null) {
            return;
        }
        try {
            clearCaches();
            boolean found = false;
            Enumeration elms = subTypes.elements();
            while (!found && elms.hasMoreElements()) {
                found = type.equals(elms.nextElement());
            }
            if (!found) {
                subTypes.addElement(type);
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addSubType", null, exc);
        }
    }

    /**
     * Removes only the first equal entry. Finding no match is not an error.
     */
    synchronized public void removeSubType(OMType type) {

        if (type == null) {
            return;
        }
        try {
            clearCaches();
            for (int index = 0; index < subTypes.size(); index++) {
                if (type.equals(subTypes.elementAt(index))) {
                    subTypes.removeElementAt(index);
                    break;
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeSubType", null, exc);
        }
    }

    /**
     * Walks up from this type until the current type is related to type (either is an ancestor of
     * the other) or equal to it. Take the chain C, B, A, where C's parent is B and B's parent is
     * A. C.LUB(A) stops at C because A.isSuperType(C) holds, and the result is A. B.LUB(C) stops
     * at B, and since C is not above B the result is B. If the chain runs out, the result is null
     * and is not cached.
     */
    synchronized public OMType LUB(OMType type) {

        if (type == null) {
            return null;
        }
        try {
            OMType lubType = null;
            if ((getOID() != null) && (type.getOID() != null)) {
                // A cache hit is only possible when both OIDs exist. A null result is never
                // stored, so it is recomputed on every call.
                lubType = (OMType) getLUBCache().get(getOID() + type.getOID());
                if (lubType != null) {
                    return lubType;
                }
            }
            OMType currType = this;
            while (currType != null && !currType.isSuperType(type)
                    && !type.isSuperType(currType) && !currType.equals(type)) {
                currType = currType.getSuperType();
            }
            lubType = type.isSuperType(currType) ? type : currType;
            if ((getOID() != null) && (type.getOID() != null) && (lubType != null)) {
                getLUBCache().put(getOID() + type.getOID(), lubType);
            }
            return lubType;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "LUB", null, exc);
        }
    }

    /**
     * Tries this type first, then each type yielded by the workspace's getSubTypes(type) in order,
     * and stops at the first candidate related to type or equal to it. If type lies below the
     * candidate, type is returned; otherwise the candidate is returned. For example, if B's parent
     * is A, A.GLB(B) stops at A and returns B. If the candidates run out, the result is null and
     * is not cached.
     */
    synchronized public OMType GLB(OMType type) {

        if (type == null) {
            return null;
        }
        try {
            OMType glbType = null;
            if ((getOID() != null) && (type.getOID() != null)) {
                glbType = (OMType) getGLBCache().get(getOID() + type.getOID());
                if (glbType != null) {
                    return glbType;
                }
            }
            // Fetched before the loop even when this type is already the answer, so the workspace
            // query always runs on a cache miss.
            Iterator elms = getWorkspace().getSubTypes(type);

            OMType currType = this;
            while (currType != null && !currType.isSubType(type)
                    && !type.isSubType(currType) && !currType.equals(type)) {
                currType = elms.hasNext() ? (OMType) elms.next() : null;
            }
            glbType = type.isSubType(currType) ? type : currType;
            if ((getOID() != null) && (type.getOID() != null) && (glbType != null)) {
                getGLBCache().put(getOID() + type.getOID(), glbType);
            }
            return glbType;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "GLB", null, exc);
        }
    }

    /**
     * Resolves the attribute's type by name through the workspace. A null type name gives an
     * attribute with a null type, while an unknown name raises an OMException, which the catch
     * wraps again under "addAttribute". A null attribute name is silently ignored.
     */
    synchronized public void addAttribute(String name, String type, int bulkType) {

        if (name == null) {
            return;
        }
        try {
            OMType attributeType = null;
            if (type != null) {
                attributeType = getWorkspace().getType(type);
                if (attributeType == null) {
                    String tname = getInstanceName();
                    if (tname == null) {
                        tname = "";
                    }
                    throw new OMException("attribute type '"
                            + type + "' for attribute '" + name + "' of type '"
                            + tname + "' does not exist");
                }
            }
            addAttribute(name, attributeType, bulkType);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addAttribute", null, exc);
        }
    }

    /**
     * The factory builds the attribute with this type as its owner, and the overload below then
     * enforces name uniqueness.
     */
    synchronized public void addAttribute(String name, OMType type, int bulkType) {

        if (name == null) {
            return;
        }
        try {
            addAttribute(getOMSWorkspace().getFactory().createAttribute(name, type, bulkType, this));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addAttribute", null, exc);
        }
    }

    /**
     * Uniqueness is checked only against this type's own attributes, not those of its supertypes.
     * getAttribute also builds attributeNames lazily when it is null, which must happen before the
     * put below.
     */
    synchronized public void addAttribute(OMAttribute attribute) {

        if ((attribute == null) || (attribute.getName() == null)) {
            return;
        }
        try {
            if (getAttribute(attribute.getName()) != null) {
                throw new OMException("attribute '" + attribute.getName() + "' already defined");
            }
            attributes.addElement(attribute);
            attributeNames.put(attribute.getName(), attribute);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addAttribute", null, exc);
        }
    }

    /**
     * An unknown or null name makes getAttribute return null, so the call is a no-op.
     */
    synchronized public void removeAttribute(String name) {

        try {
            removeAttribute(getAttribute(name));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeAttribute 1", null, exc);
        }
    }

    /**
     * Drops the name entry first, then deletes from the workspace and removes from the list every
     * equal entry. Iterating backwards keeps indices not yet visited valid as elements are
     * removed.
     */
    synchronized public void removeAttribute(OMAttribute attribute) {

        if (attribute == null) {
            return;
        }
        try {
            if (attributeNames != null) {
                attributeNames.remove(attribute.getName());
            }
            for (int index = attributes.size() - 1; index >= 0; index--) {
                if (attributes.elementAt(index).equals(attribute)) {
                    getWorkspace().deleteObject(attributes.elementAt(index));
                    attributes.removeElementAt(index);
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeAttribute 2", null, exc);
        }
    }

    /**
     * Each addMethod(String, ...) overload asks the factory for a method owned by this type and
     * hands it to addMethod(OMMethod) for the uniqueness check. This one passes a result type.
     */
    synchronized public void addMethod(String name, Iterator parameters, OMType type) {

        try {
            addMethod(getOMSWorkspace().getFactory().createMethod(name, parameters, type, this));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addMethod", null, exc);
        }
    }

    /**
     * Same as above, but the factory receives an attribute for the method to be built from.
     */
    synchronized public void addMethod(String name, Iterator parameters, OMAttribute attribute) {

        try {
            addMethod(getOMSWorkspace().getFactory().createMethod(name, parameters, attribute, this));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addMethod", null, exc);
        }
    }

    /**
     * Same as above, but the factory receives an iterator of output parameters.
     */
    synchronized public void addMethod(String name, Iterator parameters, Iterator outParams) {

        try {
            addMethod(getOMSWorkspace().getFactory().createMethod(name, parameters, outParams, this));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addMethod 2", null, exc);
        }
    }

    /**
     * Names must be unique among this type's own methods. getMethod builds methodNames lazily
     * before the put below relies on it.
     */
    synchronized public void addMethod(OMMethod method) {

        if ((method == null) || (method.getName() == null)) {
            return;
        }
        try {
            if (getMethod(method.getName()) != null) {
                throw new OMException("method '" + method.getName() + "' already defined");
            }
            methods.addElement(method);
            methodNames.put(method.getName(), method);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addMethod", null, exc);
        }
    }

    /**
     * An unknown or null name makes this a no-op.
     */
    synchronized public void removeMethod(String name) {

        try {
            removeMethod(getMethod(name));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeMethod 1", null, exc);
        }
    }

    /**
     * Drops the name entry, then deletes and removes every equal list entry, walking backwards so
     * removals do not shift unvisited indices.
     */
    synchronized public void removeMethod(OMMethod method) {

        if (method == null) {
            return;
        }
        try {
            if (methodNames != null) {
                methodNames.remove(method.getName());
            }
            for (int index = methods.size() - 1; index >= 0; index--) {
                if (methods.elementAt(index).equals(method)) {
                    getWorkspace().deleteObject(methods.elementAt(index));
                    methods.removeElementAt(index);
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeMethod 2", null, exc);
        }
    }

    synchronized public Iterator getAttributes() {

        try {
            return getOMSWorkspace().getFactory().createIterator(attributes.elements());
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getAttributes", null, exc);
        }
    }

    synchronized public Iterator getMethods() {

        try {
            return getOMSWorkspace().getFactory().createIterator(methods.elements());
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getMethods", null, exc);
        }
    }

    /**
     * Rebuilds the table from the list. A null list leaves the table untouched. Unnamed attributes
     * stay in the list but are not indexed, and for duplicate names the later list entry wins.
     */
    synchronized public void initAttributeNames() {

        try {
            if (attributes == null) {
                return;
            }
            if (attributeNames == null) {
                attributeNames = new Hashtable();
            } else {
                attributeNames.clear();
            }
            for (int index = 0; index < attributes.size(); index++) {
                OMAttribute attr = (OMAttribute) attributes.elementAt(index);
                if (attr.getName() != null) {
                    attributeNames.put(attr.getName(), attr);
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "initAttributeNames", null, exc);
        }
    }

    /**
     * Looks only at this type's own attributes, building the name table on first use.
     */
    synchronized public OMAttribute getAttribute(String name) {

        if (name == null) {
            return null;
        }
        try {
            if (attributeNames == null) {
                initAttributeNames();
            }
            return (OMAttribute) attributeNames.get(name);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getAttribute", null, exc);
        }
    }

    /**
     * Same rebuild as initAttributeNames: unnamed methods are left out, and later duplicates
     * overwrite earlier ones.
     */
    synchronized public void initMethodNames() {

        try {
            if (methods == null) {
                return;
            }
            if (methodNames == null) {
                methodNames = new Hashtable();
            } else {
                methodNames.clear();
            }
            for (int index = 0; index < methods.size(); index++) {
                OMMethod m = (OMMethod) methods.elementAt(index);
                if (m.getName() != null) {
                    methodNames.put(m.getName(), m);
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "initMethodNames", null, exc);
        }
    }

    /**
     * Looks only at this type's own methods, building the table on first use.
     */
    synchronized public OMMethod getMethod(String name) {

        if (name == null) {
            return null;
        }
        try {
            if (methodNames == null) {
                initMethodNames();
            }
            return (OMMethod) methodNames.get(name);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getMethod", null, exc);
        }
    }

    /**
     * Swaps the list positions of two named attributes. The scan runs from the end, so with
     * duplicate names the last occurrence is used. For example, [a,b,c] with ("a","c") becomes
     * [c,b,a]. If either name is missing nothing changes, and equal names swap an entry with
     * itself. The name table needs no update because it maps names to objects, not positions.
     */
    synchronized public void swapAttribute(String name1, String name2) {

        if ((name1 == null) || (name2 == null) || (attributes == null)) {
            return;
        }
        try {
            int index1 = -1;
            int index2 = -1;
            OMAttribute attr1 = null;
            OMAttribute attr2 = null;
            for (int index = attributes.size() - 1; index >= 0; index--) {
                if ((index1 < 0) && name1.equals(((OMAttribute) attributes.elementAt(index)).getName())) {
                    index1 = index;
                    attr1 = (OMAttribute) attributes.elementAt(index);
                }
                if ((index2 < 0) && name2.equals(((OMAttribute) attributes.elementAt(index)).getName())) {
                    index2 = index;
                    attr2 = (OMAttribute) attributes.elementAt(index);
                }
            }
            if ((attr1 != null) && (attr2 != null)) {
                attributes.setElementAt(attr2, index1);
                attributes.setElementAt(attr1, index2);
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "swapAttribute", null, exc);
        }
    }

    /**
     * Equality is delegated to OMSInstance, and every hierarchy, member and trigger search in this
     * class relies on it.
     */
    synchronized public boolean equals(Object object) {

        try {
            return super.equals(object);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "equals", null, exc);
        }
    }

    /**
     * Two or more direct supertypes make a type composed. Such a type gets a bracketed name from
     * createTypeName and has a null getSuperType.
     */
    synchronized public boolean isComposedType() {

        return (superTypes != null) && (superTypes.size() > 1);
    }

    /**
     * Replaces the list and reports the change through updateAttribute. The hasTriggers flag is
     * left as it is.
     */
    synchronized public void setTriggers(OMList triggers) {

        try {
            Object oldValue = this.triggers;
            this.triggers = triggers;
            updateAttribute("triggers", oldValue, this.triggers);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "setTriggers", null, exc);
        }
    }

    /**
     * A null trigger list gives an empty iterator instead of an exception.
     */
    synchronized public Iterator getTriggers() {

        try {
            return (triggers != null) ? getOMSWorkspace().getFactory().createIterator(triggers.elements()) :
                    (new Vector()).iterator();
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getTriggers", null, exc);
        }
    }

    /**
     * Appends the trigger without a duplicate check and marks the type as having triggers, so
     * hasTriggers() skips its lazy scan.
     */
    synchronized public void addTrigger(OMTrigger trigger) {

        if (trigger == null) {
            return;
        }
        try {
            triggers.addElement(trigger);
            hasTriggers = 1;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "addTrigger", null, exc);
        }
    }

    /**
     * Matches on instance name, scanning from the end so the most recently added trigger with that
     * name wins.
     */
    synchronized public OMTrigger getTrigger(String triggerName) {

        if (triggerName == null) {
            return null;
        }
        try {
            for (int index = triggers.size() - 1; index >= 0; index--) {
                if (triggerName.equals(((OMTrigger) triggers.elementAt(index)).getInstanceName())) {
                    return (OMTrigger) triggers.elementAt(index);
                }
            }
            return null;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "getTrigger", null, exc);
        }
    }

    synchronized public void removeTrigger(String triggerName) {

        try {
            removeTrigger(getTrigger(triggerName));
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeTrigger 1", null, exc);
        }
    }

    /**
     * Deletes from the workspace and removes every equal entry, then sets the flag from the
     * remaining size: -1 when empty, 1 otherwise.
     */
    synchronized public void removeTrigger(OMTrigger trigger) {

        if (trigger == null) {
            return;
        }
        try {
            for (int index = triggers.size() - 1; index >= 0; index--) {
                if (trigger.equals((OMTrigger) triggers.elementAt(index))) {
                    getWorkspace().deleteObject(triggers.elementAt(index));
                    triggers.removeElementAt(index);
                }
            }
            hasTriggers = (triggers.size() == 0) ? -1 : 1;
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "removeTrigger 2", null, exc);
        }
    }

    /**
     * Resolves an undetermined flag from the list once. For example, a type loaded with two
     * triggers has flag 0, scans to 1, and this and later calls return true without rescanning.
     */
    synchronized public boolean hasTriggers() {

        if (hasTriggers == 0) {
            hasTriggers = (triggers != null && triggers.size() > 0) ? 1 : -1;
        }
        return hasTriggers > 0;
    }

    synchronized public void deleteObject(Object[] params) {
        try {
            // The neighbours are unlinked first, so no other type keeps referring to this one.
            // After that the owned lists, attributes, methods and triggers are deleted.
            Iterator superTypes = getSuperTypes();
            while (superTypes.hasNext()) {
                ((OMType) superTypes.next()).removeSubType(this);
            }
            Iterator subTypes = getSubTypes();
            while (subTypes.hasNext()) {
                ((OMType) subTypes.next()).removeSuperType(this);
            }
            // Once the links are gone, the list objects themselves are deleted from the workspace,
            // and the base deletion runs last, after everything this type owns.
            if (this.superTypes != null) {
                getWorkspace().deleteObject(this.superTypes);
            }
            if (this.subTypes != null) {
                getWorkspace().deleteObject(this.subTypes);
            }
            if (attributes != null) {
                Enumeration attrs = attributes.elements();
                while (attrs.hasMoreElements()) {
                    getWorkspace().deleteObject(attrs.nextElement());
                }
                getWorkspace().deleteObject(attributes);
            }
            if (methods != null) {
                Enumeration attrs = methods.elements();
                while (attrs.hasMoreElements()) {
                    getWorkspace().deleteObject(attrs.nextElement());
                }
                getWorkspace().deleteObject(methods);
            }
            if (triggers != null) {
                Enumeration trigs = triggers.elements();
                while (trigs.hasMoreElements()) {
                    getWorkspace().deleteObject(trigs.nextElement());
                }
                getWorkspace().deleteObject(triggers);
            }
            super.deleteObject(params);
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "deleteObject", null, exc);
        }
    }

    /**
     * Created on first use because the field is transient and starts out null after
     * deserialization.
     */
    synchronized public Hashtable getGLBCache() {

        if (glbCache == null) {
            glbCache = new Hashtable();
        }
        return glbCache;
    }

    synchronized public Hashtable getLUBCache() {

        if (lubCache == null) {
            lubCache = new Hashtable();
        }
        return lubCache;
    }

    /**
     * Called on every supertype or subtype change of this type. It empties the tables in place
     * rather than discarding them.
     */
    synchronized public void clearCaches() {

        if (glbCache != null) {
            glbCache.clear();
        }
        if (lubCache != null) {
            lubCache.clear();
        }
    }

    /**
     * Gives the runtime class name, so exceptions raised in subclasses name the subclass.
     */
    public String JAVAclass() {

        return this.getClass().getName();
    }

    /**
     * Named types print as "type = <name>"; unnamed ones fall back to the class name.
     */
    public String toString() {

        return (getInstanceName() != null)
                ? ("type" + " = " + getInstanceName())
                : JAVAclass();
    }
}
