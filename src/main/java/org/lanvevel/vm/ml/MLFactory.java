package org.lanvevel.vm.ml;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.lang.Factory;

/**
  * Factory class to create main class objects of ML.
  * <br>
  * @see org.lanvevel.vm.lang.Factory
**/
public class MLFactory extends Factory
{

  /** Create a base statement. ***/
  public BaseStatement createBaseStatement(String statement)
  { return createBaseStatement(statement, null, null);
  }

  /** Create a base statement. ***/
  public BaseStatement createBaseStatement(String statement,
                                           String comment)
  { return createBaseStatement(statement, null, comment);
  }

  /** Create a base statement. ***/
  public BaseStatement createBaseStatement(String statement,
                                           ObjectDesc objDesc)
  { return createBaseStatement(statement, objDesc, null);
  }

  /** Create a base statement. ***/
  public BaseStatement createBaseStatement(String statement,
                                           ObjectDesc objDesc,
                                           String comment)
  { return new BaseStatement(statement, objDesc, comment);
  }

  /** Create a boolean statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.BooleanStatement
  **/
  public BooleanStatement createBooleanStatement()
  { return new BooleanStatement();
  }

  /** Create a compare statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.CompareStatement
  **/
  public CompareStatement createCompareStatement()
  { return new CompareStatement();
  }

  /** Create a function statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.FunctionStatement
  **/
  public FunctionStatement createFunctionStatement()
  { return new FunctionStatement();
  }

  /** Create a gui statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.GuiStatement
  **/
  public GuiStatement createGuiStatement()
  { return new GuiStatement();
  }

  /** Create a list statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.ListStatement
  **/
  public ListStatement createListStatement(String statement, ObjectDesc objDesc)
  { return createListStatement(statement, objDesc, null);
  }

  /** Create a list statement with a comment.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.ListStatement
  **/
  public ListStatement createListStatement(String statement, ObjectDesc objDesc, String comment)
  { return new ListStatement(statement, objDesc, comment);
  }


  /** Create a meta object statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.MetaObjectStatement
  **/
  public MetaObjectStatement createMetaObjectStatement(String statement, ObjectDesc objDesc)
  { return createMetaObjectStatement(statement, objDesc, null);
  }

  /** Create a meta object statement with a comment.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.MetaObjectStatement
  **/
  public MetaObjectStatement createMetaObjectStatement(String statement, ObjectDesc objDesc, String comment)
  { return new MetaObjectStatement(statement, objDesc, comment);
  }


  /** Create an object statement.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.ObjectStatement
  **/
  public ObjectStatement createObjectStatement(String statement, ObjectDesc objDesc)
  { return createObjectStatement(statement, objDesc, null);
  }

  /** Create an object statement with a comment.
    *
    * @return new statement
    * @see org.lanvevel.vm.ml.ObjectStatement
  **/
  public ObjectStatement createObjectStatement(String statement, ObjectDesc objDesc, String comment)
  { return new ObjectStatement(statement, objDesc, comment);
  }


  /** Create a ml.StatementManager.
    *
    * @return new StatementManager
    * @see org.lanvevel.vm.StatementManager
  **/
  public StatementManager createStatementManager()
  { return new InterpreterImpl();
  }


  /** Create a ml.Interpreter.
    *
    * @return new Interpreter
    * @see org.lanvevel.vm.Interpreter
  **/
  public Interpreter createInterpreter()
  { return new InterpreterImpl();
  }


  /* common methods */
  public String JAVAclass()
  { 
    // Uses the runtime class, so a subclass of this factory reports its own name.
    return getClass().getName();
  }

  public String toString()
  { 
    // Shows only the class name, no state.
    return JAVAclass();
  }

}
