package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMException;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMType;

/**
 * Method instance
 *
 */
public class OMSMethod extends OMSMember implements OMMethod {

    // -- Member Attributes --
    /**
     * Method return types
     */
    protected OMList returnTypes = null;
    /**
     * Method parameter types
     */
    protected OMList parameterTypes = null;

    //
    // Return types
    //

    /**
     * Set the return type of the method
     *
     * @param returnType
     *            Return type
     */
    public synchronized void setReturnType(OMType returnType) {
        // A null type yields an empty list rather than null, so the stored return list is still
        // deleted and replaced by an empty one.
        try {
            Vector types = new Vector();
            if (returnType != null) {
                types.addElement(returnType);
            }
            // The Iterator overload copies the elements into a workspace list and passes it to
            // setReturnTypes(OMList).
            setReturnTypes(types.iterator());
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setReturnType", null, e);
        }
    }

    /**
     * Set the return type of the method
     *
     * @param returnType
     *            Return type
     */
    public synchronized void setReturnType(OMAttribute returnType) {
        // This overload follows the same path as the OMType one. The attribute is stored as given,
        // with no attribute created for it.
        try {
            Vector types = new Vector();
            if (returnType != null) {
                types.addElement(returnType);
            }
            setReturnTypes(types.iterator());
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setReturnType", null, e);
        }
    }

    /**
     * Get the return type of the method
     *
     * @return Return type
     */
    public synchronized OMType getReturnType() {
        // A method with no return list and one with an empty list both report null.
        if ((returnTypes == null) || (returnTypes.size() == 0)) {
            return null;
        }
        // Only the first entry counts. setReturnTypes stores every element as an OMAttribute.
        return ((OMAttribute) returnTypes.elementAt(0)).getType();
    }

    /**
     * Get the return type description of the method
     *
     * @return Return type description
     */
    public synchronized OMAttribute getReturnTypeDesc() {
        if ((returnTypes == null) || (returnTypes.size() == 0)) {
            return null;
        }
        return (OMAttribute) returnTypes.elementAt(0);
    }

    /**
     * Set the return types of the method
     *
     * @param returnTypes
     *            Return types
     */
    public synchronized void setReturnTypes(OMList returnTypes) {
        // Every element is checked before the old list is deleted. An element that is neither
        // OMAttribute nor OMType throws before anything is replaced, so the previous list stays
        // stored.
        try {
            if (returnTypes != null) {
                for (int index = 0; index < returnTypes.size(); index++) {
                    Object elm = returnTypes.elementAt(index);
                    if (elm instanceof OMAttribute) {
                        continue;
                    }
                    if (!(elm instanceof OMType)) {
                        throw new OMException("parameter type must be of type 'OMType' or 'OMAttribute'");
                    }
                    OMType type = (OMType) elm;
                    // An attribute is named "o" plus its position, so index 2 gives "o2". Elements
                    // that are already attributes are passed over.
                    OMAttribute attr = getOMSWorkspace().getFactory().createAttribute("o" + String.valueOf(index), type, 0, null);
                    if ("OMCollection".equals(type.getInstanceName())) {
                        // Collection types get bulk 1, other types keep bulk 0.
                        attr.setBulk(1);
                    }
                    returnTypes.setElementAt(attr, index);
                }
            }
            // The old reference is captured before deletion so updateAttribute still receives the
            // previous value.
            Object oldValue = this.returnTypes;
            if (this.returnTypes != null) {
                this.getWorkspace().deleteObject(this.returnTypes);
            }
            // A null list is accepted here. It deletes the old list and leaves the field null.
            this.returnTypes = returnTypes;
            updateAttribute("returnTypes", oldValue, this.returnTypes);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setReturnTypes", null, e);
        }
    }

    /**
     * Set the return types of the method
     *
     * @param returnTypes
     *            Return types
     */
    public synchronized void setReturnTypes(Iterator returnTypes) {
        // A null iterator is a no-op and keeps the current return types. Use setReturnType(null)
        // to clear them.
        if (returnTypes == null) {
            return;
        }
        try {
            OMList types = getOMSWorkspace().getFactory().createList();
            while (returnTypes.hasNext()) {
                types.addElement(returnTypes.next());
            }
            setReturnTypes(types);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setReturnTypes 2", null, e);
        }
    }

    /**
     * Get the return types of the method
     *
     * @return Return types
     */
    public synchronized Iterator getReturnTypes() {
        try {
            Vector types = new Vector();
            if (returnTypes != null) {
                Enumeration elms = returnTypes.elements();
                while (elms.hasMoreElements()) {
                    // This unwraps each attribute to its type, so callers get types in list order.
                    types.addElement(((OMAttribute) elms.nextElement()).getType());
                }
            }
            return types.iterator();
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getReturnTypes", null, e);
        }
    }

    /**
     * Get the return type descriptions of the method
     *
     * @return Return type descriptions
     */
    public synchronized Iterator getReturnTypeDescs() {
        try {
            if (returnTypes != null) {
                return getOMSWorkspace().getFactory().createIterator(returnTypes.elements());
            } else {
                // The result is empty rather than null when no list has been set.
                return new Vector().iterator();
            }
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getReturnTypeDescs", null, e);
        }
    }

    //
    // Parameter types
    //

    /**
     * Set the parameter types of the method
     *
     * @param parameterTypes
     *            Parameter types
     */
    public synchronized void setParameterTypes(OMList parameterTypes) {
        try {
            if (parameterTypes != null) {
                for (int index = 0; index < parameterTypes.size(); index++) {
                    Object elm = parameterTypes.elementAt(index);
                    if (elm instanceof OMAttribute) {
                        continue;
                    }
                    if (!(elm instanceof OMType)) {
                        throw new OMException("parameter type must be of type 'OMType' or 'OMAttribute'");
                    }
                    OMType type = (OMType) elm;
                    // Parameter attributes are named "i" plus their position, so index 0 gives
                    // "i0". Return attributes use "o".
                    OMAttribute attr = getOMSWorkspace().getFactory().createAttribute("i" + String.valueOf(index), type, 0, null);
                    if ("OMCollection".equals(type.getInstanceName())) {
                        attr.setBulk(1);
                    }
                    parameterTypes.setElementAt(attr, index);
                }
            }
            // The same order as for return types applies: validate, capture the old value, delete,
            // assign, then notify.
            Object oldValue = this.parameterTypes;
            if (this.parameterTypes != null) {
                this.getWorkspace().deleteObject(this.parameterTypes);
            }
            this.parameterTypes = parameterTypes;
            updateAttribute("parameterTypes", oldValue, this.parameterTypes);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setParameterTypes", null, e);
        }
    }

    /**
     * Set the parameter types of the method
     *
     * @param parameterTypes
     *            Parameter types
     */
    public synchronized void setParameterTypes(Iterator parameterTypes) {
        // A null iterator leaves the parameter types unchanged.
        if (parameterTypes == null) {
            return;
        }
        try {
            OMList types = getOMSWorkspace().getFactory().createList();
            while (parameterTypes.hasNext()) {
                types.addElement(parameterTypes.next());
            }
            setParameterTypes(types);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "setParameterTypes 2", null, e);
        }
    }

    /**
     * Get the parameter types of the method
     *
     * @return Parameter types
     */
    public synchronized Iterator getParameterTypes() {
        try {
            Vector types = new Vector();
            if (parameterTypes != null) {
                Enumeration elms = parameterTypes.elements();
                while (elms.hasMoreElements()) {
                    types.addElement(((OMAttribute) elms.nextElement()).getType());
                }
            }
            return types.iterator();
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getParameterTypes", null, e);
        }
    }

    /**
     * Get the parameter type descriptions of the method
     *
     * @return Parameter type descriptions
     */
    public synchronized Iterator getParameterTypeDescs() {
        try {
            if (parameterTypes != null) {
                return getOMSWorkspace().getFactory().createIterator(parameterTypes.elements());
            } else {
                return new Vector().iterator();
            }
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "getParameterTypeDescs", null, e);
        }
    }

    /**
     * @see OMObject#deleteObject(Object[])
     */
    @Override
    public synchronized void deleteObject(Object[] args) {
        try {
            // The parameter and return lists are deleted through the workspace before super deletes
            // the method itself.
            this.getWorkspace().deleteObject(parameterTypes);
            this.getWorkspace().deleteObject(returnTypes);
            super.deleteObject(args);
        } catch (Exception e) {
            throw new OMException(JAVAclass(), "deleteObject", null, e);
        }
    }
}
