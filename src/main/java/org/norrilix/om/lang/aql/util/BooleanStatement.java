package org.norrilix.om.lang.aql.util;

import org.norrilix.om.OMCollection;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.aql.AQLstatement;
import org.norrilix.om.lang.util.ObjectDesc;

/**
 * Logical operators on BOOLEAN operands (type 12). The not statement pops one value, while and and
 * or pop two. The result is pushed as a new BOOLEAN. On collections (a selection's operands) the
 * result is a collection.
 */
public class BooleanStatement extends Statement {

    @Override
    public synchronized boolean execute(Interpreter ip) {

	ObjectDesc p1;
	ObjectDesc p2;
	boolean result = false;

	if (ip == null) {
	    message = "null pointer exception";
	    return false;
	}
    
	this.interpreter = ip;

	// If the current parameter is an identifier of a method paramater of the index 
	// variable, the value and the type of it has to be adjusted.
	initParameter();

	if (statement == null) {
	    message = "no statement defined";
	    return false;
	}

	p1 = interpreter.popParam();

	// In a selection the operands are collections: "and" intersects, "or" unites and "not" takes
	// the selection's collection (on top) minus its operand.
	OMCollection c1 = collection(p1);
	if (c1 != null) {
	    OMCollection c2 = collection(interpreter.popParam());
	    OMCollection res = null;
	    if (c2 != null && statement.equals("not")) res = c1.diff(c2);
	    else if (c2 != null && statement.equals("and")) res = c2.inter(c1);
	    else if (c2 != null && statement.equals("or")) res = c2.union(c1);
	    if (res == null) {
		message = "parameters must be collections\n";
		return false;
	    }
	    interpreter.pushParam(new ObjectDesc(statement, 1, AQLstatement.COLL, res));
	    return true;
	}

	if (!isValidParameter(p1)) {
	    return false;
	}
	
	if (p1.getType() != ObjectDesc.BOOLEAN) {
	    message = "parameter must be of type BOOLEAN";
	    return false;
	}

	if (statement.equals("not")) {
	    result = !(((Boolean)p1.getValue()).booleanValue());
	}
	else { 
	    p2 = interpreter.popParam();
	    if (!isValidParameter(p2)) {
		return false;
	    }
	
	    if (p2.getType() != ObjectDesc.BOOLEAN) {
		message = "parameter must be of type BOOLEAN";
		return false;
	    }
	    
	    if (statement.equals("and")) {
		// Both operands are already popped, so stack order does not matter here. Only the Java
		// operators short-circuit.
		result = ((Boolean)p1.getValue()).booleanValue() &&
		    ((Boolean)p2.getValue()).booleanValue();
	    }
	    else if (statement.equals("or")) {
		result = ((Boolean)p1.getValue()).booleanValue() ||
		    ((Boolean)p2.getValue()).booleanValue();
	    }
	    else {
		message = "illegal statement\n";
		return false;
	    }
	}    
	interpreter.pushParam(new ObjectDesc(statement, 1, 
					     12, new Boolean(result)));
	return true;
  
    }


    /**
     * Returns the collection of a parameter, looking a collection name up in the workspace, or null.
     */
    private OMCollection collection(ObjectDesc param) {
	Object value = param.getValue();
	Object workspace = interpreter.getManager("workspace");
	if (param.getType() == AQLstatement.COLL && value instanceof String && workspace instanceof OMWorkspace)
	    value = ((OMWorkspace) workspace).getCollection((String) value);
	return (value instanceof OMCollection) ? (OMCollection) value : null;
    }


    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new BooleanStatement());
    }

}
