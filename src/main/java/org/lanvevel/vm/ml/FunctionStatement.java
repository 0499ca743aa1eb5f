package org.lanvevel.vm.ml;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

/**
  The <code>FunctionStatement</code> class defines all
  functions of the meta-language. For each of them
  and the <code>execute</code> method this class implements
  private methods for encapsulation and better readability.

  @see Statement

*/
public class FunctionStatement extends Statement {


    private synchronized boolean numberFunction() {

        double res = 0;

        double val1 = 0;
        double val2 = 0;

        Object value1 = p1.getValue();
        Object value2 = p2.getValue();

        // Integers are widened to double so that mixed INTEGER and REAL operands can be combined.
        if (value1 instanceof Integer) val1 = ((Integer) value1).doubleValue();
        else val1 = ((Double) value1).doubleValue();

        if (value2 instanceof Integer) val2 = ((Integer) value2).doubleValue();
        else val2 = ((Double) value2).doubleValue();

        // The result is always a type-11 Double, even for two integers: 7 div 2 pushes 3.5 and 7
        // mod 2 pushes 1.0. Division by zero follows double rules and yields infinity or NaN
        // instead of failing.
        if (statement.equals("times")) res = val1 * val2;
        else if (statement.equals("div")) res = val1 / val2;
        else if (statement.equals("mod")) res = val1 % val2;
        else if (statement.equals("plus")) res = val1 + val2;
        else if (statement.equals("minus")) res = val1 - val2;

        else {

            message = "Number Comparison: statement '"

                    + statement + "' not valid";

            return (false);
        }

        interpreter.pushParam(new ObjectDescImpl(statement, 1, 11, new Double(res)));

        return (true);

    }

    private synchronized boolean stringFunction() {

        String res = null;

        if (!statement.equals("plus")) {
            message = "String Function: statement '" + statement + "' not valid";
            return (false);
        }

        String val1 = (String) p1.getValue();
        String val2 = (String) p2.getValue();

        // Only plus joins the two strings, e.g. "ab" and "cd" give "abcd".
        res = val1 + val2;

        interpreter.pushParam(new ObjectDescImpl(statement, 1, 13, new String(res)));

        return (true);

    }

    /**
     Executes numeric and string functions.

     @param _interpreter the actual <code>Interpreter</code> object, needed
     for parameter and error handling.
     @return Returns <code>true</code> if statement was executed successfully,
     else <code>false</code>.
     */

    public synchronized boolean execute(Interpreter _interpreter) {

        boolean error = false;

        if (_interpreter == null) {

            message = "null pointer exception";

            return (false);

        }

        interpreter = _interpreter;

        initParameter();

        if (statement == null) {

            message = "no statement defined";

            return (false);

        }

        // p2 is the top of the stack, so minus with 5 pushed and then 3 gives 2.0.
        p2 = interpreter.popParam();

        p1 = interpreter.popParam();

        if (!p1.isValid() || !p2.isValid()) {

            message = "parameter(s) not valid";

            return (false);

        }

        // Boolean operands are rejected. Only number pairs and string pairs reach a function.
        switch (p1.getType()) {

            case 10:

            case 11:

                if ((p2.getType() == ObjectDesc.INTEGER) || (p2.getType() == ObjectDesc.REAL)) {

                    error = !numberFunction();

                }
                else {

                    message = "type of parameter 2 must be INTEGER or REAL";

                    return (false);
                }

                break;

            case 13:

                if (p2.getType() == ObjectDesc.STRING) {

                    error = !stringFunction();

                }
                else {

                    message = "type of parameter 2 must be STRING";

                    return (false);
                }

                break;

            default:

                message = "type of parameter 1 not valid";

                return (false);

        }

        return (!error);

    }

    /**

     Clones this object's members to a new object and retuns a

     reference to it.

     @return an <code>Object</code> representation of a

     <code>FunctionStatement</code> object.

     */

    public synchronized Object cloneObject() {

        return (cloneStatement(new FunctionStatement()));

    }

    public String JAVAclass() {

        return (this.getClass().getName());

    }

}
