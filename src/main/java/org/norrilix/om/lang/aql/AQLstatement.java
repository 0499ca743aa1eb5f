package org.norrilix.om.lang.aql;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.aql.util.ObjectID;
import org.norrilix.om.lang.aql.util.Statement;
import org.norrilix.om.lang.util.MetaObject;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;

/**
 * This class implements AQL query language operations.
 */
public class AQLstatement extends Statement {

    /* Result types: */
    public static final int COLL = 100;
    /**
     * Result type codes; they differ from the base types 10 to 13 accepted by isAQLbaseType.
     */
    public static final int BINCOLL = 101;
    public static final int ATTR = 102;
    
    /**
     * The counter is shared by all instances, so result names stay distinct across statements, for
     * example "collection1" and then "Selection2".
     */
    protected static int resultCnt = 0;
    
    protected OMWorkspace workspace;

    /**
     * Parameter for statement, e.g. ">" for select collection object
     */
    protected String statementParam;


    /**
     * Constructs an empty AQL statement.
     */
    public AQLstatement() {
	super();
    }


    /**
     * Constructs an AQL statement from a given operation name.
     * @param statement Name of operation
     */
    public AQLstatement(String statement) {
	super(statement);
    }


    /**
     * Returns true, if the type is a base type from the AQL language.
     * @param type Type to check
     * @return Boolean indicating the result of the opeation
     */
    public static boolean isAQLbaseType(int type) {
	if (type == 10) return true;
	if (type == 11) return true;
	if (type == 12) return true;
	if (type == 13) return true;
	return false;
    }
   
    
    /**
     * Creates a new result in the object table.
     * @param param Description of the result
     */
    private synchronized boolean createResult(ObjectDesc param) {
	// An OMObject value is wrapped with an ObjectID built from its OID before the validity check.
	if (param != null && param.getValue() instanceof OMObject) {
	    ObjectID id = new ObjectID(((OMObject) param.getValue()).getOID(), null);
	    id.setObject((OMObject) param.getValue());
	    param.setValue(new AQLmetaObject("OMObject", id));
	}
	if (param == null || ! param.isValid()) {
	    message = "not a valid parameter";
	    return false;
	}
	// A string naming a workspace object becomes a meta object with type 16; any other string is
	// kept as it is.
	if (param.getValue() instanceof String) {
	    OMObject object = workspace.getObject((String) param.getValue());
	    if (object != null) {
		ObjectID id = new ObjectID((String) param.getValue(), null);
		id.setObject(object);
		param.setType(16);
		MetaObject idObj = new AQLmetaObject((String) param.getValue(), id);
		param.setValue(idObj);
	    }
	}
	// The counter advances even if the entry is rejected below; a name "collection" with the
	// counter at 4 becomes "collection5".
	int cnt;
	synchronized (AQLstatement.class) {
	    cnt = ++resultCnt;
	}
	param.setName(param.getName()+String.valueOf(cnt));
	ObjectDescTable table = interpreter.getObjectDescTable();
	if (table == null) {
	    message = "null pointer exception";
	    return false;
	}
	else if (! table.createEntry(param)) {
	    message = "not a valid name of result";
	    return false;
	}
	return true;
    }


    /**
     * Does a selection from an object collection.
     * @param attrName Attribute name
     * @param attrValue Attribute value
     * @return Boolean indicating the result of the opeation
     */
    protected synchronized boolean select(String attrName, Object attrValue) {
	if (attrName == null) {
	    message = "select: null pointer exception";
	    return false;
	}
	// Both parameters are always popped; the deeper one is used when it is a collection or has a
	// collection type, and otherwise the top one is used.
	ObjectDesc coll1 = interpreter.popParam();
	ObjectDesc coll2 = interpreter.popParam();
	Object value = null;
	if (coll2.getValue() instanceof OMCollection || coll2.getType() == AQLstatement.COLL || coll2.getType() == AQLstatement.BINCOLL)
	    value = coll2.getValue();
	else value = coll1.getValue();
	OMCollection coll = null;
	if (value instanceof String)
	    coll = workspace.getCollection((String) value);
	else if (value instanceof OMCollection)
	    coll = (OMCollection) value;
	else {
	    message = "select: not a valid parameter";
	    return false;
	}
	if (coll == null) {
	    if (value instanceof String) message = "collection '"+(String) value+"' not found";
	    else message = "not a valid collection parameter";
	    return false;
	}
	// statementParam acts as the comparison operator, and it stays null unless it was set.
	ObjectDesc res = new ObjectDesc("select", 1, AQLstatement.COLL, coll.select(attrName, statementParam, attrValue));
	interpreter.pushParam(res);
	return true;
    }
    

    /**
     * Initialisation routine for cooperating with the AQL interpreter.
     * @param interpreter The AQL interpreter
     * @return boolean indicating whether the initialisation was successful or not
     */
    protected synchronized boolean init(Interpreter interpreter) {
	if (interpreter == null) {
	    message = "interpreter is not defined";
	    return false;
	}
	else this.interpreter = interpreter;
	// The workspace is fetched from the interpreter's "workspace" manager on every execution.
	initParameter();
	if (statement == null) {
	    message = "no statement defined";
	    return false;
	}
	Object obj = interpreter.getManager("workspace");
	if (! (obj instanceof OMWorkspace)) {
	    message = "workspace not defined";
	    return false;
	}
	else workspace = (OMWorkspace) obj;
	return true;
    }


    /**
     * Resolves a collection parameter.
     * @param param Description of the parameter
     * @return Collection
     */
    protected synchronized OMCollection getCollection(ObjectDesc param) {
	return getCollection(param, AQLstatement.COLL);
    }


    /**
     * Resolves a collection parameter of the given collection type.
     * @param param Description of collection parameter
     * @param collType Type of collection
     * @return Collection
     */
    protected synchronized OMCollection getCollection(ObjectDesc param, int collType) {
	Object value = param.getValue();
	String collName = "";
	OMCollection coll = null;
	if (value instanceof String) {
	    collName = (String) value;
	    coll = workspace.getCollection((String) value);
	}
	else if (value instanceof OMCollection) {
	    coll = (OMCollection) value;
	}
	else {
	    message = "getCollection statement: collection parameter not valid";
	    return null;
	}
	if (collType == AQLstatement.BINCOLL) {
	    // A binary collection must be an OMAssociation; anything else yields null together with
	    // the message.
	    if (! (coll instanceof OMAssociation)) coll = null;
	}
	if (coll == null) {
	    message = "parameter(s) not valid";
	}
	return coll;
    }


    /**
     * Sets the statement parameter.
     * @param statementParam Statement parameter.
     */
    public synchronized void setStatementParam(String statementParam) {
	this.statementParam = statementParam;
    }
    

    /**
     * Executes the AQL statement.
     * @param interpreter The AQL interpreter object.
     * @return boolean indicating whether the execution of the statement was successful or not.
     */
    @Override
    public synchronized boolean execute(Interpreter interpreter) {
	if (! init(interpreter)) return false;
	Object value = null;
	
	if (statement.equals("createResult")) {
	    // Exactly one parameter is popped, and its value and type choose the branch; a parameter
	    // matching no branch is stored as it is.
	    p1 = interpreter.popParam();
	    value = p1.getValue();
	    if (value instanceof OMCollection)
		return createResult(new ObjectDesc("collection", 1, 16, value));  
	    else if ((p1.getType() == AQLstatement.COLL || p1.getType() == AQLstatement.BINCOLL) && value instanceof String) {
		OMCollection coll = workspace.getCollection((String) value);
		if (coll != null) return createResult(new ObjectDesc("collection", 1, 16, coll));
		else {
		    message = "not a valid collection name";
		    return false;
		}
	    }
	    else if (p1.getType() == AQLstatement.ATTR && value instanceof String) {
		// select pops two more parameters, so the attribute case needs two entries below the
		// attribute on the stack.
		if (!select((String) value, null)) return false;
		OMCollection res = getCollection(interpreter.popParam());
		if (res != null) return createResult(new ObjectDesc("Selection", 1, 16, res));    
		else {
		    message = "selection failed";
		    return false;
		}
	    } else
		return createResult(p1);
	}
   
	else {
	    // "createResult" is the only operation this class executes.
	    message = "statement '"+statement+"' not valid";
	    return false;
	}

    }


    /**
     * Clones itself.
     * @return The cloned object.
     */
    @Override
    public synchronized Object cloneObject() {
	return cloneStatement(new AQLstatement());
    }
}
