/*
 * Keeps Symbol objects in the order addSymbol registers them and hands them out one at a time
 * through a cursor. initGenerator moves the cursor back to the first symbol. createArr builds the
 * one- or two-element array of alternative names that addSymbol stores on each Symbol.
 */
package org.norrilix.om.lang.util;

import java.util.Vector;

import org.norrilix.om.OMException;

/**
   a symbol recognizer.

   Title: The Object Manager (OM)

   Description: a symbol recognizer.
*/

public
class SymbolGenerator {
  private static final transient String CLASSNAME = "SymbolGenerator";
  protected Vector symbols = new Vector();
  /**
   * Once the cursor passes the last symbol, getNextSymbol returns null until initGenerator resets
   * it.
   */
  protected int index = 0;

  public
  SymbolGenerator() {
    super();
    initGenerator();
  }

  public synchronized
  void initGenerator() {
    index = 0;
  }

  public synchronized
  Symbol getNextSymbol() {
    if(index < symbols.size())
      return (Symbol) symbols.elementAt(index++);

    return null;
  }

  public synchronized
  void addSymbol(String symbol, String[] symbolNames) {
    OMException.checkParam(getClass().getName(), "addSymbol", symbol, "symbol");
    OMException.checkParam(getClass().getName(), "addSymbol", symbolNames, "symbolNames");
    Symbol currSym = new Symbol();

    currSym.setSymbol(symbol);
    currSym.symbolNames(symbolNames);
    symbols.add(currSym);
  }

  public synchronized
  String[] createArr(String sym1, String sym2) {
    OMException.checkParam(getClass().getName(), "createArr", sym1, "sym1");
    String[] arr;

    // A null second name gives a one-element array: createArr("x", null) returns {"x"}.
    if(sym2 == null) {
      arr = new String[1];
      arr[0] = sym1;
    }
    else {
      arr = new String[2];
      arr[0] = sym1; arr[1] = sym2;
    }

    return arr;
  }
}
