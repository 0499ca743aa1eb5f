/*
 * Runs AQL operations on binary collections (associations) using the interpreter's parameter
 * stack. After init, the one-operand operations pop one parameter and the rest pop two. The first
 * operand must be an OMAssociation, except for product, which accepts any non-null collection. The
 * operation is chosen by statement name and calls the matching OMAssociation method or the
 * algebra's product. The result goes back on the stack as a COLL descriptor, and any failure
 * returns false with message set.
 */
package org.norrilix.om.lang.aql;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMCollection;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.workspace.OMSAlgebra;

/** AQL statements for binary collection types
 */
public class AQLbinCollStatement extends AQLstatement {

  public AQLbinCollStatement (){
    super ();
  }

  /**
   * On failure, parameters already popped are not pushed back, so the stack is left shorter.
   */
  public synchronized boolean execute (Interpreter interpreter){
    OMCollection coll1 = null;
    OMCollection coll2 = null;
    OMCollection result = null;

    if (! init (interpreter)){
      return false;
    }

    // all of those basic ops. have only one parameter
    if (statement.equals ("domain") ||
        statement.equals ("range") ||
        statement.equals ("closure") ||
        statement.equals ("inverse") ||
        statement.equals ("nest") ||
        statement.equals ("unnest")){
      p1 = interpreter.popParam ();
      coll1 = getCollection (p1, 101);
    }else{
      // Pop order matters: the right operand was pushed last, so it comes off the stack before the
      // left one.
      p2 = interpreter.popParam ();
      p1 = interpreter.popParam ();
      // Product passes 100 and every other two-operand operation passes 101. These are the same
      // codes this method later uses to tag plain collections and associations.
      coll1 = getCollection (p1, statement.equals ("product") ? 100 : 101);
    }
    // Every statement but product needs an association as first operand; a null coll1 also fails
    // this test.
    if (! (coll1 instanceof OMAssociation) && ! (statement.equals ("product") && coll1 != null)){
      // Appends to message instead of replacing it, unlike the other failure branches.
      message += "\nparameter 1 must be of type OMAssociation";
      return false;
    }

    if (statement.equals ("domain")){
      result = ((OMAssociation)coll1).domain ();
    }else if (statement.equals ("range")){
      result = ((OMAssociation)coll1).range ();
    }else if (statement.equals ("closure")){
      result = ((OMAssociation)coll1).closure ();
    }else if (statement.equals ("domainRestriction")){
      // Restriction and subtraction take any collection as second operand, fetched without a code.
      // A null result aborts with false.
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMAssociation)coll1).dr (coll2);
    }else if (statement.equals ("domainSubtraction")){
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMAssociation)coll1).ds (coll2);
    }else if (statement.equals ("rangeRestriction")){
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMAssociation)coll1).rr (coll2);
    }else if (statement.equals ("rangeSubtraction")){
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMAssociation)coll1).rs (coll2);
    }else if (statement.equals ("compose")){
      // Compose fetches its second operand with code 101, like the first, and then still checks
      // the runtime type below.
      coll2 = getCollection (p2, 101);
      if (coll2 == null){
        return false;
      }
      // Compose needs an association as second operand as well.
      if (! (coll2 instanceof OMAssociation)){
        message = "second parameter must be a binary collection";
        return false;
      }
      result = ((OMAssociation)coll1).comp ((OMAssociation)coll2);
    }else if (statement.equals ("division")){
      // The divisor is any collection (OMAssociation.div takes an OMCollection).
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMAssociation)coll1).div (coll2);
    }else if (statement.equals ("product")){
      // The product takes any two collections and is computed by the collections' algebra.
      coll2 = getCollection (p2);
      if (coll2 == null){
        return false;
      }
      result = ((OMSAlgebra)coll1.getAlgebra ()).product (coll1, coll2);
    }else if (statement.equals ("inverse")){
      if (! (coll1 instanceof OMAssociation)){
        message = "first parameter must be a binary collection";
        return false;
      }
      result = ((OMAssociation)coll1).inv ();
    }else if (statement.equals ("nest")){
      if (! (coll1 instanceof OMAssociation)){
        message = "first parameter must be a binary collection";
        return false;
      }
      result = ((OMAssociation)coll1).nest ();
    }else if (statement.equals ("unnest")){
      if (! (coll1 instanceof OMAssociation)){
        message = "first parameter must be a binary collection";
        return false;
      }
      result = ((OMAssociation)coll1).unnest ();
    }else{
      message = "statement '" + statement + "' not valid";
      return false;
    }

    // Tags the result by its runtime type. For example, if domain returns a plain collection it is
    // pushed with 100, while a closure that yields an OMAssociation is pushed with 101.
    if (result == null){
      message = "no resulting collection";
      return false;
    }else{
      int collType = 100;

      if (result instanceof OMAssociation){
        collType = 101;
      }
      interpreter.pushParam (new ObjectDesc ("COLL",
                                             1, collType,
                                             result));
      return true;
    }
  }

  /**
   * Passes a fresh instance of this subclass to cloneStatement, so the copy keeps this class's
   * execute.
   */
  public synchronized Object cloneObject (){
    return cloneStatement (new AQLbinCollStatement ());
  }
}
