/*
 * Runs AQL set operations on collections through the interpreter's parameter stack. Cardinality
 * and flatten pop one operand and are handled by helpers. Union, intersection and difference pop
 * two operands and call the matching OMCollection method. Results are pushed back as descriptors,
 * and each failure returns false, usually with message set.
 */
package org.norrilix.om.lang.aql;

import org.norrilix.om.OMCollection;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.util.ObjectDesc;

/** AQL statements for collection types
 */
public class AQLcollectionStatement extends AQLstatement {

  public AQLcollectionStatement (){
    super ();
  }

  /**
   * Reached only from execute after init succeeded. It uses the inherited interpreter field rather
   * than a parameter.
   */
  private synchronized boolean cardinality (){
    OMCollection coll1;

    p1 = interpreter.popParam ();
    coll1 = getCollection (p1);
    if (coll1 == null){
      return false;
    }else{
      // The count is boxed into an Integer so it can travel on the parameter stack like other
      // values.
      interpreter.pushParam (new ObjectDesc ("cardinality",
                                             1, 10,
                                             new Integer (coll1.card ())));
    }
    return true;
  }

  private synchronized boolean flatten (){
    OMCollection coll1;
    OMCollection result;

    p1 = interpreter.popParam ();
    coll1 = getCollection (p1);
    if (coll1 == null){
      return false;
    }else{
      result = coll1.flatten ();
      // A null from flatten means the collection could not be flattened. The message names it by
      // instance name.
      if (result == null){
        message = "flatten op. can not be performed on collection '" + coll1.getInstanceName () + "'";
        return false;
      }else{
        interpreter.pushParam (new ObjectDesc ("COLL",
                                               1, 100,
                                               result));
        return true;
      }
    }
  }

  public synchronized boolean execute (Interpreter interpreter){
    OMCollection coll1;
    OMCollection coll2;
    OMCollection result = null;

    if (! init (interpreter)){
      return false;
    }

    if (statement.equals ("cardinality")){
      return cardinality ();
    }

    if (statement.equals ("flatten")){
      return flatten ();
    }

    // The right operand was pushed last, so it is popped first.
    p2 = interpreter.popParam ();
    p1 = interpreter.popParam ();

    // Both operands are popped and resolved before the null check, so both leave the stack even
    // when only one is invalid.
    coll1 = getCollection (p1);
    coll2 = getCollection (p2);
    if ((coll1 == null) ||
        (coll2 == null)){
      return false;
    }

    if (statement.equals ("union")){
      result = coll1.union (coll2);
    }else if (statement.equals ("intersection")){
      result = coll1.inter (coll2);
    }else if (statement.equals ("difference")){
      result = coll1.diff (coll2);
    }else{
      message = "statement '" + statement + "' not valid";
      return false;
    }

    if (result == null){
      message = "no resulting collection";
      return false;
    }else{
      // Always tagged 100 here, even when both inputs are associations.
      interpreter.pushParam (new ObjectDesc ("COLL",
                                             1, 100,
                                             result));
      return true;
    }
  }

  public synchronized Object cloneObject (){
    return cloneStatement (new AQLcollectionStatement ());
  }
}
