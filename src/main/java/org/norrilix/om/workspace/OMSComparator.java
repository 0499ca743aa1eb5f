package org.norrilix.om.workspace;

import java.util.Comparator;

import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;

/**
 * Represents a comparator, which is used to compare two OMObjects.
 *
 */
public class OMSComparator implements Comparator {

    protected OMType          type;
    protected String          attributeName;
    /**
     * True for omLabel, instanceName and attributes whose type is named "string"; null values of
     * such attributes then compare as the empty string.
     */
    protected boolean         isStringType;


    /**
     * sets type and attributeName and determines, if referenced
     * attribute is a String (or omLabel or instanceName)
     */
    public OMSComparator(OMType type, String attributeName) {

        OMException.checkParam(JAVAclass(),"OMSComparator", type, "type");
        OMException.checkParam(JAVAclass(),"OMSComparator", attributeName, "attributeName");

        this.type = type;
        this.attributeName = attributeName;

        // check attribute
        OMAttribute attr = type.getWorkspace().getAttribute(type,attributeName);
        // omLabel and instanceName need no attribute definition, so a null attr is acceptable for
        // them.
        isStringType = "omLabel".equals(attributeName) || "instanceName".equals(attributeName);

        // test for String runs through... it is okay that this attribute definition will not be found
        if (!isStringType) {

            // Every other attribute must be defined and typed; otherwise construction fails before
            // any comparison.
            if (attr == null || attr.getType() == null)
                throw new OMException("attribute specification for attribute '" + attributeName + "' not valid");

            isStringType = "string".equals(attr.getType().getInstanceName());
        }
    }


    /**
     * Compares <tt>object1</tt> and <tt>object2</tt>.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     *
     * @return a negative integer, zero, or a positive integer as the
     * 	       first argument is less than, equal to, or greater than the
     *         second.
     */
    public int compare(Object object1, Object object2) {

        OMException.checkParam(JAVAclass(),"compare", object1, "object1");
        OMException.checkParam(JAVAclass(),"compare", object2, "object2");

        try {
            if (object1 instanceof OMObject && object2 instanceof OMObject) {

                OMInstance instance1 = ((OMObject) object1).getInstance(type);
                OMInstance instance2 = ((OMObject) object2).getInstance(type);

                if (instance1 != null && instance2 != null) {

                    Object o1 = instance1.getAttributeValue(attributeName);
                    Object o2 = instance2.getAttributeValue(attributeName);

                    // Null string values sort as "" and therefore before non-empty strings. Nulls
                    // of other types fall through to the ClassCastException below.
                    if (o1 == null && isStringType) o1 = "";
                    if (o2 == null && isStringType) o2 = "";
                    if (o1 instanceof Comparable && o2 instanceof Comparable) {
                        // Values of different Comparable classes may throw ClassCastException
                        // here, which is rethrown as it is.
                        return ((Comparable) o1).compareTo((Comparable) o2);
                    }
                }
            }
            // Reached when an argument is not an OMObject, has no instance of the type, or its
            // value is not Comparable.
            throw new ClassCastException("Objects not comparable: " + OMException.getString(object1) +
                                         " / " + OMException.getString(object2));

        } catch (Exception e) {
            // ClassCastException is kept unwrapped so that Arrays.sort and OMSCollection.sort pass
            // it to the caller.
            if (e instanceof ClassCastException) throw (ClassCastException)e;
            else throw new OMException(JAVAclass(), "compare", null, e);
        }
    }


    //------------------------------------------------------------------------
    // Java stuff


    public String JAVAclass() {
        return getClass().getName();
    }


    public String toString() {
        return JAVAclass();
    }

}
