package org.norrilix.om.lang.ddl;

/**
* Represents an attribute description as result of the
* parsing process. An attribute description consists of
* the attribute name, a relation to its type (1..1,
* MM(set) or binary relation), and in case of a binary
* relation the type of attribute value.
*
*/
public class DDLattributeDesc {

    /**
     * Constant value for an undefined relation
     */
    public final static int UNDEF = 0;

    /**
     * Constant value for a 1..1-relation
     */
    public final static int UNI = 1;


    /**
     * Constant value for a M..M-relation implementing
     * bags (not distinct)
     */
    public final static int BAG = 2;


    /**
     * Constant value for a M..M-relation implementing
     * sets (distinct).
     */
    public final static int SET = 3;

    /**
     * Constant value for a M..M-relation implementing
     * ranking (not distinct, ordered)
     */
    public final static int RANKING = 4;

    /**
     * Constant value for a M..M-relation implementing
     * sequences (distinct, ordered)
     */
    public final static int SEQUENCE = 5;

    /**
     * These class codes do not equal the bulk codes DDLExport reads from OMAttribute (1 set, 2
     * bag, 3 sequence, 4 ranking). Values must be translated, not copied, between the two.
     */
    private String attributeName;

    /**
     * The class stays UNDEF until setAttributeClass is called. That setter does no range check.
     */
    private int attributeClass = UNDEF;

    private DDLtypeDesc type;

    /**
     * Initialize an <code>attributeDesc</code> with an
     * attribute name.
     * @param name the name of the attribute.
     */
    public DDLattributeDesc(String name) {
        super();
        this.attributeName = name;
    }

    /**
     * Sets the name of the attribute.
     * @param an the name of the attribute.
     */
    public synchronized void setAttributeName(String an) {
        this.attributeName = an;
    }

    /**
     *
     * @return String the name of the attribute.
     */
    public synchronized String getAttributeName() {
        return this.attributeName;
    }

    /**
     * Sets the kind of relation between the entity this
     * attribute belongs to and the type of the attribute.
     * Possible values for the attribute class are
     * <ul>
     * <li>UNI 1..1 relation</li>
     * <li>SET (distinct) M..M relation</li>
     * <li>BAG (non distinct) M..M relation</li>
     * <li>SEQUENCE (distinct, ranked) M..M relation</li>
     * <li>RANKING (non distinct, ranked) M..M relation</li>
     * </ul>
     * @param i the type id.
     *
     */
    public synchronized void setAttributeClass(int i) {
        this.attributeClass = i;
    }

    /**
     * Gets the type of the relation.
     * @return int the type of the relation.
     */
    public synchronized int getAttributeClass() {
        return this.attributeClass;
    }

    /**
     * Sets the type of the attribute.
     * @param t the type of the attribute.
     */
    public synchronized void setType(DDLtypeDesc t) {
        this.type = t;
    }

    /**
     * Gets the type of the attribute
     * @return the attribute type, a <code>DDLtypeDesc</code>
     */
    public synchronized DDLtypeDesc getType() {
        return this.type;
    }

    /**
     * UNI, UNDEF and any other unknown class add no prefix. With a type, the prefix is followed by
     * the type's own representation, e.g. "SET of " plus that text. Without a type, only the
     * prefix is returned, or "" when there is none.
     */
    public synchronized String getStringRep() {
        String result="";
        switch (this.attributeClass) {
        case BAG: result = "BAG of ";
            break;
        case SET: result = "SET of ";
            break;
        case RANKING: result = "RANKING of ";
            break;
        case SEQUENCE: result = "SEQUENCE of ";
            break;
        }
        if (this.type != null)
          return result+this.type.getStringRep();
        return result;
    }
}
