/*
 * Supplies the built-in AQL symbol definitions. initGenerator registers each canonical code with
 * its spellings and, for operators that need one, a Statement object created by reflection from a
 * class name. getNextSymbol then hands the entries out in registration order, and the AQLScanner
 * constructor drains it until it returns null. addSymbol can add further entries before they are
 * consumed.
 */
package org.norrilix.om.lang.aql.util;

import java.util.Vector;

import org.norrilix.om.lang.LanguageException;

public class AQLSymbolGenerator {

	/**
	 * Kept in registration order; when two entries share a spelling, AQLScanner keeps the later
	 * one.
	 */
	protected Vector symbols = new Vector();
	/**
	 * Cursor for getNextSymbol, reset to zero by initGenerator.
	 */
	protected int index = 0;

	//*********************** Constructor ***********************//

	public AQLSymbolGenerator() {

		initGenerator();

	}

	/**
	 * Any failure, such as a statement class that cannot be loaded, is wrapped in a
	 * LanguageException.
	 */
	public synchronized void initGenerator() {

		// add some symbols

		try {

			index = 0;

			addSymbol("times", createArr("*", null));
			addSymbol("div", createArr("/", null));
			// Spelling lookup in AQLScanner is case-sensitive, so each accepted case is listed
			// separately: MOD and mod are keywords, while Mod scans as an identifier.
			addSymbol("mod", createArr("MOD", "mod"));
			addSymbol("plus", createArr("+", null));
			addSymbol("minus", createArr("-", null));
			addSymbol("period", createArr(".", null));
			addSymbol("comma", createArr(",", null));
			addSymbol("colon", createArr(":", null));
			addSymbol("rparen", createArr(")", null));
			addSymbol("rbrak", createArr("]", null));
			addSymbol("of", createArr("OF", "of"));
			addSymbol("then", createArr("THEN", "then"));
			addSymbol("do", createArr("DO", "do"));
			addSymbol("lparen", createArr("(", null));
			addSymbol("lbrak", createArr("[", null));
			// A multi-character operator is found only if each prefix is itself a spelling: ":="
			// works through ":" (colon), and likewise "=<" through "=", "<>" through "<" and ">="
			// through ">".
			addSymbol("becomes", createArr(":=", null));
			addSymbol("semicolon", createArr(";", null));
			addSymbol("end", createArr("END", "end"));
			addSymbol("else", createArr("ELSE", "else"));
			addSymbol("elsif", createArr("ELSIF", "elsif"));
			addSymbol("if", createArr("IF", "if"));
			addSymbol("while", createArr("WHILE", "while"));
			addSymbol("const", createArr("CONST", "const"));
			addSymbol("var", createArr("VAR", "var"));
			addSymbol("begin", createArr("BEGIN", "begin"));
			addSymbol("module", createArr("QUERY", "query"));
			addSymbol("falseValue", createArr("FALSE", "false"));
			addSymbol("trueValue", createArr("TRUE", "true"));
			addSymbol("integer", createArr("INTEGER", "integer"));
			addSymbol("real", createArr("REAL", "real"));
			addSymbol("boolean", createArr("BOOLEAN", "boolean"));
			addSymbol("string", createArr("STRING", "string"));

			// The code need not be among its spellings, as here and for module, whose spellings
			// are QUERY and query.
			String[] selectionNames = {"select", "sel", "%", "all"};
			addSymbol("selection", selectionNames);

			addSymbol("in", createArr("in", null));

			addSymbol("having", createArr("having", null));
			addSymbol("atSign", createArr("@", null));
			addSymbol("map", createArr("map", null));
			addSymbol("by", createArr("by", null));
			addSymbol("reduce", createArr("reduce", "red"));
			addSymbol("aggregate", createArr("aggregate", "aggr"));
			addSymbol("default", createArr("default", null));

			// collection commands
			String[] cardinalityNames = {"cardinality", "card", "count", "#"};
			// Each call with a class name creates its own Statement instance; "#" is also a
			// spelling of neq below, and since that entry comes later, "#" scans as neq.
			addSymbol("cardinality", cardinalityNames, "org.norrilix.om.lang.aql.AQLcollectionStatement");
			addSymbol("union", createArr("union", "U"), "org.norrilix.om.lang.aql.AQLcollectionStatement");
			String[] intersectionNames = {"intersection", "intersect", "isect"};
			addSymbol("intersection", intersectionNames, "org.norrilix.om.lang.aql.AQLcollectionStatement");
			String[] differenceNames = {"difference", "diff", "minus"};
			addSymbol("difference", differenceNames, "org.norrilix.om.lang.aql.AQLcollectionStatement");

			addSymbol("domain", createArr("domain", "dom"), "org.norrilix.om.lang.aql.AQLbinCollStatement");

			addSymbol("range", createArr("range", "ran"), "org.norrilix.om.lang.aql.AQLbinCollStatement");
			// Underscores are identifier characters in AQLScanner, so domain_restriction scans as
			// one word.
			String[] domainRestrictionNames = {"domain_restriction", "domrest", "dr"};
			addSymbol("domainRestriction", domainRestrictionNames, "org.norrilix.om.lang.aql.AQLbinCollStatement");
			String[] domainSubtractionNames = {"domain_subtraction", "domsub", "ds"};
			addSymbol("domainSubtraction", domainSubtractionNames, "org.norrilix.om.lang.aql.AQLbinCollStatement");
			String[] rangeRestrictionNames = {"range_restriction", "ranrest", "rr"};
			addSymbol("rangeRestriction", rangeRestrictionNames, "org.norrilix.om.lang.aql.AQLbinCollStatement");
			String[] rangeSubtractionNames = {"range_subtraction", "ransub", "rs"};
			addSymbol("rangeSubtraction", rangeSubtractionNames, "org.norrilix.om.lang.aql.AQLbinCollStatement");
			addSymbol("closure", createArr("closure", "clos"), "org.norrilix.om.lang.aql.AQLbinCollStatement");
			addSymbol("inverse", createArr("inverse", "inv"), "org.norrilix.om.lang.aql.AQLbinCollStatement");
			addSymbol("compose", createArr("compose", "comp"), "org.norrilix.om.lang.aql.AQLbinCollStatement");

			addSymbol("flatten", createArr("flatten", "flat"), "org.norrilix.om.lang.aql.AQLcollectionStatement");

			addSymbol("product", createArr("prod", "x"), "org.norrilix.om.lang.aql.AQLbinCollStatement");
			addSymbol("nest", createArr("nest", null), "org.norrilix.om.lang.aql.AQLbinCollStatement");
			addSymbol("unnest", createArr("unnest", null), "org.norrilix.om.lang.aql.AQLbinCollStatement");

			String[] divisionNames = {"division", "divide", "div"};
			addSymbol("division", divisionNames, "org.norrilix.om.lang.aql.AQLbinCollStatement");

			// boolean commands
			String[] notNames = {"~", "NOT", "not"};
			// "~", "&" and "|" are ordinary characters, so the scanner matches them on its
			// operator path, not by word lookup.
			addSymbol("not", notNames, "org.norrilix.om.lang.aql.util.BooleanStatement");
			String[] andNames = {"&", "AND", "and"};
			addSymbol("and", andNames, "org.norrilix.om.lang.aql.util.BooleanStatement");
			String[] orNames = {"OR", "or", "|"};
			addSymbol("or", orNames, "org.norrilix.om.lang.aql.util.BooleanStatement");
			addSymbol("xor", createArr("xor", null), "org.norrilix.om.lang.aql.util.BooleanStatement");

			// comparison symbols
			addSymbol("eql", createArr("=", null), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("neq", createArr("#", "<>"), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("lss", createArr("<", null), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("leq", createArr("=<", null), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("gtr", createArr(">", null), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("geq", createArr(">=", null), "org.norrilix.om.lang.aql.AQLcompareStatement");
			addSymbol("like", createArr("like", "LIKE"), "org.norrilix.om.lang.aql.AQLcompareStatement");

			// With no class name, a scanned collection symbol carries a null Statement.
			addSymbol("collection", createArr("collection", "coll")); // not a statement

		} catch ( Exception e ) {

			throw new LanguageException(this.getClass().getName(), "initGenerator", null, e);

		}

	}

	/**
	 * Returns entries in order, then null once the list is exhausted.
	 */
	public synchronized AQLSymbol getNextSymbol() {

		if ( index < symbols.size() ) {
			return (AQLSymbol) symbols.elementAt(index++);
		}
		return null;

	}

	public synchronized void addSymbol(String symbol, String[] symbolNames) {

		addSymbol(symbol, symbolNames, null);

	}

	/**
	 * symbol and symbolNames must not be null; a named class needs a public no-argument
	 * constructor and must be a Statement, or a LanguageException is thrown.
	 */
	public synchronized void addSymbol(String symbol, String[] symbolNames, String statementName) {

//		PRE:
		LanguageException.checkParam(this.getClass().getName(), "addSymbol", symbol, "symbol");
		LanguageException.checkParam(this.getClass().getName(), "addSymbol", symbolNames, "symbolNames");

		try {

			AQLSymbol currSym = new AQLSymbol();

			currSym.setSymbol(symbol);
			currSym.symbolNames(symbolNames);
			if ( statementName != null ) {

				Class opClass = Class.forName(statementName);
				Object statement = opClass.newInstance();
				if ( statement instanceof Statement ) {

					currSym.setStatement((Statement) statement);

				} else {

					throw new LanguageException(this.getClass().getName(), "addSymbol",
												"not a valid statement class: " + statementName);

				}
			}

			// Added only after the statement is built, so a failing class leaves the list
			// unchanged.
			symbols.add(currSym);

		} catch ( Exception e ) {

			throw new LanguageException(this.getClass().getName(), "addSymbol", null, e);

		}

	}

	/**
	 * Gives a one-element array when sym2 is null, otherwise a two-element one; sym1 must not be
	 * null.
	 */
	public synchronized String[] createArr(String sym1, String sym2) {

		LanguageException.checkParam(this.getClass().getName(), "createArr", sym1, "sym1");

		if ( sym2 == null ) {
			String[] arr = {sym1};
			return arr;
		} else {
			String[] arr = {sym1, sym2};
			return arr;
		}

	}

}
