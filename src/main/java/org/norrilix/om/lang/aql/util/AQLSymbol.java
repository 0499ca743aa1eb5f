/*
 * Carries one symbol, either a table entry or a scanned token: the canonical code, the matched
 * text, the numeric value, the StreamTokenizer type and an optional Statement.
 */
package org.norrilix.om.lang.aql.util;

/**
 * for AQL system only
 */

public class AQLSymbol {

	protected double nval = 0;
	protected String sval = "";
	/**
	 * A StreamTokenizer ttype: a negative TT_ constant or the character code itself.
	 */
	protected int symbolType = 0;
	protected String symbol = "";
	protected Statement statement;
	protected String[] symbolNames;

	/**
	 * Compares the canonical code, not the matched text, so every spelling of a keyword matches
	 * the same name.
	 */
	public synchronized boolean isEqualTo(String symbol) {

		if ( symbol == null || this.symbol == null ) {
			return false;
		}

		return symbol.equals(this.symbol);

	}

	public synchronized double getNumVal() {

		return nval;

	}

	public synchronized void setNumVal(double val) {

		nval = val;

	}

	public synchronized String getStringVal() {

		return sval;

	}

	public synchronized void setStringVal(String val) {

		sval = val;

	}

	public synchronized int getSymbolType() {

		return symbolType;

	}

	public synchronized void setSymbolType(int type) {

		symbolType = type;

	}

	public synchronized String getSymbol() {

		return symbol;

	}

	public synchronized void setSymbol(String symbol) {

		this.symbol = symbol;

	}

	public synchronized Statement getStatement() {

		return statement;

	}

	public synchronized void setStatement(Statement statement) {

		this.statement = statement;

	}

	public synchronized String[] symbolNames() {

		return symbolNames;

	}

	public synchronized void symbolNames(String[] symbolNames) {

		this.symbolNames = symbolNames;

	}

	@Override
	public String toString() {

		String msg = "\nSymbol = " + symbol;
		msg += "\nSymbol type = " + String.valueOf(symbolType);
		msg += "\nString value = " + sval;
		msg += "\nNum. value = " + String.valueOf(nval);

		return msg;

	}

}
