/*
 * Runs one list operation, chosen by the statement's keyword, on the list held in the statement's
 * LIST-typed parameter descriptor, and exchanges operands and results through the interpreter's
 * parameter stack. On any failure it records a reason in message and returns false, which
 * InterpreterImpl folds into its own error text. Operands already popped before a failure stay
 * popped.
 */
package org.lanvevel.vm.ml;

import java.util.Vector;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

/** ListStatement class.
  * <br>
  * @see org.lanvevel.vm.Statement
**/
public class ListStatement extends Statement
{
  /**
   * Used by cloneObject to get a blank instance for cloneStatement to fill.
   */
  protected ListStatement()
  {
  }

  public ListStatement(String statement, ObjectDesc parameter)
  { super(statement);
    setParameter(parameter);
  }

  public ListStatement(String statement, ObjectDesc parameter, String comment)
  { super(statement, comment);
    setParameter(parameter);
  }

  /* convert index */
  private synchronized Integer convertIndex(ObjectDesc param)
  {
    // An unbound descriptor from popping an empty stack also arrives here, so the caller gets a
    // reason instead of an exception.
    if ((param == null) || (!param.isValid()))
    { message = "index parameter not valid";
      return null;
    }
    if (param.getType() == ObjectDesc.INTEGER)
      return (Integer)param.getValue();
     else
      if (param.getType() == ObjectDesc.REAL)
        return (Integer)ObjectDescImpl.convertValue(10, param.getValue());
       else
      { message = "wrong type of index parameter";
        return null;
      }
  }

  /* methods of class Statement */

  /** Execute this statement in the environment of given Interpreter.
    *
    * @param interpreter for evaluation
    * @return true if successful otherwise false
  **/
  public synchronized boolean execute(Interpreter interpreter)
  {
    if (interpreter == null)
    { message = "no interpreter defined";
      return false;
    }
    this.interpreter = interpreter;

    initParameter();

    if ((parameter == null) || (parameter.getType() != ObjectDesc.LIST))
    { message = "parameter not defined or not valid";
      return false;
    }

    // A LIST descriptor with no value yet gets an empty Vector, so every branch below works on a
    // real list.
    if (parameter.getValue() == null)
      parameter.setValue(new Vector());

    Vector list = (Vector)parameter.getValue();
    ObjectDesc p1 = null, p2 = null;

    // The popped top-of-stack value is discarded, so the size replaces it rather than growing the
    // stack.
    if (statement.equals("size"))
    { p1 = new ObjectDescImpl("size", 1, 10, new Integer(list.size()));
      p2 = interpreter.popParam();
      interpreter.pushParam(p1);
    }
     else
    if (statement.equals("clear"))
    { p2 = interpreter.popParam();
      list.removeAllElements();
    }
     else
    if (statement.equals("new"))
    { p2 = interpreter.popParam();
      // Only the descriptor gets the fresh Vector; the local list still refers to the old one but
      // is not used again in this branch.
      parameter.setValue(new Vector());
    }
     else
    if (statement.equals("isEmpty"))
    { p2 = interpreter.popParam();
      boolean res = list.isEmpty();
      interpreter.pushParam(new ObjectDescImpl(statement, 1, 12, new Boolean(res)));
    }
     else
    if (statement.equals("set"))
    { /* adapt descClass */
      // Writing to the list moves a desc class 3 parameter to class 2.
      if (parameter.getDescClass() == 3)
        parameter.setDescClass(2);
      // Stack order matters: the element must be on top, with the index below it.
      p1 = interpreter.popParam();
      p2 = interpreter.popParam();
      if (!p1.isValid())
      { message = "list element not valid";
        return false;
      }
      Integer val = convertIndex(p2);
      if (val == null)
        return false;
      int index = val.intValue();
      // A negative index appends; otherwise the element is inserted and later ones shift, e.g.
      // [a,b] with index 1 becomes [a,x,b]. Index equal to size fails, so appending needs a
      // negative index.
      if (index < 0)
        list.addElement(p1);
       else
        if (index >= list.size())
        { message = "index parameter > list size";
          return false;
        }
         else
          list.insertElementAt(p1, index);
    }
     else
    if (statement.equals("get"))
    { if (list.isEmpty())
      { message = "list is empty";
        return false;
      }
      p1 = interpreter.popParam();
      Integer val = convertIndex(p1);
      if (val == null)
        return false;
      int index = val.intValue();
      Object obj = null;
      // A negative index reads the last element, e.g. -1 on [a,b] pushes b.
      if (index < 0)
        obj = list.lastElement();
       else
        if (index >= list.size())
        { message = "index parameter > list size";
          return false;
        }
         else
          obj = list.elementAt(index);
      if ((!(obj instanceof ObjectDesc)) || (!((ObjectDesc)obj).isValid()))
      { message = "not a valid list element";
        return false;
      }
      // The stored descriptor itself is pushed, so changes through the stack reach the list entry.
      interpreter.pushParam((ObjectDesc)obj);
    }
     else
    { message = "not a valid list statement";
      return false;
    }

    return true;
  }

/** Copying an object. 
**/
  public synchronized Object cloneObject()
  {
    return cloneStatement(new ListStatement());
  }

  public String JAVAclass()
  { 
    return getClass().getName();
  }

}
