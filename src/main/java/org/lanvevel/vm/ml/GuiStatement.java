/*
 * Carries out the GUI statements of the meta-language by passing text from the interpreter's
 * parameter stack to the interpreter's InterpreterManager. execute looks up that manager on each
 * call and stores it in interpreterManager, which the helpers read, so the helpers depend on
 * execute having set it and interpreter first. form handles its own operands; every other
 * statement pops one string operand and dispatches on the statement name. confirm, ask and form
 * push their result back onto the stack, while message, alert, write and writeln push nothing.
 */
package org.lanvevel.vm.ml;

import java.util.Vector;

import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.InterpreterManager;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.ObjectDescImpl;

public class GuiStatement extends Statement {

   protected InterpreterManager interpreterManager = null;
      

   protected synchronized boolean message(String _msg) {
      
      if(_msg == null || interpreterManager == null) {
         message = "null pointer exception";
	 return(false);
      }
      interpreterManager.message(_msg);
      return(true);
   }


   protected synchronized boolean write(String _text) {
      
      if(_text == null || interpreterManager == null) {
         message = "null pointer exception";
	 return(false);
      }
      interpreterManager.writeText(_text);
      return(true); 
   }


   protected synchronized boolean writeln(String _text) {
      
      if(_text == null) {
         message = "null pointer exception";
         return(false);
      }
      // The newline is added here, and the text then goes through write, which does the manager
      // check.
      _text += "\n";
      return(write(_text));
   }


   protected synchronized boolean confirm(String _msg) {

      boolean answer = false;
      
      if(_msg == null || interpreterManager == null) {
         message = "null pointer exception";
	 return(false);
      }
      answer = interpreterManager.confirm(_msg);
      interpreter.pushParam(
         new ObjectDescImpl("confirm", 1, 12, new Boolean(answer)));
      return(true);
   }


   protected synchronized boolean ask(String _msg) {

      String answer = null;
      
      if(_msg == null || interpreterManager == null) {
         message = "null pointer exception";
	 return(false);
      }
      answer = interpreterManager.ask(_msg);
      interpreter.pushParam(
         new ObjectDescImpl("ask", 1, 13, answer));
      return(true);
   }


   /**
    * Pops one operand and returns its Vector value when the operand has the LIST type; a LIST
    * without a Vector value is first given an empty Vector. Any other type leaves a message and
    * returns null, with the operand already consumed.
    */
   protected synchronized Vector getList() {

      p1 = interpreter.popParam();

      if(p1.getType() == ObjectDesc.LIST) {
         
	 if(!(p1.getValue() instanceof Vector)) {
	 
	    p1.setValue(new Vector());
	 }
	 return((Vector)p1.getValue());
      }
      message = "FORM: input parameter must be of type LIST";
      return(null);
   }


   protected synchronized boolean form() {
   
      Vector labels  = null;
      Vector widgetValues = null;
      Vector results = null;
      Vector indexes = null;

      String title = null;
      
      boolean res = false;

      // The top operand is the count of form operands, 4 or 5. Below it lie, from top to bottom,
      // the optional index list, results, widget values, labels and the title. A script therefore
      // pushes them in reverse: title, labels, widget values, results, indexes when the count is
      // 5, then the count.
      p1  = interpreter.popParam();

      if(!(p1.getValue() instanceof Integer) || 
         ((((Integer)p1.getValue()).intValue() != 4) && 
	 (((Integer)p1.getValue()).intValue() != 5))) {

	 message = "FORM: there must be 4 or 5 input parameters";
	 return(false);
      }
      
      if(((Integer)p1.getValue()).intValue() == 5) {

         // With a count of 4 this pop is skipped, and indexes stays null when passed to the
         // manager.
         indexes = getList();

	 if(indexes == null) {
            return(false);
	 }
      }

      results = getList();

      if(results == null) {
         return(false);
      }

      widgetValues = getList();

      if(widgetValues == null) {
         return(false);
      }
      
      labels = getList();

      if(labels == null) {
         return(false);
      }

      p1 = interpreter.popParam();

      if(!(p1.getValue() instanceof String)) {
         message = "FORM: title not defined";
         return(false);
      }
      title = (String)p1.getValue();

      res = interpreterManager.form(title, labels, widgetValues, results, indexes);

      interpreter.pushParam(
         new ObjectDescImpl("form", 1, 12, new Boolean(res)));
      return(true);
   }

	
   public synchronized boolean execute(Interpreter _interpreter) {
 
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
      interpreterManager = interpreter.getInterpreterManager();

      if(interpreterManager == null) {
         message = "no GUI manager defined";
	 return(false);
      }

      // form is dispatched before the shared pop because it reads its own operand count from the
      // top of the stack.
      if(statement.equals("form")) {
         return(form());
      } 

      p1 = interpreter.popParam();
      Object p1Value = p1.getValue();
      
      // An invalid or non-string operand does not fail write or writeln: they print the text
      // "null" instead, while every other statement reports an error.
      if(!p1.isValid() || p1.getType() != ObjectDesc.STRING || !(p1Value instanceof String)) {
      
         if(statement.equals("write")) {
            return(write("null"));
         }
         else 
	    if(statement.equals("writeln")) {
	       return(writeln("null"));
	    }
	 message = "parameter 1 not valid";
      	 return(false);
      }

      if(statement.equals("confirm")) {
         return(confirm((String)p1Value));
      }
      else if(statement.equals("message") || statement.equals("alert")) { // show message
         return(message((String)p1Value));
      }
      else if(statement.equals("ask")) { // input
         return(ask((String)p1Value));
      }
      else if(statement.equals("write")) { // write to GUI console
         return(write((String)p1Value));
      }
      else if(statement.equals("writeln")) { // write to GUI console
         return(writeln((String)p1Value));
      }
      message = statement + " is not a valid GUI statement";
      return(false);
   }


  /**
      Clones this object's members to a new object and retuns a
      reference to it.

      @return an <code>Object</code> representation of a 
      <code>GuiStatement</code> object. 
      */
   public synchronized Object cloneObject() {
     
     return(cloneStatement(new GuiStatement()));
   }

   public String JAVAclass() {
	 
	return(this.getClass().getName());
   }
}
