package org.lanvevel.lang.ql;

import org.lanvevel.vm.lang.SymbolGenerator;

/**
 * Creates the terminal symbols of the query language grammar.
 *
 * Each symbol has an upper case representation and an optional alternate
 * (null for no alternate).
 *
 * @see org.lanvevel.vm.lang.SymbolGenerator
 * @see org.lanvevel.vm.lang.ParserImpl
 */
public class QLSymbolGenerator extends SymbolGenerator
{
	// Constructor sets up the scanner for processing the query language.
	public QLSymbolGenerator () {
		initGenerator ();
	}

/**
 * Defines the terminal symbols for implementing a Query lang scanner.
 */
	public synchronized void initGenerator () {
	// index is set to zero before any symbol is added. Delimiters mostly have no alternate (null).
	index = 0;

// char, delimiter symbols

	addSymbol ("lparen", createArr ("(", null));	// (
	addSymbol ("rparen", createArr (")", null)); 	// )
	addSymbol ("comma", createArr (",", null)); 	// ,
	addSymbol ("underline", createArr ("_", null)); 	// _
	addSymbol ("period", createArr (".", null)); 	// .
	addSymbol ("lbracket", createArr ("[", null)); 	// [
	addSymbol ("rbracket", createArr ("]", null)); 	// ]
	addSymbol ("semicolon", createArr (";", null));	// ;
	addSymbol ("colon", createArr (":", null));	// :	
	addSymbol ("eql", createArr ("=", null));		// =
	// Not equal may be written # or <>. QLParser.selection maps it to compare code 1.
	addSymbol ("neq", createArr ("#", "<>")); 		// #
	addSymbol ("lss", createArr ("<", null)); 		// <
	// Less or equal is accepted as =< or <=, but greater or equal only as >=.
	addSymbol ("leq", createArr ("=<", "<=")); 	// =<
	addSymbol ("gtr", createArr (">", null)); 		// >
	addSymbol ("geq", createArr (">=", null)); 		// >=

// keyword symbols

	addSymbol ("oid", createArr ("OID", "oid")); 			// OID
	// Each keyword has an upper case form and a lower case alternate. QLParser.statement
	// dispatches on these symbol names.
	addSymbol ("members", createArr ("MEMBERS", "members")); // MEMBERS

	addSymbol ("union", createArr ("UNION", "union")); 		// UNION
	addSymbol ("inter", createArr ("INTER", "inter")); 		// INTER
	addSymbol ("diff", createArr ("DIFF", "diff")); 		// DIFF

	addSymbol ("proj", createArr ("PROJ", "proj")); 		// PROJ
	addSymbol ("prod", createArr ("PROD", "prod")); 		// PROD

	addSymbol ("select", createArr ("SELECT", "select")); 	// SELECT
	}

	/** Return the Java class name. For use in message passing without
	 * a propagated instance reference.
	 */
	public String JAVAclass ()
		{ return this.getClass ().getName (); }

	public String toString ()
		{ return JAVAclass (); }
}
