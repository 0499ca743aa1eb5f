package org.norrilix.om.lang.ddl;

import org.norrilix.om.lang.util.ObjectDesc;

/**
 * The class <code>DDLobjectDesc</code> encapsulates the general description of
 * a database object for the communication with the O<SUP>2</SUP>DL
 * parser, which can be a collection, or a constraint.
 * It is an extension of the class <code>ObjectDesc</code> of the
 * package <code>org.norrilix.om.lang.util</code>.
 * <p>
 * Collections have more attributes than an ODMG database object,
 * so a pointer to extension-information is available. This
 * pointer is used by the logical and physical schema.
 * <p>
 * A constraint has the constraint description as value and may not
 * have a name and a type.
 */

public class DDLobjectDesc extends ObjectDesc {
// constants
  // Descriptor Classes
  public static final int COLLECTION   = 5;
  /**
   * Descriptor class codes handled here. Other codes are rendered by ObjectDesc.getDescClassRep.
   */
  public static final int CONSTRAINT   = 6;

  // Types
  // Collection Types
  public static final int SET       = 21;
  /**
   * Collection type codes 21-24 share one switch in getTypeRep with the constraint codes 1-10 and
   * must not overlap them.
   */
  public static final int BAG       = 22;
  public static final int RANKING   = 23;
  public static final int SEQUENCE  = 24;

  // variables
  // information field (for generation of the storage schema)
  protected Object information;

// constructors
  /**
   * Construct an empty DDLobjectDesc object, this constructor may be required in descendants
   * of this class, so it should not be publicly available.
   */
  protected DDLobjectDesc() {
    // Class and type 0 mean none. Used by cloneObject, which fills the fields afterwards.
    super(null, 0, 0, null);

    this.information = null;
  }

  /**
   * Constructs a object description.
   * @param name The name of the object
   * @param descClass The descriptor class
   * @param type The type of the object
   * @param value The object's value
   */
  public DDLobjectDesc(String name, int descClass, int type, Object value) {
    super(name, descClass, type, value);

    this.information = null;
  }

  /**
   * Constructs a object description without a type and a value.
   * @param name The name of the object
   * @param descClass The descriptor class
   */
  public DDLobjectDesc(String name, int descClass) {
    super(name, descClass, 0, null);

    this.information = null;
  }

  /**
   * Creates a database object description with no descriptor class,
   * no type and no value.
   * @param name The name of the object
   */
  public DDLobjectDesc(String name) {
    super(name, 0, 0, null);

    this.information = null;
  }

// modifiers
  /**
   * Adds an information field in the object description. This information (e.g. an integer id)
   * is used for the generation of the storage schema.
   *
   * @param information The additional information
   */
  public synchronized void setInformation(Object information) {
    this.information = information;
  }

  /**
   * Gets an information field from the object description.
   * @return The information field's content
   */
  public synchronized Object getInformation() {
    return information;
  }

// selectors
  /**
   * Returns the descriptor class of the object as a string value.
   * @return The class of the object, e.g. <code>COLLECTION</code>
   */
  public synchronized String getDescClassRep() {
    String desc;
    int descClass = getDescClass();

    switch (descClass) {
      case COLLECTION  : desc = "COLLECTION"; break;
      case CONSTRAINT  : desc = "CONSTRAINT"; break;
      // Codes other than COLLECTION and CONSTRAINT are rendered by ObjectDesc.
      default          : desc = super.getDescClassRep();
    }

    return desc;
  }

  /**
   * Returns the type of the object as a string value.
   * @return The type of the object, e.g. <code>SET</code>
   */
  public synchronized String getTypeRep() {
    String str;
    int type = getType();

    switch (type) {
      case SET        : str = "SET"; break;
      case BAG        : str = "BAG"; break;
      case SEQUENCE   : str = "SEQUENCE"; break;
      case RANKING    : str = "RANKING"; break;
      case DDLconstraintDesc.SUBCOLL    : str = "SUBCOLL"; break;
      case DDLconstraintDesc.ASSOCIATION: str = "ASSOCIATION"; break;
      case DDLconstraintDesc.EQUAL      : str = "EQUAL"; break;
      case DDLconstraintDesc.TOTAL      : str = "TOTAL"; break;
      case DDLconstraintDesc.STRICT     : str = "STRICT"; break;
      case DDLconstraintDesc.DISJOINT   : str = "DISJOINT"; break;
      case DDLconstraintDesc.COVER      : str = "COVER"; break;
      case DDLconstraintDesc.PARTITION  : str = "PARTITION"; break;
      case DDLconstraintDesc.INTERSECT  : str = "INTERSECT"; break;
      // DDLconstraintDesc.KIND and any unknown code are rendered by ObjectDesc.
      default         : str = super.getTypeRep();
    }

    return str;
  }

  /**
   * Returns a string representation of the value of the object, e.g. and string
   * containing the type description for
   * <code>DDLtypeDesc</code> related value fields.
   * @return The string representation
   */
  public synchronized String getValueRep() {
    String res, superTypeName;

    Object value = getValue();
    // Type descriptions print their structure plus an optional suffix, e.g. "Foo subtype of Bar"
    // or "Foo subtype of [A, B]".
    if (value instanceof DDLtypeDesc) {
      res = ((DDLtypeDesc) value).getStringRep();

      // get the supertypes
      superTypeName = ((DDLtypeDesc) value).getSuperTypeName();
      if (superTypeName != null) res +=  " subtype of " + superTypeName;

      return res;
    }
    else {
      return super.getValueRep();
    }
  }

  /**
   * Returns <code>true</code>, if the object is a binary collection
   * @return <code>true</code>, if the object's value is a binary collection description
   */
  public synchronized boolean isBinaryCollection() {
    Object coll;
    coll = getValue();
    // True only when the value is a DDLtypeDesc whose type is BINARY. Any other value, including
    // null, gives false.
    return coll instanceof DDLtypeDesc && ((DDLtypeDesc) coll).isBinaryCollection();
  }

// DB object functions
	/**
	 * Creates a copy of this database object.
	 * Overrides cloneObject in super class to return correct
	 * object type.
	 */
  public synchronized Object cloneObject() {
    DDLobjectDesc newDesc = new DDLobjectDesc();
    // The information object is shared with the copy, not duplicated.
    newDesc.setInformation(information);

    return cloneObjectDesc(newDesc);
  }

// functions
  /**
   * Creates a string description of the object.
   */
  public String toString() {
    Object value;
    // name is the inherited field, read directly rather than through a getter.
    String msg = "DDLobjectDesc:\n\tID = " + getID() + "\n\tName = " + name;

    msg += "\n\tClass = " + getDescClassRep();
    msg += "\n\tType = " + getTypeRep();
    value = getValue();
    // Constraint values use the constraint's multi-line toString instead of getValueRep.
    if (value instanceof DDLconstraintDesc) msg += "\n" + ((DDLconstraintDesc) value).toString();
    else msg += "\n\tValue = " + getValueRep();

    return msg;
  }


}
