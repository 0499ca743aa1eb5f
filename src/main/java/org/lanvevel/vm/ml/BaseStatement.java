package org.lanvevel.vm.ml;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

/**
 * The <code>BaseStatement</code> class defines all 
 * base statements of the meta-language. For each of them 
 * and the <code>execute</code> method this class implements
 * private methods for encapsulation and better readability.
 * 
 * 
 * @see Statement
 * 
 */
public class BaseStatement extends Statement {

  public BaseStatement() {
    super();
  }

   /**
      Constructor with statement parameter.

      @param _statement a String representation of the statement.
      */
  public BaseStatement(String _statement) {
    super(_statement);
  }


  public BaseStatement(String _statement, String _comment) {
    super(_statement, _comment);
  }


  /**
      Constructor with parameter.

      @param _statement a String representation of the statement.
      @param _parameter the parameter of the statement.
      */
  public BaseStatement(String _statement, ObjectDesc _parameter) {
    super(_statement);
    setParameter(_parameter);
  }

  public BaseStatement(String _statement, ObjectDesc _parameter, String _comment) {
    super(_statement, _comment);
    setParameter(_parameter);
  }


  /**
    Executes a jump statement. 
    For conditional jumps <code>p1</code> is popped from the interpreter
    parameter stack, in order to check whether a jump has to be performed 
    or not. 

    @param _statement a String representation of a jump statement.
    @param _interpreter the actual <code>Interpreter</code> object.
    @return Returns <code>true</code> if statement was executed successfully,
    else <code>false</code>.

    @see Interpreter#setCurrentStatementPos(int)
    */
  private synchronized boolean executeJumpStatement(String _statement, Interpreter _interpreter) {

    ObjectDesc  p1 = null;
    boolean branch = true;
    int jumpPos = -1;

    if(_statement == null || _interpreter == null) {
      message = "null pointer exception";
      return(false);
    }

    // The jump target comes only from the statement's own Integer parameter, never from the stack.
    // Without it every jump form fails before anything is popped.
    if(parameter != null && parameter.isValid() && (parameter.getValue() instanceof Integer)) {
      jumpPos = ((Integer)parameter.getValue()).intValue();

      if(
          _statement.equals("branchIfTrue") ||
          _statement.equals("branchIfFalse")) {

        // Only the two conditional forms pop a condition, and goto leaves the stack untouched. The
        // condition is consumed even when the jump is not taken.
        p1 = _interpreter.popParam();

        if(!p1.isValid() || p1.getType() != ObjectDesc.BOOLEAN) {
          message = "invalid condition parameter";
          return(false);
        }

        if(_statement.equals("branchIfTrue"))  branch = (Boolean) p1.getValue();

        else  branch = !((Boolean) p1.getValue()).booleanValue();
      }
      else 

        if(!_statement.equals("goto")) {
          message = "illegal statement";
          return(false);
        }

      // A false condition leaves the position unchanged and still counts as success, so execution
      // falls through to the next statement.
      if(branch) {

        if(!_interpreter.setCurrentStatementPos(jumpPos)) {
          message = "illegal jump address";
          return(false);
        }
      }
    }
    else {
      message = "jump address parameter not valid";
      return(false);
    }
    return(true);
  }


  /**
    Performs type conversion.

    @return Returns <code>true</code> if statement was executed successfully,
    else <code>false</code>.
    */
  private synchronized boolean conversion() {

      // The target type is read from the statement parameter's type, and its value plays no part.
      // One operand is popped, and a new descriptor is pushed.
      if(parameter == null ) {
        message = "parameter not valid";
        return(false);
      }

      p1 = interpreter.popParam();

      if(!p1.isValid()) {
        message = "parameter not valid: " + p1;
        return(false);
      }

      ObjectDesc res = new ObjectDescImpl("conversion");

      switch(parameter.getType()) {

        case 10:
        case 11:
        case 12:
          
            Object val = p1.getValue();

            // Targets 10, 11 and 12 are built from text, so any operand whose value is not a
            // String is rejected rather than converted.
            if(val instanceof String) {
              res.setValue(ObjectDescImpl.createBaseType(
                parameter.getType(), (String)val));
            }
            else {
                message = "parameter value must be of type "+ "STRING";
                return(false);
            }
            break;

        case 13:
            // Conversion to type 13 accepts an operand value of any kind.
            res.setValue(ObjectDescImpl.valueToString(p1.getValue()));
            break;

        default:
            message = "type of parameter not valid";
            return(false);
      }
      // The result is a fresh class-1 descriptor, and the popped operand itself is not modified.
      res.setDescClass(1);
      res.setType(parameter.getType());
      interpreter.pushParam(res);
      return(true);
  }

  /** 
     Executes the base statements of the meta-language.

     @param _interpreter the actual <code>Interpreter</code> object, needed
     for parameter and error handling.
     @return Returns <code>true</code> if statement was executed successfully,
     else <code>false</code>.
     */
  public synchronized boolean execute(Interpreter _interpreter) {

    ObjectDesc p1 = null;
    ObjectDesc p2 = null;
    ObjectDesc param = null;
    ObjectDesc desc = null;

    Object val = null;

    int index = 0;

    boolean compRes = false;
    boolean error = false;

    if(_interpreter == null) {
      message = "no interpreter defined";
      return(false);
    }
    interpreter = _interpreter;

    initParameter();

    if(statement.equals("push")) {

      error = (parameter == null);

      if(!error) {
        interpreter.pushParam(parameter);
      }
      else {
        message = "parameter not defined";
      }
    }
    else 

      if(statement.equals("convert")) {
        error = !conversion();
      }
    else 

      if(
          statement.equals("branchIfTrue")  ||
          statement.equals("branchIfFalse") ||
          statement.equals("goto")) {

        error = !executeJumpStatement(statement, interpreter);
      }
    else 

      if(statement.equals("instanceOf")) {

        error = (parameter == null);

        if(!error) {

        p1 = interpreter.popParam();

        // A null parameter tests for a null or type-0 operand. It returns before the validity
        // check, so even an invalid operand can be tested this way.
        if(parameter.isNull()) {
          compRes = (p1.getType() == ObjectDesc.UNDEF) || p1.isNull();

          interpreter.pushParam(
            new ObjectDescImpl(
              statement, 1, 12, new Boolean(compRes)));

          return(true);
        }

        error = !p1.isValid();

        if(error) {
          message = "'instanceof' parameter not valid";
        }
        else {

          // Otherwise only the type codes are compared, and the values play no part.
          compRes = (parameter.getType() == p1.getType());

          interpreter.pushParam(
            new ObjectDescImpl(
                 statement, 1, 12, new Boolean(compRes)));
        }
      }
        else {
          message = "parameter not defined";
        }
      }
    else 

      if(statement.equals("assign")) {

        // The value is on top of the stack and the target is below it, so this pop order matters.
        p2 = interpreter.popParam();
        p1 = interpreter.popParam();

        // A class-3 target is switched to class 2 before the value is checked. This change stays
        // even when the assignment then fails.
        if(p1.getDescClass() == 3) {
          p1.setDescClass(2);
        }
        error = !p2.isValid();

        if(error) {
          message = "assign parameter not valid";
        }
        else {

          // A class-1 target takes both the type and the value of the source.
          if(p1.getDescClass() == 1) {

            p1.setType(p2.getType());
            p1.setValue(p2.getValue());
          }
          else if(p1.getDescClass() == 2 ||
              p1.getDescClass() == 3) {

            p1.setDescClass(2);

            // Class-2 targets keep their own type and the value is converted to it. A null
            // conversion result means the types do not match.
            if(p2.isNull()) {
              p1.setNull(true);
            }
            else {
              p1.setValue(ObjectDescImpl.convertValue(p1.getType(), p2.getValue()));

              if(p1.getValue() == null) {
                message = 
                  "type of assign parameter and identifier not equal";
                error = true;
              }
            }
          }
          else {
            message = "identifier must be of type CONST or VAR"; 
            error = true;
          }
        }
      }
    else 

      if(statement.equals("return")) {

        error = (parameter == null);

        if(!error) {
          // Type 0 marks a void return, so nothing is popped.
          if(parameter.getType() != ObjectDesc.UNDEF) {  // case return void
            p1  = interpreter.popParam();

            val = ObjectDescImpl.convertValue(parameter.getType(), p1.getValue());

            // A null operand is accepted as it is. Any other operand must be valid and convertible
            // to the declared type.
            error = (!p1.isNull()) && (!p1.isValid() || val == null);

            if(error) {
              message = "return parameter not valid";
            }
            else {
              // The pushed descriptor takes the declared type and carries the value converted to
              // the declared type. A null operand keeps its own type, so it stays null.
              interpreter.pushParam(
                new ObjectDescImpl(
                  "return", 1, p1.isNull() ? p1.getType() : parameter.getType(), val));
            }
          }

          // Evaluation of the procedure is stopped whenever a parameter is defined, even when the
          // return value was rejected above.
          if(!error) {

            if(interpreter.getProcParameters() != null &&
               interpreter.getInputParameters() != null) {

              // update the input parameters of the procedure call
              //

              for(index = 0; (index < interpreter.getInputParameters().size()) &&
                (index < interpreter.getProcParameters().size()); index++) {

                param = (ObjectDesc)interpreter.getInputParameters().elementAt(index);

                // Values are copied back pairwise up to the shorter of the two lists, and class-1
                // input parameters are skipped.
                if(param.getDescClass() != 1) {

                  desc = (ObjectDesc)interpreter.getProcParameters().elementAt(index);

                  param.setNull(desc.isNull());
                  param.setValue(desc.getValue());
                }
              }
            }
          }

          // stop execution of this procedure
          //
          interpreter.stopEvaluation();
        }
        else {
          message = "parameter not defined";
        }
      }
    else {
      error = true;
      message = "not a valid base statement";
    }

    return(!error);
  }


  /**
      Clones this object's members to a new object and retuns a
      reference to it.

      @return an <code>Object</code> representation of a 
      <code>BaseStatement</code> object. 
      */
   public synchronized Object cloneObject() {
     
     return(cloneStatement(new BaseStatement()));
   }

   public String JAVAclass() {
	 
	// This reports the runtime class, so subclasses get their own name without overriding.
	return(this.getClass().getName());
   }
}
