/*
 * Compares two operands popped from the interpreter's parameter stack and pushes a Boolean result,
 * choosing number, Boolean or string rules by the first operand's type. execute pops both into the
 * inherited p1 and p2 fields, checks them, then calls one private helper that reads those fields
 * and the statement name. The helpers must therefore run only after execute has set p1, p2 and
 * interpreter. On any failure a text is left in message and nothing is pushed.
 */
package org.lanvevel.vm.ml;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

public class CompareStatement extends Statement {


  /**
   * Widens both values to double so that mixed operands compare by value: an Integer 2 and a
   * Double 2.0 give true for eql. Any value that is not an Integer is cast to Double.
   */
  private synchronized boolean numberComparison() {

    double val1 = 0;
    double val2 = 0;
    boolean compRes = false;

    Object value1 = p1.getValue();
    Object value2 = p2.getValue();
    
    if(value1 instanceof Integer)  val1 = ((Integer)value1).doubleValue();
    else val1 = (Double)value1;
  
    if(value2 instanceof Integer)  val2 = ((Integer)value2).doubleValue();
    else  val2 = (Double)value2;

    if(statement.equals("eql"))  compRes = (val1 == val2);
    else if(statement.equals("neq")) compRes = (val1 != val2);
    else if(statement.equals("lss")) compRes = (val1 < val2);
    else if(statement.equals("leq")) compRes = (val1 <= val2);
    else if(statement.equals("gtr")) compRes = (val1 > val2);
    else if(statement.equals("geq")) compRes = (val1 >= val2);
    else {
        message = "Number Comparison: statement '" 
        + statement + "' not valid";
        return(false);
      }
    interpreter.pushParam(
      new ObjectDescImpl(
        statement, 1, 12, new Boolean(compRes)));
      return(true);
  }


  /**
   * Only the equality tests are defined for Boolean operands; lss, leq, gtr and geq end in the
   * error branch.
   */
  private synchronized boolean booleanComparison() {

    boolean val1 = ((Boolean)p1.getValue()).booleanValue();
    boolean val2 = ((Boolean)p2.getValue()).booleanValue();
    boolean compRes = false;
   
    if(statement.equals("eql")) compRes = (val1 == val2);
    else if(statement.equals("neq")) compRes = (val1 != val2);
    else {
      message = "Boolean Comparison: statement '" 
        + statement + "' not valid";
        return(false);
      }
      interpreter.pushParam(
        new ObjectDescImpl(
          statement, 1, 12, new Boolean(compRes)));
      return(true);
  }


  private synchronized boolean stringComparison() {

    String val1 = (String)p1.getValue();
    String val2 = (String)p2.getValue();
    boolean compRes = false;
    int stringCompRes = 0;

    // compareTo orders by UTF-16 code units, so the test is case-sensitive: "Z" lss "a" gives
    // true, because 'Z' sorts before 'a'.
    stringCompRes = val1.compareTo(val2);

    if(statement.equals("eql")) compRes = (stringCompRes == 0);
    else if(statement.equals("neq")) compRes = (stringCompRes != 0);
    else if(statement.equals("lss")) compRes = (stringCompRes < 0);
    else if(statement.equals("leq")) compRes = (stringCompRes <= 0);
    else if(statement.equals("gtr")) compRes = (stringCompRes > 0);
    else if(statement.equals("geq")) compRes = (stringCompRes >= 0);
    else {
        message = "String Comparison: statement '" 
        + statement + "' not valid";
        return(false);
      }
    interpreter.pushParam(
      new ObjectDescImpl(
           statement, 1, 12, new Boolean(compRes)));
      return(true);
  }


   public synchronized boolean execute(Interpreter _interpreter) {

    boolean error = false;

    if(_interpreter == null) {
      message = "null pointer exception";
      return(false);
    }
    interpreter = _interpreter;

    initParameter();

    if(statement == null) {
      message = "no statement defined";
      return(false);
    }

    // p2 is popped first, so p1 is the operand pushed earlier and each test reads p1 op p2.
    // Pushing 3 then 5 and running lss compares 3 < 5 and pushes true. Both operands are consumed
    // even when a later check fails.
    p2 = interpreter.popParam();
    p1 = interpreter.popParam();

    if(!p1.isValid() || !p2.isValid()) {
      message = "parameter(s) not valid";
      return(false);
    }

    // The first operand's type picks the helper, and the second operand must belong to the same
    // family. A mismatch returns false before any helper runs.
    switch(p1.getType()) {
        
        case 10:
        case 11:

          if((p2.getType() == ObjectDesc.INTEGER) || (p2.getType() == ObjectDesc.REAL)) {
            error = !numberComparison();
          }
          else {
            message = "type of parameter 2 must be INTEGER or REAL";
            return(false);
          }
          break;

        case 12:

          if(p2.getType() == ObjectDesc.BOOLEAN) {
            error = !booleanComparison();
          }
          else {
            message = "type of parameter 2 must be BOOLEAN";
            return(false);
          }
          break;

        case 13:
          if(p2.getType() == ObjectDesc.STRING) {
            error = !stringComparison();
          }
          else {
            message = "type of parameter 2 must be STRING";
            return(false);
          }
          break;

        default:
          message = "type of parameter 1 not valid";
          return(false);
      }
      return(!error);
  }


  /**
      Clones this object's members to a new object and retuns a
      reference to it.

      @return an <code>Object</code> representation of a 
      <code>CompareStatement</code> object. 
      */
  public synchronized Object cloneObject() {

    return(cloneStatement(new CompareStatement()));
  }

  public String JAVAclass() {

    return(this.getClass().getName());
  }
}
