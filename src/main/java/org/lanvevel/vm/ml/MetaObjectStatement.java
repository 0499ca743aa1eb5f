package org.lanvevel.vm.ml;

import java.util.Enumeration;
import java.util.Vector;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

/**
* Defines common properties and behavior of a statement, including meta object
* specific features.
*/
public class MetaObjectStatement extends Statement {

  /**
  * Descriptor of the statement parameter counter.
  */
  protected ObjectDesc paramCntDesc;

  /**
  * Statement parameter counter.
  */
  protected int paramCnt = 0;

  /** 
  * Constructor
  */
  protected MetaObjectStatement() {
  }

  /** 
  * Constructor for statements with parameters
  * @param statement statement to execute
  * @param parameter parameter of execution result (@see Interpreter#execute)
  */
  public MetaObjectStatement(String statement, ObjectDesc parameter) {
    super(statement);
    setParameter(parameter);
  }

  /** 
  * Constructor for statements with parameters, where a statement comment is 
  * specified
  * @param statement statement to execute
  * @param parameter parameter of statement execution result (@see 
  * Interpreter#execute)
  * @param comment statement comment
  */
  public MetaObjectStatement(
    String statement, ObjectDesc parameter, String comment) {

    super(statement, comment);
    setParameter(parameter);
  }

  /**
  * Pops the parameter counter of the current statement to be executed from
  * interpreter parameter storage.
  * @param methodName name of the calling method, only to display, in case of an
  * error
  * @return <i>true</i>, if the counter was successfully retrieved
  */
  protected synchronized boolean getParamCnt(String methodName) {

    // The counter entry is consumed even when it is rejected below.
    paramCntDesc = interpreter.popParam();
    // A non-Integer counter counts as zero parameters only if its descriptor type is 0; any other
    // type is an error.
    if (!(paramCntDesc.getValue() instanceof Integer)) {
      if (paramCntDesc.getType() == ObjectDesc.UNDEF) {
        paramCnt = 0;
        return true;
      } else {
        message = methodName + ": parameter counter not valid";
        return false;
      }
    }
    paramCnt = ((Integer) paramCntDesc.getValue()).intValue();
    return true;
  }

  /**
  * Resets the descriptors of the interpreter object table, then pops the 
  * input parameters of the current statement from interpreter parameter 
  * storage, converts them to the types of the formal module parameters and 
  * inserts the formal parameters into the interpreter.
  * @return <i>true</i>, if parameters successfully retrieved
  */
  protected synchronized boolean getParam() {

    ObjectDesc param;
    Vector procParameters = interpreter.getProcParameters();
    Vector inputParameters = interpreter.getInputParameters();
    Enumeration idents = interpreter.getObjectDescTable().getDescriptors();

    // Every descriptor of class 2 is demoted to class 3. Type 15 descriptors are the exception:
    // they get an empty Vector and stay class 2. The step at 374 later promotes only the formals
    // bound in this call back to class 2.
    while (idents.hasMoreElements()) {
      param = (ObjectDesc) idents.nextElement();
      if (param.getType() == ObjectDesc.LIST) {
        param.getValue();
        param.setValue(new Vector());
        param.setDescClass(2);
      } else if (param.getDescClass() == 2) {
        param.setDescClass(3);
      }
    }

    // With no parameters, both vectors are emptied and the module parameter value is never
    // inspected.
    if (paramCnt == 0) {
      if (procParameters != null) {
        procParameters.removeAllElements();
      }
      if (inputParameters != null) {
        inputParameters.removeAllElements();
      }
      return true;
    } else if (! (parameter.getValue() instanceof Vector) ) {
      message = "getParam: null pointer exception";
      return false;
    } else {

      // The formal list is re-read from the interpreter, so the loop walks the vector the
      // interpreter now holds.
      interpreter.setProcParameters((Vector) parameter.getValue());
      procParameters = interpreter.getProcParameters();
      if (inputParameters == null) {
        interpreter.setInputParameters(new Vector());
        inputParameters = interpreter.getInputParameters();
      } else {
        inputParameters.removeAllElements();
      }
  
      int paramDescType;
      Object paramDescValue;
      Enumeration params = procParameters.elements(); 
      // The n-th popped value binds to the n-th formal. Each value is added to inputParameters
      // before it is checked, so after a failure the list holds everything popped so far.
      while (params.hasMoreElements() && paramCnt > 0) {
        paramCnt--;
        param = interpreter.popParam();
        inputParameters.addElement(param);

        Object paramI = params.nextElement(); 
        if ((!(paramI instanceof ObjectDesc)) || (!param.isValid())) {
          message = "getParam: invalid parameter";  
          return false;
        }

        ObjectDesc paramDesc = (ObjectDesc) paramI;
  
        if (paramDesc.getDescClass() == 3) {
          paramDesc.setDescClass(2);
        }
  
        if ((paramDesc.getDescClass() != 2) && 
            (paramDesc.getDescClass() != 1)) {
          message = 
            "getParam: parameter '" + paramDesc.getName() + "' must " + 
            "be VAR or CONST";
          return false;
        }
  
        if ((param.getDescClass() != 1) && 
            (param.getDescClass() != 2)) {
          message = 
            "getParam: input parameter '" + param.getName() + "' must " + 
            "be VAR or CONST";
          return false;
        }
  
        paramDescType = paramDesc.getType();
        // A null result is treated as a value that cannot take the formal's type.
        paramDescValue = ObjectDescImpl.convertValue(paramDescType, param.getValue());
        if (paramDescValue == null) {
          message = "getParam: parameter type not valid";
          return false;
        }
  
        // Class 1 formals receive a clone of the converted value; for other classes, a Vector
        // result is emptied before binding.
        if (paramDesc.getDescClass() == 1) {
          try {
            paramDescValue = ObjectDescImpl.cloneObject(paramDescValue);
          } catch (Exception e) {
            message = e.toString();
            return false;
          }
        } else if (paramDescValue instanceof Vector) {
          ((Vector) paramDescValue).removeAllElements();
        }
        paramDesc.setValue(paramDescValue);
        interpreter.insertParameter(paramDesc);
      }
      // The counts must match both ways. For example, 2 formals with a counter of 3 end the loop
      // with paramCnt 1 and fail, leaving the third value in parameter storage.
      if ((params.hasMoreElements()) || (paramCnt > 0)) {
        message = "getParam: number of parameters not valid";
        return false;
      }
      return true;
    }
  }

  /** 
  * Executes the action represented by the current statement. The current
  * interpreter instance is passed to allow access to the interpreter parameter 
  * storage. Results are passed back to the interpreter (@see Interpreter).
  * @param interpreter interpreter instance
  * @return <i>true</i>, if execution successful
  */
  public synchronized boolean execute(Interpreter interpreter) {

    if (interpreter == null) {
      message = "no interpreter defined";
      return false;
    }
    // The interpreter is stored before initParameter and before the pops below, which all go
    // through this field.
    this.interpreter = interpreter;
    initParameter();

    // -----------------------------------------------------------------------
    // meta object statements

    // ```` getParam
    if (statement.equals("getParam")) {
      // Only a descriptor of class 4 is accepted as the module parameter.
      if ((parameter == null) || (parameter.getDescClass() != 4)) { 
        message = "module parameter not defined or not valid";
        return false;
      }
      // The counter is popped first; getParam then pops exactly that many values.
      if (!getParamCnt("getParam")) {
        return false;
      }
      if ((paramCnt > 0) && (!(parameter.getValue() instanceof Vector))) { 
        message = "module parameter(s) not defined or not valid";
        return false;
      }
      return getParam();

    // ```` invalid statements
    } else {
      // getParam is the only statement this class executes.
      message = "not a valid meta object statement";
      return false;
    }
  }

  /** 
  * Returns a cloned object. Allows functionality of copy contructors.
  * @return cloned statement object
  */
  public synchronized Object cloneObject() {
    MetaObjectStatement newObject = new MetaObjectStatement();
    return cloneStatement(newObject);
  }

  /**
  * Returns the special class identifier. 
  * @return special class identifier (<i>class name</i>) as string.
  */
  public String JAVAclass() {
    return this.getClass().getName();
  }

}
