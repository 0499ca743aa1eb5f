package org.lanvevel.vm.lang;

import org.lanvevel.vm.Statement;

/** Symbol.
 */

public class Symbol{
	/** number value */
	protected double nval = 0;
	/** string value */
	protected String sval = "";
	/** the symbol type */
	protected int symbolType = 0;
	/** the symbol */
	protected String symbol = "";
	/** the symbol names array */
	protected String[] symbolNames;
	/** corresponding statement */
	protected Statement statement;

	/** Check whether this symbol is equal to the symbol given as parameter.
	 *	@param symbol the symbol to compared with this symbol
	 */
	public synchronized boolean isEqualTo(String symbol){
		// Compares the symbol class such as "ident" or "number", not the scanned text.
		if((symbol == null) || (this.symbol == null)) return false;

		return symbol.equals(this.symbol);
	}
	/** Check whether this symbol is an identifier.
	 *	@return true if this symbol is an identifier, and false otherwise
	 */
	public synchronized boolean isIdent(){
		String val = getStringVal();

		// Any text starting with a letter counts, so keywords found in the symbol table are
		// identifiers too.
		if((val != null) && (val.length() > 0) && Character.isLetter(val.charAt(0))){
			return true;
		}/* if */

		// Values that are null, empty or start with a non-letter fall back to the symbol class.
		return isEqualTo("ident");
	}
	/** Get the number value.
	 *	@return the number value
	 */
	public synchronized double getNumVal(){ return nval; }
	/** Set the number value.
	 *	@param val number value to be set
	 */
	public synchronized void setNumVal(double val){ nval = val; }
	/** Get the string value.
	 *	@return string value of this symbol
	 */
	public synchronized String getStringVal(){ return sval; }
	/** Set the string value.
	 *	@param val string value to be set
	 */
	public synchronized void setStringVal(String val){ sval = val; }
	/** Get the symbol type.
	 *	@return symbol type of this symbol
	 */
	public synchronized int getSymbolType(){ return symbolType; }
	/** Set the symbol type.
	 *	@param type symbol type to be set
	 */
	public synchronized void setSymbolType(int type){ symbolType = type; }
	/** Get the symbol.
	 *	@return symbol of this symbol
	 */
	public synchronized String getSymbol(){ return symbol; }
	/** Set the symbol.
	 *	@param symbol symbol to be set
	 */
	public synchronized void setSymbol(String symbol){ this.symbol = symbol; }
	/** Get the symbol names.
	 *  @return the symbol names array
	 */
	public synchronized String[] symbolNames(){ return symbolNames; }
	/** Set the symbol names.
	 *  @param symbolNames the symbol names array to set
	 */
	public synchronized void symbolNames(String[] symbolNames){ this.symbolNames = symbolNames; }
	/** Get the statement.
	 *	@return the statement for this symbol
	 */
	public synchronized Statement getStatement(){ return statement; }
	/** Set the statement.
	 *	@param statement statement to be set
	 */
	public synchronized void setStatement(Statement statement){ this.statement = statement; }
	/**  Return the name of the class.
	 * 	@return the name of the class
	 */
	public String JAVAclass(){
		return getClass().getName();
	}
	/**  Return the string representation of the class.
	 * 	@return the string representation of the class
	 */
	public String toString(){
		String msg = "\nSymbol = "+symbol;

		// The symbol type is the StreamTokenizer ttype: a negative TT_ constant or the code of an
		// ordinary or quote character.
		msg += "\nSymbol type = "+String.valueOf(symbolType);
		msg += "\nString value = "+sval;
		msg += "\nNum. value = "+String.valueOf(nval);

		return msg;
	}
}
