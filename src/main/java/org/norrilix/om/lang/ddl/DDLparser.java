package org.norrilix.om.lang.ddl;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMType;
import org.norrilix.om.lang.DDLParser;
import org.norrilix.om.lang.util.OMSParser;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;
import org.norrilix.om.lang.util.Symbol;

/**
 * The DDL parser uses the Symbol Table Processor to
 * process an input stream.
 *
 */
public class DDLparser extends OMSParser implements DDLParser {
	protected int constraintCnt = 0;       ///<constraint counter

	///constructors

	/**
	 * A constructor with the generator parameter
	 */
	public DDLparser(DDLSymbolGenerator generator,
			 ObjectDescTable prevSymbolTable) {
	  super(generator, prevSymbolTable);
	}
	/**
	 * A constructor with the symbolFileName parameter
	 */
	public DDLparser(File symbolTableFileName, 
			 ObjectDescTable prevSymbolTable) {
	  super(symbolTableFileName, prevSymbolTable);
	}

	///attributes
  protected Hashtable types = new Hashtable();     ///<hash table containing type descriptors
// the same type definitions as values of the hash table => support system management
  protected Vector typeDefs = new Vector();        ///<vector containing type definitions

  protected Hashtable javaDefs = new Hashtable();  ///<hash table containing java definitions
  protected Hashtable triggerDefs = new Hashtable();  ///<hash table containing trigger definitions
  protected Vector undefTypes = new Vector();      ///<undefined types
// the same types as the values of the hash table => type validation
  protected OMCollection baseTypes;  ///<the existing base-types

  protected Vector schemaEvolutionCommands = new Vector(); ///<the schema evolution commands

	///operations

	/**
	 * Parse the non-terminal 'lifespan'. <br>
	 * Syntax: ['lifespan' '{' '}']
	 * @param desc the object descriptor which has to contain the lifecycle descriptor
	 * @return true if successful, false otherwise
	 */
  synchronized protected boolean lifespan(Object desc) {
		// Returns true without consuming anything when no 'lifespan' keyword is present, so
		// callers may invoke it unconditionally. The clause is optional.
		scanner.trace("Lifespan", currSymbol);

    // parse non-terminal
		if (!currSymbol.isEqualTo("lifespan")) {
			return true;
		}
    getNextSymbol("lifespan");

    // The null check comes after the keyword is consumed, so a null descriptor is reported at the
    // position after 'lifespan'. Only an empty brace pair is accepted, and nothing is stored in
    // the descriptor.
    if (desc == null) {
   	  scanner.mark("lifespan: null pointer exception");
      return false;
    }

    if (!isValidSymbol("lifespan", "lbrace")) {
      return false;
    }

    if (!isValidSymbol("lifespan", "rbrace")) {
      return false;
    }

   	return true;
	}

	/**
	 * Parse the non-terminal 'type'. <br>
	 * Syntax: type  = ident | '(' type ',' type ')'
	 * @return true if successful, false otherwise
	 */
  synchronized protected boolean type() {
		scanner.trace("Type", currSymbol);

    // parse non-terminal
    if (currSymbol.isEqualTo("lparen")) {
      // Binary type: parses the left and right component types recursively, so nested pairs such
      // as ((a,b),c) are allowed.
      DDLtypeDesc typeDesc = new DDLtypeDesc();
      getNextSymbol("type");
      if (!type()) {
        return false;
      }
      Object value = popResult().getValue();
    	if (!(value instanceof DDLtypeDesc)) {
    		scanner.mark("type: illegal type");
		    return false;
      }

      typeDesc.setLeftNode((DDLtypeDesc)value);

      if (!isValidSymbol("type", "comma")) {
        return false;
      }

      if (!type()) {
        return false;
      }
      value = popResult().getValue();
      if (!(value instanceof DDLtypeDesc)) {
   	    scanner.mark("type: illegal type");
     		return false;
      }

      typeDesc.setRightNode((DDLtypeDesc)value);

      // set type descriptor values (binary type)
      typeDesc.setType(2);

      // set attribute significs
      typeDesc.setTypeName("(" + typeDesc.getLeftNode().getTypeName() +
                           "," + typeDesc.getRightNode().getTypeName() + ")");
      // Each distinct pair name maps to one descriptor. For example, a second "(int,string)"
      // reuses the descriptor created for the first one, and the fresh typeDesc is dropped.
      if (getTypeDesc(typeDesc.getTypeName()) != null) {
         typeDesc = getTypeDesc(typeDesc.getTypeName());
      }
      else {
        types.put(typeDesc.getTypeName(), typeDesc);
        typeDefs.add(typeDesc);
      }

      // push result onto stack
      pushResult(new ObjectDesc("type", 1, 0, typeDesc));

      // The result is pushed before the closing parenthesis is checked. On a missing ')' the
      // caller still returns false, and the descriptor stays on the stack and in the types table.
      return isValidSymbol("type", "rparen");
    }
    else {
     	if (!ident("type", true)) {
   		  scanner.clearMessage();
        scanner.mark("type: invalid member type");
        return false;
      }
      Object name = popResult().getValue();
      if (!(name instanceof String)) {
       	scanner.mark("type: type name not valid");
        return false;
      }

      // does the object descriptor exist
      // the type descriptor can be null => add undefined type
      DDLtypeDesc typeDesc = getTypeDesc((String)name);
      // An unknown name becomes a placeholder of type 0. It is also listed in undefTypes, so
      // module() can resolve it against the workspace or report it once parsing ends.
      if (typeDesc == null) {
        // Falls back to the type name itself when no Java definition was parsed.
        String className = getJavaDef((String)name);
        typeDesc = new DDLtypeDesc((String)name,
                                   0, className);
        types.put(name, typeDesc);
        typeDefs.add(typeDesc);
        // also add the undefined types => for type validation
        undefTypes.add(typeDesc);
      }

      // push result onto stack
      pushResult(new ObjectDesc("type", 1, 0, typeDesc));
    }
   	return true;
  }

	/**
	 * Parse the non-terminal 'collection'. <br>
	 * Syntax: collection = identList ':' ('set' | 'bag' | 'sequence' | 'ranking') 'of' type lifespan
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean collection() {
		scanner.trace("Collection", currSymbol);

    //parse non-terminal
		if (!identList("collection")) {
			return false;
		}

		if (!isValidSymbol("collection", "colon")) {
			return false;
		}

    // Collection kind codes: 21 set, 22 bag, 23 ranking, 24 sequence.
    int collType = 0;

    if (currSymbol.isEqualTo("set")) {
      collType = 21;
    }
    else if (currSymbol.isEqualTo("bag")) {
      collType = 22;
    }
    else if (currSymbol.isEqualTo("ranking")) {
      collType = 23;
    }
    else if (currSymbol.isEqualTo("sequence")) {
      collType = 24;
    }
    else {
      scanner.mark("collection: set, bag, ranking or sequence expected");
      return false;
    }
    getNextSymbol("collection");

    if (!isValidSymbol("collection", "of")) {
      return false;
    }

    if(!type()) {
      return false;
    }

    // type() pushes after identList, so the element type is popped first and the identifiers are
    // popped below it.
    Object typeDesc = popResult().getValue();
    if (!(typeDesc instanceof DDLtypeDesc)) {
   	  scanner.mark("collection: null pointer exception");
      return false;
    }

		// pop identifiers from the stack
   	// create symbol descriptors
		Object id = popResult().getValue();
		while (id instanceof String) {
			// create a new object descriptor
      DDLobjectDesc coll = new DDLobjectDesc((String)id, 5,
                                             collType, typeDesc);
			if (!createEntry(coll)) {
			  return false;
			}

      // parse lifecycle
      if (!lifespan(coll)) {
        return false;
      }

			id = popResult().getValue();
		}
		return true;
	}

	/**
	 * Does the identifier represent a valid collecion. <br>
   * A valid collection must be defined.
	 * @param name the identifier
	 * @return the collection descriptor if successful, null otherwise
	 */
	synchronized protected DDLobjectDesc isValidCollection(Object name) {
		scanner.trace("getCollectionName", currSymbol);
    if (!(name instanceof String)) {
   	  scanner.mark("isValidCollection: null pointer exception");
      return null;
    }
    // Looks up only descriptor class 5 entries, which are the entries collection() creates.
    ObjectDesc coll = symbolTable.findEntry((String)name, 5);
    if (!(coll instanceof DDLobjectDesc)) {
      String msg = "isValidCollection: collection '";
      msg += (String) name;
      msg += "' not defined";
      scanner.mark(msg);
      return null;
    }

    return (DDLobjectDesc)coll;
  }

	/**
	 * Returns the next constraint name
	 * @return the constraint name
	 */
	synchronized protected String nextConstraintName() {
    // Pre-increment makes names start at "constraint1". module() resets the counter, so names
    // restart in each module.
    return "constraint" + String.valueOf(++constraintCnt);
	}

	/**
	 * Parse the non-terminal 'card'. <br>
	 * Syntax: '(' number ':' (number | '*') ')'
	 * @param constr the constraint descriptor
	 * @param sourceCard true if the source cardinality is parsed
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean card(DDLconstraintDesc constr,
	                                      boolean sourceCard)  {
		scanner.trace("Cardinality", currSymbol);

		if (constr == null) {
			return false;
		}

    if (!isValidSymbol("cardinality", "lparen")) {
      return false;
    }
    // get minimum cardinality
		if (!number("card")) {
			return false;
		}
		Object num = popResult().getValue();
		if (!(num instanceof Double)) {
   	  scanner.mark("card: null pointer exception");
      return false;
		}

    // Numbers arrive as Double and are truncated toward zero, e.g. 2.7 becomes 2.
    int val1 = ((Double)num).intValue();

    // get maximum cardinality
    if (!isValidSymbol("card", "colon")) {
      return false;
    }
    // -1 stands for an unbounded maximum written as '*'.
    int val2 = -1;
    if (currSymbol.isEqualTo("times")) { //asterik
      getNextSymbol("card");
    }
    else {
       if (!number("card")) {
   	     return false;
       }
       num = popResult().getValue();
		   if (!(num instanceof Double)) {
   	      scanner.mark("card: null pointer exception");
         return false;
      }
      val2 = ((Double)num).intValue();
    }

    if (sourceCard) {
      constr.setSourceCard(val1, val2);
    }
    else {
      constr.setTargetCard(val1, val2);
    }

    return isValidSymbol("card", "rparen");
  }

	/**
	 * Parse the non-terminal 'association'. <br>
	 * Syntax: ident 'from' ident card 'to' ident card lifespan
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean association() {
		scanner.trace("Association", currSymbol);

    // The binary collection is the identifier constraint() left on the stack through identList
    // before 'association from'.
    DDLobjectDesc binColl = isValidCollection(popResult().getValue());
    if (binColl == null) {
      return false;
    }

    if (!binColl.isBinaryCollection()) {
      String msg = "association: collection '";
      msg += binColl.getName();
      msg += "' must be a binary collection";
      scanner.mark(msg);
      return false;
    }
    // Constraint kind 2 is an association, matching the kind passed to the descriptor created at
    // the end.
    DDLconstraintDesc constr = new DDLconstraintDesc(2,
                                                       binColl);

    if (!ident("association")) {
      return false;
    }

    DDLobjectDesc sourceColl = isValidCollection(popResult().getValue());
    if (sourceColl == null) {
      return false;
    }

    constr.addSourceColl(sourceColl);

    // parse cardinality
    if (!card(constr, true)) {
      return false;
    } 

    if (!isValidSymbol("association", "to")) {
      return false;
    } 

    if (!ident("association")) {
      return false;
    }

    DDLobjectDesc targetColl = isValidCollection(popResult().getValue());
    if (targetColl == null) {
      return false;
    }

    constr.addTargetColl(targetColl);

  //parse cardinality
    if (!card(constr, false)) {
      return false;
    }

    // parse lifecycle
    if (!lifespan(constr)) {
      return false;
    }

    // create object descriptor
    DDLobjectDesc desc = new DDLobjectDesc(nextConstraintName(),
                                       6,
                                       2, constr);
    return createEntry(desc);
  }

	/**
	 * Parse the non-terminal 'sourceOrTargetConstraint'. <br>
	 * Syntax: '(' ident {'and' ident} ')' ('disjoint' | 'cover' | 'partition' | 'intersect') ident lifespan
	 * @return true if successful, false otherwise
	 */
  synchronized protected boolean sourceOrTargetConstraint() {
	  return sourceOrTargetConstraint(null);
  }

	/**
	 * Parse the non-terminal 'sourceOrTargetConstraint'. <br>
	 * Syntax: '(' ident {'and' ident} ')' ('disjoint' | 'cover' | 'partition' | 'intersect') ident lifespan
	 * @param sourceColl the source collection of an intersect constraint, or null
	 * @return true if successful, false otherwise
	 */
  synchronized protected boolean sourceOrTargetConstraint(
                                           DDLobjectDesc sourceColl) {
		scanner.trace("SourceOrTargetConstraint", currSymbol);

    // The kind is assigned once the form of the constraint is known.
    int constraintType = 0;

    if (!currSymbol.isEqualTo("lparen")) {
      scanner.mark("sourceOrTargetConstraint: collection or '(' expected");
      return false;
    }
    
    getNextSymbol("sourceOrTargetConstraint");

    Vector colls = new Vector();

    DDLobjectDesc coll = null;
    if (!ident("sourceOrTargetConstraint")) {
      return false;
    }

		Object id = popResult().getValue();
 
    boolean done = false;
    while (!done) {
      if (!(id instanceof String)) {
        scanner.mark("sourceOrTargetConstraint: null pointer exception");
      return false;
      }
      coll = isValidCollection((String)id);
      if (coll == null) {
        return false;
      }
      colls.add(coll);
      // Collects '(' ident {'and' ident}. Every name must already be a defined collection, and the
      // first undefined one aborts the whole constraint.
      if (!(done = (!currSymbol.isEqualTo("and")))) {
        getNextSymbol("sourceOrTargetConstraint");
        if (!ident("sourceOrTargetConstraint")) {
          return false;
        }
        id = popResult().getValue();
      }
      else {
        break;
      }
    }

    if (!isValidSymbol("sourceOrTargetConstraint", "rparen")) {
      return false;
    }

    DDLconstraintDesc d;
    DDLobjectDesc c;

    // Set only when called from constraint() for "x intersect (...)". No keyword follows the ')'
    // in that form.
    if (sourceColl != null) {
      constraintType = 9;
      d = new DDLconstraintDesc(9, sourceColl, colls);
      
    // parse lifecycle
      if (!lifespan(d)) {
        return false;
      }

    // create object descriptor
      c=new DDLobjectDesc(nextConstraintName(), 6,
                                         constraintType, d); 
      return createEntry(c);
    }
    else {
      // The keyword symbol is kept because the scanner advances past it before the target
      // collection is read. The kind is decided afterwards.
      Symbol constrSymbol = currSymbol;

      getNextSymbol("sourceOrTargetConstraint");

      if (!ident("sourceOrTargetConstraint")) {
        return false;
      }

		  id = popResult().getValue();
      if (!(id instanceof String)) {
        scanner.mark("sourceOrTargetConstraint: null pointer exception");
        return false;
      }
      coll = isValidCollection((String)id);
      if (coll == null) {
        return false;
      }

      DDLconstraintDesc desc = null;
      // Kinds: 6 disjoint, 7 cover, 8 partition, 9 intersect. For intersect, the single collection
      // is the source and the list is the target, which is the reverse of the other three kinds.
      if (constrSymbol.isEqualTo("disjoint")) {
        constraintType = 6;
        desc = new DDLconstraintDesc(constraintType, colls, coll);
      }
      else if (constrSymbol.isEqualTo("cover")) {
        constraintType = 7;
        desc = new DDLconstraintDesc(constraintType, colls, coll);
      }
      else if (constrSymbol.isEqualTo("partition")) {
        constraintType = 8;
        desc = new DDLconstraintDesc(constraintType, colls, coll);
      }
      else if (constrSymbol.isEqualTo("intersect")) {
        constraintType = 9;
        desc = new DDLconstraintDesc(constraintType, coll, colls);
      }
      else {
        String msg = "sourceOrTargetConstraint: 'disjoint', 'cover', ";
        msg += "'partition', or 'intersect'  expected";
        scanner.mark(msg);
        return false;
      }

    // parse lifecycle
      if (!lifespan(desc)) {
        return false;
      }

    // create object descriptor
      DDLobjectDesc constr=new DDLobjectDesc(nextConstraintName(),
                                             6,
                                             constraintType, desc);
      return createEntry(constr);
    }
  }

	/**
	 * Parse the non-terminal 'constraint'. <br>
	 * Syntax: [':'] (identList ('subcollection' 'of' | 'equal' | 'total' | 'strict') ident lifespan
	 *         | ident 'association' 'from' association | ident 'intersect' sourceOrTargetConstraint
	 *         | ident 'is' 'kind' | sourceOrTargetConstraint)
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean constraint() {
		scanner.trace("Constraint", currSymbol);

    int constraintType = 0;

  // the colon is ignored
    if (currSymbol.isEqualTo("colon")) {
      getNextSymbol("constraint");
    }

    // Every form except the parenthesised source/target constraint starts with identifiers. These
    // are pushed on the result stack, and the branches below pop them.
    if (currSymbol.isEqualTo("ident")) {
      // parse source collections
      if (!identList("constraint")) {
        return false;
      }

      if (currSymbol.isEqualTo("subcollection")) {
        getNextSymbol("constraint");
        if (!isValidSymbol("constraint", "of")) {
          return false;
        }
        // Kinds for the pairwise forms: 1 subcollection, 3 equal, 4 total, 5 strict. Association
        // (2), intersect (9) and kind (10) return from their own branch.
        constraintType = 1;
      }
      else if (currSymbol.isEqualTo("association")) {
        getNextSymbol("constraint");
        if (!isValidSymbol("constraint", "from")) {
          return false;
        }
        // for associations it returns immediatly
        return association();
      }
      else if (currSymbol.isEqualTo("equal")) {
        getNextSymbol("constraint");
        constraintType = 3;
      }
      else if (currSymbol.isEqualTo("total")) {
        getNextSymbol("constraint");
        constraintType = 4;
      }
      else if (currSymbol.isEqualTo("strict")) {
        getNextSymbol("constraint");
        constraintType = 5;
      }
      else if (currSymbol.isEqualTo("intersect")) {
        constraintType = 9;
        // The last identifier of the list, i.e. the top of the stack, is taken as the source
        // collection.
        String collName = (String)popResult().getValue();
        DDLobjectDesc sourceColl = isValidCollection(collName);
        if (sourceColl == null) {
          return false;
        }

        getNextSymbol("constraint");
        return sourceOrTargetConstraint(sourceColl);
      }
      else if (currSymbol.isEqualTo("is")) {
        getNextSymbol("constraint");
        if (!isValidSymbol("constraint", "kind")) {
          return false;
        }
        constraintType = 10;
        String collName = (String)popResult().getValue();
        DDLobjectDesc collection;

        collection = isValidCollection(collName);
        if (collection == null) {
          return false;
        }

        DDLconstraintDesc d =  new DDLconstraintDesc(10,
                                                     collection, (DDLobjectDesc)null);
        // create object descriptor
        DDLobjectDesc c=new DDLobjectDesc(nextConstraintName(),
                                             6,
                                             constraintType, d);
        return createEntry(c);
      }
      else {
        String msg = "constraint: 'subcollection of', 'association from', ";
        msg += "'intersect', 'equal', 'total', or 'strict'  expected";
        scanner.mark(msg);
        return false;
      }

      if (!ident("constraint")) {
        return false;
      }

      // The target is read after the list, so it is validated before any source. One constraint is
      // then created for each source name, all sharing this target.
      DDLobjectDesc targetColl = isValidCollection(popResult().getValue());
      if (targetColl == null) {
        return false;
      }

      // build constraints
		  Object id = popResult().getValue();
		  while (id instanceof String) {
        DDLobjectDesc sourceColl = isValidCollection(id);
        if (sourceColl == null) {
          return false;
        }
        DDLconstraintDesc desc=new DDLconstraintDesc(constraintType, 
                                                     sourceColl, targetColl);

        // parse lifecycle
        if (!lifespan(desc)) {
          return false;
        }

        // create object descriptor
        DDLobjectDesc constr=new DDLobjectDesc(nextConstraintName(),
                                             6,
                                             constraintType, desc);
        if (!createEntry(constr)) {
          return false;
        }
        id = popResult().getValue();
      }
      return true;
    }

    return sourceOrTargetConstraint();
  }

	/**
	 * Parse the deleteOrRename non-terminal. <br>
	 * Syntax: ('type' | 'collection' | 'macro') oldIdent ['to' newIdent]
	 * @param delete true if it is a deletion, false if a renaming
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean deleteOrRename(boolean delete) {
		scanner.trace("delete or rename", currSymbol);

    if (!currSymbol.isEqualTo("type") && !currSymbol.isEqualTo("collection") &&
        !currSymbol.isEqualTo("macro")) {
      scanner.mark("'type', 'collection' or 'macro' expected");
      return false;
    }
    getNextSymbol("deleteOrRename");
    if (!ident("deleteOrRename")) {
      return false;
    }
    // The name is only recorded here. Whether it exists, and whether it is a type, collection or
    // macro, is not checked, and the keyword itself is not stored.
    String currName = (String)popResult().getValue();
    // Command code 1 is delete and 0 is rename. Commands are kept in source order.
    if (delete) {
      schemaEvolutionCommands.addElement(
         new DDLschemaEvolutionCommand(1, currName, null));
    }
    else { // rename
      if (!isValidSymbol("deleteOrRename", "to")) {
        return false;
      }
      if (!ident("deleteOrRename")) {
        return false;
      }
      String newName = (String)popResult().getValue();
      schemaEvolutionCommands.addElement(
         new DDLschemaEvolutionCommand(0, currName, newName));
    }

    return true;
  }

	/**
	 * Parse the non-terminal 'omLabel'. <br>
	 * Syntax: 'label' 'for' 'type' ident ':' '[' [ident {',' ident}] ']'
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean omLabel() {
		scanner.trace("OM Label", currSymbol);

    if (!isValidSymbol("omLabel", "for")) {
      return false;
    }

    if (!isValidSymbol("omLabel", "type")) {
      return false;
    }

    if (!ident("omLabel", true)) {
      return false;
    }
    Object typeName = popResult().getValue();

    if (!(typeName instanceof String)) {
   	  scanner.mark("omLabel: null pointer exception");
      return false;
    }

    // A label may only be attached to a type known to this module's types table, not one that
    // exists only in the workspace.
    DDLtypeDesc typeDesc = getTypeDesc((String)typeName);
    if (typeDesc == null) {
      scanner.mark("cannot define label: type '" + (String)typeName +
                   "' not defined");
      return false;
    }

    if (!isValidSymbol("omLabel", "colon")) {
      return false;
    }

    // parse the labels
    if (!isValidSymbol("omLabel", "lbracket")) {
      return false;
    }

    // Builds a bracketed, comma-separated list such as "[a,b]". Commas in the input are optional,
    // and an empty list gives "[]". A second label on the same type replaces the first.
    String label = "[";
    while (!currSymbol.isEqualTo("rbracket")) {
      if (!label.equals("[")) {
        label += ",";
      }
      if (!ident("omLabel")) {
        return false;
      }

      label += (String)popResult().getValue();

      if (currSymbol.isEqualTo("comma")) {
        getNextSymbol("omLabel");
      }
    }

    if (!isValidSymbol("omLabel", "rbracket")) {
      return false;
    }
    label += "]";

    typeDesc.setOMLabel(label);

    return true;
  }

	/**
	 * Parse the non-terminal 'statement'. <br>
	 * Syntax: 'collection' collection | 'constraint' constraint | declarations | delete | rename | label
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean statement() {
		scanner.trace("Statement", currSymbol);

		boolean parseError = false;
    if (currSymbol.isEqualTo("collection")) {
      // The name is taken from the 'collection' symbol before advancing. It is used only when the
      // next symbol makes this a base-type or Java definition rather than a collection
      // declaration.
      String typeName = currSymbol.getStringVal();
      getNextSymbol("statement");
      if (currSymbol.isEqualTo("eql")) {
        parseError = !baseTypeDef(typeName);
      }
      else if (currSymbol.isEqualTo("colon")) {
        parseError = !javaDef(typeName);
      }
      else {
        parseError = !collection();
      }
    }
    else if (currSymbol.isEqualTo("constraint")) {
      getNextSymbol("statement");
      parseError = !constraint();
    }
    else if (currSymbol.isEqualTo("type") || 
             currSymbol.isEqualTo("java") ||
             currSymbol.isEqualTo("ident") ||
             currSymbol.isEqualTo("trigger")) {
      parseError = !declarations();
    }
    else if (currSymbol.isEqualTo("rename")) {
      getNextSymbol("statement");
      parseError = !deleteOrRename(false);
    }
    else if (currSymbol.isEqualTo("delete")) {
      getNextSymbol("statement");
      parseError = !deleteOrRename(true);
    }
    else if (currSymbol.isEqualTo("label")) {
      getNextSymbol("statement");
      parseError = !omLabel();
    }
    else if (!currSymbol.isEqualTo(";") &&
             !currSymbol.isEqualTo("end")) {
      scanner.mark("';' or 'end' expected");
      parseError = true;
    }

    return !parseError;
  }
	  
	/**
	 * Parse the statement-sequence non-terminal. <br>
	 * Syntax: statement{';'statement} 
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean statementSequence() {
		scanner.trace("Statement Sequence", currSymbol);
		
		boolean parseError = false;
    // Leading and repeated semicolons are skipped. Parsing stops at the first failing statement or
    // at 'end' or end of input, and 'end' is left for module() to consume.
    while (currSymbol.isEqualTo("semicolon")) {
      getNextSymbol("statementSequence");
    }
		while (!parseError) {

      parseError = !statement();
      
      while (currSymbol.isEqualTo("semicolon")) {
        getNextSymbol("statementSequence");
      }
      if (currSymbol.isEqualTo("end") ||
          currSymbol.getSymbol().equals("eof")) {
        break;
      }
    }

    return !parseError;
  }
	    
	/**
	 * Parse the attribute non-terminal. <br>
   * Syntax: type | ('set' | 'bag' | 'sequence' | 'ranking') 'of' type
	 * @param attribute the attribute descriptor
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean attribute(DDLattributeDesc attribute) {
		scanner.trace("Attribute", currSymbol);

    if (attribute == null || attribute.getAttributeName() == null) {
   	  scanner.mark("attribute: null pointer exception");
      return false;
    }

    // Attribute classes: 1 single value, 2 bag, 3 set, 4 ranking, 5 sequence.
    if (currSymbol.isEqualTo("bag")) {
      attribute.setAttributeClass(2);
      getNextSymbol("attribute");
      if (!isValidSymbol("attribute", "of")) {
        return false;
      }
    }
    else if (currSymbol.isEqualTo("set")) {
      attribute.setAttributeClass(3);
      getNextSymbol("attribute");
      if (!isValidSymbol("attribute", "of")) {
        return false;
      }
    }
    else if (currSymbol.isEqualTo("ranking")) {
      attribute.setAttributeClass(4);
      getNextSymbol("attribute");
      if (!isValidSymbol("attribute", "of")) {
        return false;
      }
    }
    else if (currSymbol.isEqualTo("sequence")) {
      attribute.setAttributeClass(5);
      getNextSymbol("attribute");
      if (!isValidSymbol("attribute", "of")) {
        return false;
      }
    }
    else {
      attribute.setAttributeClass(1);
    }

    if(!type()) {
      return false;
    }

    Object typeDesc = popResult().getValue();
    if (!(typeDesc instanceof DDLtypeDesc)) {
   	  scanner.mark("attribute: null pointer exception");
      return false;
    }

    attribute.setType((DDLtypeDesc)typeDesc);

    return true;
  }

	/**
	 * Parses the non-terminal property-change. <br>
	 * Syntax: 'add' properties | 'delete' ident | 'change' ident 'to' property | 'swap' ident 'and' ident
	 * @param typeName the type name
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean propertyChange(String typeName) {
		scanner.trace("Property Change", currSymbol);

    // parse non-terminal
    DDLtypeDesc desc = new DDLtypeDesc(typeName, 1);

    String propertyName = null;
    String newPropertyName = null;

    // 2 = add, 3 = change, 4 = swap, 5 = delete
    int cmd = 2;

    if (currSymbol.isEqualTo("delete")) {
      cmd = 5;
    }
    else if (currSymbol.isEqualTo("change")) {
      cmd = 3;
    }
    else if (currSymbol.isEqualTo("swap")) {
      cmd = 4;
    }
    else if (!currSymbol.isEqualTo("add")) {
      scanner.mark("property change: 'add', 'delete', 'change' or 'swap' expected");

      return false;
    }
    getNextSymbol("property change");

    // For 'add', a parenthesised block may hold several properties separated by semicolons.
    // Without parentheses exactly one property is read.
    switch (cmd) {
      case 2:
        if (currSymbol.isEqualTo("lparen")) {
          getNextSymbol("property change");
          while (!currSymbol.isEqualTo("rparen")) {
            if (!currSymbol.isIdent()) {
              scanner.mark("property change: property or ')' expected");
              return false;
            }
            if (!properties(desc)) {
              return false;
            }
            while (currSymbol.isEqualTo("semicolon")) {
              getNextSymbol("property change");
            }
          }
          getNextSymbol("property change");
        }
        else {
          if (!properties(desc, false)) {
              return false;
          }
        }
        break;
      case 3:
      case 4:
      case 5:
        if (!ident("property change")) {
          return false;
        }
        Object name = popResult().getValue();
        if (!(name instanceof String)) {
          scanner.mark("property change: null pointer exception");
          return false;
        }
        propertyName = (String)name;
        // 'change' keeps the old name in propertyName and parses the replacement into desc. 'swap'
        // keeps both names. 'delete' leaves newPropertyName null.
        if (cmd == 3) {
          if (!isValidSymbol("property change", "to")) {
            return false;
          }
          if (!properties(desc, false)) {
            return false;
          }
        }
        else if (cmd == 4) {
          if (!isValidSymbol("property change", "and")) {
            return false;
          }
          if (!ident("property change")) {
            return false;
          }
          name = popResult().getValue();
          if (!(name instanceof String)) {
            scanner.mark("property change: null pointer exception");
          return false;
        }
        newPropertyName = (String)name;
        }
        break;
    }

    schemaEvolutionCommands.addElement(new DDLschemaEvolutionCommand(cmd,
                                    desc, propertyName, newPropertyName));
    return true;
  }

	/**
	 * Parses the non-terminal triggerDef. <br>
	 * Syntax: ':' ident
	 * @param typeName the type name
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean triggerDef(String typeName) {
		scanner.trace("Trigger Definition", currSymbol);

    // parse non-terminal
    getNextSymbol("trigger class definition");

    if (!ident("trigger class definition")) {
      return false;
    }

    Object name = popResult().getValue();
    if (!(name instanceof String)) {
   	  scanner.mark("trigger class definition: null pointer exception");
      return false;
    }

    // Rejected if the name is already a non-placeholder type, already has a trigger in this
    // module, or maps to a different trigger class in the workspace.
    DDLtypeDesc desc = (DDLtypeDesc)types.get(typeName);
    if ((desc != null && desc.getType() != 0) ||
        triggerDefs.containsKey(typeName) ||
        (getWorkspace().getTriggerClass(typeName) != null && 
        !getWorkspace().getTriggerClass(typeName).equals(name))) {
      String msg = "trigger class definition: trigger '";
      msg += typeName;
      msg += "' is already defined";
      scanner.mark(msg);
      return false;
    }
    // trigger class already defined => OK
    else if (getWorkspace().getTriggerClass(typeName) != null) {
      return true;
    }

    // A placeholder created by an earlier reference is promoted in place. In that case it is not
    // entered in triggerDefs and stays listed in undefTypes.
    if (desc != null) { //the undefined type (used as super type)
      desc.setType(5);
    }
    else {
      desc = new DDLtypeDesc(typeName, 5, (String)name);
      triggerDefs.put(typeName, desc);
      if (name instanceof String) {
        // The new descriptor goes into types under the class name, not under typeName. triggerDefs
        // holds it under typeName.
        types.put((String)name, desc);
        typeDefs.add(desc);
      }
    }

    return true;
  }

	/**
	 * Parses the non-terminal javaDef. <br>
	 * Syntax: ':' ident | '-'
	 * @param typeName the type name
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean javaDef(String typeName) {
		scanner.trace("Java Definition", currSymbol);

    // parse non-terminal
    getNextSymbol("java class definition");

    Object name = null;
    if (currSymbol.isEqualTo("dash")) {
      getNextSymbol("java class definition");
      // '-' is stored as a literal class name and runs through the same conflict checks as an
      // identifier.
      name = "-";
    }
    else {
      if (!ident("java class definition")) {
        return false;
      }

      name = popResult().getValue();
      if (!(name instanceof String)) {
   	    scanner.mark("java class definition: null pointer exception");
        return false;
      }
    }

    DDLtypeDesc desc = (DDLtypeDesc)types.get(typeName);

    // Same rules as triggerDef: no redefinition in this module, and no clash with a different Java
    // class in the workspace. The same class is accepted silently.
    if ((desc != null && desc.getType() != 0) ||
        javaDefs.containsKey(typeName) ||
        (getWorkspace().getJavaClass(typeName) != null && 
        !getWorkspace().getJavaClass(typeName).equals(name))) {
      String msg = "java class definition: type '";
      msg += typeName;
      msg += "' is already defined";
      scanner.mark(msg);
      return false;
    }
    // java class already defined => OK
    else if (getWorkspace().getJavaClass(typeName) != null) {
      return true;
    }

    // A promoted placeholder becomes type 4 while still listed in undefTypes, so module() reports
    // it as undefined.
    if (desc != null) { //the undefined type (used as super type)
      desc.setType(4);
    }
    else {
      desc = new DDLtypeDesc(typeName, 4, (String)name);
      javaDefs.put(typeName, desc);
      if (name instanceof String) {
        // Keyed by the class name in types, while javaDefs is keyed by the type name. getJavaDef()
        // looks up by type name.
        types.put((String)name, desc);
        typeDefs.add(desc);
      }
    }

    return true;
  }

	/**
	 * Parses the base-type-def non-terminal. <br>
	 * Syntax: '=' (ident | '-')
	 * @param typeName the type name
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean baseTypeDef(String typeName) {
		scanner.trace("Base Type Definition", currSymbol);

    // parse non-terminal
    getNextSymbol("base type definition");

    Object name = null;
    if (currSymbol.isEqualTo("dash")) {
      getNextSymbol("java class definition");
      name = "-";
    }
    else {
      if (!ident("base type definition")) {
        return false;
      }
      name = popResult().getValue();
      if (!(name instanceof String)) {
   	    scanner.mark("base type definition: null pointer exception");
        return false;
      }
    }

    // is the type already defined
    if (types.containsKey(typeName) ||
        (getWorkspace().getType(typeName) != null && 
        !((String)name).equals(getWorkspace().getJavaClass(typeName)))) {
      String msg = "base type definition: type '";
      msg += typeName;
      msg += "' is already defined";
      scanner.mark(msg);
      return false;
    }
    // base class already defined => OK
    else if (getWorkspace().getType(typeName) != null) {
      return true;
    }

    // Base types are type 3, and their alias is the mapped name or "-".
    DDLtypeDesc desc = new DDLtypeDesc(typeName, 3, (String)name);
    types.put(typeName, desc);
    typeDefs.add(desc);

    return true;
  }

	/**
	 * Parses the properties non-terminal (any number of properties). <br>
	 * Syntax: {ident ':' (attribute | '(' params ')' '->' '(' params ')' | 'trigger' 'on' event) {';'}}
	 * @param typeDesc the type descriptor
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean properties(DDLtypeDesc typeDesc) {
		return properties(typeDesc, true);
	}

	/**
	 * Parses the properties non-terminal. <br>
	 * Syntax: {ident ':' (attribute | '(' params ')' '->' '(' params ')' | 'trigger' 'on' event) {';'}}
	 * @param typeDesc the type descriptor
	 * @param many true if several properties may be parsed, false for a single one
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean properties(DDLtypeDesc typeDesc, boolean many) {
		scanner.trace("Properties", currSymbol);

    if (typeDesc == null) {
   	  scanner.mark("property def.: type descriptor not valid");
   	  return false;
    }

    boolean done = false;
    // With many == false, exactly one property is parsed. Otherwise parsing continues while the
    // current symbol is an identifier, and semicolons between properties are optional.
    while (!done && currSymbol.isIdent()) {
      done = !many;

      if (!ident("properties", true)) {
        return false;
      }

      Object attrOrMethodName = popResult().getValue();
      if (!(attrOrMethodName instanceof String)) {
   	    scanner.mark("property def.: null pointer exception");
        return false;
      }
      if (!isValidSymbol("properties", "colon")) {
    	  return false;
      }

      if (currSymbol.isEqualTo("lparen")) {
        //process the method definition
        getNextSymbol("properties");
        DDLmethodDesc methodDesc = new DDLmethodDesc((String)attrOrMethodName);
        // Parameters use the same name ':' attribute form as attributes. Commas between them are
        // optional, and an empty list '()' is allowed.
        if (currSymbol.isIdent()) {
          do {
            if (!ident("properties", true)) {
              return false;
            }
            Object attrName = popResult().getValue();
            if (!(attrName instanceof String)) {
           	  scanner.mark("propeties: null pointer exception");
              return false;
            }
            if (!isValidSymbol("properties", "colon")) {
        	    return false;
            }
            DDLattributeDesc attr = new DDLattributeDesc((String)attrName);
            if (!attribute(attr)) {
              return false;
            }
            methodDesc.addInputParameter(attr);

            if (currSymbol.isEqualTo("comma")) {
              getNextSymbol("declarations");
            }
          } while (currSymbol.isIdent());
        }
        if (!isValidSymbol("properties", "rparen")) {
          return false;
        }
        if (!isValidSymbol("properties", "arrow")) {
          return false;
        }
        if (!isValidSymbol("properties", "lparen")) {
          return false;
        }
        if (currSymbol.isIdent()) {
          do {
            if (!ident("properties", true)) {
              return false;
            }
            Object attrName = popResult().getValue();
            if (!(attrName instanceof String)) {
           	  scanner.mark("properties: null pointer exception");
              return false;
            }
            if (!isValidSymbol("properties", "colon")) {
        	    return false;
            }
            DDLattributeDesc attr = new DDLattributeDesc((String)attrName);
            if (!attribute(attr)) {
              return false;
            }
            methodDesc.addOutputParameter(attr);

            if (currSymbol.isEqualTo("comma")) {
              getNextSymbol("declarations");
            }
          } while (currSymbol.isIdent());
        }
        if (!isValidSymbol("properties", "rparen")) {
          return false;
        }
        typeDesc.addMethod(methodDesc);
      }
      else if (currSymbol.isEqualTo("trigger")) {
        if (!isValidSymbol("properties", "trigger")) {
          return false;
        }
        if (!isValidSymbol("properties", "on")) {
          return false;
        }
        // The event keyword's symbol, not its string value, is stored with the trigger name.
        if (!(currSymbol.isEqualTo("create") ||
              currSymbol.isEqualTo("update") ||
              currSymbol.isEqualTo("delete") ||
              currSymbol.isEqualTo("commit"))) {
          scanner.mark("trigger: 'create', 'update', 'delete', or 'commit' expected");
          return false;
        }
        typeDesc.addTrigger((String)attrOrMethodName, currSymbol.getSymbol());

        getNextSymbol("properties");
      }
      else { // an attribute
        DDLattributeDesc attr = new DDLattributeDesc((String)attrOrMethodName);
        if (!attribute(attr)) {
          return false;
        }
        typeDesc.addAttribute(attr);
      }
      while (currSymbol.isEqualTo("semicolon")) {
        getNextSymbol("properties");
      }
    }

		return true;
	}

	/**
	 * Parses the declarations non-terminal. <br>
	 * Syntax: ['type' | 'java' | 'trigger'] ident ('=' baseTypeDef | ':' (javaDef | triggerDef) | propertyChange
	 *         | ['subtype' 'of' (ident | '(' ident {'and' ident} ')')] [lifespan] '(' properties ')')
	 * @return true if successful, false otherwise
	 */
	synchronized protected boolean declarations() {
		scanner.trace("Declarations", currSymbol);

    // Must be read before the keyword is consumed, since it decides between javaDef and triggerDef
    // for ':'.
    boolean isTrigger = currSymbol.isEqualTo("trigger");

    if (currSymbol.isEqualTo("type") || currSymbol.isEqualTo("java") ||
        currSymbol.isEqualTo("trigger")) {
      getNextSymbol("declarations");
    }
    if (!ident("declarations", true)) {
      return false;
    }

    Object typeName = popResult().getValue();
    if (!(typeName instanceof String)) {
   	  scanner.mark("declarations: null pointer exception");
      return false;
    }

    if (currSymbol.isEqualTo("eql")) {
      return baseTypeDef((String)typeName);
    }
    else if (currSymbol.isEqualTo("colon") && !isTrigger) {
      return javaDef((String)typeName);
    }
    else if (currSymbol.isEqualTo("colon") && isTrigger) {
      return triggerDef((String)typeName);
    }
    else if (currSymbol.isEqualTo("add") || currSymbol.isEqualTo("swap") ||
             currSymbol.isEqualTo("delete") || currSymbol.isEqualTo("change")) {
      return propertyChange((String)typeName);
    }
    else if (!(currSymbol.isEqualTo("subtype") || currSymbol.isEqualTo("lparen")
        || currSymbol.isEqualTo("lifespan"))) {
      scanner.mark("declarations: '=', ':', 'subtype of', or '(' expected");
      return false;
    }

    // Resolved before the descriptor lookup so that a new type picks up a Java class declared
    // earlier in the module.
    String className = getJavaDef((String)typeName);

    // look up an existing type descriptor
    DDLtypeDesc typeDesc = getTypeDesc((String)typeName);

    // a type already in the workspace must not be redefined
    if (currSymbol.isEqualTo("lparen") &&
        getWorkspace().getType((String)typeName) != null) {
      scanner.mark("type '" + (String)typeName + "' is already defined");

      return false;
    }

    if (typeDesc == null) {
      typeDesc = new DDLtypeDesc((String)typeName, 1, className);
      types.put(typeDesc.getTypeName(), typeDesc);
      typeDefs.add(typeDesc);
    }
    else {
      // An existing descriptor, e.g. a placeholder from an earlier reference, is promoted to a
      // full type (1) and keeps its identity.
      typeDesc.setType(1);
    }

    // handle generalization
    if (currSymbol.isEqualTo("subtype")) {
      getNextSymbol("declarations");
      if (!isValidSymbol("declarations", "of")) {
        return false;
    	}

      // Either a single supertype or '(' a 'and' b ')'. In the list form, the loop reads
      // identifiers until ')' clears isTypeList.
      boolean isTypeList = currSymbol.isEqualTo("lparen");
      Vector superTypes = new Vector();
      if (isTypeList) {
        getNextSymbol("declarations");
      }
      do {
        if (!ident("declarations", true)) {
          return false;
        }

        Object superTypeName = popResult().getValue();
        if (!(superTypeName instanceof String)) {
   	      scanner.mark("declarations: null pointer exception");
          return false;
        }

        // unknown super types are added as undefined types
        DDLtypeDesc superTypeDesc = getTypeDesc((String)superTypeName);
        if (superTypeDesc == null) {
          className = getJavaDef((String)superTypeName);
          superTypeDesc = new DDLtypeDesc((String)superTypeName, 
                                          0, className);
          types.put(superTypeName, superTypeDesc);
          typeDefs.add(superTypeDesc);
          // also add the undefined types => for type validation
          undefTypes.add(superTypeDesc);
        }
        else if (superTypeDesc.getType() != 1 &&
                 superTypeDesc.getType() != 0) {
          scanner.mark("declarations: super type '" + (String)superTypeName +
                                                "' not defined");
          return false;
        }

        superTypes.addElement(superTypeDesc);

        if (isTypeList && currSymbol.isEqualTo("and")) {
          getNextSymbol("declarations");
        }
        if (isTypeList && currSymbol.isEqualTo("rparen")) {
          getNextSymbol("declarations");
          isTypeList = false;
        }

      } while (isTypeList);

      typeDesc.setSuperTypes(superTypes);
    }

    // parse liecylce
    if (currSymbol.isEqualTo("lifespan")) {
      if (!lifespan(typeDesc)) {
        return false;
      }
    }

    if (!isValidSymbol("declarations", "lparen")) {
      return false;
    }

    if (!properties(typeDesc)) {
      return false;
    }

    if (!isValidSymbol("declarations", "rparen")) {
      return false;
    }

		return true;
	}

	/**
	 * Parse the non-terminal 'module'. <br>
	 * Syntax: ['module' ident ';'] statementSequence ['end' ident ';']
	 * @return true if successful, false otherwise
	 */
	@Override synchronized protected boolean module() {
		scanner.trace("Module", currSymbol);

    // make '.' also a word character
    scanner.addWordChar('.');

    // initialize the constraint counter
    constraintCnt = 0;

    String moduleName = null;

    // create object descriptor
    ObjectDesc res = new ObjectDesc("ident", 1);
    res.setValue("module");
    if (currSymbol.isEqualTo("module")) {
      if (!isValidSymbol("module", "module")) {
        return false;
	    }
	    if (!ident("module")) {
        return false;
	    }

      res = popResult();
      if (!(res.getValue() instanceof String)) {
 		    scanner.mark("module: not a valid identifier");
        return false;
      }
      moduleName = (String)res.getValue();

      if (!isValidSymbol("module", "semicolon")) {
        return false;
      }
    }
    res.setDescClass(4);

    // The entry is created before the tables are reset, and the reset happens on every call.
    // Per-module state therefore never carries over between modules.
    if (!createEntry(res)) {
      return false;
    }

    // do a system reset
		types.clear();
    typeDefs.removeAllElements();
    undefTypes.removeAllElements();
    javaDefs.clear();
    triggerDefs.clear();
    schemaEvolutionCommands.removeAllElements();

    // parse the statement sequence
    if (!statementSequence()) {
      return false;
    }

    if (currSymbol.isEqualTo("end")) {
      if (!isValidSymbol("module", "end")) {
        return false;
      }

	    if (!ident("module")) {
       return false;
      }

		  res = popResult();
      // The closing name must repeat the opening module name exactly.
      if (!(res.getValue() instanceof String) ||
           moduleName == null || !moduleName.equals((String)res.getValue())) {
	 		  scanner.mark("module identifiers not equal");
        return false;
      }

      if (!isValidSymbol("module", "semicolon")) {
        return false;
      }
    }

    // check the undefined types
    boolean invalidTypes = false;
    String undef = "The following types have not been defined:\n";
    Enumeration descs = undefTypes.elements();
    while (descs.hasMoreElements()) {
      Object typeDesc = descs.nextElement();
      if (!(typeDesc instanceof DDLtypeDesc)) {
        continue;
      }
      if (((DDLtypeDesc)typeDesc).getType() == 4) {
        undef += ((DDLtypeDesc)typeDesc).getTypeName() + "\n";
        invalidTypes = true;
      }
      else if (((DDLtypeDesc)typeDesc).getType() == 0) {
        OMType undefType =
             getWorkspace().getType(((DDLtypeDesc)typeDesc).getTypeName());
        if (undefType == null) {
          undef += ((DDLtypeDesc)typeDesc).getTypeName() + "\n";
          invalidTypes = true;
        }
        else if (undefType instanceof OMBinType) {
          ((DDLtypeDesc)typeDesc).setType(2);
        }
        else if (getWorkspace().isBaseType(undefType)) {
          ((DDLtypeDesc)typeDesc).setType(3);
        }
        else {
          ((DDLtypeDesc)typeDesc).setType(1);
        }
      }
    }

    if (invalidTypes) {
      scanner.mark(undef);
    }

    return !invalidTypes;
  }

	/**
	 * Get an iterator for the type descriptors.
	 *
	 * @return an iterator through the type descriptors
	 */
  @Override
  synchronized public Iterator getTypes() {
    // Iterates the live list in definition order, so a type referenced before its declaration
    // appears at the position of its first reference.
    return typeDefs.iterator();
  }

	/**
	 * Get an iterator for the schema evolution commands.
	 *
	 * @return an iterator through the schema evolution commands
	 */
  @Override
  synchronized public Iterator getSchemaEvolutionCommands() {
    return schemaEvolutionCommands.iterator();
  }

	/**
	 * Get the type descriptor for a given type name
	 *
   * @param typeName the name of the type to be found
	 * @return the type descriptor if the type is found, null otherwise
	 */
  synchronized public DDLtypeDesc getTypeDesc(String typeName) {
    scanner.trace("getTypeDesc", currSymbol);

    if (typeName == null) {
      return null;
    }

    // look in the types table
    DDLtypeDesc desc = (DDLtypeDesc)types.get(typeName);

    String className = null;
    if (desc == null && baseTypes != null) {
    }
    return desc;
  }

	/**
	 * Returns the java definition for a given type name
	 *
   * @param typeName the name of the type to be checked
	 * @return the java definition of the givven type name
	 */
  synchronized public String getJavaDef(String typeName) {
    scanner.trace("getJavaDef", currSymbol);

    if (typeName == null) {
      return null;
    }

    String javaDef = null;

    // look in the javaDefs table
    Object typeDesc = javaDefs.get(typeName);
    if (typeDesc instanceof DDLtypeDesc) {
      javaDef = ((DDLtypeDesc)typeDesc).getAlias();
      if (javaDef != null) {
        return javaDef;
      }
    }

    // not found => use the type name
    return typeName;
  }

 /**
	* Get an iterator for the symbol table descriptors.
	*
	* @param sorted true if the descriptors should be sorted wrt the version number, false otherwise
	* @return an iterator through the descriptors
	*/
  @Override
  synchronized public Iterator getDescriptors(boolean sorted) {
    return getObjectDescTable().getDescriptors(sorted);
  }

	/**
	 * Get the schema name.
	 *
	 * @return the schema name
	 */
  @Override
  synchronized public String getSchemaName() {
    // Reads the module entry created in module(). Its value is the header name, or "module" when
    // there was no header.
    return (String)getObjectDescTable().findEntry("ident").getValue();
  }
}
