package org.norrilix.om.lang.aql;

import java.io.File;
import java.io.Reader;
import java.util.Stack;

import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.AQLParser;
import org.norrilix.om.lang.LanguageException;
import org.norrilix.om.lang.aql.util.AQLScanner;
import org.norrilix.om.lang.aql.util.AQLSymbol;
import org.norrilix.om.lang.aql.util.AQLSymbolGenerator;
import org.norrilix.om.lang.aql.util.BaseStatement;
import org.norrilix.om.lang.aql.util.Interpreter;
import org.norrilix.om.lang.aql.util.Statement;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;

/**
 * The AQLparser parses queries written in AQL.
 */
public class AQLparser implements AQLParser {
    protected AQLScanner scanner;
    protected AQLSymbol currSymbol;
    protected ObjectDescTable symbolTable;
    /**
     * Holds the ObjectDesc values pushed by ident, string, number and bool; consumers take them
     * with popResult, which never returns null.
     */
    protected Stack results = new Stack();
    protected Interpreter interpreter;
    protected String queryFlag;
    /**
     * flags saves the enclosing queryFlag while a parenthesised group is parsed and restores it at
     * the closing ')'; both are cleared after each complete statement.
     */
    protected Stack flags = new java.util.Stack();
    protected OMWorkspace workspace;
    
    
    /**
     * Constructor of the AQL Parser.
     * @param generator matches the parse tree with strings
     * @param prevSymbolTable the object description table of the AQL workspace
     */
    public AQLparser(AQLSymbolGenerator generator, ObjectDescTable prevSymbolTable) {
	super();
	scanner = new AQLScanner(generator);
	// Each parser gets its own table built from the workspace table; the module name is entered
	// into this new table.
	symbolTable = new ObjectDescTable(prevSymbolTable);
	interpreter = new Interpreter();
    }


    /**
     * Constructor of the AQL Parser.
     * @param symbolTableFileName Name of the symbol table file
     * @param prevSymbolTable the object description table of the AQL workspace
     */
    public AQLparser(File symbolTableFileName, ObjectDescTable prevSymbolTable) {
	super();
	try {
	    scanner = new AQLScanner(symbolTableFileName);
	    symbolTable = new ObjectDescTable(prevSymbolTable);
	    interpreter = new Interpreter();
	} catch (LanguageException e) {
	    // A scanner setup failure is rethrown as a LanguageException that names this class and the
	    // constructor and wraps the original exception.
	    throw new LanguageException(AQLparser.class.getName(), "AQLparser", null, e);
	}
    }


    /**
     * Returns 'true' if the identifier is a boolean operator.
     * @param op Name of identifier
     * @return boolean indicating the result
     */
    public static boolean isBooleanOp(String op) {
	// Comparison is exact and case-sensitive; a null op throws NullPointerException.
	if (op.equals("not")) return true;
	if (op.equals("and")) return true;
	if (op.equals("or")) return true;
	if (op.equals("xor")) return true;
	return false;
    }

    
    /**
     * Returns 'true' if the identifier is a statement for comparison.
     * @param op Name of identifier
     * @return boolean indicating the result
     */
    public static boolean isCompareOp(String op) {
	// Keep this list in step with getCompOp, so that every name accepted here maps to a non-empty
	// operator there.
	if (op.equals("eql")) return true;
	if (op.equals("neq")) return true;
	if (op.equals("lss")) return true;
	if (op.equals("leq")) return true;
	if (op.equals("gtr")) return true;
	if (op.equals("geq")) return true;
	if (op.equals("like")) return true;
	return false;
    }


    /**
     * Returns the comparison operator of the AQL statement.
     * @param op Name of identifier
     * @return Comparison operator
     */
    public static String getCompOp(String op) {
	// For example "gtr" gives ">" and "like" gives "contains"; unknown names give "" rather than
	// null.
	if (op.equals("eql")) return "=";
	if (op.equals("neq")) return "<>";
	if (op.equals("lss")) return "<";
	if (op.equals("leq")) return "<=";
	if (op.equals("gtr")) return ">";
	if (op.equals("geq")) return ">=";
	if (op.equals("like")) return "contains";
	return "";
    }


    /**
     * Sets the current AQL workspace.
     * @param workspace The AQL workspace
     */
    public synchronized void setWorkspace(OMWorkspace workspace) {
	this.workspace = workspace;
    }


    /**
     * Returns the AQL workspace.
     */
    public synchronized OMWorkspace getWorkspace() {
	LanguageException.checkParam(AQLparser.class.getName(), "getWorkspace", workspace, "workspace");
	return workspace;
    }


    /**
     * Checks, if the statement is valid and records an error message. 
     * @param method Name of the method
     * @param symbol Current AQL symbol.
     * @return Boolean indicating the result of the operation.
     */
    protected synchronized boolean isValidStatement(String method, AQLSymbol symbol) {
	// The null checks come first so the message is built before anything is dereferenced; the
	// method reports false instead of throwing.
	if (method == null || symbol == null || symbol.getStringVal() == null) {
	    scanner.mark(method+": 'isValidStatement' => null pointer exception");
	    return false;
	}
	// A symbol without a Statement fails here, so callers that pass this check can use
	// getStatement() without a null test.
	boolean valid = symbol.getStatement() instanceof Statement;
	if (!valid) scanner.mark(method+": '"+symbol.getStringVal()+"' not a valid statement");
	return valid;
    }


    /**
     * Reads the next AQL symbol from the scanner.
     * @param methodName Name of the method
     */
    protected synchronized void getNextSymbol(String methodName) {
	currSymbol = scanner.getNextSymbol();
    }


    /**
     * Creates an entry in the Object description table.
     * @param entry Pointer to the object description
     */
    protected synchronized boolean createEntry(ObjectDesc entry) {
	// A null entry or one without a name fails without recording a message.
	boolean error = ! symbolTable.createEntry(entry);
	if (error && entry != null && entry.getName() != null)
	    scanner.mark("createEntry: identifier '"+entry.getName()+"' does already exist");
	return !error;
    }


    /**
     * Pushes a value on the parser stack.
     * @param result Object value
     */
    protected synchronized void pushResult(ObjectDesc result) {
	// A null result is replaced by a placeholder, so each call adds exactly one element.
	if (result != null) results.push(result);
	else results.push(new ObjectDesc("pushResult"));
    }


    /**
     * Pops a value from the stack
     * @return Object description
     */
    protected synchronized ObjectDesc popResult() {
	// An empty stack or a foreign element yields a placeholder named "popResult", so
	// popResult().getValue() does not throw.
	if (! results.empty()) {
	    Object res = results.pop();
	    if (res instanceof ObjectDesc) return (ObjectDesc) res;
	    else return new ObjectDesc("popResult");
	}
	else return new ObjectDesc("popResult");
    }


    /**
     * Checks if the actual symbol is the expected one.
     * @param method Name of the method
     * @param symbol Actual symbol
     * @return Boolean indicating the result of the operation.
     */
    protected synchronized boolean isValidSymbol(String method, String symbol) {
	if (method != null && symbol != null) {
	    // currSymbol must already be set, and parse reads the first symbol before anything else.
	    // The symbol is consumed only on a match; on a mismatch it stays current for the error
	    // report.
	    if (symbol.equals(currSymbol.getSymbol())) {
		getNextSymbol("isValidSymbol");
		return true;
	    }
	    else {
		String msg = "Method '"+method+"':\n";
		msg += "Expected symbol: ";
		msg += scanner.getSymbolName(symbol)+"\n";
		msg += "Actual symbol: "+scanner.getSymbolName(currSymbol.getSymbol());
		scanner.mark(msg);
		return false;
	    }
	}
	else {
	    scanner.mark(method+": 'isValidSymbol' => null pointer exception");
	    return false;
	}
    }


    /**
     * Parses the current AQL parse tree for a String value.
     * @param method Name of the method
     */
    protected synchronized boolean string(String method) {
	scanner.trace("String", currSymbol);
	// The token parsers share one rule: on success they push a value and consume the token; on
	// failure they consume nothing and only mark a message.
	if (currSymbol.isEqualTo("stringToken")) {
	    ObjectDesc desc = new ObjectDesc("string");
	    desc.setDescClass(1);
	    desc.setType(13);
	    desc.setValue(currSymbol.getStringVal());
	    pushResult(desc);
	    getNextSymbol("string");
	    return true;
	}
	scanner.mark(method+": string expected");
	return false;
    }


    /**
     * Parses the current AQL parse tree for an identifier.
     * @param method Name of the method
     */
    protected synchronized boolean ident(String method) {
	scanner.trace("Ident", currSymbol);
	if (currSymbol.isEqualTo("ident")) {
	    ObjectDesc res = new ObjectDesc("ident");
	    res.setValue(currSymbol.getStringVal());
	    pushResult(res);
	    getNextSymbol("ident");
	    return true;
	}
	scanner.mark(method+": identifier expected");
	return false;
    }


    /**
     * Parses the current AQL parse tree for a list of identifiers.
     * @param method Name of the method
     */
    protected synchronized boolean identList(String method) {
	scanner.trace("Ident List", currSymbol);
	// Any earlier values on the stack are dropped first. Afterwards the stack holds one entry per
	// identifier, with the last one on top; a trailing comma fails because no identifier follows
	// it.
	results.removeAllElements();
	boolean parseError = ! ident(method);
	while (! parseError && currSymbol.isEqualTo("comma")) {
	    getNextSymbol("identList");
	    parseError = ! ident(method);
	}
	return ! parseError;
    }


    /**
     * Parses the current AQL parse tree for a number.
     * @param method Name of the method
     */
    protected synchronized boolean number(String method) {
	if (currSymbol.isEqualTo("number")) {
	    ObjectDesc res = new ObjectDesc("number");
	    res.setDescClass(1);
	    res.setType(11);
	    // Every number literal is stored as a Double.
	    res.setValue(new Double(currSymbol.getNumVal()));
	    pushResult(res);
	    getNextSymbol("number");
	    return true;
	}
	scanner.mark(method+": number expected");
	return false;
    }


    /**
     * Parses the current AQL parse tree for a boolean value.
     * @param method Name of the method
     */
    protected synchronized boolean bool(String method) {
	ObjectDesc res = null;
	String value = null;
	if (currSymbol.isEqualTo("trueValue")) {
	    value = "true";
	}
	else if (currSymbol.isEqualTo("falseValue")) {
	    value = "false";
	}
	if (value != null) {
	    res = new ObjectDesc("bool");
	    res.setDescClass(1);
	    res.setType(12);
	    res.setValue(new Boolean(value));
	    pushResult(res);
	    getNextSymbol("bool");
	    return true;
	}
	scanner.mark(method+": boolean value expected");
	return false;
    }


    /**
     * Parses the current AQL parse tree for a collection.
     */
    protected synchronized boolean collection() {
	scanner.trace("Collection", currSymbol);
	// The keyword "collection" is optional and is consumed only when present.
	if (currSymbol.isEqualTo("collection")) {
	    getNextSymbol("collection");
	}
	if (currSymbol.isEqualTo("ident")) {
	    if (! ident("collection")) return false;
	    // An identifier followed by '(' is an instance, and instance() pops that identifier
	    // itself. Any other operand is parsed as a full query, which allows nested expressions.
	    if (currSymbol.isEqualTo("lparen")) return instance();
	    else {
		// --- Collection object description ---
		ObjectDesc coll = new ObjectDesc("collection", 1, AQLstatement.COLL, popResult().getValue());
		// The name is popped here so the results stack stays balanced; the interpreter receives a
		// push of the name, which is resolved only at execution.
		interpreter.addStatement(new BaseStatement("push", coll));
		return true;
	    }
	}
	return query();
    }


    /**
     * Parses the current AQL parse tree for a base value.
     */
    protected synchronized boolean baseValue() {
	// Unlike the token parsers, this leaves results untouched and emits the push statement
	// directly, using the same type codes as number, bool and string.
	ObjectDesc val = null;
	scanner.trace("Base Value", currSymbol);
	if (currSymbol.isEqualTo("number"))
	    val = new ObjectDesc("baseValue", 1, 11, new Double(currSymbol.getNumVal()));
	else if (currSymbol.isEqualTo("stringToken"))
	    val = new ObjectDesc("baseValue", 1, 13, currSymbol.getStringVal());
	else if (currSymbol.isEqualTo("trueValue"))
	    val = new ObjectDesc("baseValue", 1, 12, new Boolean(true));
	else if (currSymbol.isEqualTo("falseValue"))
	    val = new ObjectDesc("baseValue", 1, 12, new Boolean(false));
	else {
	    scanner.mark("baseValue: INTEGER, REAL, BOOLEAN or STRING exprected");
	    return false;
	}
	interpreter.addStatement(new BaseStatement("push", val));
	// The symbol is consumed only after the statement is added; on failure nothing is consumed.
	getNextSymbol("baseValue");
	return true;
    }


    /**
     * Returns 'true', if the statement is a collection statement.
     */ 
    protected synchronized boolean isCollectionStatement() {
	// Every name listed here is consumed by collectionStatement and must carry a Statement, or
	// isValidStatement rejects it.
	if (currSymbol.isEqualTo("cardinality")) return true;
	else if (currSymbol.isEqualTo("closure")) return true;
	else if (currSymbol.isEqualTo("domain")) return true;
	else if (currSymbol.isEqualTo("range")) return true;
	else if (currSymbol.isEqualTo("union")) return true;
     	else if (currSymbol.isEqualTo("intersection")) return true;
	else if (currSymbol.isEqualTo("difference")) return true;
	else if (currSymbol.isEqualTo("domainRestriction")) return true;
	else if (currSymbol.isEqualTo("domainSubtraction")) return true;
	else if (currSymbol.isEqualTo("rangeRestriction")) return true;
	else if (currSymbol.isEqualTo("rangeSubtraction")) return true;
	else if (currSymbol.isEqualTo("inverse")) return true;
	else if (currSymbol.isEqualTo("compose")) return true;
	else if (currSymbol.isEqualTo("flatten")) return true;
	else if (currSymbol.isEqualTo("product")) return true;
	else if (currSymbol.isEqualTo("nest")) return true;
	else if (currSymbol.isEqualTo("unnest")) return true;
	else if (currSymbol.isEqualTo("division")) return true;
	return false;
    }


    /**
     * Parses the current AQL parse tree for a collection statement.
     */
    protected synchronized boolean collectionStatement() {
	scanner.trace("Collection Statement", currSymbol);
	// The trace text is captured before advancing, so the statement comment describes the operator
	// rather than its operand.
	String traceMessage = scanner.getLastTraceMessage();
	AQLSymbol opSym = currSymbol;
	if (! isCollectionStatement()) {
	    scanner.mark("collectionStatement: '"+currSymbol.getStringVal()+"' is not a valid collection statement");
	    return false;
	}
	getNextSymbol("collectionStatement");
	if (! isValidStatement("collectionStatement", opSym)) return false;
	// The operand's statements are emitted before the operator's, so the interpreter sees postfix
	// order: for "union B", push B and then union.
	if (! collection()) return false;
	Statement statement = opSym.getStatement();
	statement.setComment(traceMessage);
	interpreter.addStatement(statement);
	return true;
    }


    /**
     * Parses the current AQL parse tree for an attribute statement.
     */
    protected synchronized boolean attribute() {
	scanner.trace("attribute", currSymbol);
	if (! isValidSymbol("attribute", "atSign")) return false;
	if (! ident("attribute")) return false;
	// --- Attribute object description ---
	ObjectDesc attr = new ObjectDesc("attribute", 1, AQLstatement.ATTR, popResult().getValue());
	interpreter.addStatement(new BaseStatement("push", attr));
	return true;
    }

    
    /**
     * Parses the current AQL parse tree for a selection statement.
     */
    protected synchronized boolean selection() {
	scanner.trace("Selection", currSymbol);
	if (! isValidSymbol("selection", "selection")) return false;
	if (! ident("selection")) return false;
	// the attribute name is taken from the stack but not used
	popResult().getValue();
	// Two forms are accepted: "selection x in coll having query" and "selection x : query".
	if (currSymbol.isEqualTo("in")) {
	    getNextSymbol("selection");
	    int start = 0;
	    while (interpreter.getStatementAt(start) != null) start++;
	    if (! collection()) return false;
	    // The statements pushing the collection are kept for the boolean operators in the query.
	    selectionColl = new java.util.Vector();
	    while (interpreter.getStatementAt(start) != null) selectionColl.add(interpreter.getStatementAt(start++));
	    if (! currSymbol.isEqualTo("having")) {
		scanner.mark("selection: 'having' expected");
		return false;
	    }
	    getNextSymbol("selection");
	    return query();		
	}
	else if (currSymbol.isEqualTo("colon")) {
	    getNextSymbol("selection");
	    return query();
	}
	else {
	    scanner.mark("selection: 'in' or ':' expected");
	    return false;
	}
    }


    /**
     * Checks whether "flag" is an identifier for a query flag; no query flags are recognised.
     */
    protected synchronized boolean isQueryFlag(String flag) {
	scanner.trace("isQueryFlag", currSymbol);
	if (flag == null) return false;
	return false;
    }


    /**
     * Parses the current AQL parse tree for an instance creating statement.
     */
    protected synchronized boolean instance() {
	scanner.trace("Instance", currSymbol);
	// The type name pushed by collection() must be popped before ident() below pushes the inner
	// name; only the inner name becomes the pushed value.
	String typeName = (String) popResult().getValue();
	if (! isValidSymbol("Instance", "lparen")) return false;
	if (! ident("instance")) return false;
	if (! isValidSymbol("Instance", "rparen")) return false;
	// --- Instance object description ---
	ObjectDesc desc = new ObjectDesc("instance", 1, 13, (String) popResult().getValue());
	interpreter.addStatement(new BaseStatement("push", desc));
	return true;
    }


    /**
     * Set after a bare collection identifier, so that a second identifier in a row is rejected. It
     * is reset when a collection operator follows and after each complete statement.
     */
    private boolean wasIdent = false;

    /**
     * Statements pushing the collection of the last "selection x in coll", or null.
     */
    protected java.util.Vector selectionColl;

    /**
     * Emits the statements pushing the selection's collection 'times' times.
     */
    protected synchronized void pushSelectionColl(int times) {
	for (int i = 0; selectionColl != null && i < times; i++)
	    for (int j = 0; j < selectionColl.size(); j++) interpreter.addStatement((Statement) selectionColl.elementAt(j));
    }

    /**
     * Parses the current AQL parse tree for a query.
     */
    protected synchronized boolean query() {
	scanner.trace("Query", currSymbol);
	String traceMessage = scanner.getLastTraceMessage();
	AQLSymbol opSym = currSymbol;
	Statement statement = null;
	if (currSymbol.isEqualTo("ident") || currSymbol.isEqualTo("collection")) {
	    if (wasIdent) {
		// Messages from deeper calls are discarded, so only this one is reported.
		scanner.clearMessage();
		scanner.mark("'"+((currSymbol.getStringVal() != null) ? currSymbol.getStringVal() : currSymbol.getSymbol())+"' not a valid operation");
		return false;
	    }
	    if (isQueryFlag(currSymbol.getStringVal())) {
		getNextSymbol("query");
		return true;
	    }
	    if (! collection()) return false;
	    // For "A union B", collection() emits a push of A and collectionStatement then emits a
	    // push of B followed by union.
	    if (isCollectionStatement()) {
		wasIdent = false;
		return collectionStatement();
	    }
	    wasIdent = true;
	    return true;
	}
	else if (isCollectionStatement()) {
	    return collectionStatement();
	}
	else if (isBooleanOp(currSymbol.getSymbol())) {
	    // The operand (with its comparisons) is emitted before the operator. In a selection each
	    // operand selects from the selection's collection: a binary operator pushes it twice before
	    // its operand (a selection pops two), "not" pushes it once after its operand.
	    getNextSymbol("query");
	    if (! isValidStatement("query", opSym)) return false;
	    boolean unary = opSym.isEqualTo("not");
	    if (! unary) pushSelectionColl(2);
	    do {
		if (! query()) return false;
	    } while (isCompareOp(currSymbol.getSymbol()));
	    if (unary) pushSelectionColl(1);
	    statement = opSym.getStatement();
	    statement.setComment(traceMessage);
	    interpreter.addStatement(statement);
	    return true;
	}
	else if (isCompareOp(currSymbol.getSymbol())) {
	    getNextSymbol("query");
	    if (! isValidStatement("query", opSym)) return false;
	    // The operand is parsed before the comparison statement is added, and only an AQLstatement
	    // receives the translated operator, for example "geq" becomes ">=".
	    if (! query()) return false;  
	    statement = opSym.getStatement();
	    statement.setComment(traceMessage);
	    if (statement instanceof org.norrilix.om.lang.aql.AQLstatement) {
		((AQLstatement) statement).setStatementParam(getCompOp(opSym.getSymbol()));
	    }
	    interpreter.addStatement(statement);
	    return true;
	}
	else if (currSymbol.isEqualTo("selection")) return selection();
	else if (currSymbol.isEqualTo("atSign")) return attribute();
	else if (currSymbol.isEqualTo("lparen")) {
	    getNextSymbol("query");
	    // The outer flag is saved and cleared for the group; nested groups stack their flags, and
	    // the loop ends only at ')' or at a failing query.
	    if (queryFlag != null) flags.push(queryFlag);
	    queryFlag = null;
	    while (! currSymbol.isEqualTo("rparen")) {
		if (! query()) return false;
	    }
	    queryFlag = null;
	    if (! flags.empty()) {
		Object flag = flags.pop();
		if (flag instanceof String) queryFlag = (String) flag;
	    }
	    return isValidSymbol("query", "rparen");
	}
	// Anything else must be a literal, and the baseValue message is replaced by a generic one.
	boolean error = ! baseValue();
	if (error) {
	    scanner.clearMessage();
	    scanner.mark("query: not a valid query statement");
	}
	return ! error;
    }


    /**
     * Parses the current AQL parse tree for a statement sequence.
     */  
    protected synchronized boolean statementSequence() {
	scanner.trace("Statement Sequence", currSymbol);
	boolean parseError = false;
	while (! parseError) {
	    while (currSymbol.isEqualTo("semicolon")) getNextSymbol("statementSequence");
	    if (currSymbol.isEqualTo("end") || currSymbol.isEqualTo("eof")) break;
	    parseError = ! query();
	    // createResult is appended only when the statement is followed by ';', 'end' or eof, and
	    // the flag state is reset per statement.
	    if (! parseError && (currSymbol.isEqualTo("semicolon") || currSymbol.isEqualTo("end") || currSymbol.isEqualTo("eof"))) {
		AQLstatement aqlStatement = new AQLstatement("createResult");
		interpreter.addStatement(aqlStatement);
		queryFlag = null;
		wasIdent = false;
		selectionColl = null;
		flags.removeAllElements();
	    }
	}
	return ! parseError;
    }


    /**
     * Parses the current AQL parse tree for a module.
     */   
    protected synchronized boolean module() {
	scanner.trace("Module", currSymbol);
	scanner.addWordChar('.');
	String moduleName = null;
	// The optional header "module Name ;" enters Name with desc class 4, so a name already in the
	// table fails the parse.
	if (currSymbol.isEqualTo("module")) {
	    if (! isValidSymbol("module", "module")) return false;
	    if (! ident("module")) return false;
	    ObjectDesc res = popResult();
	    if (! (res.getValue() instanceof String)) {
		scanner.mark("module: not a valid identifier");
		return false;
	    }
	    moduleName = (String) res.getValue();
	    res.setDescClass(4);
	    if (! createEntry(res)) return false;
	    if (! isValidSymbol("module", "semicolon")) return false;
	}
	if (currSymbol.isEqualTo("begin")) {
	    getNextSymbol("module");
	    // "begin end" with nothing in between is accepted.
	    if (! currSymbol.isEqualTo("end"))
		if (! statementSequence()) return false;
	}
	else if (!statementSequence()) return false;
	// A footer "end Name ;" repeating the header name is required only when a header was given.
	if (moduleName != null) {
	    if (! isValidSymbol("module", "end")) return false;
	    if (! ident("module")) return false;
	    ObjectDesc res = popResult();
	    if (! (res.getValue() instanceof String) || ! moduleName.equals((String) res.getValue())) {
		scanner.mark("module identifiers not equal");
		return false;
	    }
	    return isValidSymbol("module", "semicolon");
	}
	return true;
    }

    
    /**
     * Parses the AQL symbol stream.
     * @param source The input stream reader
     */
    @Override
    public synchronized boolean parse(Reader source) {
	// The scanner, table and results are reset, and the first symbol is read before module(), so
	// currSymbol is non-null in every parse method.
	LanguageException.checkParam(AQLparser.class.getName(), "parse", source, "source");
	symbolTable.init();
	scanner.initScanner(source);
	symbolTable.init();
	results.removeAllElements();
	wasIdent = false;
	selectionColl = null;
	getNextSymbol("parse");
	return module();
    }


    /**
     * Returns the object description table.
     */
    public synchronized ObjectDescTable getObjectDescTable() {
	return symbolTable;
    }


    /**
     * Returns the current AQL scanner.
     */
    public synchronized AQLScanner getScanner() {
	return scanner;
    }


    /**
     * Returns the message from the parser.
     */ 
    @Override
    public synchronized String getMessage() {
	if (scanner != null) return scanner.getMessage();
	else return "no parser message\n";
    }


    /**
     * Sets a new run-time interpreter.
     * @param interpreter The new interpreter.
     */
    @Override
    public synchronized void setInterpreter(Interpreter interpreter) {
	if (interpreter != null) this.interpreter = interpreter;
    }


    /**
     * Returns the currently used interpreter.
     * @return Currently used interpreter.
     */
    @Override
    public synchronized Interpreter getInterpreter() {
	return interpreter;
    }

}
