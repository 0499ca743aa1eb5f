package org.lanvevel.lang.dml;

import org.lanvevel.vm.lang.SymbolGenerator;

/**
 * Terminal symbols of the DML scanner: single-character delimiters and the statement keywords.
 */
public class DMLSymbolGenerator extends SymbolGenerator
{
/* Constructor sets up the scanner for processing DML.
 */
	public DMLSymbolGenerator ()
	{
		// The symbols are registered when the generator is constructed.
		initGenerator ();
	}

/**
 * Defines the terminal symbols for implementing a DML reference lang scanner.
 */
	public synchronized void initGenerator ()
	{
	  // index is set to zero before any symbol is added. Delimiters have no alternate (null). Each
	  // keyword has an upper case form and a lower case alternate.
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
	  addSymbol ("eql", createArr ("=", null));	// =
	  addSymbol ("colon", createArr (":", null));	// :

// keyword symbols

	  addSymbol ("commit", createArr ("COMMIT", "commit")); // COMMIT
	  addSymbol ("rollback", createArr ("ROLLBACK", "rollback")); // ROLLBACK
	  addSymbol ("oid", createArr ("OID", "oid")); 	// OID
	  addSymbol ("create", createArr ("CREATE", "create")); // CREATE
	  addSymbol ("delete", createArr ("DELETE", "delete")); // DELETE
	  addSymbol ("object", createArr ("OBJECT", "object")); // OBJECT

	  addSymbol ("relation", createArr ("RELATION", "relation")); // RELATION
	  addSymbol ("fact", createArr ("FACT", "fact")); 	// FACT

	  addSymbol ("assert", createArr ("ASSERT", "assert")); // ASSERT
	  addSymbol ("retract", createArr ("RETRACT", "retract")); // RETRACT

	  addSymbol ("dress", createArr ("DRESS", "dress")); // DRESS
	  addSymbol ("as", createArr ("AS", "as")); // AS

	  addSymbol ("values", createArr ("VALUES", "values"));// VALUES

	  addSymbol ("method", createArr ("METHOD", "method"));// METHOD
	  addSymbol ("scriptpath", createArr ("SCRIPTPATH", "scriptpath"));// SCRIPTPATH
	  addSymbol ("script", createArr ("SCRIPT", "script"));// SCRIPT

	  addSymbol ("insert", createArr ("INSERT", "insert")); // INSERT
	  addSymbol ("into", createArr ("INTO", "into")); 	// INTO

	  addSymbol ("remove", createArr ("REMOVE", "remove")); // REMOVE
	  addSymbol ("from", createArr ("FROM", "from")); 	// FROM

	  addSymbol ("group", createArr ("GROUP", "group")); // GROUP

	}

/** Return the Java class name. For use in message passing without
 * a propagated instance reference.
 */
	public String JAVAclass ()
		{ return this.getClass ().getName (); }

	public String toString ()
		{ return JAVAclass (); }
}
