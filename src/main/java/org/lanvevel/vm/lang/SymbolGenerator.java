package org.lanvevel.vm.lang;

import java.util.Vector;

import org.lanvevel.vm.VMException;

/** Generates symbols and their names.
 */

public class SymbolGenerator{
	/** symbols */
	protected Vector symbols = new Vector();
	/** index used to access the symbols */
	protected int index = 0;

	/** Init the generator.
	 */
	public synchronized void initGenerator(){
		// Rewinds so the same symbols can be read again, for example by another Scanner.
		index = 0;
	}
	/** Return the next symbol.
	 *	@return the next symbol, or null if there are no more symbols
	 */
	public synchronized Symbol getNextSymbol(){
		// Symbols come back in insertion order; past the last one every call returns null until
		// initGenerator.
		if(index < symbols.size()){
			return (Symbol)symbols.elementAt(index++);
		}/*if*/

		return null;
	}
	/** Adds the symbol and its names.
	 *	@param symbol the symbol to add
	 *	@param symbolNames array with symbol names
	 */
	public synchronized void addSymbol(String symbol, String[] symbolNames){
		VMException.checkParam(JAVAclass(), "addSymbol", symbol, "symbol");
		VMException.checkParam(JAVAclass(), "addSymbol", symbolNames, "symbolNames");

		Symbol currSym = new Symbol();

		currSym.setSymbol(symbol);
		// The array is stored as given, so later changes to it show through; no statement is set
		// here.
		currSym.symbolNames(symbolNames);

		symbols.addElement(currSym);
	}
	/** Creates an array of one or two symbol names.
	 *	@param sym1 the symbol name to add to the array
	 *	@param sym2 the second symbol name, optional, null if not used
	 *	@return the array with the symbol names
	 */
	public synchronized String[] createArr(String sym1, String sym2){
		VMException.checkParam(JAVAclass(), "createArr", sym1, "sym1");

		// A null second name gives a one-element array.
		if(sym2 == null){
			String[] arr = {sym1};
			return arr;
		}/*if*/

		String[] arr = {sym1, sym2};
		return arr;
	}
	/**  Return the name of the class.
	 * 	@return the name of the class
	 */
	public String JAVAclass(){
		return getClass().getName();
	}
	/**  Return the name of the class.
	 * 	@return the name of the class
	 */
	public String toString(){
		return JAVAclass();
	}
}
