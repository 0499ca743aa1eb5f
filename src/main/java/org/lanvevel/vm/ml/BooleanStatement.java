package org.lanvevel.vm.ml;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

/**
  The <code>BooleanStatement</code> class defines all 
  Boolean statements of the meta-language.

  @see Statement
 */
public class BooleanStatement extends Statement {

  public BooleanStatement() {
    super();
  }

  /**
   Executes Boolean statements.

   @param _interpreter the actual <code>Interpreter</code> object, needed
   for parameter and error handling.
   @return Returns <code>true</code> if statement was executed successfully,
   else <code>false</code>.
   */
  public synchronized boolean execute(Interpreter _interpreter) {

    ObjectDesc p1 = null;
    ObjectDesc p2 = null;

    boolean result = false;
    boolean error  = false;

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

    // The first operand is checked alone so that a unary not consumes exactly one value.
    p1 = interpreter.popParam();
    error = !isValidParameter(p1);

    if(error) return(false);

    if(p1.getType() != ObjectDesc.BOOLEAN) {
      message = "parameter must be of type " + "BOOLEAN";
      return(false);
    }

    if(statement.equals("not")) {
      result = !((Boolean) p1.getValue()).booleanValue();
    }
    else {

      // Binary forms pop a second operand before the operator name is checked, so an unknown
      // statement still removes two values.
      p2 = interpreter.popParam();
      error = !isValidParameter(p2);

      if(error) return(false);

      if(p2.getType() != ObjectDesc.BOOLEAN) {
        message = "parameter must be of type " + "BOOLEAN";
        return(false);
      }

      if(statement.equals("and")) {
        result = 
          (((Boolean)p1.getValue()).booleanValue() && 
           ((Boolean)p2.getValue()).booleanValue());
      }
      else 

        if(statement.equals("or")) {

          result = 
            (((Boolean)p1.getValue()).booleanValue() || 
             ((Boolean)p2.getValue()).booleanValue());
        }
      else {
        message = "illegal statement\n";
        return(false);
      }
    }

    // Every successful form pushes a type-12 result, e.g. and of true and false pushes false.
    interpreter.pushParam(
      new ObjectDescImpl(statement, 1, 12, new Boolean(result)));

    return(true);
  }

  /**
      Clones this object's members to a new object and retuns a
      reference to it.

      @return an <code>Object</code> representation of a 
      <code>BooleanStatement</code> object. 
      */
  public synchronized Object cloneObject() {

    return(cloneStatement(new BooleanStatement()));
  }

  public String JAVAclass() {

    return(this.getClass().getName());
  }
}
