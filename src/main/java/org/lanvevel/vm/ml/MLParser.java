/*
 * Parses the module language by recursive descent and emits stack-machine statements into the
 * interpreter as it goes, so code comes out in postfix order: operands first, then the operator or
 * call. Each grammar method reads the shared current symbol, advances with getNextSymbol, and on
 * an error marks the scanner and returns false, which its callers pass straight up. Helpers such
 * as ident and type leave descriptors on a result stack that callers take with popResult, so each
 * pop must match the push before it. module is the entry point, and forward jumps in if and while
 * are backpatched by setting a descriptor's value once the target position is known. Every method
 * is synchronized and rethrows any exception as a VMException naming itself.
 */
package org.lanvevel.vm.ml;

import java.util.Vector;

import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.Statement;
import org.lanvevel.vm.VMException;
import org.lanvevel.vm.lang.ParserImpl;
import org.lanvevel.vm.lang.Scanner;
import org.lanvevel.vm.lang.Symbol;

/**
 * Adds the module language's grammar to the base parser; the constructors wire one MLFactory into
 * the symbol generator, the base parser and the statement manager.
 */
public class MLParser extends ParserImpl {

    /**
     * Return codes of selector(): NO_SEL when no selector starts at the current symbol and nothing
     * is consumed, LIST_SEL for "[" expression "]", OBJECT_SEL for "." followed by an identifier,
     * string or "[", and INVALID_SEL when a selector starts but is malformed.
     */
    public static final int NO_SEL = 0;
    public static final int LIST_SEL = 1;
    public static final int OBJECT_SEL = 2;
    public static final int INVALID_SEL = 3;
    public static final int ARROW_SEL = 4;     // two arrows, used for facts
    public static final int REL_SEL = 5;       // single arrow, used for relations

    /**
     * Created by module(); procDecl stores the parameter Vector in its value and the result type
     * in its type, and every return statement carries it.
     */
    protected org.lanvevel.vm.ObjectDesc moduleDesc = null; // module signature
    /**
     * Taken from the signature's parameter Vector in declarations(); while it is null, factor()
     * accepts any declared identifier whatever its class.
     */
    protected Vector moduleParameters = null; // module parameters

    protected MLFactory factory = null;  // object factory

    public MLParser( ObjectDescTable prevSymbolTable ){ 

	// Delegates with a fresh MLFactory.
	this(prevSymbolTable, new MLFactory());

    } // +++ MLParser()

    public MLParser( ObjectDescTable prevSymbolTable, MLFactory factory ){ 

	// The symbol generator and the base parser get the same factory, so every descriptor and
	// statement of one parse comes from one source.
	super( new MLSymbolGenerator( factory ), prevSymbolTable, factory );

	this.factory = factory;
	// All emitted statements go to this statement manager through addStatement, in emission order.
	this.interpreter = factory.createStatementManager();
    }

    /**
     * Reports whether the symbol carries a Statement to emit for its operator or keyword; the
     * method name only prefixes the scanner message. A null method, symbol or symbol string is
     * marked and yields false instead of throwing.
     */
    protected synchronized boolean isValidStatement( String method, Symbol symbol ){

	try {

	    if ( method == null ||  symbol == null || symbol.getStringVal() == null ){

		scanner.mark( method + ": 'isValidStatement' => null pointer exception" );

		return false;
	    } 

	    // instanceof is false for null, so a symbol without a statement fails here.
	    boolean valid = ( ( symbol.getStatement() instanceof  org.lanvevel.vm.Statement ) );

	    if ( valid == false ){

		scanner.mark( method + ": '" + symbol.getStringVal() + "' not a valid statement" );
	    }

	    return valid;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "isValidStatement", null, ex ); }

    } // +++ isValidStatement()

    /**
     * Parses confirm, ask or form as a value. The Statement carried by the keyword symbol is
     * relabelled with setStatement and emitted after the code of its arguments. Any other symbol
     * is marked and yields false, and factor then tries conversion.
     */
    protected synchronized boolean guiDialog(){

	try {

	    scanner.trace( "GUI Dialog", currSymbol );

	    // Checked first so a symbol without a statement fails before getStatement is used.
	    if ( isValidStatement( "guiDialog", currSymbol ) == false ){
		return false;
	    }
	    org.lanvevel.vm.Statement statement = currSymbol.getStatement();

	    String statementName = "GUI Dialog";

	    if ( currSymbol.isEqualTo( "confirm" ) ){

		statement.setStatement( "confirm" );
		statementName = "CONFIIRM statement";
	    }
	    else 
		if ( currSymbol.isEqualTo( "ask" ) ){

		    statement.setStatement( "ask" );
		    statementName = "ASK statement";
		}
		else 
		    if ( currSymbol.isEqualTo( "form" ) ){

			statement.setStatement( "form" );
			statementName = "FORM statement";   

			// form takes a full argument list: actualParameters checks both parentheses and pushes
			// the argument count before the statement is added.
			getNextSymbol( "guiDialog" );
			if ( actualParameters() == false ){
			    return false;
			}
			interpreter.addStatement( statement );

			return true;
		    }
		    else {
			scanner.mark("dialog: not a valid gui dialog statement" );
			return false;
		    }

	    // confirm and ask take exactly one parenthesized expression.
	    getNextSymbol( "guiStatement" );
	    if ( isValidSymbol( statementName, "lparen" ) == false ){  
		return false; 
	    }
	    if ( expression() == false ){
		return false;
	    }
	    interpreter.addStatement( statement );

	    return isValidSymbol( statementName, "rparen" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "guiDialog", null, ex ); }

    }  // +++ guiDialog()

    /**
     * Parses a base type name applied to "(" expression ")" and emits a convert statement whose
     * descriptor carries the target type code.
     */
    protected synchronized boolean conversion(){

	try {

	    scanner.trace( "Value Conversion", currSymbol );

	    int baseType = org.lanvevel.vm.lang.ObjectDescImpl.getBaseType( currSymbol.getSymbol() );

	    // getBaseType returns 0 for a symbol that is not a base type name; the symbol is left
	    // unconsumed.
	    if ( baseType == 0 ){
		scanner.mark( "conversion: " + currSymbol.getSymbol() + " is not a valid base type" );

		return false;
	    }

	    getNextSymbol("conversion");

	    if ( isValidSymbol( "conversion", "lparen" ) == false ){
		return false; 
	    }
	    if ( expression() == false ){
		return false;
	    }
	    // Emitted after the operand's code so the conversion applies to the value the expression
	    // leaves on top.
	    interpreter.addStatement( factory.createBaseStatement( "convert", factory.createObjectDesc( "conversion", 0, baseType, null ) ) );

	    return isValidSymbol( "conversion", "rparen" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "conversion", null, ex ); }

    }  // +++ conversion()

    /*
     * selector    ::= "." ( ident | string | "[" ) | "[" expression "]" | arrow [ arrow ].
     */
    protected synchronized int selector(){

	// Consumes at most one selector and reports its kind; NO_SEL consumes nothing, so callers can
	// use it as a probe. After "." the name stays on the result stack for the caller to pop.
	try {

	    scanner.trace( "Selector", currSymbol );

	    int sel = NO_SEL;

	    if ( currSymbol.isEqualTo( "period" ) ){

		getNextSymbol( "selector" );

		// Preset so that any token other than an identifier, string or "[" after the period ends
		// as INVALID_SEL.
		sel = INVALID_SEL;

		if ( ident( "selector" ) ){

		    sel = OBJECT_SEL;
		}
		else 
                    if ( string( "selector" ) ){ // map(CID)."miau" :(

                        scanner.clearMessage();
                	sel = OBJECT_SEL;
                    }
                else
                    if ( currSymbol.isEqualTo( "lbrak" ) ){ // a().[2+3];

			scanner.clearMessage();
                	sel = OBJECT_SEL;
                    }
                    else {
                        scanner.clearMessage();
	    	        scanner.mark("ident, number or string expected");
                }
	    }
	    else
		if ( currSymbol.isEqualTo( "arrow" ) ){
		    
		    // One arrow gives REL_SEL and two in a row give ARROW_SEL; every arrow is consumed.
		    getNextSymbol( "selector" );

		    if ( currSymbol.isEqualTo( "arrow" ) ){

			getNextSymbol( "selector" );
			sel = ARROW_SEL;
		    }
		    else sel = REL_SEL;
		}
		else 
		    if ( currSymbol.isEqualTo( "lbrak" ) ){

			// The index expression's code is emitted here, before the caller emits the list access
			// that uses it.
			getNextSymbol( "selector" );
			if ( expression() == false ){
			    return INVALID_SEL;
			}
			sel = isValidSymbol( "selector", "rbrak" ) ? LIST_SEL : INVALID_SEL;
		    }

	    if ( sel == INVALID_SEL ){
		scanner.mark( "not a valid selector" );
	    }
	    return sel;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "selector", null, ex ); }

    } // +++ selector()

    /**
     * Expects "(" as the current symbol, emits each argument's code in order and then a push of
     * the argument count. For f(a, b) the output is push a, push b, push 2; for f() it is just
     * push 0.
     */
    protected synchronized boolean actualParameters(){
	
	try {

	    scanner.trace( "Actual Parameters", currSymbol );
	    
	    int paramCnt = 0;

	    if ( isValidSymbol( "actualParameters", "lparen" ) == false ){
		return false; 
	    }
	    if ( currSymbol.isEqualTo( "rparen" ) == false ){

		if ( expression() == false ){
		    return false;
		}
		paramCnt++;
		while ( currSymbol.isEqualTo( "comma" ) ){

		    getNextSymbol( "actualParameters" );

		    if ( expression() == false ){
			return false;
		    }
		    paramCnt++;
		}
	    }
	    // The count goes after the arguments, so it is on top of the stack when the call statement
	    // runs.
	    org.lanvevel.vm.ObjectDesc entry = factory.createObjectDesc( "paramCnt", 1, 10, new Integer( paramCnt ) );
	    interpreter.addStatement( factory.createBaseStatement( "push", entry ) );

	    return isValidSymbol( "actualParameters", "rparen" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "actualParameters", null, ex ); }

    } // +++ actualParameters()

    /*
     * object    ::=  selector { selector | "(" actualParameters ")" }.
     */
    protected synchronized boolean object( org.lanvevel.vm.ObjectDesc object, int paramCnt ){
	
	// attr is the name selector() left on the result stack, or null after "[" expression "]",
	// whose code is emitted instead. paramCnt counts attribute selectors across the recursive
	// calls: for obj.a.b the names a and b are pushed and getValues is called with a count of 2,
	// while a third selector makes paramCnt 3 and fails.
	try {

	    scanner.trace( "Object", currSymbol );

	    // factor passes null after a list element or a string value; a fresh MLObject descriptor
	    // is then created and a set statement emitted for it.
	    if ( object == null ){

		object = factory.createObjectDesc( "object", 1, 16, new MLObject( "object") );
		interpreter.addStatement( factory.createObjectStatement( "set", object ) );
	    }
	    else
		if ( object.getType() != ObjectDesc.OBJECT ){

		    scanner.mark( "identifier must be of type LIST or OBJECT" );
		    return false;
		}
	    org.lanvevel.vm.ObjectDesc attr = null;

	    if ( currSymbol.isEqualTo( "lbrak" ) ){ // attr []

		getNextSymbol("object");
		if ( expression() == false ){
		    return false;
		}
		if ( isValidSymbol( "selector", "rbrak" ) == false ){
		    return false;
		}
      	    }
	    else  attr = popResult();

	    // A "(" right after the name turns it into a method call; a bracketed index cannot name a
	    // method.
	    if ( currSymbol.isEqualTo( "lparen" ) ){

		if ( attr == null ){

		    scanner.mark( "method call not allowed in this context" );
		    return false;
		}
		if ( ( attr.getValue() instanceof String ) == false ){

		    scanner.mark( "method name not valid" );
		    return false;
		}
		if ( actualParameters() == false ){
		    return false;
		}
		// Order is arguments, count, method name, then procCall on the object, the same layout
		// procCall() and module() emit.
		interpreter.addStatement( factory.createBaseStatement( "push", factory.createObjectDesc( "method", 1, 13, attr.getValue() ) ) );
		interpreter.addStatement( factory.createObjectStatement( "procCall", object ) );

		return true;

	    }
	    else {

		// At most two attribute selectors may be chained on one object.
		paramCnt++;
		if ( paramCnt > 2 ){

		    scanner.mark( "too much object selectors" );
		    return false;
		}
		int sel = selector();

		// No further selector ends the chain: the last name and the count are pushed, then
		// getValues is called on the object.
		if ( sel == NO_SEL ){ // attribute value

		    if ( attr != null ){

			interpreter.addStatement( factory.createBaseStatement( "push", attr ) );
		    }
		    interpreter.addStatement( factory.createBaseStatement( "push", factory.createObjectDesc( "paramCnt", 1, 10, new Integer( paramCnt ) ) ) );
		    interpreter.addStatement( factory.createBaseStatement( "push", factory.createObjectDesc( "getValues", 1, 13, "getValues" ) ) );
		    interpreter.addStatement( factory.createObjectStatement( "procCall", object ) );

		    return true;
		}
		else 
		    if ( sel == OBJECT_SEL ){

			// Another name follows, so the current one is pushed first and the recursion handles
			// the next, keeping the names in source order.
			if ( attr != null ){

			    interpreter.addStatement( factory.createBaseStatement( "push", attr ) );
			}
 			return object( object, paramCnt );
		    }
		scanner.mark( "value selector not valid" );

		return false;
	    }

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "object", null, ex ); }

    } // +++ object()

    /*
     *    factor     ::= ident selector object | number | string | bool | dialog "(" expression ")" | "(" expression ")" | "!" factor.
     */
    protected synchronized boolean factor(){
	
	// Alternatives are tried in a fixed order: parenthesis, not, null, identifier, number, bool,
	// string, GUI dialog, conversion. The first match emits code that leaves one value on the
	// stack.
	try {

	    scanner.trace( "Factor", currSymbol );

	    org.lanvevel.vm.ObjectDesc res = null;
	    Statement statement = null;

	    if ( currSymbol.isEqualTo( "lparen" ) ){

		getNextSymbol("factor");
		if ( expression() == false ){
		    return false;
		}
		return isValidSymbol( "factor", "rparen" );
	    }
	    else if ( currSymbol.isEqualTo( "not" ) ){

		if ( isValidStatement( "factor", currSymbol ) == false ){
		    return false;
		}
		// The statement of the not symbol is saved before advancing and emitted after the inner
		// factor, so it applies to that factor's value.
		statement = currSymbol.getStatement();
		getNextSymbol("factor");

		if ( factor() == false ){
		    return false;
		}
		interpreter.addStatement( statement );

		return true;
	    }
	    else if ( currSymbol.isEqualTo( "null" ) ){

		getNextSymbol( "factor" );
		interpreter.addStatement( factory.createBaseStatement( "push", 
				factory.createObjectDesc( "null", 
					   1,   
					   9, 
					   null ) ) );
		return true;
	    }
	    else if ( ident( "factor" ) ){ 

		// ident leaves the identifier's descriptor on the result stack, with the name as its
		// value.
		res = popResult();

		String idName = "";
		boolean validId = ( res.getValue() instanceof String );

		if ( validId ){

		    idName = (String) res.getValue();
		    org.lanvevel.vm.ObjectDesc entry = symbolTable.findEntry( idName );
		    
		    // Default when there is no module signature: any declared entry then passes the check
		    // below.
		    validId = true;

 		    if ( moduleParameters != null && entry != null ){

			validId = moduleParameters.contains( entry );
		    }

		    // An entry passes when it exists and its class is 1 or 2, or when the parameter check
		    // passed; a VAR of class 3 is readable only without a signature or as a signature
		    // parameter, until an assignment sets its class to 2.
		    validId = ( entry != null && 
				( entry.getDescClass() == 2  || 
				  validId ||
				  entry.getDescClass() == 1 ) );

		    if ( validId ){

			int sel = selector();
		    
			if ( sel == INVALID_SEL ){
			    return false;
			}
			else if ( sel == LIST_SEL ){ // list 

			    // The index code was emitted by selector(), so the list get follows it.
			    interpreter.addStatement( factory.createListStatement( "get", entry ) );

			    // Only an object selector may follow a list element; its name goes to object()
			    // with a null object.
			    sel = selector();

			    if ( sel == OBJECT_SEL ){

				return object( null, 0 ); // trailing object
			    }
			    else 
				if  ( sel != NO_SEL ){

				    scanner.clearMessage();
				    scanner.mark( "not a valid object selector" );

				    return false;
				}
			}
			else
			    if ( sel == REL_SEL ){ // relation

				interpreter.addStatement( factory.createObjectStatement( "getRel", entry ) );
			    } // relation
			    else 
				if ( sel == ARROW_SEL ){ // fact

				    // The fact key expression follows the double arrow directly and is emitted
				    // before getFact.
				    if ( expression() == false ){
					return false;
				    }
				    interpreter.addStatement( factory.createObjectStatement( "getFact", entry ) );
				} // fact
				else 
				    if ( sel == OBJECT_SEL ){ // object or object method 

					// Non-list entries continue through object(), which returns from here, so no
					// instance of test is parsed after an object chain.
					if ( entry.getType() != ObjectDesc.LIST ){ // OBJECT

					    return object( entry, 0 );
					}
					else { // LIST 

					    // For a list the selector names a method; the name is popped from the
					    // result stack and the call becomes a list statement named after it,
					    // emitted after the arguments.
					    String methodName = (String) popResult().getValue();

					    if ( actualParameters() == false ){
						return false;
					    } // do the method thing
					    interpreter.addStatement( factory.createListStatement( methodName, entry ) );
					} // list method

				    } // object
				    else { // attribute value

					    if ( entry.getType() == ObjectDesc.OBJECT && 
					         entry.getValue() instanceof MLObject ){ // attribute

						interpreter.addStatement( factory.createBaseStatement( "push", entry ) );
					    }
					    else {
						    interpreter.addStatement( factory.createBaseStatement( "push", entry ) );
					    }

				    } // REF

                            // optional "instance of" type test
                            if ( currSymbol.isEqualTo( "instance" ) ){
                              // instance of tests the value just emitted against null or a base
                              // type; type() leaves a descriptor on the result stack that becomes
                              // the instanceOf operand.
                              getNextSymbol("factor");

			      if ( isValidSymbol( "factor", "of" ) == false ){

				return false;
			      }

                              if ( currSymbol.isEqualTo( "null" ) ){

                		getNextSymbol( "factor" );

				org.lanvevel.vm.ObjectDesc nullDesc = factory.createObjectDesc( "null",
									       1,
									       9,
									       null );
					interpreter.addStatement( factory.createBaseStatement( "instanceOf", nullDesc ) );
                              }
                              else {
                                  if ( type() == false ){

                                    return false;
                                  }
                                  interpreter.addStatement( factory.createBaseStatement( "instanceOf", popResult() ) );
                              }
                            } // instanceof
		    } // valid const/var
		}

		// validId is false here when the name was not a String, was not found, or has a class that
		// the check rejected.
		if ( validId ){

		    return true;
		}
		scanner.mark( "factor: identifier '" + idName + "' not defined or not initialized"  );

		return false;
	    } // ident

	    // Number, bool and string are tried in turn; each success pushes the descriptor the helper
	    // left on the result stack.
	    if ( number( "factor" ) ){ // number

		scanner.clearMessage();
		interpreter.addStatement( factory.createBaseStatement( "push", popResult() ) );

		return true;
	    } // number
	    else if ( bool( "factor" ) ){ // bool

		scanner.clearMessage();
		interpreter.addStatement( factory.createBaseStatement( "push", popResult() ) );

		return true;
	    } // bool
	    else if ( string( "factor" ) ){ // string or string object

		scanner.clearMessage();
		interpreter.addStatement( factory.createBaseStatement( "push", popResult() ) );

		// A string value may be followed by an object selector; any other selector after it is
		// rejected.
		int sel = selector();

                if ( sel == OBJECT_SEL ){ // object

    			    return object( null, 0 );
			}
                 else

		    if ( sel != NO_SEL ){

			scanner.mark( "not a valid object selector" );
			return false;
		    }
		return true;
	    } // string
	    else if ( guiDialog() ){ // gui dialog 

		// On success the scanner message is cleared; if guiDialog fails, its mark stays and
		// conversion is tried next.
		scanner.clearMessage();

		return true;
	    } // dialog
	    else if ( conversion() ){ // value conversion

		scanner.clearMessage();

		return true;
	    } // conversion
	    // Messages left by the failed guiDialog and conversion attempts are dropped so that only
	    // this error is reported.
	    scanner.clearMessage();
	    scanner.mark( "factor expected" );

	    return false;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "factor", null, ex ); }

    } // +++ factor()

    /*
     *    term       ::=  factor  { ("*" | "/" | "%" | "&") factor }.
     */
    protected synchronized boolean term(){

	// Left-associative: each operator statement is emitted after its right factor, so a * b / c
	// yields code for a, b, the * statement, c, then the / statement.
	try {

	    scanner.trace( "Term", currSymbol );

	    if ( factor() == false ){
		return false;
	    }
	    boolean parseError = false;
	    Statement op = null;

	    while ( parseError == false && ( currSymbol.isEqualTo( "times" )  || 
					     currSymbol.isEqualTo( "div" ) || 
					     currSymbol.isEqualTo( "mod" ) ||
					     currSymbol.isEqualTo( "and" ) ) ){

		parseError = ( isValidStatement( "term", currSymbol ) == false );
		if ( parseError ){
		    break;
		}
		// The operator's statement must be taken before getNextSymbol replaces currSymbol.
		op = currSymbol.getStatement();
		getNextSymbol("term");

		// parseError is assigned inside the condition so both the loop and the return value see
		// the failure.
		if ( parseError = ( factor() == false ) ){
		    break;
		}
		interpreter.addStatement( op );
	    } // while

	    return ! parseError;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "term", null, ex ); }

    } // +++ term()

    /*
     *     simpleExpression ::= [ "+" | "-" ] term { ("+" | "-" | "|") term }.
     */
    protected synchronized boolean simpleExpression(){

	// A leading plus is skipped; a leading minus is compiled as subtraction from zero, so -x + y
	// yields push 0.0, code for x, the minus statement, code for y, then the plus statement.
	try {

	    scanner.trace( "Simple Expression", currSymbol );

	    boolean parseError = false;
	    Statement op = null;
	    boolean minusOp = false;

	    if ( currSymbol.isEqualTo( "plus" ) ){
            
		getNextSymbol("simpleExpression");
	    }
	    else {

		minusOp = ( currSymbol.isEqualTo( "minus" ) );
	    }
	    if ( minusOp ){

		if ( isValidStatement( "simpleExpression", currSymbol ) == false ){
		    return false;
		}
		op = currSymbol.getStatement();

		org.lanvevel.vm.ObjectDesc zero = factory.createObjectDesc( "zero" );
		zero.setDescClass( 1 ); 
		zero.setType( 11 ); 
		zero.setValue( new Double( 0.0 ) ); 
		// Zero is pushed before the operand so the minus statement subtracts the operand from it.
		interpreter.addStatement( factory.createBaseStatement( "push", zero ) );

		getNextSymbol("simpleExpression");
	    }

	    if ( term() == false ){
		return false;
	    }
	    // The unary minus applies to the first term only, before any following +, - or | terms.
	    if ( minusOp ){

		interpreter.addStatement( op );
	    }
	    while ( parseError == false && ( currSymbol.isEqualTo( "plus" )  || 
					     currSymbol.isEqualTo( "minus" ) || 
					     currSymbol.isEqualTo( "or" ) ) ){

		parseError = ( isValidStatement( "simpleExpression", currSymbol ) == false );
		if ( parseError ){
		    break;
		}
		op = currSymbol.getStatement();
		getNextSymbol("simpleExpression");

		if ( ( parseError = ( term() == false ) ) ){
		    break;
		}
		interpreter.addStatement( op );
	    } // while
	
	    return ! parseError;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "simpleExpression", null, ex ); }

    } // +++ simpleExpression()

    /*
     *    expression ::= simpleExpression [ ( "=" | "!=" | "<" | "<=" | ">" | ">=" ) simpleExpression ].
     */
    protected synchronized boolean expression(){

	// At most one relational operator is parsed, so in a < b < c the second < is left for the
	// caller; the comparison statement follows both operands.
	try {

	    scanner.trace( "Expression", currSymbol );

	    if ( simpleExpression() == false ){
		return false;
	    }
	    boolean parseError = false;
	    Statement op;

	    if ( currSymbol.isEqualTo( "eql" )  || 
		 currSymbol.isEqualTo( "neq" ) || 
		 currSymbol.isEqualTo( "lss" ) ||
		 currSymbol.isEqualTo( "leq" ) ||
		 currSymbol.isEqualTo( "gtr" ) ||
		 currSymbol.isEqualTo( "geq" ) ){

		if ( isValidStatement( "expression", currSymbol ) == false ){
		    return false;
		}
		op = currSymbol.getStatement();
		getNextSymbol("expression");

		if ( ( parseError = ( simpleExpression() == false ) ) ){
		    return false;
		}
		interpreter.addStatement( op );
	    } // if

	    return ! parseError;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "expression", null, ex ); }

    } // +++ expression()

    /**
     * Emits a method call on an object or list variable after "." name, which assignement uses for
     * a statement that is only a call. The method name is the descriptor selector() left on the
     * result stack, and actualParameters supplies the arguments and count.
     */
    protected synchronized boolean procCall( org.lanvevel.vm.ObjectDesc desc ){

	try {

	    scanner.trace( "Procedure Call", currSymbol );

	    // Only entries of class 1 or 2 may be called; a null entry also fails here.
	    if ( desc == null || ( desc.getDescClass() != 1 && desc.getDescClass() != 2 ) ){

		scanner.mark( "identifier not initialized or not valid" );
		
		return false;
	    }

	    if ( desc.getType() != ObjectDesc.OBJECT && desc.getType() != ObjectDesc.LIST ){

		scanner.mark( "identifier must be of type OBJECT or LIST" );
		
		return false;
	    }
	    Object methodName =  popResult().getValue();

	    if ( ( methodName instanceof String ) == false ){

		scanner.mark( "method name not valid" );
		
		return false;
	    }
	    if ( actualParameters() == false ){
		    return false;
	    }
	    // A LIST entry gets a list statement named after the method; an OBJECT entry gets a push
	    // of the name and then procCall.
	    if ( desc.getType() == ObjectDesc.LIST ) { // do the method thing
	            interpreter.addStatement( factory.createListStatement( (String)methodName, desc ) ); // list method
	    }
	    else {
		interpreter.addStatement( factory.createBaseStatement( "push", factory.createObjectDesc( "method", 1, 13, methodName ) ) ); // object method 
		interpreter.addStatement( factory.createObjectStatement( "procCall", desc ) );
	    }
	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "procCall", null, ex ); }

    } // +++ procCall()

    /*
     *   assignement ::=   ident [ "[" expression "]" | "==>" expression | "." ] ( "<-" expression | "()" ). 
     */
    protected synchronized boolean assignement(){

	// Parses a statement that starts with an identifier. For x <- e the output is push x, code for
	// e, assign; for a list item the index code from selector() comes first and the store is a
	// list set; for a fact the key expression precedes "<-".
	try {

	    scanner.trace( "Assignement", currSymbol );

	    if ( ident("assignement") == false ){
		return false;
	    }
	    String idName = "";
	    org.lanvevel.vm.ObjectDesc id = popResult();
	    org.lanvevel.vm.ObjectDesc entry = null;
            boolean listOp = false, objectOp = false, relOp = false, arrowOp = false, objectDesc = false;
	    boolean isValidId = ( id.getValue() instanceof String );
	    
	    if ( isValidId ){

		idName = (String) id.getValue();
		entry = symbolTable.findEntry( (String)id.getValue() );
		isValidId = ( entry != null );

		if ( isValidId ){

		    int sel = selector();

		    if ( sel == INVALID_SEL ){
			return false;
		    }
		    else {
			listOp = ( sel == LIST_SEL );
			objectOp = ( sel == OBJECT_SEL );
			relOp = ( sel == REL_SEL );
			arrowOp = ( sel == ARROW_SEL );

			objectDesc = ( entry.getType() == ObjectDesc.OBJECT );

			// The target is pushed before the value only for plain non-object variables; the other
			// forms name the target in the final store statement.
			if ( sel == NO_SEL && !objectDesc ){ // push entry
			    interpreter.addStatement( factory.createBaseStatement( "push", entry ) );
			}
			// A plain store needs class 2 or 3, so a constant of class 1 is rejected; a method
			// call skips this check and procCall applies its own.
			if ( ! objectOp  ){ // do not do this if method call
			    isValidId = ( entry.getDescClass() == 2 || 
                                          entry.getDescClass() == 3 ); 
			}
		    }
		} // valid id
	    }	
	    // Reached with an unknown name, or with an empty idName when the identifier's value was
	    // not a String.
	    if ( isValidId == false && objectOp == false ){

		scanner.mark( "assignement: identifier '" + idName + "' not defined or not defined as VAR" );

		return false;
	    }
	    if ( objectOp ){

		return procCall( entry ); // do the method call thing
	    }
	    else {

		// For a fact the key expression is parsed first, so its code precedes the value's.
		if ( arrowOp ){

		    if ( expression() == false ){
			return false;
		    }
		} // parse the fact key before the assigned value

		if ( isValidSymbol( "assignement", "becomes" ) == false ){
		    return false;
		}
		if ( expression() == false ){
		    return false;
		}
	    } // an expression follows

	    // Marks the target as assigned; factor accepts class 2 entries even when a signature
	    // restricts other identifiers.
	    entry.setDescClass( 2 );

	    // Exactly one store statement is chosen by the selector kind; the plain case assigns the
	    // pushed value to the pushed target.
	    if ( listOp ){
		interpreter.addStatement( factory.createListStatement( "set", entry ) ); // set list item
	    }
	    else 
		if ( relOp ){
		    interpreter.addStatement( factory.createObjectStatement( "createRel", entry ) ); // create new relation
		}
		else
		    if ( arrowOp ){
		        interpreter.addStatement( factory.createObjectStatement( "createFact", entry ) ); // create new fact
		    }
		    else
   	                if ( objectDesc && !objectOp ){
                            interpreter.addStatement( factory.createObjectStatement( "set", entry ) ); // push object reference or set object property name/value 
	                }
		        else interpreter.addStatement( factory.createBaseStatement( "assign" ) );         // assign value

	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "assignement", null, ex ); }

    } // +++ assignement()

    /*
     *  ifStatement ::=  "if" expr "then" StatSequ { "elsif" expr "then" StatSequ } [ "else" StatSequ ] "end".
     */
    protected synchronized boolean ifStatement(){

	// Compiles if/elsif/else with jump descriptors filled in once their targets are known. For if
	// c1 then S1 elsif c2 then S2 else S3 end the code is c1, branchIfFalse cont1, S1, goto end,
	// c2, branchIfFalse cont2, S2, goto end, S3; cont1 is set to the start of c2, cont2 to the
	// start of S3, and end to the position after S3.
	try {

	    scanner.trace( "IF Statement", currSymbol );

	    if ( isValidSymbol( "IF statement", "if" ) == false ){
		return false;
	    }
	    if ( expression() == false ){
		return false;
	    }
	    if ( isValidSymbol( "IF statement", "then" ) == false ){
		return false;
	    }
	    // Both targets start with a null value and are set later on the same descriptor objects
	    // that were handed to the jump statements.
	    org.lanvevel.vm.ObjectDesc endOfIfStatement = factory.createObjectDesc( "if", 1, 10, null );
	    org.lanvevel.vm.ObjectDesc cont = factory.createObjectDesc( "if", 1, 10, null );
	    interpreter.addStatement( factory.createBaseStatement( "branchIfFalse", cont ) );	

	    if ( statementSequence() == false ){
		return false;
	    }
	    interpreter.addStatement( factory.createBaseStatement( "goto", endOfIfStatement ) );	

	    boolean parseError = false;
   
	    while ( parseError == false && currSymbol.isEqualTo( "elsif" ) ){

		getNextSymbol("ifStatement");
		// The previous false branch lands at the start of this elsif condition, so the position is
		// taken before the condition's code is emitted.
		cont.setValue( new Integer( interpreter.getCurrentStatementPos() ) );

		if ( ( parseError = ( expression() == false ) ) ){
		    break;
		}
		if ( ( parseError = ( isValidSymbol( "IF statement", "then" ) == false ) ) ){
		    break;
		}
		// Each elsif gets a fresh descriptor because the previous one is already bound to its
		// branch.
		cont = factory.createObjectDesc( "if", 1, 10, null );
		interpreter.addStatement( factory.createBaseStatement( "branchIfFalse", cont ) );	

		if ( ( parseError = ( statementSequence() == false ) ) ){
		    break;
		}
		interpreter.addStatement( factory.createBaseStatement( "goto", endOfIfStatement ) ); 
	    } // while

	    if ( parseError ){
		return false;
	    }
	    // The last false branch goes to the else part, or past the whole statement when there is
	    // none.
	    cont.setValue( new Integer( interpreter.getCurrentStatementPos() ) );

	    if ( currSymbol.isEqualTo( "else" ) ){

		getNextSymbol("ifStatement");
		if ( statementSequence() == false ){
		    return false;
		}
	    }
	    // Every goto shares this one descriptor, so one assignment sets the exit of all branches.
	    endOfIfStatement.setValue( new Integer( interpreter.getCurrentStatementPos() ) ); 

	    return isValidSymbol( "IF statement", "end" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "ifStatement", null, ex ); }

    } // +++ ifStatement()

    /*
     *  whileStatement  ::=  "while" expression "do" StatSequ "end".
     */
    protected synchronized boolean whileStatement(){

	// For while c do S end the code is c, branchIfFalse exit, S, goto start; start is the position
	// before c's code and exit the position after the goto.
	try {

	    scanner.trace( "WHILE Statement", currSymbol );

	    if ( isValidSymbol( "WHILE statement", "while" ) == false ){
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc startOfWhileStatement = factory.createObjectDesc( "while", 1, 10, null );
	    // Recorded before the condition is emitted so each iteration evaluates it again.
	    startOfWhileStatement.setValue( new Integer( interpreter.getCurrentStatementPos() ) ); 	

	    if ( expression() == false ){
		return false;
	    }
	    if ( isValidSymbol( "WHILE statement", "do" ) == false ){
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc cont = factory.createObjectDesc( "while", 1, 10, null );
	    interpreter.addStatement( factory.createBaseStatement( "branchIfFalse", cont ) );	

	    if ( statementSequence() == false ){
		return false;
	    }
	    interpreter.addStatement( factory.createBaseStatement( "goto", startOfWhileStatement ) );
	    if ( isValidSymbol( "WHILE statement", "end" ) == false ){
		return false;
	    }
	    // The goto is already added, so this position lies past the loop.
	    cont.setValue( new Integer( interpreter.getCurrentStatementPos() ) );

	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "whileStatement", null, ex ); }

    }  // +++ whileStatement()

    protected synchronized boolean guiStatement(){

	// Handles alert, message, write and writeln: the keyword symbol's Statement is relabelled and
	// emitted after the single parenthesized expression.
	try {

	    scanner.trace( "GUI Statement", currSymbol );

	    String statementName = "GUI statement";

	    Statement statement = currSymbol.getStatement();

	    if ( currSymbol.isEqualTo( "alert" ) ){

		statement.setStatement( "alert" );
		statementName = "ALERT statement";
	    }
	    else 
		if ( currSymbol.isEqualTo( "message" ) ){

		    statement.setStatement( "message" );
		    statementName = "MESSAGE statement";
		}
		else 
		    if ( currSymbol.isEqualTo( "write" ) ){

			statement.setStatement( "write" );
			statementName = "WRITE statement";
		    }
		    else 
			if ( currSymbol.isEqualTo( "writeln" ) ){
			    
			    statement.setStatement( "writeln" );
			    statementName = "WRITELN statement";
			}
			else {
			    scanner.mark( "not a valid gui statement" );
			    return false;
			}
	    getNextSymbol( "guiStatement" );
	    if ( isValidSymbol( statementName, "lparen" ) == false ){  
		return false; 
	    }
	    if ( expression() == false ){
		return false;
	    }
	    interpreter.addStatement( statement );

	    return isValidSymbol( statementName, "rparen" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "guiStatement", null, ex ); }

    }  // +++ guiStatement()

    /*
     *  returnStatement  ::=  "return" [ expression ].
     */
    protected synchronized boolean returnStatement(){

	try {

	    scanner.trace( "RETURN Statement", currSymbol );

	    if ( isValidSymbol( "RETURN Statement", "return" ) == false ){
		return false;
	    }           
	    // A value is parsed only when the module has a declared result type; otherwise return
	    // stands alone.
	    if ( moduleDesc.getType() != ObjectDesc.UNDEF ){

		if ( expression() == false ){
		    return false;
		}
	    }
	    // The return statement carries the module descriptor, so every return in a module refers
	    // to the same descriptor.
	    interpreter.addStatement( factory.createBaseStatement( "return", moduleDesc ) ); // returns the value on top of stack

	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "returnStatement", null, ex ); }

    } // +++ returnStatement()

    /*
     *    statement   ::=  [ assignement | ifStatement | whileStatement | guiStatement | "commit" | "rollback" | returnStatement ].
     */
    protected synchronized boolean statement(){

	// Dispatches on the leading keyword. A symbol matching none of them is an empty statement that
	// consumes nothing and succeeds, which lets a sequence end with a semicolon before end, else
	// or elsif.
	try {

	    scanner.trace( "Statement", currSymbol );

	    boolean parseError = false;

	    if ( currSymbol.isEqualTo( "ident" ) ){ // assignement, store object or remove object
   
		parseError = ( assignement() == false );
	    }
	    else 
		if ( currSymbol.isEqualTo( "if" ) ){ // if statement 

		    parseError = ( ifStatement() == false );
		}
		else 
		    if ( currSymbol.isEqualTo( "while" ) ){ // while statement

			parseError = ( whileStatement() == false );
		    }
		    else 
			if ( currSymbol.isEqualTo( "alert" ) ){ // gui statement

   		            parseError = ( guiStatement() == false ); // message dialog
			}
			else 
			    if ( currSymbol.isEqualTo( "message" ) ){ // gui statement

				parseError = ( guiStatement() == false ); // message window
			    }
			    else 
				if ( currSymbol.isEqualTo( "write" ) ){ // gui statement
   
				    parseError = ( guiStatement() == false ); // write to screen
				}
				else 
				    if ( currSymbol.isEqualTo( "writeln" ) ){ // gui statement

					parseError = ( guiStatement() == false ); // write line to screen
				    }
				    else 
					if ( currSymbol.isEqualTo( "commit" ) ){ // commit transaction

					    // commit and rollback take no operands, and their statements carry no
					    // descriptor.
					    getNextSymbol( "statement" );
					    interpreter.addStatement( factory.createObjectStatement( "commit", null ) );
					}
					else
					    if ( currSymbol.isEqualTo( "rollback" ) ){ // rollback transaction

						getNextSymbol( "statement" );
						interpreter.addStatement( factory.createObjectStatement( "rollback", null ) );
					    }
					    else 
						if ( currSymbol.isEqualTo( "return" ) ){ // return statement

						        parseError = ( returnStatement() == false );
						}

	    return ! parseError;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "statement", null, ex ); }

    } // +++ statement()

    protected synchronized boolean statementSequence(){

	// Semicolons separate statements; the loop stops at the first symbol that is not a semicolon
	// and leaves it for the caller.
	try {

	    scanner.trace( "Statement Sequence", currSymbol );

	    if ( statement() == false ){
		return false;
	    }
	    boolean parseError = false;

	    while ( parseError == false && currSymbol.isEqualTo( "semicolon" ) ){

		getNextSymbol("statementSequence");

		parseError = ( statement() == false );
	    } // while

	    return ! parseError;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "statementSequence", null, ex ); }

    } // +++ statementSequence()

    protected synchronized boolean type(){

	// On a base type name, pushes a descriptor whose type and Integer value both hold that base
	// type code, then consumes the name; callers pop it and read the Integer. Nothing is pushed on
	// failure.
	try {

	    scanner.trace( "Type", currSymbol );

	    boolean parseError = ! org.lanvevel.vm.lang.ObjectDescImpl.isBaseType( currSymbol.getSymbol() );

	    if ( parseError == false ){

		org.lanvevel.vm.ObjectDesc desc = factory.createObjectDesc( "type", 1, org.lanvevel.vm.lang.ObjectDescImpl.getBaseType( currSymbol.getSymbol() ), 
                                    new Integer( org.lanvevel.vm.lang.ObjectDescImpl.getBaseType( currSymbol.getSymbol() ) ) );

		pushResult( desc );  
		getNextSymbol("type");
	    }
	    else scanner.mark( "type: invalid type" );

	    return ! parseError;

        }
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "type", null, ex ); }

    } // +++ type()

    protected synchronized boolean fpSection( org.lanvevel.vm.ObjectDesc desc ){

	// Parses [ var ] identList ":" type and appends the identifiers to the parameter Vector held
	// as desc's value, creating the Vector if absent. Each parameter is named, given the section's
	// class and type, and entered in the symbol table.
	try {

	    scanner.trace( "Parameter Section", currSymbol );

	    if ( desc == null ){

		scanner.mark( "fpSection: null pointer exception" );
		
		return false;
	    }
	    Vector parameters = null;
	    Object obj = desc.getValue();

	    if ( obj instanceof Vector ){

		parameters = (Vector) obj;
	    }
	    else {

		parameters = new Vector();
		desc.setValue( (Object) parameters );
	    }
	    // identList leaves the names on the result stack, so they pop last first; inserting each
	    // at this fixed index restores source order. With one earlier parameter p, a, b : T
	    // inserts b at 1 giving p, b and then a at 1 giving p, a, b.
	    int paramSize = parameters.size();

	    // Class 1 unless the section starts with var.
	    int descClass = 1;
	    if ( currSymbol.isEqualTo( "var" ) ){
		getNextSymbol("fpSection");
		descClass = 3; // call by reference
	    }
	    if ( identList("fpSection") == false ){
		return false;
	    }
	    if ( isValidSymbol( "fpSection", "colon" ) == false ){
		return false;
	    }
	    if ( type() == false ){
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc typeDesc = popResult();

	    if ( ( typeDesc.getValue() instanceof Integer ) == false ){

		scanner.mark( "procDesc: null pointer exception" );
		
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc id =  popResult();
            // Each identifier descriptor still has the name ident and a String value; the loop
            // stops at the first popped descriptor without both, and renaming stops a descriptor
            // from matching again.
            while ( id.getValue() instanceof String && id.getName().equals( "ident" ) ){

              id.setName( (String) id.getValue() );
              id.setDescClass( descClass );              
              id.setType( ( (Integer)typeDesc.getValue() ).intValue() );

              if ( createEntry( id )  == false ){
                return false;
	      }
              parameters.insertElementAt( id, paramSize );

              id = popResult();
            }
	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "fpSection", null, ex ); }

    } // +++ fpSection()

    protected synchronized boolean procDecl(){

	// Parses the signature: the identifier must equal the module name, and the formal parameters
	// and the optional ": type" are then recorded on moduleDesc rather than on the parsed
	// descriptor.
	try {

	    scanner.trace( "Procedure Declaration", currSymbol );

	    if ( ident("procDecl") == false ){
		return false;
	    }
            org.lanvevel.vm.ObjectDesc id = popResult();

	    if ( ( id.getValue() instanceof String ) == false ){

		scanner.mark( "procDecl: null pointer exception" );
		
		return false;
	    }
            id.setName( (String) id.getValue() );
	    if ( id.getName().equals( moduleDesc.getName() ) == false ){

		scanner.mark( "not a valid signature identifier" );
		
		return false;
	    }
	    // All parameter sections write into moduleDesc's value Vector from here on.
	    id = moduleDesc;

	    if ( isValidSymbol( "procDecl", "lparen" ) == false ){
		return false;
	    }
	    boolean parseError = false;

	    if ( currSymbol.isEqualTo( "rparen" ) == false ){

		if ( fpSection( id ) == false ){

		    return false;
		}
		while ( parseError == false  && currSymbol.isEqualTo( "semicolon" ) ){

		    getNextSymbol("procDecl");
		    if ( parseError = ( fpSection( id ) == false ) ){
			break;
		    }
		}
	    } // arguments
	    if ( parseError || isValidSymbol( "procDecl", "rparen" ) == false ){
		return false;
	    }
	    if ( currSymbol.isEqualTo( "colon" ) == false ){
		// Without a colon the module's type is left as it was, which returnStatement reads to
		// decide whether return takes a value.
		return true; // no returnDesc
	    }
	    getNextSymbol("procDecl");

	    if ( type() == false ){
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc typeDesc = popResult();

	    if ( ( typeDesc.getValue() instanceof Integer ) == false ){

		scanner.mark( "procDecl: null pointer exception" );
		
		return false;
	    }
	    id.setType( ( (Integer)typeDesc.getValue() ).intValue() );
	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "procDecl", null, ex ); }

    } // +++ procDecl()

    protected synchronized boolean declarations(){

	// Accepts the optional sections signature, const and var, in that fixed order and each at most
	// once.
	try {

	    scanner.trace( "Declarations", currSymbol );

	    org.lanvevel.vm.ObjectDesc id;

	    if ( currSymbol.isEqualTo( "signature" ) ){
                           
			getNextSymbol("declarations");
			    
			if ( currSymbol.isEqualTo( "ident" ) ){

		            if ( procDecl() == false ){
				return false;
			    }
		            // moduleParameters is set from the signature so factor can accept VAR
		            // parameters before they are assigned.
		            interpreter.setModuleDesc( moduleDesc );
		            if ( moduleDesc != null && moduleDesc.getValue() instanceof Vector ){

			        moduleParameters = (Vector)moduleDesc.getValue();
		            }
		            if ( isValidSymbol( "declarations", "semicolon" ) == false ){
		                return false;
                            }
		    }
	    }
	    if ( currSymbol.isEqualTo( "const" ) ){
                           
		getNextSymbol("declarations");
		    
		while ( currSymbol.isEqualTo( "ident" ) ){

		    if ( ident("declarations") == false ){
			return false;
		    }
		    id = popResult();

		    if ( ( id.getValue() instanceof String ) == false ){

			scanner.mark( "declarations (CONST): null pointer exception" );
		
			return false;
		    }
		    id.setName( (String) id.getValue() );
		    if ( createEntry( id )  == false ){
			return false;
		    }
		    // A constant is compiled like an assignment: push the entry, the expression's code,
		    // then assign.
		    interpreter.addStatement( factory.createBaseStatement( "push", id ) ); 
		    if ( isValidSymbol( "declarations", "eql" ) == false ){
			return false;
		    }
		    if ( expression() == false ){
			return false;                                    
		    }
		    interpreter.addStatement( factory.createBaseStatement( "assign" ) );
		    
		    if ( isValidSymbol( "declarations", "semicolon" ) == false ){
			return false;
		    }
		    // The class becomes 1 only after the initializer; assignement then rejects the
		    // constant as a target because it requires class 2 or 3.
		    id.setDescClass( 1 );
		}
	    } // constants
	    if ( currSymbol.isEqualTo( "var" ) ){
                           
		getNextSymbol("declarations");

		while ( currSymbol.isEqualTo( "ident" ) ){

		    if ( identList("declarations") == false ){
			return false;
		    }
		    if ( isValidSymbol( "declarations", "colon" ) == false ){
			return false;
		    }
		    if ( type() == false ){
			return false;
		    }
		    org.lanvevel.vm.ObjectDesc typeDesc = popResult();

		    if ( ( typeDesc.getValue() instanceof Integer ) == false ){

			scanner.mark( "declarations (VAR): null pointer exception" );
		
			return false;
		    }
		    id =  popResult();
		    // Same pop loop as in fpSection; entries are created in reverse source order, each
		    // name getting its own entry.
		    while ( id.getValue() instanceof String && id.getName().equals( "ident" ) ){

		        id.setName( (String) id.getValue() );
		        id.setType( ( (Integer)typeDesc.getValue() ).intValue() );
		        // LIST and OBJECT variables get class 2, so factor can read them at once, and
		        // OBJECT ones get a fresh MLObject; other types get class 3 and become readable
		        // once assigned or as signature parameters.
		        if ( id.getType() == ObjectDesc.LIST ){
		            id.setDescClass( 2 ); // lists are registers to pass them to routines call by reference
		        }
		        else
		            if ( id.getType() == ObjectDesc.OBJECT ){
		                id.setDescClass( 2 );
				id.setValue( new MLObject( "mlObject") );
			    }
			    else {
			        id.setDescClass( 3 );
			    }
		        if ( createEntry( id )  == false ){
			    return false;
		        }
		        id = popResult();
		    }
		    if ( isValidSymbol( "declarations", "semicolon" ) == false ){
			return false;
		    }
		}
	    } // variables

	    return true;

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "declarations", null, ex ); }

    } // +++ declarations()

    @Override
    protected synchronized boolean module(){

	// Parses module ident ";" declarations [ begin statements ] end ident ".". Before the
	// declarations it emits a getParam meta statement on the module and a retrieve call on this.
	try {

	    scanner.trace( "Module", currSymbol );

	    interpreter.init();

	    if ( isValidSymbol( "module", "module" ) == false ){
		return false;
	    }
	    if ( ident("module") == false ){
		return false;
	    }
	    org.lanvevel.vm.ObjectDesc res = popResult();

	    if ( ( res.getValue() instanceof String ) == false ){
		
		scanner.mark( "module: not a valid identifier" );
		
		return false;
	    }

	    String moduleName = (String) res.getValue();
	    interpreter.setName( moduleName );

	    res.setName( moduleName );
	    res.setDescClass( 4 );

	    // The module descriptor goes into both the parser's symbol table and the interpreter's own
	    // table; with class 4, assignement rejects it as a target.
	    if ( createEntry( res ) == false ){
		return false;
	    }
	    if ( interpreter.getObjectDescTable().createEntry( res ) == false ){
		return false;
	    }
	    moduleDesc = res;

            // push module parameter name
	    interpreter.addStatement( factory.createMetaObjectStatement( "getParam", moduleDesc ) ); 

	    if ( isValidSymbol( "module", "semicolon" ) == false ){
		return false;
	    }
            // push this

	    org.lanvevel.vm.ObjectDesc thisObject = factory.createObjectDesc( "this", 2, 16, new MLObject( "this" ) );  

	    // this is registered in both tables like the module, with class 2 so factor accepts it
	    // even under a signature.
	    if ( createEntry( thisObject ) == false ){
		return false;
	    }
	    if ( interpreter.getObjectDescTable().createEntry( thisObject ) == false ){
		return false;
	    }
	    interpreter.addStatement( factory.createObjectStatement( "getName", thisObject ) );

	    // set object attributes that are referenced by parameter name
	    org.lanvevel.vm.ObjectDesc paramCnt = factory.createObjectDesc( "paramCnt", 1, 10, new Integer( 1 ) );
	    // The count of 1 follows getName, in the argument, count, name, procCall order used by
	    // object(), so the retrieve call takes one argument.
	    interpreter.addStatement( factory.createBaseStatement( "push", paramCnt ) );
	    interpreter.addStatement( factory.createBaseStatement( "push", factory.createObjectDesc( "method", 1, 13, "retrieve" ) ) );
            interpreter.addStatement(  factory.createObjectStatement( "procCall", thisObject ) );

	    // decls
	    if ( declarations() == false ){
		return false;
	    }
	    // The begin block is optional; a module may consist of declarations only.
	    if ( currSymbol.isEqualTo( "begin" ) ){
		getNextSymbol("module");
		if ( statementSequence() == false ){
		    return false;
		}
	    }
	    if ( isValidSymbol( "module", "end" ) == false ){
		return false;
	    }
	    if ( ident( "module" ) == false ){
		return false;
	    }
	    res = popResult();

	    // The closing name must equal the opening one; a non-String value fails the same way.
	    if ( ( ( res.getValue() instanceof String ) == false ) || moduleName.equals( (String) res.getValue() ) == false ){
		scanner.mark( "module identifiers not equal" );
		return false;
	    }
            // The module's code always ends with a return on moduleDesc, whether or not a return
            // statement appeared.
            interpreter.addStatement( factory.createBaseStatement( "return", moduleDesc ) ); // returns the value on top of stack    

	    return isValidSymbol( "module", "period" );

	}
	catch ( Exception ex ){ throw new VMException( JAVAclass(), "module", null, ex ); }

    } // +++ module()

    @Override
    public synchronized Scanner getScanner(){ return scanner; }

    public synchronized MLFactory getFactory(){ return factory; }

    public synchronized org.lanvevel.vm.ObjectDesc getModuleDesc(){ return moduleDesc; }

    @Override
    public String JAVAclass(){ return getClass().getName(); }

    @Override
    public String toString(){ return JAVAclass(); }

} // --- MLParser
