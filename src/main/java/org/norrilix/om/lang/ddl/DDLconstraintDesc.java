package org.norrilix.om.lang.ddl;

import java.util.Iterator;
import java.util.Vector;

/**
 * The class <code>DDLconstraintDesc</code> encapsulates a constraint-description
 * for the O<SUP>2</SUP>DL database definition language.
 * A constraint may be a subcollection, an association(including binary collections),
 * a value, a total, strict, disjoint, a cover, a partition, an intersect,
 * or any kind of constraint.
 */

public class DDLconstraintDesc {
// constants
  // infinity
  public static final int INFNUMBER = -1;

  // constraint types
  public static final int UNDEF       = 0;
  /**
   * These codes double as ObjectDesc type values: DDLobjectDesc.getTypeRep switches on them in the
   * same switch as SET..SEQUENCE (21-24). They must stay distinct from those, or the duplicate
   * case labels will not compile. KIND has no case there and falls through to the superclass.
   */
  public static final int SUBCOLL     = 1;
  public static final int ASSOCIATION = 2;
  public static final int EQUAL       = 3;
  public static final int TOTAL       = 4;
  public static final int STRICT      = 5;
  public static final int DISJOINT    = 6;
  public static final int COVER       = 7;
  public static final int PARTITION   = 8;
  public static final int INTERSECT   = 9;
  public static final int KIND        = 10;

// variables
  // contraint type
  private int type;

  // binary collection associated with the constraint
  private DDLobjectDesc binColl;

  // collections which are related by the constraint
  private Vector sourceColls;
  private Vector targetColls;

  // cardinality constraints (-1 means no upper bound)
  private int sourceCard1;
  /**
   * Upper bounds start as -1 (INFNUMBER, unbounded) until set. Lower bounds start at 0.
   */
  private int sourceCard2 = -1;
  private int targetCard1;
  private int targetCard2 = -1;

  // information field (for generation of the storage schema)
  protected Object information;

// constructors
  /**
   * Constructs a <code>DDLconstraintDesc</code> object for a constraint with two
   * collections and without a binary collection, e.g. total, equal.
   * <P>
   * @param type     The type of the new constraint, e.g. <code>DDLconstraintDesc.TOTAL</code><BR>
   * @param coll1    The first collection which is referenced by the constraint,
   *                 if <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   * @param coll2    The second collection which is referenced by the constraint,
   *                 if <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   */
  public DDLconstraintDesc(int type, DDLobjectDesc coll1, DDLobjectDesc coll2) {
    this.type = type;
    this.binColl = null;
    sourceColls = new Vector();
    targetColls = new Vector();

    // Null arguments are skipped, so these constructors never put null into the vectors.
    if (coll1 != null) sourceColls.add(coll1);
    if (coll2 != null) targetColls.add(coll2);
  }

  /**
   * Constructs a <code>DDLconstraintDesc</code> object for a constraint
   * without a binary collection, e.g. disjoint, cover, or
   * partition.
   * <P>
   * @param type     The type of the new constraint, e.g. <code>DDLconstraintDesc.TOTAL</code><BR>
   * @param colls    The collections which are referenced by the constraint, if
   *                 <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   * @param coll     The collection which is referenced by the constraint, if
   *                 <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   */
  public DDLconstraintDesc(int type, Vector colls, DDLobjectDesc coll) {
    this.type = type;
    this.binColl = null;
    // The caller's vector is kept by reference, not copied. Later changes to it show up here, and
    // addSourceColl appends to the caller's vector.
    if (colls != null)
      sourceColls = colls;
    else
      sourceColls = new Vector();
    targetColls = new Vector();

    if (coll != null) targetColls.add(coll);
  }

  /**
   * Constructs a <code>DDLconstraintDesc</code> object for a constraint
   * without a binary collection, e.g. disjoint, cover, or
   * partition.
   * <P>
   * @param type     The type of the new constraint, e.g. <code>DDLconstraintDesc.TOTAL</code><BR>
   * @param coll     The collection which is referenced by the constraint, if
   *                 <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   * @param colls    The collections which are referenced by the constraint, if
   *                 <code>null</code> no collection will be referenced by
   *                 this constraint<BR>
   */
  public DDLconstraintDesc(int type, DDLobjectDesc coll, Vector colls) {
    this.type = type;
    this.binColl = null;
    // The caller's vector is kept by reference, as in the other constructor. addTargetColl appends
    // to it.
    if (colls != null)
      targetColls = colls;
    else
      targetColls = new Vector();
    sourceColls = new Vector();

    if (coll != null) sourceColls.add(coll);
  }

  /**
   * Constructs a <code>DDLconstraintDesc</code> object for a constraint with an
   * association.
   * <P>
   * @param type     The type of the new constraint, e.g. <code>DDLconstraintDesc.ASSOCIATION</code><BR>
   * @param binColl  The binary collection which is referenced in the constraint.<BR>
   */
  public DDLconstraintDesc(int type, DDLobjectDesc binColl) {
    this.type = type;
    // Associations keep their collections in binColl, so both lists stay empty here until
    // addSourceColl/addTargetColl are called.
    this.binColl = binColl;
    sourceColls = new Vector();
    targetColls = new Vector();
  }

  // modifiers
  /**
   * Adds an information field in the constraint description. This information
   * (e.g. an integer id) is used for the generation of the storage schema.
   *
   * @param information The additional information
   */
  public synchronized void setInformation(Object information) {
    this.information = information;
  }

  /**
   * Gets an information field from the constraint description.
   * @return The information field's content
   */
  public synchronized Object getInformation() {
    return information;
  }

  /**
   * Sets the cardinality constraint for the source collections of the association.
   * @param card1 The lower cardinality
   * @param card2 The upper cardinality, if <code>-1</code> no upper bound
   *              is specified
   */
  public synchronized void setSourceCard(int card1, int card2) {
    // Lower bounds below 1 are clamped to 0, but the upper bound is stored as given. For example,
    // setSourceCard(-3, 5) stores 0 and 5, and any negative upper bound later prints as "*".
    if (card1 > 0)
      sourceCard1 = card1;
    else
      sourceCard1 = 0;
    sourceCard2 = card2;
  }

  /**
   * Sets the cardinality constraint for the target collections of the association.
   * @param card1 The lower cardinality
   * @param card2 The upper cardinality, if <code>-1</code> no upper bound
   *              is specified
   */
  public synchronized void setTargetCard(int card1, int card2) {
    // Same clamping as setSourceCard: card1 of 0 or less becomes 0.
    if (card1 > 0)
      targetCard1 = card1;
    else
      targetCard1 = 0;
    targetCard2 = card2;
  }

// selectors
  /**
   * Returns the type of the constraint.
   * @return The type of the constraint, e.g. <code>DDLconstraintDesc.INTERSECT</code>
   */
  public synchronized int getType() {
    return type;
  }

  /**
   * Returns the binary collection which is referenced by the constraint, if no
   * collection is specified <code>null</code> is returned
   * @return The collection description
   */
  public synchronized DDLobjectDesc getBinColl() {
    return binColl;
  }

  /**
   * Returns the source collections which are referenced by the constraint.
   * @return The iterator to the collection of source collections
   */
  public synchronized Iterator getSourceColls() {
    // The iterator walks the live Vector after the lock is released. Adding a collection while
    // iterating makes Vector's fail-fast iterator throw ConcurrentModificationException.
    return sourceColls.iterator();
  }

  /**
   * Returns the target collections which are referenced by the constraint.
   * @return The iterator to the collection of target collections
   */
  public synchronized Iterator getTargetColls() {
    return targetColls.iterator();
  }

  /**
   * Returns the lower bound of the source cardinality of the association.
   */
  public synchronized int getSourceCard1() {
    return sourceCard1;
  }

  /**
   * Returns the upper bound of the source cardinality of the association.
   */
  public synchronized int getSourceCard2() {
    return sourceCard2;
  }

  /**
   * Returns the lower bound of the target cardinality of the association.
   */
  public synchronized int getTargetCard1() {
    return targetCard1;
  }

  /**
   * Returns the upper bound of the target cardinality of the association.
   */
  public synchronized int getTargetCard2() {
    return targetCard2;
  }

  /**
   * Adds another source collection which is referenced by the constraint.
   * @param sourceColl The collection description
   */
  public synchronized void addSourceColl(DDLobjectDesc sourceColl) {
    if (sourceColl != null) sourceColls.add(sourceColl);
  }

  /**
   * Adds another target collection which is referenced by the constraint.
   * @param targetColl The collection description
   */
  public synchronized void addTargetColl(DDLobjectDesc targetColl) {
    if (targetColl != null) targetColls.add(targetColl);
  }

  /**
   * Returns the name of the binary collection. If no binary collection
   * is referenced an empty string is returned
   *
   * @return The name of the binary collection
   */
  public synchronized String getBinCollName() {
    // Returns "" both when there is no binary collection and when it has no name, so callers
    // cannot tell the two apart.
    if (binColl != null && binColl.getName() != null) return binColl.getName();
    else return "";
  }

  /**
   * Returns a string describing the source-cardinalities of the binary
   * collection, a missing upper bound is shown as <code>*</code>
   *
   * @return A string describing the source-cardinalities
   */
  public synchronized String getSourceCard() {
    String sourceCard;

    sourceCard = "("  + String.valueOf(sourceCard1) + ", ";
    // Any negative upper bound, not only -1, prints as "*". For example, bounds 1 and -1 give "(1,
    // *)", and 0 and 3 give "(0, 3)".
    if (sourceCard2 >= 0)
      sourceCard += String.valueOf(sourceCard2) + ")";
    else
      sourceCard += "*)";

    return sourceCard;
  }

  /**
   * Returns a string describing the target-cardinalities of the binary
   * collection, a missing upper bound is shown as <code>*</code>
   *
   * @return A string describing the target-cardinalities
   */
  public synchronized String getTargetCard() {
    String targetCard;

    targetCard = "("  + String.valueOf(targetCard1) + ", ";
    if (targetCard2 >= 0)
      targetCard += String.valueOf(targetCard2) + ")";
    else
      targetCard += "*)";

    return targetCard;
  }

  /**
   * Returns the names of the source collections which are referenced by
   * the constraint as a string
   *
   * @return A string describing the source-collections' names
   */
  public synchronized String getSourceCollName() {
    String sourceColl = "(";
    Object collDescObj;

    for (int pos = 0; pos < sourceColls.size(); pos++) {
      // The separator is added by position, before the name check. A nameless collection therefore
      // leaves an empty slot, e.g. "(a, , c)".
      if (pos > 0) sourceColl += ", ";

      collDescObj = sourceColls.elementAt(pos);
      // Elements of another type can only come from a vector passed to a constructor. They print
      // as an empty slot.
      if (collDescObj instanceof DDLobjectDesc) {
        if (((DDLobjectDesc) collDescObj).getName() != null)
          sourceColl += ((DDLobjectDesc) collDescObj).getName();
      }
    }

    return sourceColl + ")";
  }

  /**
   * Returns the names of the target collections which are referenced by
   * the constraint as a string
   *
   * @return A string describing the target-collections' names
   */
  public synchronized String getTargetCollName() {
    String targetColl = "(";
    Object collDescObj;

    // Same formatting as getSourceCollName: the separator is positional, and null names leave
    // empty slots.
    for (int pos = 0; pos < targetColls.size(); pos++) {
      if (pos > 0) targetColl += ", ";

      collDescObj = targetColls.elementAt(pos);
      if (collDescObj instanceof DDLobjectDesc) {
        if (((DDLobjectDesc) collDescObj).getName() != null)
          targetColl += ((DDLobjectDesc) collDescObj).getName();
      }
    }

    return targetColl + ")";
  }

  /**
   * Returns a string, describing the constraint.
   * @return The constraint as a string
   */
  public String toString() {
    String msg = "Constraint:\n";

    // Binary collection and cardinalities are printed only for ASSOCIATION. Other types show just
    // the two collection lists.
    if (type == ASSOCIATION) msg += "Binary Collection = " + getBinCollName() + "\n";
    msg += "Source Collection(s) = " + getSourceCollName() + "\n";
    if (type == ASSOCIATION) msg += "Card. Constraint = " + getSourceCard() + "\n";
    msg += "Target Collection(s) = " + getTargetCollName();
    if (type == ASSOCIATION) msg += "\nCard. Constraint = " + getTargetCard();

    return msg;
   }
}
