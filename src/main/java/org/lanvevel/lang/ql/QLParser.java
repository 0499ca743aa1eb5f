/*
 * Parses and, optionally, runs query statements against an XDMetaObject by recursive descent.
 * module clears the results and calls statementSequence, which parses statements separated by
 * semicolons. statement picks a rule from the current symbol: a members lookup, a union/inter/diff
 * operation, a product, a projection, a selection, or a bare OID. The helper rules getOID and
 * getString push an ObjectDesc with pushResult, and each caller pops it straight away. When eval
 * is true, the parsed operands go to the meta object and each iterator or OID it returns is
 * appended to results; otherwise only syntax is checked. Errors are reported with scanner.mark,
 * and each rule signals them by returning false, which its caller passes up.
 */
package org.lanvevel.lang.ql;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.lang.ObjectDescImpl;
import org.lanvevel.vm.lang.Parser;
import org.lanvevel.vm.lang.ParserImpl;

/**
 * The XDAL Query Language Parser Class.
 * 
 */
public class QLParser extends ParserImpl implements Parser 
{
	/**
	 * Rejected as null by both constructors; it is only queried when eval is true.
	 */
	protected XDMetaObject metaObject;
	
	/**
	 * Reset to 0 by module at the start of each parse.
	 */
	protected int recordNo=0;
	protected Hashtable assocNames = new Hashtable();

/** set as true for execution of semantic actions */
	protected boolean eval=false;
	
/** vector of results */
	protected Vector <Object>results;

	/** Construct a parser using a symbol generator.
	 */
	public QLParser (QLSymbolGenerator generator,
		ObjectDescTable prevSymbolTable, XDMetaObject metaObject,
	  boolean createFile)
	{
		super (generator, prevSymbolTable);

		XDException.checkParam (JAVAclass (),
			"QLParser 1", metaObject, "metaObject");

		this.metaObject = metaObject;
		// The createFile argument becomes the eval flag: true makes each rule call the meta
		// object, false limits the parse to syntax. setEval can change it later.
		eval = createFile;
	}

	/** Construct a parser using a symbol table file.
	 */
	public QLParser (File symbolTableFileName,	
		ObjectDescTable prevSymbolTable, XDMetaObject metaObject, 
		boolean createFile)
	{
		super (symbolTableFileName, prevSymbolTable);

		XDException.checkParam (JAVAclass (),
			"QLParser 2", metaObject, "metaObject");
		this.metaObject = metaObject;
		eval = createFile;
	}

	/**
	 * Maps a short type name to a fully qualified class name, e.g. "Integer" to
	 * "java.lang.Integer" and "Date" to "oms.omJava.OMDate". Any other name, such as "Character"
	 * or an already qualified name, is returned unchanged, and a null className throws
	 * NullPointerException.
	 */
	public static String convertClassName (String className)
	{
	  if (className.equals ("Boolean"))
		  className = "java.lang.Boolean";
	  else if (className.equals ("Byte"))
	    className = "java.lang.Byte";
	  else if (className.equals ("Double"))
	    className = "java.lang.Double";
	  else if (className.equals ("Float"))
	    className = "java.lang.Float";
	  else if (className.equals ("Integer"))
		  className = "java.lang.Integer";
	  else if (className.equals ("Long"))
		  className = "java.lang.Long";
	  else if (className.equals ("Short"))
		  className = "java.lang.Short";
	  else if (className.equals ("String"))
		  className = "java.lang.String";
      else if (className.equals ("StringBuffer"))
        className = "java.lang.StringBuffer";
	  else if (className.equals ("Date"))
    	className = "oms.omJava.OMDate";
	  else if (className.equals ("Object"))
    	className = "java.lang.Object";

	  return className;
	}
	
/**
 * Parse a string (stringToken, ident or number) and push it as the result.
 * Parts joined by a period or an underline are concatenated into one value.
 */
	protected synchronized boolean getString (String methodName,
			String symbols)
		{
		scanner.trace ("getString", currSymbol);	

		// Uses type code 13, the same code getOID gives its descriptor.
		ObjectDesc desc = new ObjectDescImpl ("string");
			desc.setDescClass (1);
			desc.setType (13);

		// Only a string token, an identifier or a number can start a string; any other symbol
		// produces an error naming the expected and actual symbols.
		if (! currSymbol.isEqualTo ("stringToken") &&
        !  currSymbol.isEqualTo ("ident") && !  currSymbol.isEqualTo ("number"))
		{
			String msg="Method '"+ methodName +"':\nExpected symbol: ";
			if (symbols != null) msg += symbols;
			else msg += "string";

			String sym = scanner.getSymbolName (
				currSymbol.getSymbol ()
					);

			// Falls back to the token's own text when the scanner has no name for the symbol.
			if (sym == null || sym.length () == 0)
				sym = currSymbol.getStringVal ();

			msg += "\nActual symbol: "+ sym;
		
			scanner.mark (msg);
			return false;
		}

		String value=null;
    // A whole number is printed without a fraction, so 42.0 becomes "42", while 2.5 stays "2.5".
    if (currSymbol.isEqualTo ("number")) {
      double num = currSymbol.getNumVal ();
      if (num == Math.floor (num))
        value = String.valueOf (new Double (num).longValue ());
      else
        value = String.valueOf (num);
    }
		else
		  value = currSymbol.getStringVal ();
		
		if (value == null)
		{
			scanner.mark ("getString: null pointer exception");
			return false;
		}

		// The first part has been consumed, so the loop below sees the symbol that follows it.
		getNextSymbol ("getString");

// a period here is the class/alias delimiter (another is underline)

	  while (currSymbol.isEqualTo ("period") || currSymbol.isEqualTo ("underline"))
    {
      // Each delimiter's text is kept, and the recursive call parses the rest. For Person.name the
      // value is "Person" + "." + "name". The recursion also consumes any later delimiters, so
      // a_b.c is built in one outer pass.
      value += currSymbol.getStringVal();

      getNextSymbol ("getString");
      if (! getString (methodName, symbols)) return false;
      value += (String)popResult ().getValue ();
    }

		// The caller must pop this descriptor before parsing anything else.
		desc.setValue (value);
		pushResult (desc);
		
		return true;
	}

/**
 * Parse an OID and push it as the result.
 * 
 * 	ObjAlias -> String
 * 	ObjOID -> OID(String)
 * 	OID -> ObjOID | ObjAlias
 *
 */
	protected synchronized boolean getOID (String methodName,
			boolean testIfNull)
		{
		scanner.trace ("getOID", currSymbol);	

	  try
	  {
		String OID="";
    String alias="";
		// In the OID(...) form the quoted text is taken as the OID itself; alias holds the same
		// text only so that error messages can name it.
		if (currSymbol.isEqualTo ("oid"))
		{
  		getNextSymbol ("getOID");
		  if (! isValidSymbol (methodName, "lparen")) return false;
		  if (! getString (methodName, "OID")) return false;
		  OID = (String)popResult ().getValue ();
      alias = OID;
		  if (! isValidSymbol (methodName, "rparen")) return false;

// an OID unknown to the meta object is treated as not found

		  if (eval && ! metaObject.containsOID (OID))
        OID = null;
		}
		else
		{
      // A plain name is treated as an alias. It is looked up only when eval is true; otherwise OID
      // stays "" and the parse still succeeds.
      if (! getString (methodName, "object alias")) return false;
      alias = (String)popResult ().getValue();
      if (eval)
  			OID = metaObject.retrieveOID (alias);
		}

// this can be interpreted either way:
// 1. null == no alias yet, i.e. selfreference (used in selector definition)
// 2. null == object not found, i.e. an error
		if (eval && testIfNull && OID == null)
    	{
        scanner.mark (methodName + ": Object '"+ alias +"' not found");
        return false;
    	}

        // The pushed value may be null when testIfNull is false, so each caller must check it
        // before use.
        ObjectDesc desc = new ObjectDescImpl ("OID");
				desc.setType (13);
        desc.setValue (OID);
        pushResult (desc);

      return true;
  	}
  	catch (Exception e)
  	{
    	// Every exception, including a RemoteException from the meta object, becomes a marked
    	// parse error.
    	scanner.mark ("getOID:\n"+ e.toString ());
    	return false;
  	}
}

/**
 * statement=members[expression]
 */
	protected synchronized boolean members ()
	{
	  scanner.trace ("members", currSymbol);

		try
    {
      // statement has already consumed the MEMBERS keyword, so parsing starts at the opening
      // parenthesis.
      if (! isValidSymbol ("members", "lparen")) return false;
	  	if (! getOID ("members", false)) return false;
		  String OID = (String)popResult ().getValue ();
      if (! isValidSymbol ("members", "rparen")) return false;

			// An unknown group OID adds no entry to results, yet the statement still counts as
			// parsed.
			if (OID!= null && eval)
			{			
				XDIterator members = metaObject.members (OID);
				results.addElement (members);
			}

      return true;
    }
    catch (Exception e)
    {
      scanner.mark ("members:\n"+ e.toString ());
      return false;
    }
	}

	/**
 * algebraOp={union&#124;inter&#124;diff}"("expression","expression
 * [","expression] ")"
 */
	protected synchronized boolean algebraOp ()
	{
	  scanner.trace ("algebraOp", currSymbol);

		try
    {
    	String op = null;
      // UNION and INTER are consumed here with getNextSymbol. DIFF is checked and consumed by
      // isValidSymbol, in the same way as the parentheses further down.
      if (currSymbol.isEqualTo ("union"))
      {
        op = "union";
        getNextSymbol ("algebraOp");
      }
      else if (currSymbol.isEqualTo ("inter"))
      {
        op = "inter";
        getNextSymbol ("algebraOp");
      }
      else if (isValidSymbol ("algebraOp", "diff"))
      	op = "diff";
      else return false;

      if (! isValidSymbol ("algebraOp", "lparen")) return false;

      // Operands are parsed with testIfNull false, so an alias that cannot be resolved is passed
      // to the algebra as null instead of failing.
      if (! getOID ("algebraOp", false)) return false;
		  String OID1 = (String)popResult ().getValue ();
      if (! isValidSymbol ("algebraOp", "comma")) return false;

      if (! getOID ("algebraOp", false)) return false;
		  String OID2 = (String)popResult ().getValue ();

      // The third operand is optional; for UNION(a, b) OID3 stays null.
      String OID3 = null;
      if (currSymbol.isEqualTo ("comma"))
      {
        if (! isValidSymbol ("algebraOp", "comma")) return false;
        if (! getOID ("algebraOp", false)) return false;
		    OID3 = (String)popResult ().getValue ();
      }

      if (! isValidSymbol ("algebraOp", "rparen")) return false;

			// op is never null here, because the final else returns before this point.
			if (eval)
			{
				if (op.equals ("union"))
				{
					results.addElement (
						metaObject.algebra ()
							.union (OID1, OID2, OID3)
							);
				}
				else if (op.equals ("inter"))
				{				
					results.addElement (
						metaObject.algebra ()
							.intersection (OID1, OID2, OID3)
							);
				}
				else if (op.equals ("diff"))
				{										
					results.addElement (
						metaObject.algebra ()
							.difference (OID1, OID2, OID3)
							);
				}
			}
						
      return true;
    }
    catch (Exception e)
    {
      scanner.mark ("algebraOp:\n"+ e.toString ());
      return false;
    }
	}

	/**
 * product=prod"("expression","expression
 * [","expression] ")"
 */
	protected synchronized boolean product ()
	{
	  scanner.trace ("product", currSymbol);

		try
    {
      // Unlike MEMBERS, the PROD keyword is consumed inside this method.
      if (! isValidSymbol ("product", "prod")) return false;
      if (! isValidSymbol ("product", "lparen")) return false;

      if (! getOID ("product", false)) return false;
		  String OID1 = (String)popResult ().getValue ();
      if (! isValidSymbol ("product", "comma")) return false;

      if (! getOID ("product", false)) return false;
		  String OID2 = (String)popResult ().getValue ();

      String OID3 = null;
      if (currSymbol.isEqualTo ("comma"))
      {
        if (! isValidSymbol ("product", "comma")) return false;
        if (! getOID ("product", false)) return false;
		    OID3 = (String)popResult ().getValue ();
      }

      if (! isValidSymbol ("product", "rparen")) return false;

			if (eval)
		    results.addElement (
		    	metaObject.algebra ().product (OID1, OID2, OID3)
		    	);

      return true;
    }
    catch (Exception e)
    {
      scanner.mark ("product:\n"+ e.toString ());
      return false;
    }
	}

	/**
 * projection=proj"("expression","expression
 * [","expression] ")"
 */
	protected synchronized boolean projection ()
	{
	  scanner.trace ("projection", currSymbol);

		try
    {
      // The PROJ keyword is consumed here; the operands follow the same two-or-three pattern as
      // product.
      if (! isValidSymbol ("projection", "proj")) return false;
      if (! isValidSymbol ("projection", "lparen")) return false;

      if (! getOID ("projection", false)) return false;
		  String OID1 = (String)popResult ().getValue ();
      if (! isValidSymbol ("projection", "comma")) return false;

      if (! getOID ("projection", false)) return false;
		  String OID2 = (String)popResult ().getValue ();

      String OID3 = null;
      if (currSymbol.isEqualTo ("comma"))
      {
        if (! isValidSymbol ("projection", "comma")) return false;
        if (! getOID ("projection", false)) return false;
		    OID3 = (String)popResult ().getValue ();
      }

      if (! isValidSymbol ("projection", "rparen")) return false;

			if (eval)
		    results.addElement (
		    	metaObject.algebra ()
		      	.projection (OID1, OID2, OID3)
		      	);

      return true;
    }
    catch (Exception e)
    {
      scanner.mark ("projection:\n"+ e.toString ());
      return false;
    }
	}

	/**
 * selection=select"("expression","string","(=&#124;#&#124;<>&#124;<&#124;=<&#124;<=
 * &#124;>&#124;>=)","string")"
 */
	protected synchronized boolean selection ()
	{
	  scanner.trace ("selection", currSymbol);

		try
    {
      if (! isValidSymbol ("selection", "select")) return false;
      if (! isValidSymbol ("selection", "lparen")) return false;

      if (! getOID ("selection", false)) return false;
		  String OID = (String)popResult ().getValue ();
      if (! isValidSymbol ("selection", "comma")) return false;

      // The attribute name may be any string, identifier or number; the text "null" is mapped to a
      // null attribute later.
      if (! getString ("selection", null)) return false;
		  String attrName = (String)popResult ().getValue ();

      if (! isValidSymbol ("selection", "comma")) return false;

// get the operation: 0 eql, 1 neq, 2 lss, 3 leq, 4 gtr, 5 geq

			int compOp = -1;
      if (currSymbol.isEqualTo ("eql"))
          compOp = 0;
      else if (currSymbol.isEqualTo ("neq"))
          compOp = 1;
      else if (currSymbol.isEqualTo ("lss"))
          compOp = 2;
      else if (currSymbol.isEqualTo ("leq"))
          compOp = 3;
      else if (currSymbol.isEqualTo ("gtr"))
          compOp = 4;
      else if (currSymbol.isEqualTo ("geq"))
          compOp = 5;
      else
      {
		    scanner.mark ("compare operation expected");
        return false;
      }

      // The branches above only test the operator, so it is consumed here. For SELECT(persons,
      // age, >=, 30) compOp is 5 and value is "30".
      getNextSymbol ("selection");

      if (! isValidSymbol ("selection", "comma")) return false;

      if (! getString ("selection", null)) return false;
		  String value = (String)popResult ().getValue ();

      if (! isValidSymbol ("selection", "rparen")) return false;

			if (eval)
			{
// attr == "null" means self-reference

			  if ("null".equals (attrName))
			  	attrName = null;
			    
  			// The comparison value reaches the algebra as a string, even when it was written as a
  			// number.
  			results.addElement (metaObject.algebra ()
				  .selection (OID, attrName, compOp, value, null));
      }

      return true;
    }
    catch (Exception e)
    {
      scanner.mark ("selection:\n"+ e.toString ());
      return false;
    }
	}

	/**
* statement=[ "members("expression")"
 * &#124;algebraOp"("expression","expression[","expression]")"
 * &#124;"prod("expression","expression[","expression]")"
 * &#124;"proj("expression","expression[","expression]")"
 * &#124;"select("expression","string","compOp","string")"
 * &#124;expression ]
 */
	protected synchronized boolean statement ()
	{
	  scanner.trace ("Statement", currSymbol);

		try
    {
      // Only MEMBERS is consumed here; the other keywords are consumed by their own methods.
      if (currSymbol.isEqualTo ("members"))
      {
        getNextSymbol ("statement");
				return members ();
      }
      else if (currSymbol.isEqualTo ("union"))
				return algebraOp ();
      else if (currSymbol.isEqualTo ("inter"))
				return algebraOp ();
      else if (currSymbol.isEqualTo ("diff"))
				return algebraOp ();
      else if (currSymbol.isEqualTo ("prod"))
        	return product ();
      else if (currSymbol.isEqualTo ("proj"))
        	return projection ();
      else if (currSymbol.isEqualTo ("select"))
        	return selection ();
			else if (currSymbol.getStringVal () == null)
				return true;
      else
      {
	      // A bare OID or alias must resolve when eval is true, so an unknown name fails here,
	      // unlike inside the operators.
	      if (getOID ("statement", true))
        {
// empty set is not accepted as a valid OID

					if (eval) results.addElement (popResult ().getValue ());
          return true;
        }
        else return false;
      }
  	}
  	catch (Exception e)
  	{
    	scanner.mark ("statement:\n"+ e.toString ());
    	return false;
  	}
	}

	/** statementSequence = [ statement { ; statement } ]
	 */
	protected synchronized boolean statementSequence ()
	{
		scanner.trace ("Statement Sequence", currSymbol);

		// Leading and repeated semicolons are skipped, so ";;a;;b" parses as two statements.
		while (currSymbol.isEqualTo ("semicolon"))
			getNextSymbol ("statementSequence");

		boolean parseError = ! statement ();

		// Parsing stops at the first failing statement; results added before that failure stay in
		// the vector.
		while (! parseError && currSymbol.isEqualTo ("semicolon"))
		{
			while (currSymbol.isEqualTo ("semicolon"))
				getNextSymbol ("statementSequence");

			parseError = ! statement ();
		}

		if (parseError)
		{
			return false;
		}
			
		return true;
	}

/** Reference Language Module
 */
	protected synchronized boolean module ()
	{
		scanner.trace ("Module", currSymbol);

		// module is the one rule that fails on a missing meta object before parsing starts.
		if (metaObject == null)
		{
			scanner.mark ("no meta object defined");
			return false;
		}

		recordNo = 0;

		// A new vector is created for each parse, so a vector returned earlier by getResults keeps
		// its contents; before the first call to module, getResults returns null.
		results = new Vector ();
		
		return statementSequence ();
	}

	/**
	 * Takes effect from the next rule that checks eval, including one in the middle of a parse.
	 */
	public synchronized void setEval (boolean eval)
	{
		this.eval = eval;
	}
	
	/**
	 * Returns the parser's own vector, so a caller that changes it also changes the parser's
	 * results.
	 */
	public synchronized Vector getResults ()
	{
		return results;
	}

/** Return the Java class name. For use in message passing without
 * a propagated instance reference.
 */
	public String JAVAclass ()
		{ return this.getClass ().getName (); }

	/**
	 * Returns the runtime class name via JAVAclass, so a subclass reports its own name.
	 */
	public String toString ()
		{ return JAVAclass (); }
}
