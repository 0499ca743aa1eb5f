/*
 * Implements a collection algebra over a workspace: attribute-based selection, union, count-based
 * intersection, difference, a cross product into pair associations, flattening of nested
 * collections, and cardinality. Operations that return a collection first make an empty result
 * through newCollection, or in product through createAssociation, switching the OMSWorkspace into
 * transient mode for that step and back out again, also when it fails. Results get instance names
 * such as "union(A, B)" built from getCollName. Exceptions raised inside an operation are
 * rewrapped as OMException carrying the class name from JAVAclass and the operation name.
 */
package org.norrilix.om.workspace;

import org.norrilix.om.OMCollection;

/**
 * Simple Algebra implementation.
 */
public class OMSAlgebra implements org.norrilix.om.OMAlgebra {

  /**
   * Operator codes produced by getCompOp and tested in select; UNDEF stands for null or
   * unrecognised operator text and matches nothing.
   */
  protected final static int UNDEF = 0;
  protected final static int EQL = 1;
  protected final static int NEQ = 2;
  protected final static int LSS = 3;
  protected final static int LEQ = 4;
  protected final static int GTR = 5;
  protected final static int GEQ = 6;
  protected final static int CONTAINS = 7;
  /**
   * Marked transient, so Java serialization skips it; getWorkspace rechecks it before each use.
   */
  protected transient org.norrilix.om.OMWorkspace workspace = null;

  /**
   * Initializes the algebra for the 'workspace'.
   */
  public OMSAlgebra(org.norrilix.om.OMWorkspace workspace) {
    org.norrilix.om.OMException.checkParam(JAVAclass(), "OMSAlgebra",
            workspace, "workspace");
    this.workspace = workspace;
  }

  /**
   * Returns the workspace of this algebra.
   */
  protected org.norrilix.om.OMWorkspace getWorkspace() {
    org.norrilix.om.OMException.checkParam(JAVAclass(), "getWorkspace",
            workspace, "workspace");
    return workspace;
  }

  /**
   * Callers use this narrowed view to reach setTransientMode; a workspace of any other type raises
   * OMException rather than a ClassCastException.
   */
  protected synchronized OMSWorkspace getOMSWorkspace() {
    if (getWorkspace() instanceof OMSWorkspace) {
      return (OMSWorkspace) getWorkspace();
    }
    throw new org.norrilix.om.OMException(
            "getOMSWorkspace: workspace must be of type 'OMSWorkspace'");
  }

  /**
   * Returns the base object of an instance. If there is none, 'object' is
   * returned.
   */
  protected Object getKey(Object object) {
    try {
      org.norrilix.om.OMObject omObj = null;

      // Only an OMInstance is unwrapped; when it has no base object, or the argument is anything
      // else including null, the argument itself comes back.
      if (object instanceof org.norrilix.om.OMInstance) {
        omObj = ((org.norrilix.om.OMInstance) object).getBaseObject();
      }
      if (omObj != null) {
        return omObj;
      }
      return object;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "getKey", null, e);
    }
  }

  /**
   * Returns a new empty transient collection with the bulk and member type of
   * 'col' and the given instance name. If col is null, null is returned.
   */
  protected org.norrilix.om.OMCollection newCollection(
          org.norrilix.om.OMCollection col, String name) {
    try {
      if (col == null) {
        return null;
      }
      // Transient mode covers only the creation of the empty result; members that callers add
      // afterwards arrive after it is switched off.
      getOMSWorkspace().setTransientMode(true);

      org.norrilix.om.OMCollection newColl = null;

      // An association is reproduced as an association so its binary member type stays on a binary
      // container; any other collection gets a plain collection with the same bulk and member
      // type.
      if (col instanceof org.norrilix.om.OMAssociation) {
        newColl = getWorkspace().createAssociation(null, col.getBulk(),
                col.getMemberType(), false);
      } else {
        newColl = getWorkspace().createCollection(null, col.getBulk(),
                col.getMemberType(), false);
      }
      if (newColl != null) {
        newColl.setInstanceName(name);
      }
      getOMSWorkspace().setTransientMode(false);
      return newColl;
    } catch (Exception e) {
      // Cleanup reads the field directly instead of calling getOMSWorkspace, so the catch block
      // itself cannot throw when the workspace is null or of another type.
      if (workspace instanceof OMSWorkspace) {
        ((OMSWorkspace) workspace).setTransientMode(false);
      }
      throw new org.norrilix.om.OMException(JAVAclass(), "newCollection 1",
              null, e);
    }
  }

  /**
   * Returns a new empty collection with the LUB type of 'col1' and 'col2'.
   */
  protected org.norrilix.om.OMCollection newCollection(
          org.norrilix.om.OMCollection col1,
          org.norrilix.om.OMCollection col2, String name) {
    // Defaults to the LUB of the member types, which union and difference use; intersection calls
    // the four-argument form with false to get the GLB.
    return newCollection(col1, col2, name, true);
  }

  /**
   * Returns a new empty collection with the LUB or GLB type of 'col1' and
   * 'col2'.
   */
  protected org.norrilix.om.OMCollection newCollection(
          org.norrilix.om.OMCollection col1,
          org.norrilix.om.OMCollection col2, String name, boolean lubOp) {
    try {
      getOMSWorkspace().setTransientMode(true);

      org.norrilix.om.OMType membertype = null;

      if (lubOp) {
        membertype = getWorkspace().LUB(col1.getMemberType(),
                col2.getMemberType());
      } else {
        membertype = getWorkspace().GLB(col1.getMemberType(),
                col2.getMemberType());
      }

      org.norrilix.om.OMCollection newColl = null;

      // A result is made only for two associations or two non-associations; one of each leaves
      // newColl null, and union, intersection and difference then return null without adding
      // members.
      if (col1 instanceof org.norrilix.om.OMAssociation
              && col2 instanceof org.norrilix.om.OMAssociation) {
        newColl = getWorkspace().createAssociation(null, getWorkspace().getBulk(
                col1, col2), membertype, false);
      } else if (!(col1 instanceof org.norrilix.om.OMAssociation)
              && !(col2 instanceof org.norrilix.om.OMAssociation)) {
        newColl = getWorkspace().createCollection(null, workspace.getBulk(col1,
                col2), membertype, false);
      }
      if (newColl != null) {
        newColl.setInstanceName(name);
      }
      getOMSWorkspace().setTransientMode(false);
      return newColl;
    } catch (Exception e) {
      if (workspace instanceof OMSWorkspace) {
        ((OMSWorkspace) workspace).setTransientMode(false);
      }
      throw new org.norrilix.om.OMException(JAVAclass(), "newCollection 2",
              null, e);
    }
  }

  /**
   * Returns the name of a collection, or its OID if it has no name. An empty
   * string is returned for null or for objects that are no OMObject.
   */
  protected String getCollName(Object coll) {
    try {
      // Lookup order is the instance name of an OMInstance, then the name the workspace holds for
      // the object, then its OID; the first non-null one wins.
      if (coll == null || !(coll instanceof org.norrilix.om.OMObject)) {
        return "";
      }
      String name = null;


      if (coll instanceof org.norrilix.om.OMInstance) {
        name = ((org.norrilix.om.OMInstance) coll).getInstanceName();
      }
      if (name == null) {
        name = getWorkspace().getName((org.norrilix.om.OMObject) coll);
      }
      if (name != null) {
        return name;
      }
      return ((org.norrilix.om.OMObject) coll).getOID();
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "getCollName", null, e);
    }
  }

  /**
   * Maps a comparison operator to an integer and returns it.
   */
  protected int getCompOp(String compOp) {
    // Matching is exact and case-sensitive: '=' and '==' give EQL, '<>' and '!=' give NEQ, '=<'
    // and '=>' are accepted as LEQ and GEQ, while 'CONTAINS' or ' = ' give UNDEF.
    if (compOp == null) {
      return UNDEF;
    } else if (compOp.equals("=") || compOp.equals("==")) {
      return EQL;
    } else if (compOp.equals("<>") || compOp.equals("!=")) {
      return NEQ;
    } else if (compOp.equals("<")) {
      return LSS;
    } else if (compOp.equals("<=") || compOp.equals("=<")) {
      return LEQ;
    } else if (compOp.equals(">")) {
      return GTR;
    } else if (compOp.equals(">=") || compOp.equals("=>")) {
      return GEQ;
    } else if (compOp.equals("contains")) {
      return CONTAINS;
    }
    return UNDEF;
  }

  @Override
  public org.norrilix.om.OMCollection select(
          org.norrilix.om.OMCollection collection, String attributeName,
          String compOp, Object value) {
    try {
      // The result is created before the null checks, so a null collection returns null from
      // newCollection while a null compOp returns an empty result.
      String name = "select from " + getCollName(collection);
      OMCollection result = newCollection(collection, name);

      if (collection == null || compOp == null) {
        return result;
      }

      // An UNDEF code satisfies none of the branches below, so an unknown operator leaves the
      // result empty.
      int op = getCompOp(compOp);
      org.norrilix.om.OMType memberType = collection.getMemberType();

      if (result != null && memberType != null) {
        java.util.Iterator objects = collection.iterator();

        while (objects.hasNext()) {
          Object object = objects.next();
          Object currValue = null;

          // With an attribute name the value is read from the member's instance for the member
          // type; without one only OMBaseTypeObject members supply a value, and every other member
          // keeps currValue null.
          if (attributeName != null) {
            if (object instanceof org.norrilix.om.OMObject) {
              org.norrilix.om.OMInstance instance = getWorkspace().getInstance(
                      (org.norrilix.om.OMObject) object, memberType);

              if (instance != null) {
                currValue = instance.getAttributeValue(attributeName);
              }
            }
          } else if (object instanceof org.norrilix.om.OMBaseTypeObject) {
            currValue = ((org.norrilix.om.OMBaseTypeObject) object).getBaseValue();
          }

          // Null matches only null and only under EQL; a null on one side fails both later
          // branches, because null is no instance of String or Comparable.
          if (value == null && currValue == null && op == EQL) {
            result.add(object);
          } else if (value instanceof String && currValue instanceof String
                  && op == CONTAINS) {
            // CONTAINS is a substring test between strings, so a member with value 'abcd' searched
            // for 'bc' is added; other Comparable operands reach the next branch, where no outcome
            // lists CONTAINS.
            if (((String) currValue).indexOf((String) value) >= 0) {
              result.add(object);
            }
          } else if (value instanceof Comparable
                  && currValue instanceof Comparable) {
            // Numbers compare by value (AQL numbers are Doubles, int attributes Integers); other
            // unlike types such as Integer and String throw ClassCastException, wrapped as
            // OMException.
            int compRes = (currValue instanceof Number && value instanceof Number)
                    ? Double.compare(((Number) currValue).doubleValue(), ((Number) value).doubleValue())
                    : ((Comparable) currValue).compareTo(value);

            // Each comparison outcome lists the operators it satisfies. Example: attribute 30
            // against value 25 with '>=' gives Double.compare(30.0, 25.0) > 0, and GEQ is in the
            // greater-than list, so the member is added.
            if (compRes < 0) {
              if (op == LSS || op == LEQ || op == NEQ) {
                result.add(object);
              }
            } else if (compRes == 0) {
              if (op == EQL || op == LEQ || op == GEQ) {
                result.add(object);
              }
            } else if (op == GTR || op == GEQ || op == NEQ) {
              result.add(object);
            }
          }
        }
      }
      return result;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "select", null, e);
    }
  }

  @Override
  public org.norrilix.om.OMCollection union(
          org.norrilix.om.OMCollection col1, org.norrilix.om.OMCollection col2) {
    if (col1 == null || col2 == null) {
      return null;
    }
    try {
      String name = "union(" + getCollName(col1) + ", " + getCollName(col2)
              + ")";
      // Members of col2 are added after those of col1; whether a member present in both ends up
      // once or twice is decided by the result collection's add.
      org.norrilix.om.OMCollection result = newCollection(col1, col2, name);

      if (result != null) {
        result.addAll(col1);
        result.addAll(col2);
      }
      return result;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "union", null, e);
    }
  }

  @Override
  public org.norrilix.om.OMCollection intersection(
          org.norrilix.om.OMCollection col1, org.norrilix.om.OMCollection col2) {
    if (col1 == null || col2 == null) {
      return null;
    }
    try {

      String name = "inter(" + getCollName(col1) + ", " + getCollName(col2)
              + ")";
      org.norrilix.om.OMCollection result = newCollection(col1, col2, name,
              false);

      if (result != null) {
        java.util.Iterator keys = col1.iterator();

        while (keys.hasNext()) {
          Object key = keys.next();
          int nb1 = col1.numberOf(key);
          int nb2 = col2.numberOf(key);

          // The loop starts at the copies already in the result and stops at the smaller of the
          // two counts, so revisiting a key adds nothing. Example: x occurs 3 times in col1 and 2
          // times in col2; the first visit adds 2 copies and later visits add none.
          for (int nb = result.numberOf(key); nb < nb1 && nb < nb2; nb++) {
            result.add(key);
          }
        }
        // The same min-count rule runs over the keys of col2; a key absent from col1 has a count
        // of 0 there and is never added.
        java.util.Iterator keys1 = col2.iterator();

        while (keys1.hasNext()) {
          Object key = keys1.next();
          int nb1 = col1.numberOf(key);
          int nb2 = col2.numberOf(key);

          for (int nb = result.numberOf(key); nb < nb1 && nb < nb2; nb++) {
            result.add(key);
          }
        }
      }
      return result;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "intersection", null,
              e);
    }
  }

  @Override
  public org.norrilix.om.OMCollection difference(
          org.norrilix.om.OMCollection col1, org.norrilix.om.OMCollection col2) {
    if (col1 == null || col2 == null) {
      return null;
    }
    try {
      String name = "diff(" + getCollName(col1) + ", " + getCollName(col2)
              + ")";
      org.norrilix.om.OMCollection result = newCollection(col1, col2, name);

      if (result != null) {
        // Starts from a copy of col1 and calls remove once for every element col2 yields, so a
        // member yielded twice by col2 is removed twice.
        result.addAll(col1);


        java.util.Iterator keys = col2.iterator();


        while (keys.hasNext()) {
          Object key = keys.next();


          result.remove(key);
        }
      }
      return result;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "difference", null,
              e);
    }
  }

  /**
   * Returns the product of 'col1' and 'col2': an association holding a pair
   * (a, b) for every member a of col1 and every member b of col2.
   */
  public org.norrilix.om.OMAssociation product(
          org.norrilix.om.OMCollection col1, org.norrilix.om.OMCollection col2) {
    if (col1 == null || col2 == null) {
      return null;
    }
    try {
      // The pair type comes from createBinType with a null OID over the two member types, and the
      // bulk from the workspace's getBulk over both operands.
      getOMSWorkspace().setTransientMode(true);

      org.norrilix.om.OMAssociation result = getWorkspace().createAssociation(null,
              getWorkspace().getBulk(col1, col2), getWorkspace().createBinType(null,
              col1.getMemberType(), col2.getMemberType()), false);
      result.setInstanceName("prod(" + getCollName(col1) + ", "
              + getCollName(col2) + ")");
      // col2 is iterated afresh for each member of col1, so sizes 3 and 4 give 12 add(domain,
      // range) calls, and an empty operand gives an empty association.
      java.util.Iterator keys1 = col1.iterator();

      while (keys1.hasNext()) {
        Object key = keys1.next();
        java.util.Iterator keys2 = col2.iterator();

        while (keys2.hasNext()) {
          result.add(key, keys2.next());
        }
      }
      // Unlike newCollection, transient mode stays on here until all pairs are added.
      getOMSWorkspace().setTransientMode(false);
      return result;
    } catch (Exception e) {
      if (workspace instanceof OMSWorkspace) {
        ((OMSWorkspace) workspace).setTransientMode(false);
      }
      throw new org.norrilix.om.OMException(JAVAclass(), "product", null, e);
    }
  }

  @Override
  public org.norrilix.om.OMCollection flatten(org.norrilix.om.OMCollection collection) {
    if (collection == null) {
      return null;
    }
    try {
      String name = "flatten: " + getCollName(collection);
      org.norrilix.om.OMCollection result = null;
      String typeName = null;
      // Members come through a factory iterator built from the collection iterator and its member
      // type, not through the raw iterator.
      java.util.Iterator objects = getOMSWorkspace().getFactory().createIterator(
              collection.iterator(), collection.getMemberType());

      while (objects.hasNext()) {
        Object instance = objects.next();

        // One member that is not a collection makes the whole result null, discarding what was
        // gathered so far; an empty outer collection also returns null because result is never
        // created.
        if (!(instance instanceof org.norrilix.om.OMCollection)) {
          return null;
        } else {
          // The result type comes from the first nested collection. Every later one needs a
          // member type of the same name, otherwise null is returned.
          if (result == null) {
            result = newCollection((org.norrilix.om.OMCollection) instance, name);
            if (result.getMemberType() != null) {
              typeName = result.getMemberType().getInstanceName();
              if (typeName == null) {
                typeName = getWorkspace().getName(result.getMemberType());
              }
            } else {
              typeName = null;
            }
          }
          org.norrilix.om.OMType memberType = ((org.norrilix.om.OMCollection) instance).getMemberType();
          // A member type's name is its instance name, else its workspace name. Example: nested
          // member types named 'Person' and 'Person' merge, while 'Person' followed by 'Car'
          // returns null.
          String memberName = memberType == null ? null : memberType.getInstanceName();
          if (memberName == null) {
            memberName = getWorkspace().getName(memberType);
          }
          if (typeName == null
                  || !(typeName.equals(memberName))) {
            return null;
          }
          result.addAll((org.norrilix.om.OMCollection) instance);
        }
      }
      return result;
    } catch (Exception e) {
      throw new org.norrilix.om.OMException(JAVAclass(), "flatten", null, e);
    }
  }

  @Override
  public int cardinality(org.norrilix.om.OMCollection collection) {
    // A null collection counts as 0 instead of failing.
    if (collection == null) {
      return 0;
    } else {
      try {
        return collection.size();
      } catch (Exception e) {
        throw new org.norrilix.om.OMException(JAVAclass(), "cardinality", null,
                e);
      }
    }
  }

  /**
   * Returns the name of the implementing class.
   */
  public String JAVAclass() {
    // Gives the runtime class name, so a subclass reports its own name in the OMException messages
    // built above.
    return getClass().getName();
  }
}
