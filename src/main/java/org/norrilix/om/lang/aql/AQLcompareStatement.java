/*
 * Evaluates a compare expression by popping two parameters and checking their types. It returns
 * true only when the first parameter is an attribute name tagged 102 and select accepts it against
 * the second parameter's value. A collection, or a first operand of another allowed type, yields
 * false without changing message.
 */
package org.norrilix.om.lang.aql;

import org.norrilix.om.OMCollection;
import org.norrilix.om.lang.aql.util.Interpreter;

/** AQL statements for compare expressions
 */
public class AQLcompareStatement extends AQLstatement {

  public AQLcompareStatement (){
    super ();
  }

  public synchronized boolean execute (Interpreter interpreter){
    int firstType;
    Object attrName;
    boolean accept = false;

    if (! init (interpreter)){
      return false;
    }

    p2 = interpreter.popParam ();
    p1 = interpreter.popParam ();

    firstType = p1.getType ();
    // The first operand may be a base type or tagged 100, 101 or 102. The second operand must be a
    // base type.
    if ((! isAQLbaseType (firstType)) &&
        (firstType != 102) &&
        (firstType != 100) &&
        (firstType != 101)){
      message = "first parameter of compare statement not valid";
      return false;
    }
    if (! isAQLbaseType (p2.getType ())){
      message = "second parameter of compare statement must be a base type";
      return false;
    }

    // collections are not compared here
    if (p1.getValue () instanceof OMCollection){
      return accept;
    }

    // only an attribute given as first parameter can be compared
    if (firstType != 102){
      return accept;
    }
    attrName = p1.getValue ();
    // A value that is not a String, null included, ends the comparison with false.
    if (! (attrName instanceof String)){
      message = "null pointer exception";
      return accept;
    }
    if (! select ((String)attrName, p2.getValue ())){
      return accept;
    }
    // Here accept is still false, so this returns true.
    return ! accept;
  }

  public synchronized Object cloneObject (){
    return cloneStatement (new AQLcompareStatement ());
  }
}
