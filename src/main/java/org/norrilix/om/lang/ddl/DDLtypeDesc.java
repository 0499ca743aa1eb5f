package org.norrilix.om.lang.ddl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class <code>DDLtypeDesc</code> encapsulates a type description
 * for the O<SUP>2</SUP>DL database definition language.
 * It consists of a name and a type or of
 * a tree of type descriptions.
 */

public class DDLtypeDesc {
// constants
  public static final int UNDEF        = 0;

  // node types (for trees with type description nodes)
  public static final int UNARY        = 1;
  /**
   * A BINARY node holds its two parts in leftNode/rightNode. isBinaryCollection checks only this
   * code.
   */
  public static final int BINARY       = 2;
  
  // leaf types (for trees with type description nodes)
  public static final int BASETYPE     = 3;
  public static final int JAVACLASS    = 4;
  public static final int TRIGGERCLASS = 5;
  
// variables
  // type tree's node pointers
  private DDLtypeDesc leftNode;
  private DDLtypeDesc rightNode;
  
  // type name
  private String typeName;
    
  // type
  private int type;
  
  // supertypes
  private Vector superTypes;
  
  // attributes
  private Vector attributes;
  
  // methods
  private Vector methods;
  
  // omLabel
  private String omLabel;
  
  // alias
  private String alias;

  // triggers
  private Hashtable triggers;
  private Vector triggerNames;
    
  // information field (for generation of the storage schema)
  protected Object information;
  
// constructors
  /**
   * Constructs a <code>DDLtypeDescObject</code>.
   */
  public DDLtypeDesc() {
    // superTypes stays null until setSuperTypes; getSuperTypeName treats null like an empty list.
    leftNode = null;
    rightNode = null;
    
    typeName  = null;
    type      = UNDEF;

    superTypes  = null;
    attributes  = new Vector();
    methods     = new Vector();
    
    triggers      = new Hashtable();
    triggerNames  = new Vector();
  
    // no information field
    information = null;
  }
  
  /**
   * Constructs a <code>DDLtypeDescObject</code> with a specific
   * name and type.
   * @param typeName  The name of the type's definition
   * @param type      The type id, e.g. <code>BASETYPE</code>
   */
  public DDLtypeDesc(String typeName, int type) {
		// information, alias and omLabel keep Java's default null here.
		leftNode = null;
    rightNode = null;
		
    this.typeName = typeName;
    this.type = type;

    superTypes  = null;
    attributes  = new Vector();
    methods     = new Vector();
    
    triggers      = new Hashtable();
    triggerNames  = new Vector();
	}
	
  /**
   * Constructs a <code>DDLtypeDescObject</code> with a specific
   * name and type.
   * @param typeName  The name of the type's definition
   * @param type      The type id, e.g. <code>BASETYPE</code>
   * @param alias     An alias for a class.
   */
  
  public DDLtypeDesc(String typeName, int type, String alias) {
		leftNode = null;
    rightNode = null;
		
    this.typeName = typeName;
    this.type = type;
    this.alias = alias;

    superTypes  = null;
    attributes  = new Vector();
    methods     = new Vector();
    
    triggers      = new Hashtable();
    triggerNames  = new Vector();
	}
  
  
// modifiers
  /**
   * Sets the OM label of the type description.
   * @param omLabel The label
   */
  public synchronized void setOMLabel(String omLabel) {
    this.omLabel = omLabel;
  }
  
  /**
   * Gets the OM label of the type description.
   * @return The label
   */
  public synchronized String getOMLabel() {
    return omLabel;
  }
  
  /**
   * Adds a new information field for the type description.
   * This information is e.g. used by the logical and
   * physical schema.
   * @param information The information to be added
   */
  public synchronized void setInformation(Object information) {
    this.information = information;
  }
  
  /**
   * Gets the content of an optional information field
   * @return The content of the information field
   */
  public synchronized Object getInformation() {
    return information;
  }
	
  /**
   * Computes, if the type description is a binary collection.
   * @return <code>True</code>, if it is a binary collection
   */
  public synchronized boolean isBinaryCollection() {
    // Only the type code is checked; whether the child nodes are set is not.
    return type == BINARY;
  }
	
  /**
   * Sets the type expression's left node.
   * @param node The new left node.
   */
  public synchronized void setLeftNode(DDLtypeDesc node) {
    leftNode = node;
  }
  
  /**
   * Sets the type expression's right node.
   * @param node The new right node.
   */
  public synchronized void setRightNode(DDLtypeDesc node) {
    rightNode = node;
  }
  
  /**
   * Returns the type expression's left node.
   */
  public synchronized DDLtypeDesc getLeftNode() {
    return leftNode;
  }

  /**
   * Gets the type expression's right node.
   */
  public synchronized DDLtypeDesc getRightNode() {
    return rightNode;
  }

  /**
   * Sets the type expression's alias.
   */
  public synchronized void setAlias(String alias) {
    this.alias = alias; 
  }
  
  /**
   * Returns the type expression's alias.
   */
  public synchronized String getAlias() {
    return alias;
  }

  /**
   * Sets the type's name
   * @param name The name of the type
   */
  public synchronized void setTypeName(String name) {
    typeName = name;
  }
  
  /**
   * Returns the type's name
   * @return The name of the type
   */
  public synchronized String getTypeName() {
    return typeName;
  }
  
  /**
   * Sets the type's id, e.g. <code>BASETYPE</code>
   * @param type The type of the type
   */
  public synchronized void setType(int type) {
    this.type = type;
  }
  
  /**
   * Returns the type's id, e.g. <code>BASETYPE</code>
   * @return The type of the type
   */
  public synchronized int getType() {
    return type;
  }
  
  /**
   * Sets the array of supertypes
   * @param superTypes The supertypes
   */
  public synchronized void setSuperTypes(Vector superTypes) {
    // The vector is kept by reference. Its elements must be DDLtypeDesc, or getSuperTypeName
    // throws ClassCastException.
    this.superTypes = superTypes;
  }
  
  /**
   * Returns the array of supertypes
   * @return The supertypes
   */
  public synchronized Vector getSuperTypes() {
    return superTypes;
  }
  
  
  /**
   * Adds a new attribute to the struct type, e.g, a field of
   * a tuple.
   * @param attribute The new attribute's description, a
   *                  <code>DDLattributeDesc</code> object.
   */
  public synchronized void addAttribute(DDLattributeDesc attribute) {
    // Null attributes are ignored, so the iterator never yields null.
    if (attribute == null) return;
    
    attributes.add(attribute);
  }


  /**
   * Adds a new method to the object type.
   * @param method The new method's description, a
   *                  <code>DDLmethodDesc</code> object.
   */
  public synchronized void addMethod(DDLmethodDesc method) {
    // Null methods are ignored, so the iterator never yields null.
    if (method == null) return;
    
    methods.add(method);
  }
  
  /**
   * Returns an iterator to the collection of attributes.
   * @return An iterator
   */
  public synchronized Iterator getAttributes() {
    return attributes.iterator();
  }
  

  /**
   * Returns an iterator to the collection of methods.
   * @return An iterator
   */
  public synchronized Iterator getMethods() {
    return methods.iterator();
  }

  /**
   * Gets the object's string representation, which is the pair of
   * the left and right nodes' representations if both are set,
   * otherwise the type name
   * @return  The string type reprsentation of the object
   */
  public synchronized String getStringRep() {
    String val;
    
    // Both children are needed; a node with one child prints its own name. Recursion assumes the
    // tree has no cycles. For example, leaves "int" and "string" give "(int, string)".
    if (leftNode != null && rightNode != null) {
      val = "(" + leftNode.getStringRep() + ", ";
      val += rightNode.getStringRep() + ")";
    }
    else {
	    val = getTypeName();
    }

    // A missing name yields a placeholder, so callers never receive null.
    if (val == null) val = "type definition missing";

    return val;
  }
  
  /**
   * Gets the object's supertype, as a string
   * @return  The object's supertype's name
   */
  public synchronized String getSuperTypeName() {
    String superTypeName;
    Enumeration descs;
    String name;
    
    // Returning null for no supertypes makes DDLobjectDesc.getValueRep omit the " subtype of"
    // suffix.
    if (superTypes == null || superTypes.size() == 0) return null;
    
    // A single supertype prints without brackets. Several print as "[A, B]", with nameless entries
    // skipped.
    if (superTypes.size() == 1)
		  return ((DDLtypeDesc) superTypes.elementAt(0)).getTypeName();
    else {
      superTypeName = "[";
      descs = superTypes.elements();
      while (descs.hasMoreElements()) {
        name = ((DDLtypeDesc) descs.nextElement()).getTypeName();
        
        if (name != null) {
          if (superTypeName.length() > 1) superTypeName += ", ";
        
          superTypeName += name;
        }
      }
      
      return superTypeName + "]";
    }
  }
  
  /**
   * Adds a trigger
   * @param name    The trigger's name
   * @param trigger The trigger as a JAVA-source file (only
   				    importable if trigger is fully qualified)
   */
  public synchronized void addTrigger(String name, String trigger) {
    if (name == null || trigger == null) return;
      
    // A repeated name replaces the earlier text in the table but is appended again to
    // triggerNames. It then appears twice in getTriggerNames, and getTrigger returns the latest
    // text.
    triggers.put(name, trigger);
    triggerNames.add(name);
  }
  
  /**
   * Returns an iterator to the names of the triggers
   * @return An iterator
   */
  public synchronized Iterator getTriggerNames() {
    return triggerNames.iterator();
  }
  
  /**
   * Gets the trigger text for a specific trigger name
   * @param  triggerName The trigger's name
   * @return             The trigger as a JAVA-source file (to be imported),
   				         <code>null</code> if the trigger is not defined
   */
  public synchronized String getTrigger(String triggerName) {
    // Hashtable.get(null) throws NullPointerException, so a null name returns null instead.
    if (triggerName == null) return null;
    return (String) triggers.get(triggerName);
  }
  
  
}
