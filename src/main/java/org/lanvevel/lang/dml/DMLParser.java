/*
 * Parses statements of a data modelling language and, when eval is true, applies each one to an
 * XDMetaObject: objects, relations, facts, groups, attributes, methods, scripts, commit and
 * rollback. Symbols come from the inherited scanner through currSymbol, getNextSymbol and
 * isValidSymbol. module resets recordNo and runs statementSequence, which reads
 * semicolon-separated statements; statement picks one handler from the leading keyword. Handlers
 * hand parsed values back through the inherited result stack: getString and getOID push an
 * ObjectDesc and the caller pops it. Each handler marks an error on the scanner and returns false,
 * which ends the sequence; with eval false the grammar is still checked but the meta object is
 * never called.
 */
package org.lanvevel.lang.dml;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.lang.ObjectDescImpl;
import org.lanvevel.vm.lang.Parser;
import org.lanvevel.vm.lang.ParserImpl;

/**
 * The DMLParser parses LanveVel's Data Modelling Language.
 * The DMLParser stops if an error occurs.
 */
public class DMLParser extends ParserImpl implements Parser {

    // A reference to the meta object
    protected XDMetaObject  metaObject       = null;
    // Record counter, reset at the start of each module
    protected int           recordNo         = 0;
    protected Hashtable     assocNames       = new Hashtable();
    // If false, the statements are not executed; the code is only checked.
    protected boolean       eval             = false;

	/**
	 * Constructs a DMLParser with a symbol generator and the symbol table
     * of the data and object model.
	 * @param	symFile			Java symbol generator
	 * @param	prevSymbolTable Symbol table for the data and object model
	 * @param	metaObject		Reference to the MetaObject
	 * @param	eval			Execute statement or only check if parsable
	 */
    public DMLParser(DMLSymbolGenerator symFile, ObjectDescTable prevSymbolTable,
                     XDMetaObject metaObject, boolean eval) {
        
        super(symFile, prevSymbolTable);
        // JAVAclass() supplies the runtime class name and "DMLParser 1" tags this constructor in
        // what checkParam reports about a missing meta object; the same check is repeated as
        // "DMLParser 2" in the File-based constructor.
        XDException.checkParam(JAVAclass(), "DMLParser 1", metaObject, "metaObject");
        this.metaObject = metaObject;
        this.eval = eval;
    }

	/**
	 * Constructs a DMLParser with the file for the symbol generator and
     * the symbol table of the data and object model.
	 * @param	symFile			Java symbol generator file name
	 * @param	prevSymbolTable Symbol table for the data and object model
	 * @param	metaObject		Reference to the MetaObject
	 * @param	eval			Execute statement or only check if parsable
	 */
    public DMLParser(File symFile, ObjectDescTable prevSymbolTable,
                     XDMetaObject metaObject, boolean eval) {
        
        super(symFile, prevSymbolTable);
        // Same check as the other constructor, so both construction paths store the meta object
        // only after it has been passed to checkParam.
        XDException.checkParam(JAVAclass(), "DMLParser 2", metaObject, "metaObject");
        this.metaObject = metaObject;
        this.eval = eval;
    }

	/**
	 * Returns the java class name and package path for the passed
     * model class name. Unknown names are returned unchanged.
	 * @param       className            the model class name which has to be converted
     * @return      className            the resulting Java class name and package path
	 */
    public static String convertClassName(String className) {
    
        // Only exact, case-sensitive short names are mapped, for example "Integer" becomes
        // "java.lang.Integer", while "integer" or "Foo" fall through and are returned as passed;
        // className must not be null, because equals is called on it.
        if (className.equals("Boolean")) {
            className = "java.lang.Boolean";
        }
        else if (className.equals("Byte")) {
            className = "java.lang.Byte";
        }
        else if (className.equals("Double")) {
            className = "java.lang.Double";
        }
        else if (className.equals("Float")) {
            className = "java.lang.Float";
        }
        else if (className.equals("Integer")) {
            className = "java.lang.Integer";
        }
        else if (className.equals("Long")) {
            className = "java.lang.Long";
        }
        else if (className.equals("Short")) {
            className = "java.lang.Short";
        }
        else if (className.equals("String")) {
            className = "java.lang.String";
        }
        else if (className.equals("StringBuffer")) {
            className = "java.lang.StringBuffer";
        }
        else if (className.equals("Date")) {
            // Date is the one short name that maps to a class outside java.lang; createBaseValue
            // loads whatever name is returned here with Class.forName.
            className = "oms.omJava.OMDate";
        }
        else if (className.equals("Object")) {
            className = "java.lang.Object";
        }

        return className;

    }

	/**
	 * Parses the symbol "string". The string value is pushed as
     * ObjectDesc onto the ObjectDescStack.
	 * @param       methodName          the method name which name is used for error messages
     * @param       symbols             the expected symbols named in the error message;
     *                                  if null, "string" is used.
     * @return                          true, if the actualSymbol is a string;
     *                                  false, otherwise.
	 */
    protected synchronized boolean getString(String methodName, String symbols) {
    
        String value;
        ObjectDesc elm = null;

        scanner.trace("getString", currSymbol);
        elm = new ObjectDescImpl("string");
        elm.setDescClass(1);
        elm.setType(13);
        // A string value may come from a quoted string, an identifier or a number, so unquoted
        // names and numeric literals are accepted wherever a string is expected.
        if (currSymbol.isEqualTo("stringToken") || currSymbol.isEqualTo("ident") || currSymbol.isEqualTo("number")) {

            if (currSymbol.isEqualTo("number")) { 
            
                double num = currSymbol.getNumVal();
                // Whole numbers lose their fraction through longValue, so 42.0 becomes "42" and
                // 3.5 stays "3.5"; this keeps identifiers such as OIDs written as numbers free of
                // ".0".
                if (num == Math.floor(num)) {
                    value = String.valueOf((new Double(num)).longValue());
                }
                else 
                    value = String.valueOf(num);
            }
            else
                value = currSymbol.getStringVal();
            
            // A null string value from the scanner is reported here instead of failing later in
            // concatenation or on the stack.
            if (value == null) {
                scanner.mark("getString: null pointer exception");
                return(false);
            }
            getNextSymbol("getString");
            // Dotted and underscored names are glued back together: for a.b_c the first pass reads
            // "a", appends the period's string value, then a recursive call reads "b", absorbs
            // "_c" in its own loop and pushes "b_c", which is popped and appended to give "a.b_c".
            while (currSymbol.isEqualTo("period") || currSymbol.isEqualTo("underline")) {

                value += currSymbol.getStringVal();
                getNextSymbol("getString");
                if (!getString(methodName, symbols))
                    return(false);
                // The recursive call pushed exactly one descriptor, popped here so that only the
                // final combined value is left for the caller.
                value += (String)popResult().getValue();
            }
            // The value is pushed only on success, so on any false return nothing is left on the
            // result stack by this call.
            elm.setValue(value);
            pushResult(elm);

            return(true);
        }
        else {
            // methodName and the symbols text come from the caller, so the message names the
            // statement being parsed and what it expected, for example "OID" or "object alias".
            String msg = "Method '"+methodName+"':\nExpected symbol: ";
            if (symbols != null)
                msg += symbols;
            else
                msg += "string";
          
            // Falls back to the symbol's string value when the scanner has no name for its symbol
            // code, so the message still shows the offending text.
            String sym = scanner.getSymbolName(currSymbol.getSymbol());
            if (sym == null || sym.length() == 0)
                sym = currSymbol.getStringVal();

            msg += "\nActual symbol: "+sym;
            scanner.mark(msg);
            return(false);
        }
    }

    /**
     * The OID of the object will be parsed and pushed onto the ObjectDescStack.
     * Either an oid statement like "oid(OID)" or an object alias is accepted.
     * If the test is set to true the dml parser checks in the meta
     * object that the returned OID really exists. If not
     * the parser stops with an error message.
     * @param       methodName          the method name
     * @param       testIfNull          test switch
     */
    protected synchronized boolean getOID(String methodName, boolean testIfNull) {

        String OID;
        ObjectDesc elm = null;
        
        scanner.trace("getOID", currSymbol);
        try {
            // OID starts empty, so in check-only mode an alias pushes "" because retrieveOID is
            // never called.
            OID = "";
            String alias = "";
            // Two forms are accepted: oid(X) gives X directly as the OID, and a bare string is
            // taken as an alias that the meta object resolves to an OID.
            if (currSymbol.isEqualTo("oid")) {
                getNextSymbol("getOID");
                if (!isValidSymbol(methodName, "lparen"))
                    return false;
                if (!getString(methodName, "OID"))
                    return false;
                OID = (String)popResult().getValue();
                // The literal OID doubles as the alias so that the "not found" message below can
                // name it.
                alias = OID;
                if (!isValidSymbol(methodName, "rparen"))
                    return false;
                // An explicit OID that the meta object does not contain is turned into null, which
                // makes both forms fail the same way below.
                if (eval) {
                    if (!metaObject.containsOID(OID))
                        OID = null;
                }
            }
            else {
                if (! getString(methodName, "object alias"))
                    return false;
                alias = (String)popResult().getValue();
                if (eval) {
                    OID = metaObject.retrieveOID(alias);
                }
            }        
            
            // Only evaluation with testIfNull set reports a missing object; with testIfNull false
            // a null OID is pushed and the caller decides what to do with it.
            if (eval && testIfNull && OID == null) {
                scanner.mark(methodName+": Object '"+alias+"' not found");
                return false;
            }
            
            elm = new ObjectDescImpl("OID");
            elm.setType(13);
            elm.setValue(OID);
            pushResult(elm);
            return(true);
        }
        catch(Exception exc) {
            // Exceptions from the meta object are caught here and turned into a scanner mark, so
            // callers only ever see a false return.
            scanner.mark("getOID:\n"+exc.toString());
            return false;
        }
    }

    /**
     * The dml parser creates an object in the object meta space.
     * A create object statement like "create object alias" is in 
     * the code. The optional "as" part passes a java class name
     * for the object.
     */
    protected synchronized boolean createObject() {

        scanner.trace("Create Object", currSymbol);
        String javaClassName;

        try {
            // The keyword object is optional, so "create object x" and "create x" parse the same.
            if (currSymbol.isEqualTo("object"))
                getNextSymbol("Create object");
                
            if (! getString("Create Object", "object alias")) {
                return false;
            }
            String alias = (String) popResult().getValue();
            // Alias uniqueness is enforced only while evaluating; check-only mode cannot see
            // existing aliases.
            if (eval && metaObject.retrieveOID(alias) != null) {
                scanner.mark("create object: alias '"+alias+"' does already exist");
                return false;
            }
            javaClassName = null;
            // The optional as clause gives the Java class name; without it null is passed to
            // createObject.
            if (currSymbol.isEqualTo("as")) {
                getNextSymbol("createObject");
                if (!getString("Create Object", "java class name"))
                    return(false);
                javaClassName = (String)popResult().getValue();
            }
            
            // A fresh OID is drawn from the meta object for every created object, so the alias is
            // the only name the script itself knows it by.
            if (eval)
                metaObject.createObject(metaObject.getNextOID(), null, alias, javaClassName);
            
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("create:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * The dml parser delete the object of the passed class
     * from the object meta space.
     * 
     */
    protected synchronized boolean deleteObject() {
    
        scanner.trace("Delete Object", currSymbol);
        String OID;
    
        try {
            if (currSymbol.isEqualTo("object"))
                getNextSymbol("Delete object");

            // testIfNull is false, so deleting an unknown alias or OID is not an error.
            if (!getOID("Delete Object", false)) {
                return(false);
            }
            OID = (String)popResult().getValue();
            
            // A null OID, from an unknown object, is skipped, making the delete a no-op.
            if (OID != null && eval)
                metaObject.deleteObject(OID);

            return(true); 
        }
        catch(Exception exc) {
            scanner.mark("delete:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * The dml parser creates a relation
     * between two objects
     * in the object meta space.
     */
    protected synchronized boolean createRelation() {
    
        // statement has already consumed the relation keyword, so parsing continues at the opening
        // parenthesis.
        return createRelation(true);
    } 

    /**
     * Shared by create and delete with the grammar "(a, b)"; create requires both objects to
     * exist, while delete passes testIfNull false so an unknown object is not reported and its
     * OID, possibly null, reaches deleteRelation.
     */
    protected synchronized boolean createRelation(boolean create) {
    
        String OID1, OID2;
        String methodName = "create relation";
        if (!create)
            methodName = "delete relation";

        scanner.trace(methodName, currSymbol);

        try {
            if (!isValidSymbol(methodName, "lparen"))
                return(false);

            if (!getOID(methodName, create))
                return(false);

            OID1 = (String)popResult().getValue();

            if (!isValidSymbol(methodName, "comma"))
                return(false);

            if (!getOID(methodName, create))
                return(false);

            OID2 = (String)popResult().getValue();

            if (!isValidSymbol(methodName, "rparen"))
                return(false);

            // Both operands are fully parsed before the meta object is touched, so a syntax error
            // leaves the relations unchanged.
            if (create) {
                if (eval)
                    metaObject.createRelation(OID1, OID2);
            }
            else {
                if (eval)
                    metaObject.deleteRelation(OID1, OID2);
            }

            return(true); 
        }
        catch(Exception exc) {
            scanner.mark(methodName+":\n"+exc.toString());
            return(false);
        }
    }

    protected synchronized boolean deleteRelation() {

        // For delete, statement leaves the relation keyword unread, so it is consumed here before
        // the shared parser runs.
        if (!isValidSymbol("deleteRelation", "relation"))
            return(false);
    
        return createRelation(false);
    }

    /**
     * The dml parser creates a ternary relation (fact)
     * between three objects
     * in the object meta space.
     */
    protected synchronized boolean createFact() {

        // statement has already consumed the fact keyword.
        return createFact(true);
    }

    /**
     * Parses a fact written as "((a, b), c)": a parenthesized pair followed by a third object, all
     * inside an outer pair of parentheses; delete uses testIfNull false as for relations.
     */
    protected synchronized boolean createFact(boolean create) {
    
        String OID1, OID2, OID3;
        String methodName = "create fact";
        if (!create)
            methodName = "delete fact";

        scanner.trace(methodName, currSymbol);

        try {
            // Two opening parentheses are required in a row, the outer one for the fact and the
            // inner one for the first object pair.
            if (!isValidSymbol(methodName, "lparen"))
                return(false);

            //Read first object pair
            if (!isValidSymbol(methodName, "lparen"))
                return(false);

            if (!getOID(methodName, create))
                return(false);

            OID1 = (String)popResult().getValue();

            if (!isValidSymbol(methodName, "comma"))
                return(false);

            if (!getOID(methodName, create))
                return(false);

            OID2 = (String)popResult().getValue();

            if (!isValidSymbol(methodName, "rparen"))
                return(false);
            // The comma after the inner closing parenthesis separates the pair from the third
            // object.
            if (!isValidSymbol(methodName, "comma"))
                return(false);

            if (!getOID(methodName, create))
                return(false);

            OID3 = (String)popResult().getValue();

            if (!isValidSymbol(methodName, "rparen"))
                return(false);

            if (create) {
                if (eval)
                    metaObject.createFact(OID1, OID2, OID3);
            }
            else {
                if (eval)
                    metaObject.deleteFact(OID1, OID2, OID3);
            }
            
            return(true); 
        }
        catch(Exception exc) {
            scanner.mark(methodName+":\n"+exc.toString());
            return(false);
        }
    }

    protected synchronized boolean deleteFact() {

        // As with deleteRelation, the fact keyword left by statement is consumed here.
        if (!isValidSymbol("deleteFact", "fact"))
            return(false);
    
        return createFact(false);
    }

    /**
     * Connects the code of a method with an object.
     */
    protected synchronized boolean assertMethod() {
    
        String methodName, className, OID;
            
        scanner.trace("Assert Method", currSymbol);

        try {
            // check dispatches on the method keyword without reading it, so it is consumed here;
            // the grammar is "method(obj, name, class)".
            if (!isValidSymbol("assertMethod", "method"))
                return(false);
            if (!isValidSymbol("assertMethod", "lparen"))
                return(false);

            if (!getOID("Assert Method", true))
                return(false);

            OID = (String)popResult().getValue();
            if (!isValidSymbol("assertMethod", "comma"))
                return(false);

            if (!getString("Assert Method", "method name"))
                return(false);

            methodName = (String)popResult().getValue();
            if (!isValidSymbol("assertMethod", "comma"))
                return(false);

            if (!getString("Assert Method", "class name"))
                return(false);

            className = (String)popResult().getValue();
            if (!isValidSymbol("assertMethod", "rparen"))
                return(false);

            // The object must already exist, because getOID was called with testIfNull true.
            if (eval)
                metaObject.createMethod(OID, methodName, className);
            
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("assert method:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * Parses "scriptpath(obj, name, path[, check])" and attaches a script given by its path to a
     * method of the object.
     */
    protected synchronized boolean assertScriptPath() {
    
        String methodName, scriptPath, OID;
    
        scanner.trace("Assert Script Path", currSymbol);

        try {
            if (!isValidSymbol("assertScriptPath", "scriptpath"))
                return(false);
            if (!isValidSymbol("assertScriptPath", "lparen"))
                return(false);

            if (!getOID("Assert Script Path", true))
                return(false);

            OID = (String)popResult().getValue();
            if (!isValidSymbol("assertScriptPath", "comma"))
                return(false);

            if (!getString("Assert Script Path", "method name"))
                return(false);

            methodName = (String)popResult().getValue();
            if (!isValidSymbol("assertScriptPath", "comma"))
                return(false);

            if (!getString("Assert Script Path", "script path"))
                return(false);

            scriptPath = (String)popResult().getValue();

            boolean check = false;

            if (currSymbol.isEqualTo("comma")) {
                if (!isValidSymbol("assertScriptPath", "comma"))
                    return(false);
                if (!getString("Assert Script Path", "check syntax"))
                    return(false);
                // Only the exact text "true" turns on the syntax check; any other value, including
                // "TRUE", leaves it off.
                check = "true".equals((String)popResult().getValue());
            }

            if (!isValidSymbol("assertScriptPath", "rparen"))
                return(false);

            // In check-only mode the statement succeeds as soon as it has been fully parsed.
            if (!eval)
                return(true);

            // A null result means success; any other string is the syntax checker's report and
            // becomes the error message.
            String res = metaObject.createMethod(OID, methodName, scriptPath, check);
            if (res == null)
                return(true);

            scanner.mark("Error while checking syntax of method '"+OID+" / "+methodName+"'\n:"+res);
            return(false);
        }
        catch(Exception exc) {
            scanner.mark("assert script path:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * This mehtod connects a script with an object.
     * The script can be checked with the syntax checker.
     */
    protected synchronized boolean assertScript() {

        String methodName, script, OID;
        
        scanner.trace("Assert Script", currSymbol);

        try {
            if (!isValidSymbol("assertScript", "script"))
                return(false);
            if (!isValidSymbol("assertScript", "lparen"))
                return(false);

            if (!getOID("Assert Script", true))
                return(false);

            OID = (String)popResult().getValue();
            if (!isValidSymbol("assertScript", "comma"))
                return(false);

            if (!getString("Assert Script", "method name"))
                return(false);

            methodName = (String)popResult().getValue();
            if (!isValidSymbol("assertScript", "comma"))
                return(false);

            if (!getString("Assert Script", "script"))
                return(false);

            script = (String)popResult().getValue();
            // The script body may be split over several consecutive strings, which are joined
            // without any separator until a comma or closing parenthesis; "a" "b" becomes "ab".
            while (!currSymbol.isEqualTo("comma") && !currSymbol.isEqualTo("rparen")) {

                if (!getString("Assert Script", "script"))
                    return(false);

                script += (String)popResult().getValue();
            }
            
            boolean check = false;

            if (currSymbol.isEqualTo("comma")) {
                if (!isValidSymbol("assertScript", "comma"))
                    return(false);
                if (!getString("Assert Script", "check syntax"))
                    return(false);
                // As for script paths, only the exact text "true" enables the syntax check.
                check = "true".equals((String)popResult().getValue());
            }
        
            if (!isValidSymbol("assertScript", "rparen"))
                return(false);
            if (eval) {
                // The same result contract as createMethod: null on success, otherwise the
                // checker's message.
                String res = metaObject.createScript(OID, methodName, script, check);
                if (res != null) {
                    scanner.mark("Error while checking syntax of method '"+OID+" / "+methodName+"'\n:"+res);
                    return(false);
                }
            }
            
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("assert script:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * The dml parser evaluates Attribute/Value pairs
     * from the statement and adds them to the meta object.
     */
    protected synchronized boolean check() {
    
        String attrName, attrValue1, attrValue2, OID;
    
        scanner.trace("Assert", currSymbol);
        try {
            // The method, scriptpath and script keywords are left for the called handler to
            // consume; every other assert form starts with a parenthesis.
            if (currSymbol.isEqualTo("method"))
                return assertMethod();
        
            if (currSymbol.isEqualTo("scriptpath"))
                return assertScriptPath();        
        
            if (currSymbol.isEqualTo("script"))
                return assertScript();
        
            // Remaining forms are "(obj, attr)", "(obj, attr, v1)" and "(obj, attr, v1, v2)".
            if (!isValidSymbol("assert", "lparen"))
                return(false);
        
            if (!getOID("Assert", true)) {
                return(false);
            }
        
            OID = (String)popResult().getValue();
        
            if (!isValidSymbol("assert", "comma"))
                return(false);
            if (!getString("Assert", "attribute name"))
                return(false);
        
            attrName = (String)popResult().getValue();
        
            // The two-element form creates the attribute with no value; the closing parenthesis is
            // consumed directly because it has just been matched.
            if (currSymbol.isEqualTo("rparen")) {
            
                getNextSymbol("assert");
                if (eval)
                    metaObject.createAttribute(OID, attrName);
            
                return(true);
            }
        
            if (!isValidSymbol("assert", "comma"))
                return(false);
            if (!getString("Assert", "attribute value"))
                return(false);
        
            attrValue1 = (String)popResult().getValue();
            attrValue2 = null;
        
            // A second value is optional and selects the four-argument check overload.
            if (currSymbol.isEqualTo("comma")) {
            
                if (!isValidSymbol("assert", "comma"))
                    return(false);
            
                if (!getString("Assert", "attribute value 2"))
                    return(false);
            
                attrValue2 = (String)popResult().getValue();
            }
        
            if (!isValidSymbol("assert", "rparen"))
                return(false);
        
            if (attrValue2 == null) {
                if (eval)
                    metaObject.check(OID, attrName, attrValue1);
            }
            else {
                if (eval)
                    metaObject.check(OID, attrName, attrValue1, attrValue2);
            }
            
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("assert:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Retracts the method from the passed object
     */
    protected synchronized boolean retractMethod() {
 
        String methodName, OID;
        scanner.trace("Retract Method", currSymbol);

        try {
            // All three keywords end in deleteMethod, so a method and a script attached by path or
            // by text are removed the same way.
            if (currSymbol.isEqualTo("scriptpath"))
                getNextSymbol("retractMethod");
            else if (currSymbol.isEqualTo("script"))
                getNextSymbol("retractMethod");
            else if (!isValidSymbol("retractMethod", "method"))
                return(false);

            if (!isValidSymbol("retractMethod", "lparen"))
                return(false);

            if (!getOID("Retract Method", true))
                return(false);

            OID = (String)popResult().getValue();

            if (!isValidSymbol("retractMethod", "comma"))
                return(false);

            if (!getString("Retract Method", "method name"))
                return(false);

            methodName = (String)popResult().getValue();

            if (!isValidSymbol("retractMethod", "rparen"))
                return(false);
            
            if (eval)
                metaObject.deleteMethod(OID, methodName);
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("retract method:\n"+exc.toString());
            return(false);
        }    
    }

    /**
    * Retracts the attribute value pairs or a complete object
     */
    protected synchronized boolean retract() {
    
        String OID;
        String attrName;
        String attrValue;
    
        scanner.trace("Retract", currSymbol);
        try {
            // Method removal is dispatched before the opening parenthesis, mirroring check.
            if (currSymbol.isEqualTo("method") || currSymbol.isEqualTo("scriptpath") || currSymbol.isEqualTo("script"))
                return retractMethod();
            if (!isValidSymbol("retract", "lparen"))
                return(false);
        
            if (!getOID("retract", true)) {
                return(false);
            }
            OID = (String)popResult().getValue();
            // "(obj)" alone retracts every attribute the meta object lists for the object.
            if (currSymbol.isEqualTo("rparen")) {
            
                getNextSymbol("retract");
                // In check-only mode the object's attributes are not read, so only the syntax is
                // checked.
                if (!eval)
                    return(true);
                
                // Each attribute name from the iterator is retracted by name, which is the
                // two-argument retract also used for "(obj, attr)".
                XDIterator attrs = metaObject.attributes(OID);
                while (attrs.hasMoreElements()) {

                    metaObject.retract(OID, (String)attrs.nextElement());

                }
                return(true);
            }
            
            if (!isValidSymbol("retract", "comma"))
                return(false);
            if (!getString("retract", "attribute name"))
                return(false);

            attrName = (String)popResult().getValue();

            attrValue = null;
            // An optional value narrows the retraction from the whole attribute to that one value.
            if (currSymbol.isEqualTo("comma")) {
                if (!isValidSymbol("retract", "comma"))
                    return(false);

                if (!getString("retract", "attribute value"))
                    return(false);

                attrValue = (String)popResult().getValue();
            }

            if (!isValidSymbol("retract", "rparen"))
                return(false);

            if (attrValue == null) {
                if (eval)
                    metaObject.retract(OID, attrName);
            }
            else {
                if (eval)
                    metaObject.retract(OID, attrName, attrValue);
            }
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("retract:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * The dml parser inserts objects into or removes them from
     * a group object.
     */
    protected synchronized boolean insertOrRemove() {
    
        String OID;
        String methodName = "insert into";
        scanner.trace("Insert/Remove", currSymbol);

        try {

            // insert is consumed with getNextSymbol because it is already known to be present;
            // remove is checked with isValidSymbol, since statement also routes the remove keyword
            // here.
            boolean insert = currSymbol.isEqualTo("insert");
            if (insert) {

                getNextSymbol(methodName);
                if (!isValidSymbol(methodName, "into"))
                    return(false);
            }
            else {
                methodName = "remove from";
                if (!isValidSymbol(methodName, "remove"))
                    return(false);
                if (!isValidSymbol(methodName, "from"))
                    return(false);
            }
            // The group must exist, and so must each member below, because testIfNull is true.
            if (!getOID(methodName, true))
                return(false);

            OID = (String)popResult().getValue();
            // The full form is "insert into group : [a, b]" or "remove from group : [a, b]".
            if (!isValidSymbol(methodName, "colon"))
                return(false);
        
            if (!isValidSymbol(methodName, "lbracket"))
                return(false);
        
            // Members are applied one at a time as they are parsed, so when evaluating, the
            // members before a failing one have already been inserted or removed.
            while (!currSymbol.isEqualTo("rbracket")) {
            
                if (!getOID(methodName, true)) {
                    return(false);
                }

                if (insert) {
                    if (eval)
                        metaObject.insertMember(OID, (String)popResult().getValue());
                }
                else {
                    if (eval)
                        metaObject.removeMember(OID, (String)popResult().getValue());
                }
                // Commas between members are optional, so "[a b]" is read like "[a, b]".
                if (currSymbol.isEqualTo("comma"))
                    getNextSymbol(methodName);
            }
            if (!isValidSymbol(methodName, "rbracket"))
                return(false);

            return(true);
        }
        catch(Exception exc) {
            scanner.mark(methodName+":\n"+exc.toString());
            return(false);
        }
    }

    /**
     * The dml parser deletes a group from the object meta space.
     */
    protected synchronized boolean deleteGroup() {

        String OID;
    
        scanner.trace("delete group", currSymbol);

        try {
            if (!isValidSymbol("delete group", "group"))
                return(false); 

            // testIfNull is false, so deleting an unknown group is a no-op like deleting an
            // unknown object.
            if (!getOID("delete group", false))
                return(false);

            OID = (String)popResult().getValue();

            if (OID != null && eval)
                metaObject.deleteGroup(OID);

            return(true);  
        }
        catch(Exception exc) {
            scanner.mark("delete group:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Creates a java base data object from a value which is a string.
     * If the attribute type is a class name, an object of that class is
     * constructed from the string.
     * @param      attrName         the attribute name
     * @param      attrType         the attribute type
     * @param      value            string value
     * @return                      the desired object (null in case of problems)
     */
    protected synchronized Object createBaseValue(String OID, String attrName, Object attrType, String value) {

        scanner.trace("Create Base Value", currSymbol);
        // The text "null" is returned unchanged, so callers receive the string rather than a
        // constructed object and can skip it.
        if (value.equals("null") || value == null) {
            return value;
        }

        Object obj = null;

        String javaClassName = null;
        // A String type goes through convertClassName, so "Integer" loads java.lang.Integer; any
        // other type, including null when no type was found, uses the value's own class, which is
        // String, giving a plain String copy.
        if (attrType instanceof String)
            javaClassName = convertClassName((String)attrType);
        else {

            javaClassName = value.getClass().getName();

        }

        try {
            // The class needs a public constructor taking one String; for example, type
            // java.lang.Integer (or Integer, through convertClassName) and value "42" give Integer 42.
            Class javaClass = Class.forName(javaClassName);

            // The constructor is looked up by the runtime class of value, which is String.
            Class [] paramTypes = {value.getClass()};
            Constructor constructor = javaClass.getConstructor(paramTypes);
            Object [] params = {value};
            obj = constructor.newInstance(params);
        }
        catch(InvocationTargetException exc) {
            scanner.mark("Create base value:\nattribute = '"+attrName+"'\nvalue = '"+value+"'\ntype = '"+javaClassName+"'\n"+exc.getTargetException().toString());
            return null;
        }
        catch(Exception exc) {
            // Covers an unknown class name or a class without a public String constructor; null is
            // returned and getAttrValues treats it as failure.
            scanner.mark("Create base value:\nattribute = '"+attrName+"'\nvalue = '"+value+"'\ntype = '"+javaClassName+"'\n"+exc.toString());
            return null;
        }
        return obj;
    }

    /**
     * Parses a single base value and pushes it; when evaluating, the
     * value is converted to the type of the attribute.
     */
    protected synchronized boolean uniUnary(String OID, String attrName, String typeID) {
    
        ObjectDesc elm = null;
        String value;
        try {
            scanner.trace("UniUnary", currSymbol);

            // Each parsed value gets its own descriptor so getAttrValues can pop values until it
            // reaches its marker.
            elm = new ObjectDescImpl("UniUnary", 1, 0, null);

            if (!getString("UniUnary", "base value"))
                return(false);
        
            value = (String)popResult().getValue();
            // In check-only mode the raw string is pushed without any type lookup or conversion.
            if (!eval) {
                elm.setValue(value);
                pushResult(elm);
                return(true);
            }
         
            Object attrType = null;
            // The first element from match for the type and attribute is taken as the attribute
            // type; when match yields none, the type stays null and the value stays a String.
            XDIterator enumeration = metaObject.match(typeID, attrName);
            if (enumeration.hasMoreElements())
                attrType = enumeration.nextElement();
                
            // A failed conversion pushes a descriptor with a null value, which getAttrValues turns
            // into a false return.
            elm.setValue(createBaseValue(OID, attrName, attrType, value));
            pushResult(elm);
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("uni unary value:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Parses one attribute value; a value in parentheses is reported as unsupported before
     * anything is pushed.
     */
    protected synchronized boolean uniValue(String OID, String attrName, String typeID) {

        try {
            scanner.trace("UniValue", currSymbol);

        
            if (currSymbol.isEqualTo("lparen")) {
                // Parenthesized values are not parsed here
                scanner.mark("uni value: parenthesized values are not supported");
                return(false);
            }

            return(uniUnary(OID, attrName, typeID));
        }
        catch(Exception exc) {
            scanner.mark("uni value:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Parses "[v1, v2, ...]", pushing one descriptor per value; commas are optional, and "[]"
     * pushes nothing.
     */
    protected synchronized boolean multiValue(String OID, String attrName, String typeID) {

        try {
            scanner.trace("MultiValue", currSymbol);

            if (!isValidSymbol("multi value", "lbracket"))
                return(false);
        
            while (!currSymbol.isEqualTo("rbracket")) {
            
                if (!uniValue(OID, attrName, typeID))
                    return(false);
            
                if (currSymbol.isEqualTo("comma"))
                    getNextSymbol("multiValue");
            }
            if (!isValidSymbol("multi value", "rbracket"))
                return(false);
        
            return(true);
        }
        catch(Exception exc) {
            scanner.mark("multi value:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Reads either one value or a bracketed list for attribute attrName of object OID and, when
     * evaluating, stores each value through metaObject.check; typeID selects the attribute type
     * used for conversion.
     */
    protected synchronized boolean getAttrValues(String OID, String attrName, String typeID) {

        ObjectDesc elm;
        Object value;
        try {
            scanner.trace("Atrribute Value(s)", currSymbol);

            if (currSymbol.isEqualTo("lbracket")) {
            
                // The marker is pushed before the list so the pop loop below has a point to stop
                // at.
                pushResult(new ObjectDescImpl("Marker", 0, 0, null));
                if (!multiValue(OID, attrName, typeID))
                    return(false);

                elm = popResult();
                // Popping continues while getDescClass() is 1, so values come back in reverse
                // order: "[a, b]" is stored as b, then a.
                while (elm.getDescClass() == 1) {

                    value = elm.getValue();
                    if (value == null)
                        return(false);

                    // The literal "null" parses but is not stored, so "attr = null" or a null list
                    // entry leaves the attribute untouched.
                    if (!value.equals("null") && eval)
                        metaObject.check(OID, attrName, value);

                    elm = popResult();
                }

                return(true);
            }
            else {
                if (!uniValue(OID, attrName, typeID))
                    return(false);

                // A single value is popped once; no marker is needed because exactly one
                // descriptor was pushed.
                elm = popResult();
                if (elm.getDescClass() != 1)
                    return(true);

                value = elm.getValue();
                if (value != null) {
                    if (!value.equals("null") && eval)
                        metaObject.check(OID, attrName, value);
                
                    return(true);
                }
                else
                    return(false);
            }
        }
        catch(Exception exc) {
            scanner.mark("Value(s):\n"+exc.toString());
            return(false);
        }
    }

    /**
     * Dresses an object as another type and optionally sets attribute values.
     * A dress statement looks like:
     * <pre><code>dress object alias as typeAlias values(attr = value; attr2 = [v1, v2]);</code></pre>
     */
    protected synchronized boolean dressObject() {

        // dressObject is entered after statement consumed the dress keyword; the object keyword is
        // optional here too.
        String OID, typeID, attributeName;

        scanner.trace("Dress Object", currSymbol);
        try {
            if (currSymbol.isEqualTo("object"))
                getNextSymbol("dressObject");

            if (!getOID("Dress Object", true))
                return(false);

            OID = (String)popResult().getValue();
            if (!isValidSymbol("Dress Object", "as"))
                return(false);

            // The type is itself an object, resolved like the dressed object and required to
            // exist.
            if (!getOID("Dress Object", true))
                return(false);

            // typeID is only used to look up attribute types and is passed to getAttrValues for
            // each attribute; no dress call is made on the meta object in this method.
            typeID = (String)popResult().getValue();

            if (currSymbol.isEqualTo("values")) {
                //Attr values
                getNextSymbol("Dress Object");
                if (!isValidSymbol("Dress Object", "lparen"))
                    return(false);
        
                // Each entry is "name = value" or "name = [values]"; any number of semicolons may
                // follow an entry, and entries with no semicolon between them are also accepted.
                while (!currSymbol.isEqualTo("rparen")) {
                
                    if (!getString("Dress Object", "';' or ')'"))
                        return(false);
                
                    attributeName = (String)popResult().getValue();
                    if (!isValidSymbol("Dress Object", "eql"))
                        return(false);
                
                    if (!getAttrValues(OID, attributeName, typeID))
                        return(false);
                
                    while (currSymbol.isEqualTo("semicolon"))
                        getNextSymbol("Dress Object");
                }
                if (!isValidSymbol("Dress Object", "rparen"))
                    return(false);
            }

            return(true);
        }
        catch(Exception exc) {
            scanner.mark("dress:\n"+exc.toString());
            return(false);
        }    
    }

    /**
     * The statement method parses the different statements and
     * acts as a central control unit.
     */
    protected synchronized boolean statement() {
        
        scanner.trace("Statement", currSymbol);
        try {
        
            // Keywords that start a create, relation, fact, assert, retract, commit, rollback or
            // dress statement are consumed here; insert, remove and the word after delete are left
            // for the handler to read.
            if (currSymbol.isEqualTo("create")) {
                getNextSymbol("statement");
                return createObject();
            }
            else if (currSymbol.isEqualTo("insert"))
                return insertOrRemove();
            else if (currSymbol.isEqualTo("remove"))
                return insertOrRemove();
            else if (currSymbol.isEqualTo("delete")) {
                getNextSymbol("statement");
                // The word after delete picks the handler; any other word is treated as the start
                // of an object reference, so "delete x" deletes object x.
                if (currSymbol.isEqualTo("relation"))
                    return deleteRelation();
                else if (currSymbol.isEqualTo("fact"))                
                    return deleteFact();
                else if (currSymbol.isEqualTo("group")) 
                    return deleteGroup();
                else
                    return deleteObject();
            }
            //Create relation
            else if (currSymbol.isEqualTo("relation")) {
                getNextSymbol("statement");
                return createRelation();
            }
            else if (currSymbol.isEqualTo("fact")) {
                getNextSymbol("statement");
                return createFact();
            }
            else if (currSymbol.isEqualTo("assert")) {
                getNextSymbol("statement");
                return check();
            }
            else if (currSymbol.isEqualTo("retract")) {
                getNextSymbol("statement");
                return retract();
            }
            else if (currSymbol.isEqualTo("commit")) {
                // commit and rollback are plain keywords with no arguments and only reach the meta
                // object while evaluating.
                getNextSymbol("statement");
                if (eval)
                    metaObject.commit();
                return (true);
            }
            else if (currSymbol.isEqualTo("rollback")) {
                getNextSymbol("statement");
                if (eval)
                    metaObject.rollback();
                return (true);
            }
            else if (currSymbol.isEqualTo("dress")) {
                
                getNextSymbol("statement");
                return dressObject();
            }
            else if (currSymbol.getStringVal() == null)
                return(true);
            else {
                // Any other leading word is rejected by name.
                scanner.mark("'"+currSymbol.getStringVal()+"' is not a valid statement");
                return(false);
            }
        }
        catch(Exception exc) {
            scanner.mark("statement:\n"+exc.toString());
            return(false);
        }
    }

    /**
     * This mehtod parses statement sequences.
     * The parser stops at the first syntax error.
     * This method returns true if no syntax error 
     * occured and false otherwise.
     * A statement must be seperated with one or more semicolons.
     */
    protected synchronized boolean statementSequence() {

        boolean parseError;

        scanner.trace("Statement Sequence", currSymbol);

        // Leading semicolons are skipped, so a module may start with empty statements.
        while (currSymbol.isEqualTo("semicolon"))
            getNextSymbol("statementSequence");
        
        parseError = !statement();
        // The loop continues only while a semicolon follows the statement, so it returns after the
        // first statement without a trailing semicolon, and stops at the first one that fails.
        while (!parseError && currSymbol.isEqualTo("semicolon")) {

            while (currSymbol.isEqualTo("semicolon"))
                getNextSymbol("statementSequence");

            parseError = !statement();
        }
        return(!parseError);
    }

    /**
     * Parses the module, i.e. a sequence of statements.
     */
    @Override
    protected synchronized boolean module() {
        
        scanner.trace("Module", currSymbol);

        // Checked again here because module is the entry for every parse of a module.
        if (metaObject == null) {
            scanner.mark("no meta object defined");
            return(false);
        }

        // recordNo is reset so each module starts counting from zero.
        recordNo = 0;
        return(statementSequence());
    }

    /**
     * Switches the parser into (non)evaluation mode.
     * @param      eval         if true, the statements are executed
     */
    public synchronized void setEval(boolean eval) {

        // Being synchronized on the same instance as the parse methods, the mode cannot change
        // while another thread is inside one of them; the new mode applies to statements parsed
        // afterwards.
        this.eval = eval;
    }

    /**
     * Get the name of the Java class.
     * @return                  the java class name
     */
    @Override
    public String JAVAclass() {
        // Uses the runtime class, so a subclass reports its own name here, in toString and in the
        // constructors' parameter checks.
        return(this.getClass().getName());
    }
    
    /**
     * Debug method to get the string representation of the object.
     * @return                  a string representation of the object
     */
    @Override
    public String toString() {
        return JAVAclass();
    }
}
