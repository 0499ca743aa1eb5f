/*
 * Executes interpreted-language statements that work on objects kept in a meta object store. It
 * handles commit and rollback, reading and renaming an object, and relations and facts. A procCall
 * statement either runs a built-in operation, such as assert, match, query or group membership, or
 * compiles a method script and runs it in its own interpreter. execute is the single entry point:
 * it stores the interpreter, gets the metaObject manager, and takes the current object from the
 * statement's parameter. The helpers it calls share those fields along with p1, p2 and the
 * parameter count. Arguments travel on the interpreter's parameter stack, and failures set message
 * and return false instead of throwing.
 */
package org.lanvevel.vm.ml;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaMethodImpl;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.ql.QLParser;
import org.lanvevel.lang.ql.QLSymbolGenerator;
import org.lanvevel.vm.Interpreter;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.lang.ObjectDescImpl;
import org.lanvevel.vm.lang.Parser;

/**
 * Statement operating on meta objects.
 */
public class ObjectStatement extends Statement {
	
    /** parser */
    protected Parser parser = null;
	
    /** descriptor of the current number of parameters */
    protected ObjectDesc paramCntDesc = null;
    /** current number of parameters */	
    protected int paramCnt = 0;
	
    /** current object */
    protected MLObject object = null;
	
    /** meta object */
    protected XDMetaObject metaObject = null;
	
    /**
     * Default constructor (for cloning).
     */
    protected ObjectStatement() {
    }
	
    /**
     * Constructor.
     */
    public ObjectStatement(String statement, ObjectDesc parameter) {
        super(statement);
        // execute later reads the target object from this parameter, and replaces a NULL-typed one
        // there with a default object.
        setParameter(parameter);
    }
	
    /**
     * Constructor.
     */
    public ObjectStatement(String statement,
                           ObjectDesc parameter,
                           String     comment) {
        super(statement, comment);
        // The comment text goes to the base class; the parameter is handled exactly as in the
        // two-argument constructor.
        setParameter(parameter);
    }
	
    /**
     *  evaluate parameter count
     */
    private synchronized boolean getParamCnt(String methodName) {
        // Pops the count descriptor, which sits directly below the method name that execute pops
        // first. The descriptor is kept in paramCntDesc because procCall forwards that same
        // descriptor to the method interpreter. Only an Integer value counts; an UNDEF descriptor
        // means zero arguments, and any other value fails with a message naming the caller.
        paramCntDesc = interpreter.popParam();
        if (!(paramCntDesc.getValue() instanceof Integer)) {
            if (paramCntDesc.getType() == ObjectDesc.UNDEF) {
                paramCnt = 0;
            } else {
                message = methodName +
                    ": parameter counter not valid";
                return false;
            }
        } else {
            paramCnt = ((Integer)paramCntDesc.getValue()).intValue();
        }
        return true;
    }

    private synchronized boolean procCall(String methodName) {
        // Runs a script method in four steps: find its source, get a cached interpreter or compile
        // one, move the arguments over, then run it on its own thread and copy one result back to
        // the caller's stack. It relies on parser, object, metaObject, paramCnt and paramCntDesc,
        // all set by execute before it gets here.
        String      scriptPath = null;
        String      fileName   = null;
        FileInputStream     dataFile = null;
        Interpreter methodInterpreter = null;
        StatementManager parserManager = null;
        try {
            // A script path registered for this object's method wins; a stored script text is
            // looked up only when no path exists.
            scriptPath = metaObject.getScriptPath (object.getObjectName(), 
                                                   methodName);
            // A script stored with the method (DML ASSERT SCRIPT, XML method) is parsed from its text.
            String script = (scriptPath == null) ? metaObject.getScript (object.getObjectName(), methodName) : null;
            // Without a registered path, the method name itself is used as a relative path under
            // the base directory.
            if (scriptPath == null) scriptPath = methodName;
            // The base directory comes from the xd.scriptPath system property; a fixed default is
            // used when the property is unset.
            String basePath = System.getProperty("xd.scriptPath", "/home/scriptuser/omsJava/mls");
            // Exactly one separator is added between base path and a relative script path. For
            // example "mls" + "m1" becomes "mls/m1"; an absolute path such as "/m1" is kept as it is.
            if (!basePath.endsWith("/") && !scriptPath.startsWith("/")) {
                basePath += "/";
            }
            fileName = scriptPath.startsWith("/") ? scriptPath : basePath + scriptPath;
            // A stored script is cached under its own text.
            if (script != null) fileName = script;
            if (fileName == null) {
                message = "no source file defined for method '" + 
                    methodName + "'";
                return false;
            }
            // The interpreter manager caches interpreters keyed by fileName, which is either the
            // resolved path or the whole script text. A cache hit skips parsing entirely, so later
            // changes to a script file are not picked up by a key that is already cached.
            methodInterpreter =
                interpreter.getInterpreterManager().getClone(fileName);

            if (methodInterpreter == null) {
                // This branch runs only on a cache miss; it builds a new interpreter from the
                // parser's factory and gives it copies of the caller's managers before parsing.
                System.out.println("compiling " + fileName);
                 
                // get factory
                MLFactory factory = 
                    ((MLParser)parser).getFactory();
             
                // create new interpreter
                methodInterpreter = factory.createInterpreter();

                // copy all managers
                interpreter.copyManagers(methodInterpreter);
                
                // set statement manager; the shared parser gets its own back in finally
                parserManager = parser.getStatementManager();
                ((MLParser)parser).setStatementManager
                    ((StatementManager)methodInterpreter);
           
                // open a reader on the stored script or the file
                Reader source = (script != null) ? new StringReader(script)
                                                 : new InputStreamReader(dataFile = new FileInputStream(fileName), StandardCharsets.ISO_8859_1);
           
                // parse method script
                if (!parser.parse(source)) {
                    // The parser's own message becomes the failure text; the finally block still
                    // gives the parser its own statement manager back.
                    message = parser.getMessage();
                    return false;
                }

                // place method interpreter into interpreter manager
                interpreter.getInterpreterManager().
                    insert(fileName, methodInterpreter);
                // After the freshly parsed interpreter is stored, it is fetched again through
                // getClone. Both the miss path and the hit path therefore run on whatever getClone
                // returns.
                methodInterpreter = interpreter.getInterpreterManager().
                    getClone(fileName);
            }

            // This statement becomes the observer. reset runs before every call because a cached
            // interpreter is reused across calls.
            methodInterpreter.setObserver(this);
	    methodInterpreter.reset();
            // 'this' of the method is the object it is called on
            ObjectDesc thisObject = methodInterpreter.getObjectDescTable().findEntry("this");
            // Only the object name is copied into the script's 'this'; if the script declares no
            // 'this', the step is skipped.
            if (thisObject != null) ((MLObject)thisObject.getValue()).setObjectName(object.getObjectName());

            // copy parameter into method interpreter
            int cnt = paramCnt;
            // Arguments are moved one at a time, which reverses their order. With a and b on the
            // caller's stack and b on top, the method stack becomes b, a, and the count pushed
            // next lands above a. An invalid argument aborts the call before the thread starts.
            while (cnt > 0) {
                ObjectDesc param = interpreter.popParam();

                // check parameter
                if (!param.isValid()) {
                    message =
                        "method call: parameter '" +
                        param.getName() + "'not valid";
                    return false;
                }
                methodInterpreter.pushParam(param);
                cnt--;
            }
            
            
            // The count goes on top last, so the script reads it first, just as execute reads the
            // count before the arguments.
            methodInterpreter.pushParam(paramCntDesc); // pass parameter count
            // A stop requested before the thread starts returns success without running the method
            // and without pushing any result.
            if (stopRequest.get(0)) {
                // stop execution
                return true;
            }
            // start and wait for evaluation of meta statements
            Thread methodThread = new Thread(methodInterpreter);
            methodThread.start();
            
            // This polls every 10 ms until the method interpreter's thread has ended. A stop request
            // only asks for stopEvaluation, so the loop still waits for evaluation to actually
            // end. No result is taken over before that.
            boolean done = false;
            while (!done) {
                Thread.sleep(10);
                done = !methodThread.isAlive();
                // The stop bit is read under the same lock execute uses to clear it.
                // stopEvaluation may be called on every 10 ms poll until the thread has ended.
                synchronized(stopRequest) {
                    if (!done && stopRequest.get(0)) {
                        methodInterpreter.stopEvaluation();
                    }
                }
            }

            // Exactly one descriptor is taken from the method interpreter after a successful run
            // and pushed onto the caller's stack as the call's result.
            if (!methodInterpreter.wasSuccessful()) {
                message = "method call failed";
                return false;
            }
         // take over result parameter
            interpreter.pushParam(methodInterpreter.popParam());
        
        } catch (InterruptedException e) {
            message = e.toString();
            return false;
        } catch (FileNotFoundException e) {
            message = e.toString();
            return false;
        } catch (IOException e) {
            // An EOFException is not reported as a failure; control leaves this catch and reaches
            // the final return true without a result having been pushed.
            if (!(e instanceof EOFException)) {
                message = e.toString();
                return false;
            }
        } catch(SecurityException e) {
            message = e.toString();
            return false;
        } catch(Exception e) {
            message = e.toString();
            return false;
        } finally {
            // The parser is shared through the interpreter's managers, so its statement manager is
            // restored whether parsing or running succeeded or not. parserManager is non-null only
            // when the compile path ran.
            if (parserManager != null) parser.setStatementManager(parserManager);
            try {
                // dataFile is opened only when a script file, not a stored text, is compiled;
                // otherwise there is nothing to close.
                if (dataFile != null) dataFile.close();
            } catch (IOException e) {
                message = e.toString();
                return false;
            }
        }
        return true;
    }
    
    /**
     *  get attributes
     */
    private synchronized boolean getAttributes() {
        try {
            // Pushes one descriptor of type code 15 whose value is a Vector of name descriptors,
            // one per attribute of the current object. When the object has a type, the type
            // object's attribute names filter the result. For example, with type attributes a and
            // b and object attributes a and c, only a is returned.
            Vector list = new Vector();
            Hashtable types = null;
            String typeID = object.getTypeName();

	    // if there is a type ID get attribs from the type object 
	    if(typeID != null){
		// The Hashtable serves as a set: each name is stored as both key and value.
		types = new Hashtable();
		XDIterator names = metaObject.attributes(typeID);
		
		// store attrib names to be used as filter in a map
		while(names.hasMoreElements()){
		    Object name = names.nextElement();
		    if(name instanceof String){
			types.put(name,name);
		    }
		}
	    }

            XDIterator attrs = metaObject.attributes (object.getObjectName());
            while(attrs.hasMoreElements()) {
                Object attribute = attrs.nextElement();
                // Entries that are not Strings are dropped, both here and when the type filter is
                // built above.
                if(!(attribute instanceof String)) {
                    continue;
                }

		// if there is a type object only push attribs involved in the
		// type definition
		if(types != null && !types.containsKey(attribute)){
		    continue;
		}
                // Each name becomes a descriptor of type code 13 named attribute, in the
                // iterator's order.
                list.addElement
                    (new ObjectDescImpl 
                     ("attribute", 
                      1, 
                      13,
                      (String)attribute));
            }
            // take over results from method call
            interpreter.pushParam
                (new ObjectDescImpl 
                 ("attributes", 
                  1, 
                  15,
                  list));
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     *  create attribute
     */
    private synchronized boolean createAttribute() {
        // Takes exactly one STRING argument, the attribute name, and creates that attribute on the
        // current object; nothing is pushed on success.
        if (paramCnt == 1) {
            p1 = interpreter.popParam();
            if (p1.getType() != ObjectDesc.STRING) {
                message = "create attribute: first parameter " +
                    "must be of type STRING";
                return false;
            }
            
            // create attribute
            try {
                metaObject.createAttribute(object.getObjectName(),
                                           (String)p1.getValue());
            } catch (Exception e) {
                message = e.toString();
                return false;
            }
        } else {
            message = "create attribute: invalid number of parameters";
            return false;
        }
        return true;
    }

    /**
     *  get attribute name
     */
    private synchronized boolean getAttributeName(String attributeName) {
        try {
            // Pushes the attribute name resolved by getValues. A null name, as when a position
            // lies past the last attribute, is pushed with type code 9 instead of 13.
            int type = 9;
            if (attributeName != null) type = 13;
            interpreter.pushParam
                (new ObjectDescImpl 
                 ("attrName", 
                  1, 
                  type,
                  attributeName));
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     *  get values
     */
    private synchronized boolean getValues() {
        // With two arguments the second one was pushed last, so it is popped first. The first
        // argument selects the attribute by name or by zero-based position. The optional second
        // argument is the keyword 'data', the keyword 'name', or a value index.
        if (paramCnt == 1) {
            p1 = interpreter.popParam();
        } else if (paramCnt == 2){
            p2 = interpreter.popParam();
            p1 = interpreter.popParam();
        } else {
            message = "get values: invalid number of parameters";
            return false;
        }

        // get attribute name or position
        String attrName = null;
        int    attrIndex = -1;
        if (p1.getValue() instanceof String) {
            attrName = (String)p1.getValue();
        } else if (p1.getValue() instanceof Double) {
            // A Double position is truncated toward zero, so 1.9 selects position 1.
            attrIndex = ((Double)p1.getValue()).intValue();
        } else if (p1.getValue() instanceof Integer) { 
            attrIndex = ((Integer)p1.getValue()).intValue();
        } else {
            message = "get values: attribute parameter type not valid";
            return false;
        }
        try {
       
            // get attribute name if index was passed
            if (attrName == null) {
                // index counts every element the iterator yields, including non-String ones, so a
                // position follows the iterator's raw order. A position past the end leaves
                // attrName null.
                int index = 0;
                XDIterator attrs = metaObject.attributes(object.getObjectName());
                while (attrs.hasMoreElements()) {
                    Object name = attrs.nextElement();
                    if ((name instanceof String) && 
                        index == attrIndex) {
                        attrName = (String)name;
                        break;
                    }
                    index++;
                }
            }
            

            // delegate to 'getAttribName' method
            if (paramCnt == 2 && p2 != null && 
                p2.getValue() instanceof String &&
                "name".equals((String)p2.getValue())) {
                // With 'name' as the second argument, only the attribute name is pushed and no
                // values are read.
                return getAttributeName(attrName);
            }

            Vector list = new Vector();
            // An attribute that could not be resolved gives an empty list rather than a failure.
            if (attrName == null) { 
                // take over results from method call
                interpreter.pushParam
                    (new ObjectDescImpl 
                     ("values", 
                      1, 
                      15,
                      list));
                return true;
            }
            
            // check value parameter
            boolean metaData = false;
            int valueIndex = -1;
            // Any string other than 'data' fails here; 'name' never reaches this point because it
            // returned earlier.
            if (paramCnt == 2) {
                if (p2.getValue() instanceof String) {
                    metaData = "data".equals((String)p2.getValue());
                    if (!metaData) {
                        message = "keyword 'data' expected";
                        return false;
                    }
                } else if (p2.getValue() instanceof Double) {
                    valueIndex = ((Double)p2.getValue()).intValue();
                } else if (p2.getValue() instanceof Integer) { 
                    valueIndex = ((Integer)p2.getValue()).intValue();
                } else {
                    message = "get values: value parameter type not valid";
                    return false;
                }
            }
            // A value index also switches to data objects, so getValues(attr, 2) yields a list
            // holding at most one wrapped value.
            metaData = metaData || valueIndex >= 0;
            
            Object valueObject = null;
            boolean done = false;
            int index = 0;
            // Example with valueIndex 2: the first two values are skipped while index goes from 0
            // to 2, then the third value is read and done ends the loop. Without an index every
            // value is read, and a negative index behaves as no index.
            XDIterator values = metaObject.match
                (object.getObjectName(), attrName);
            while (values.hasMoreElements() && !done) {
                if (valueIndex >= 0) {
                    // handle value parameter
                    if (index == valueIndex) {
                        done = true;
                    } else {
                        // skip values before the requested one
                        values.nextElement();
                        index++;
                        continue;
                    }
                }
                valueObject = values.nextElement();
                // A null value adds nothing to the list but still advances index below.
                if (valueObject != null) {
                    int type = ObjectDescImpl.getBaseType
                        (valueObject.getClass().getName()); 
                    
                    // create value descriptor
                    ObjectDesc desc = new ObjectDescImpl
                        ("valueDesc",
                         1, type, valueObject);
                    
                    // check value
                    if (!desc.isValid()) {
                        message = "value of attribute '" + attrName +
                            "' not valid";
                        return false;
                    }
                    // Plain mode lists the value descriptors themselves. Data mode wraps each
                    // value in a new MLObject that copies the current object's fields and records
                    // the attribute name and value, which getAttribName and getValue later return.
                    if (!metaData) {
                        list.addElement(desc);
                    } else {
                        // create value data object
                        MLObject currObj =
                            new MLObject("mlObject");
                        currObj.copyFields(object);
                        currObj.setAttrName(attrName);
                        currObj.setValue(desc);
                        list.addElement
                            (new ObjectDescImpl 
                             ("value", 
                              1, 
                              16,
                              currObj));
                    }
                }
                index++;
            }
            // take over results from method call
            interpreter.pushParam
                (new ObjectDescImpl 
                 ("values", 
                  1, 
                  15,
                  list));
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     *  asking for value
     */
    private synchronized boolean match() {
        // Takes an attribute name and a LIST argument. The values found are written into the LIST
        // argument itself, and a Boolean is pushed as the result, so the caller's list variable
        // receives the values.
        if (paramCnt == 2) {
            p2 = interpreter.popParam();
            p1 = interpreter.popParam();

            // check first parameter
            if (p1.getType() != ObjectDesc.STRING) {
                message = "match: first parameter " +
                    "must be of type STRING";
                return false;
            }
            if (p2.getType() != ObjectDesc.LIST) {
                message = "match: second parameter " +
                    "must be of type LIST";
                return false;
            }
            try {
                // get attribute name
                String attrName = 
                    (String)p1.getValue();
                // mark parameter as object value
                p1.setDescClass(2);

                // A null attribute name pushes Boolean false and leaves the LIST argument as it
                // was.
                if (attrName == null) {
                    interpreter.pushParam
                        (new ObjectDescImpl 
                         ("match", 
                          1, 
                          12, 
                          new Boolean(false)));
                    return true;
                }

                Vector list = new Vector();
                boolean done = false;
                XDIterator values = metaObject.match
                    (object.getObjectName(), attrName);
                while (!done && values.hasMoreElements()) {
                    Object valueObject = values.nextElement();
                    // Null values are skipped. A value that fails isValid aborts the whole match
                    // with no result pushed and the LIST argument unchanged.
                    if (valueObject == null) continue;

                    int type = ObjectDescImpl.getBaseType
                        (valueObject.getClass().getName()); 
                    // create value descriptor
                    ObjectDesc desc = new ObjectDescImpl
                        ("valueDesc",
                         1, type, valueObject);

                    // check value
                    if (!desc.isValid()) {
                        message = "value of attribute '" + attrName +
                            "' not valid";
                        return false;
                    }
                    // add value to result list
                    list.addElement(desc);
                }

                // copy results to parameter
                p2.setDescClass(2);
                // The new list replaces whatever value the LIST argument held; nothing is appended
                // to it.
                p2.setValue(list);

                interpreter.pushParam
                    (new ObjectDescImpl 
                     ("match",
                      1,
                      12,
                      new Boolean(true)));
            } catch (Exception e) {
                message = e.toString();
                return false;
            }
        } else {
            message = "match: invalid number of parameters";
            return false;
        }
        return true;
    } 


    /**
     *  asking for value
     */
    private synchronized boolean retrieveValue() {
        // Takes exactly one STRING argument naming the attribute and pushes a single descriptor,
        // never a list.
        if (paramCnt == 1) {
            p1 = interpreter.popParam();

            // check parameter
            if (p1.getType() != ObjectDesc.STRING) {
                message = "retrieve value: first parameter " +
                    "must be of type STRING";
                return false;
            }
            try {
                // get attribute name
                String attrName = 
                    (String)p1.getValue();
                // mark parameter as object value
                p1.setDescClass(2);

                // A null attribute name pushes the same type code 9 descriptor as an attribute
                // that has no values.
                if (attrName == null) {
                    interpreter.pushParam
                        (new ObjectDescImpl 
                         ("value", 
                          1, 
                          9, 
                          null));
                    return true;
                }

                XDIterator values = metaObject.match(object.getObjectName(), attrName);
                // Only the first non-null value of the attribute is returned. No value at all pushes
                // a null descriptor of type 9 instead of failing.
                Object valueObject = null;
                while (valueObject == null && values.hasMoreElements()) {
                    valueObject = values.nextElement();
                }
                if (valueObject != null) {
                    // get value
                    int type = ObjectDescImpl.getBaseType
                        (valueObject.getClass().getName()); 
                    
                    // create value descriptor
                    ObjectDesc desc = new ObjectDescImpl
                        ("valueDesc",
                         1, type, valueObject);
                    
                    // check value
                    if (!desc.isValid()) {
                        message = "value of attribute '" + attrName +
                            "' not valid";
                        return false;
                    }

                    // The descriptor's type comes from the value's Java class name through
                    // getBaseType, as in getValues and match.
                    interpreter.pushParam(desc);
                } else {
                    interpreter.pushParam
                        (new ObjectDescImpl 
                         ("value", 
                          1, 
                          9, 
                          null));
                }
            } catch (Exception e) {
                message = e.toString();
                return false;
            }
        } else {
            message = "retrieve value: invalid number of parameters";
            return false;
        }
        return true;
    } 

    /**
     *  dress object with a type
     */
    private synchronized boolean dressObject() {
        try {
            // Sets or clears the type of the current object; getAttributes later uses this type to
            // filter attribute names.
            if (paramCnt != 1) {
                message = "dress object: invalid number of parameters";
                return false;
            }
            p1 = interpreter.popParam();
            // A NULL argument clears the type and succeeds at once.
            if (p1.getType() == ObjectDesc.NULL) {
                object.setTypeName(null);
                return true;
            } else {
                if (!p1.isValid() || 
                    ((p1.getType() != ObjectDesc.STRING) &&
                     (p1.getType() != ObjectDesc.OBJECT))) {
                    message = "dress object: not a valid type name";
                    return false;
                }
            }
            String typeID = null;
	    if (p1.getType() == ObjectDesc.STRING) {
		typeID = (String)p1.getValue();
		
		// An empty string or the text 'null' also clears the type. Any other string is taken as an
		// alias and resolved to an id with retrieveOID; dressing with 'Person' stores the id found
		// for 'Person', not the text. If no id is found, the type ends up null as well.
		if (typeID == null || typeID.length()==0 || typeID.equals("null")) {
		    typeID = null;
		} else {

		    // get type object id from class name
		    typeID = metaObject.retrieveOID(typeID);
		}
            } else { 
		// An OBJECT argument supplies its object name directly as the type id, with no lookup.
		typeID = ((MLObject)p1.getValue()).getObjectName();
	    }

            object.setTypeName(typeID);
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }


    /**
     * query
     */
    private synchronized boolean query() {
        // The one STRING parameter is a QL text; every result (an object id, or the ids an
        // iterator delivers) is pushed as an object in a LIST, as the QL window lists them.
        if (paramCnt != 1) {
            message = "query: invalid number of parameters";
            return false;
        }
        p1 = interpreter.popParam();
        if (p1.getType() != ObjectDesc.STRING) {
            message = "query: parameter must be of type STRING";
            return false;
        }
        try {
            // A new QLParser is built on the current metaObject for each call; when parsing fails,
            // its message is passed on.
            QLParser qlParser = new QLParser(new QLSymbolGenerator(), null, metaObject, true);
            if (!qlParser.parse(new StringReader((String)p1.getValue()))) {
                message = qlParser.getMessage();
                return false;
            }
            Vector list = new Vector();
            Vector results = qlParser.getResults();
            for (int i = 0; i < results.size(); i++) {
                Object res = results.elementAt(i);
                Vector oids = new Vector();
                // An iterator result is drained completely, so each query result may contribute
                // any number of ids.
                if (res instanceof XDIterator) {
                    while (((XDIterator)res).hasMoreElements())
                        oids.addElement(((XDIterator)res).nextElement());
                } else {
                    oids.addElement(res);
                }
                for (int j = 0; j < oids.size(); j++) {
                    // Each id must be a String; any other value raises an exception here, which
                    // becomes the message. Aliases are fetched one id at a time.
                    String oid = (String)oids.elementAt(j);
                    list.addElement(new ObjectDescImpl("object", 1, 16,
                        new MLObject(oid, metaObject.retrieveAlias(oid))));
                }
            }
            interpreter.pushParam(new ObjectDescImpl("query", 1, 15, list));
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     *  create relation / fact
     */
    private synchronized boolean createRelOrFact(boolean createFact) {
        try {
            // Pops one or two arguments without checking paramCnt. The first pop is the last
            // argument pushed; it must be an MLObject and supplies the target id. For a fact, a
            // second MLObject popped next supplies the middle id, so createFact receives the
            // current object, then the second pop, then the first pop.
            p1 = interpreter.popParam();
            if(!(p1.getValue() instanceof MLObject)) {
                message = "assignment parameter must be of type OBJECT";
                return false;
            }
            String oid3 = ((MLObject)p1.getValue()).getObjectName();
            if (createFact) {
		p2 = interpreter.popParam();
		if(!(p2.getValue() instanceof MLObject)) {
                    message = "related object not valid";
                    return false;
		}
		String oid2 = ((MLObject)p2.getValue()).getObjectName();
		
		// create fact
		metaObject.createFact(object.getObjectName(), oid2, oid3);
            } else {
		// create relation
		metaObject.createRelation(object.getObjectName(), oid3);
            }
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     *  get relations / facts
     */
    private synchronized boolean getRelOrFacts(boolean getFacts) {
        try {
            // For facts, p1 must already hold the other object; execute pops and checks it before
            // calling here.
            Vector list = new Vector();
            XDIterator oids = null;
            if (getFacts) {
                MLObject object2 = (MLObject)p1.getValue();
                
                // get facts
                oids = metaObject.facts(object.getObjectName(),
                    object2.getObjectName());
            } else {
                // get relations
                oids = metaObject.relations(object.getObjectName());
            }
                
            // create data objects from object ids
            while (oids != null && oids.hasMoreElements()) {
                // Each id is turned into an MLObject whose alias comes from running the instance
                // method getAlias on that id with no arguments; ids must be Strings.
                String oid = (String)oids.nextElement();
                MLObject currObj = new MLObject(oid);
		
		XDMetaMethodImpl rmiMethod = new XDMetaMethodImpl(metaObject, oid, "getAlias");
		currObj.setObjectAlias (
                    (String)metaObject.execInstanceMethod (rmiMethod, null));
                list.addElement(new ObjectDescImpl 
                                ("object", 
                                 1, 
                                 16,
                                 currObj));
            }
            // take over results from method call
            interpreter.pushParam(new ObjectDescImpl 
                                  ("objects", 
                                   1, 
                                   15,
                                   list));
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }
 
    /**
     * Create object.
     */
    private synchronized boolean createObject() {
        try {
            // get next id
            String OID = metaObject.getNextOID();

            // The method descriptor is bound to the new id; its method name is switched to
            // cloneObject only on the template path.
            XDMetaMethodImpl rmiMethod = new XDMetaMethodImpl(metaObject, OID, "setName");
            String objectAlias = null;
            if (paramCnt > 0) {
                p1 = interpreter.popParam();
                if (!p1.isValid() || 
                    ((p1.getType() != ObjectDesc.STRING) && 
                     (p1.getType() != ObjectDesc.OBJECT))) {
                    message = 
                        "create object: parameter must be of " +
                        "type STRING or OBJECT";
                    return false;
                }
                if (p1.getType() == ObjectDesc.STRING) {
		    
                    // create object from name 
                    objectAlias = (String)p1.getValue();
                    // The alias is passed to the store as the new object's name, and null fills
                    // the middle argument.
                    metaObject.createObject(OID, null, objectAlias);
                } else {
                    metaObject.createObject(OID);

                    // clone from template object
                    objectAlias = 
                        ((MLObject)p1.getValue()).getObjectAlias();
                    // cloneObject receives the template's id as its single argument. The
                    // template's alias, read just above, is reused for the new object.
                    Object[] args = new Object[1];

                    args[0] = 
                        ((MLObject)p1.getValue()).getObjectName();
                    rmiMethod.setInstanceMethod("cloneObject");
                    metaObject.execInstanceMethod (rmiMethod, args);
                }
            } else {
                // create default object
                metaObject.createObject(OID);
            }
         
            // The result goes into this statement's parameter, not onto the stack. The MLObject
            // carries the new id and the alias, which is null for a default object.
            MLObject mlObj = new MLObject(OID, objectAlias);
            
            // set result parameter
            parameter.setDescClass(2);
            parameter.setValue(mlObj);
            
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }
    
    /**
     * Retrieve object.
     */
    private synchronized boolean retrieveObject() {
        try {
            // Looks up an object by alias and stores it in the statement's parameter; exactly one
            // STRING argument is required.
            if (paramCnt != 1) {
                message = "retrieve object: parameter missing";
                return false;
            }
            p1 = interpreter.popParam();
            if (!p1.isValid() || 
                (p1.getType() != ObjectDesc.STRING)) {
                message = "retrieve object: parameter must be of type STRING";
                return false;
            }
            String objectAlias = (String)p1.getValue();
            String OID = 
                metaObject.retrieveOID(objectAlias);
            if (OID != null) {
                // The alias is read back from the id that was found, so the MLObject carries the
                // alias as the store returns it.
                objectAlias = metaObject.retrieveAlias(OID);
                MLObject mlObj = new MLObject(OID, objectAlias);

                // set result parameter
                parameter.setDescClass(2);
                parameter.setValue(mlObj);
            } else {
		// An unknown alias marks the parameter with type code 9 and leaves its value untouched; it
		// is still a success.
		parameter.setType(9);
            } 
            
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }
        
    /**
     * Check value ('assert').
     */
    private synchronized boolean check() {
        try {
            // Handles assert. The value, pushed last, is popped first, then the attribute name.
            // Both must pass isValid, and the name must be a STRING, before they go to
            // metaObject.check with the object's id.
            if (paramCnt != 2) {
                message = "assert: parameters missing";
                return false;
            }
            p2 = interpreter.popParam();
            p1 = interpreter.popParam();
            if (!p1.isValid() || 
                (p1.getType() != ObjectDesc.STRING)) {
                message = "assert: not a valid attribute name";
                return false;
            } 
            if (!p2.isValid()) {
                message = "assert: value parameter not valid";
                return false;
            }
          
            metaObject.check(object.getObjectName(), (String)p1.getValue(),
                             p2.getValue());
              
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     * Retract value.
     */
    private synchronized boolean retract() {
        try {
      
            String attrName = null;
            Object value = null;
            // Accepts only one or two arguments. One argument calls the two-argument retract with
            // the attribute name. Two arguments also pass the given value to the three-argument
            // retract.
            if (paramCnt < 1 || paramCnt > 2) {
                message = "retract: too many parameters";
                return false;
            }
            if (paramCnt == 2) p2 = interpreter.popParam();
            p1 = interpreter.popParam();
            if (!p1.isValid() || 
                (p1.getType() != ObjectDesc.STRING)) {
                message = "retract: not a valid attribute name";
                return false;
            } 
            attrName = (String)p1.getValue();
            if (paramCnt == 2) {
                if (!p2.isValid()) {
                    message = "retract: value parameter not valid";
                    return false;
                }
                value = p2.getValue();
            }	  
            if (paramCnt == 2) {
                metaObject.retract(object.getObjectName(), attrName, value);
            } else if (paramCnt == 1) {
                metaObject.retract(object.getObjectName(), attrName);
            } else {
                XDIterator attrs = metaObject.attributes(object.getObjectName());
                while (attrs.hasMoreElements()) {
                    metaObject.retract(object.getObjectName(), 
                                       (String)attrs.nextElement());
                }
            } 
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }
    
    /**
     * Insert / remove object.
     */
    private synchronized boolean insertMember(boolean insert) {
        try {
            // Adds or removes a member of the current object's group. The member is given either
            // as an alias, resolved with retrieveOID, or as an MLObject whose object name is used
            // directly.
            if (paramCnt != 1) {
                message = "insert: parameters missing";
                return false;
            }
            p1 = interpreter.popParam();
            if (!p1.isValid() || 
                ((p1.getType() != ObjectDesc.STRING) &&
                 (p1.getType() != ObjectDesc.OBJECT))) {
                message = "insert: not a valid attribute name";
                return false;
            } 
            String memberID = null;
            if (p1.getType() == ObjectDesc.STRING) {
                memberID = 
                    metaObject.retrieveOID((String)p1.getValue());
            } else { 
                memberID = ((MLObject)p1.getValue()).getObjectName();
            }
            if (insert) {
                metaObject.insertMember(object.getObjectName(), memberID);
            } else {
                metaObject.removeMember(object.getObjectName(), memberID);
            }
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     * Check membership.
     */
    private synchronized boolean isMember() {
        try {
            if (paramCnt != 1) {
                message = "isMember: parameters missing";
                return false;
            }
            p1 = interpreter.popParam();
            if (!p1.isValid() || 
                ((p1.getType() != ObjectDesc.STRING) &&
                 (p1.getType() != ObjectDesc.OBJECT))) {
                message = "isMember: not a valid attribute name";
                return false;
            } 
            String memberID = null;
            if (p1.getType() == ObjectDesc.STRING) {
                memberID = 
                    metaObject.retrieveOID((String)p1.getValue());
            } else { 
                memberID = ((MLObject)p1.getValue()).getObjectName();
            }
            // The answer is pushed as a Boolean descriptor with type code 12, the same code match
            // uses for its result.
            boolean isMember = metaObject.isMember(object.getObjectName(), memberID);
            ObjectDesc desc = new ObjectDescImpl("isMember",
                                                 1,
                                                 12,
                                                 new Boolean(isMember));
    
            interpreter.pushParam(desc);
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     * Delete group.
     */
    private synchronized boolean deleteGroup() {
        try {
            // Takes no arguments and pushes nothing; only success or failure is reported.
            metaObject.deleteGroup(object.getObjectName());
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }

    /**
     * Return group members.
     */
    private synchronized boolean members() {
        try {
            // Each member from the store is wrapped unchanged in a descriptor of type code 13, and
            // the whole list is pushed as one descriptor of type code 15.
            XDIterator members = metaObject.members(object.getObjectName());
            Vector list = new Vector();
            while (members.hasMoreElements()) {
                list.addElement
                    (new ObjectDescImpl("member",
                                        1,
                                        13,
                                        members.nextElement()));
            }
            // push result
            interpreter.pushParam(new ObjectDescImpl("members",
                                                     1,
                                                     15,
                                                     list));

        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        return true;
    }
    
    /**
     * Execute statement.
     * @param interpreter current interpreter
     * @return boolean return value
     */
    @Override
    public synchronized boolean execute(Interpreter interpreter) {

        // clear stop request
        synchronized(stopRequest) {
            // Clearing the stop bit first keeps a stop requested during an earlier execution from
            // cancelling this one; procCall polls it while the method thread runs.
            stopRequest.clear(0);
        }

        // check interpreter parameter
        if (interpreter == null) {
            message = "no interpreter defined";
            return false;
        }
        // Every helper reads this field, so it must be set before any of them is called.
        this.interpreter = interpreter;
     
        // get object meta interface
        metaObject = (XDMetaObject)interpreter.getManager("metaObject");
        if (metaObject == null) {
            message = "meta object not valid";
            return false;
        }

        try {
            // commit and rollback need neither an object nor a parameter, so they return before
            // initParameter runs.
            if (statement.equals("commit")) {
                metaObject.commit();
                return true;
            }
            if (statement.equals("rollback")) {
                metaObject.rollback();
                return true;
            }
        } catch (Exception e) {
            message = e.toString();
            return false;
        }
        
        // make sure we have a parameter at hand
        initParameter();

        // A NULL parameter is replaced with an MLObject named NULL, so the statements below still
        // find an object to work on.
        if (parameter.getType() == ObjectDesc.NULL) {
            // create default object
            parameter.setType(16);
            parameter.setValue(new MLObject("NULL"));
        }
	
        // Everything past this point needs the parameter to hold an MLObject; the object field set
        // here is shared by all helpers.
        if (parameter != null && parameter.getType() == ObjectDesc.OBJECT &&
            parameter.getValue() instanceof MLObject) {
            object = (MLObject)parameter.getValue();
            if (statement.equals("getName")) {
                // push object name on stack
                interpreter.pushParam
                    (new ObjectDescImpl
                     ("objectName",
                      1,
                      13,
                      object.getObjectName()));
                return true;
            } else if (statement.equals("set")) {
                // A descriptor of class 3 is switched to class 2 before assignment; other classes
                // are left as they are.
                if (parameter.getDescClass() == 3) {
                    // set parameter descriptor class to value
                    parameter.setDescClass(2);
                }
                p1 = interpreter.popParam();
                // set has three cases. Another MLObject replaces the parameter's value and null
                // flag. A null argument only marks the parameter null. A String renames the
                // current object in place, so set with 'x' keeps the same MLObject but changes its
                // name to x.
                if (p1.getValue() instanceof MLObject) {
                    // copy nil value
                    parameter.setNull(p1.isNull());
                    // copy object value
                    parameter.setValue(p1.getValue());
                    return true;
                } else {
                    // check for nil object
                    if (p1.isNull()) {
                        parameter.setNull(true);
                        return true;
                    }
                    // check for valid string
                    if (!(p1.getValue() instanceof String)) {
                        message = 
                            "set objet name" + 
                            ": name parameter must be of type STRING";
                        return false;
                    }
                    object.setObjectName((String)p1.getValue());
                    return true;
                }
            } else if (statement.equals("getRel")) {
                return getRelOrFacts(false);
            } else if (statement.equals("getFact")) {
                // getFact pops the other object into p1 here, and getRelOrFacts then reads it from
                // that shared field.
                p1 = interpreter.popParam();
                if(!(p1.getValue() instanceof MLObject)) {
                    message = "fact not valid";
                    return false;
                }
                return getRelOrFacts(true);
            } else if (statement.equals("createRel")) {
                return createRelOrFact(false);
            } else if (statement.equals("createFact")) {
                return createRelOrFact(true);
            } 
        } else {
            message = 
                "object not defined or not valid";
            return false;
        }

        // Any statement not handled above must be procCall; every other name fails here.
        if (!statement.equals("procCall")) {
            message = 
                "not a valid object statement";
            return false;
        }

        // The method name is on top of the stack, with the count directly below it and the
        // arguments below that.
        p1 = interpreter.popParam();
        if (!(p1.getValue() instanceof String)) {
            message =  "method identifier not valid";
            return false;
        }
        String methodName = (String)p1.getValue();
        // The count is read before any helper runs, since most helpers check paramCnt before
        // popping their arguments.
        if (!getParamCnt("procCall")) return false;

        // Built-in names are matched first, so a script method with the same name as a built-in is
        // never reached through procCall.
        if (methodName.equals("getAttributes")) {
            return getAttributes();
        } else if (methodName.equals("createAttribute")) {
            return createAttribute();
        } else if (methodName.equals("getName")) {
            // push object name on stack
            interpreter.pushParam
                (new ObjectDescImpl
                 ("objectName",
                  1,
                  13,
                  object.getObjectName()));
            return true;
        } else if (methodName.equals("getAlias")) {
            String alias = object.getObjectAlias();
            // getAlias, getAttribName and getTypeName push an empty string instead of null when
            // the field is unset.
            if (alias == null) alias = "";
            interpreter.pushParam
                (new ObjectDescImpl
                 ("objectAlias",
                  1,
                  13,
                  alias));
            return true;
        } else if (methodName.equals("getAttribName")) {
            String attrName = object.getAttrName();
            if (attrName == null) attrName = "";
            interpreter.pushParam
                (new ObjectDescImpl
                 ("attribName",
                  1,
                  13,
                  attrName));
            return true;
        } else if (methodName.equals("getTypeName")) {
            String typeName = object.getTypeName();
            if (typeName == null) typeName = "";
            interpreter.pushParam
                (new ObjectDescImpl
                 ("typeName",
                  1,
                  13,
                  typeName));
            return true;
        } else if (methodName.equals("getValues")) {
            return getValues();
        } else if (methodName.equals("getValue")) {
            // The stored value is set on data objects such as those getValues builds in data mode;
            // an object without one fails.
            ObjectDesc desc = object.getValue();
            if (desc == null) {
                message = "value not defined";
                return false;
            }
            interpreter.pushParam(desc);
            return true;
        } else if (methodName.equals("new")) { 
            return createObject();
        } else if (methodName.equals("retrieve")) { 
            return retrieveObject();
        } else if (methodName.equals("assert")) {
            return check();
        } else if (methodName.equals("retract")) {
            return retract();
        } else if (methodName.equals("match")) {
            return match();
        } else if (methodName.equals("retrieveValue")) {
            return retrieveValue();
        } else if (methodName.equals("dress")) {
            return dressObject();
        } else if (methodName.equals("query")) {
            return query();
        } else if (methodName.equals("insert")) { 
            return insertMember(true);
        } else if (methodName.equals("remove")) { 
            return insertMember(false);
        } else if (methodName.equals("isMember")) { 
            return isMember();
        } else if (methodName.equals("deleteGroup")) { 
            return deleteGroup();
        } else if (methodName.equals("members")) { 
            return members();
        }
        
        // get current parser
        parser = (Parser)interpreter.getManager("parser");
        // The parser is looked up only for script methods, because built-ins never parse; procCall
        // uses it to compile on a cache miss.
        if (parser == null) {
            message = "parser not defined";
            return false;
        }
        
        return procCall(methodName);
    }               
        
    /**
     * Clone statement.
     * @return duplicate statement
     */
    @Override
    public synchronized Object cloneObject() {
        // Hands a new instance, made with the default constructor, to cloneStatement.
        return cloneStatement(new ObjectStatement());
    }   

    /***
     * returns associated java class
     * @return java class
     ***/
    @Override
    public String JAVAclass() {
	// getClass gives the runtime class, so a subclass reports its own name rather than this one.
	return this.getClass().getName();
    }
	
}
