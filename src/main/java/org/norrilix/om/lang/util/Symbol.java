package org.norrilix.om.lang.util;

/**
   A symbol as it comes from the SymbolGenerator

   Title: The Object Manager (OM)

   Description: A symbol as it comes from the SymbolGenerator
*/

public
class Symbol {
  protected double nval = 0.0;
  protected String sval = "";

  protected int symbolType = 0;
  protected String symbol = "";
  protected String[] symbolNames;

  public synchronized
  boolean isEqualTo(String symbol) {
    // A null on either side never matches.
    if(symbol == null || this.symbol == null)
      return false;
    return symbol.equals(this.symbol);
  }

  public synchronized
  boolean isIdent() {
    String val = getStringVal();

    // Character.isLetter accepts any Unicode letter. Without such a string value, only a symbol of
    // exactly "ident" counts as an identifier.
    if(val != null && val.length() > 0) {
      if(Character.isLetter(val.charAt(0)))
	return true;
    }

    return isEqualTo("ident");
  }

  public synchronized
  double getNumVal() {
    return nval;
  }

  public synchronized
  void setNumVal(double nval) {
    this.nval = nval;
  }

  public synchronized
  String getStringVal() {
    return sval;
  }

  public synchronized
  void setStringVal(String sval) {
    // No null check here, so sval may become null; isIdent and toString tolerate it.
    this.sval = sval;
  }

  /**
     Returns the symbol type

     @return the symbol type
  */

  public synchronized
  int getSymbolType() {
    return symbolType;
  }

  /**
     sets the symbol type

     @param symbolType the symbol type
  */

  public synchronized
  void setSymbolType(int symbolType) {
    this.symbolType = symbolType;
  }

  /**
     Returns the recognized symbol

     @return the recognized symbol
  */

  public synchronized
  String getSymbol() {
    return symbol;
  }

  /**
     Sets the recognized symbol

     @param symbol the symbol the symbol recognizer has found
  */

  public synchronized
  void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  /**
     Returns a list of alternative symbol-names.
     This list is only for information and may not appear in <b>xdb</b> programs.
     This list helps to increase the error-recognition in case of user-errors.

     @return the string-array of symbol-names
  */

  public synchronized
  String[] symbolNames() {
    return symbolNames;
  }

  /**
     Sets the list of alternative symbol-names.
     This list is only for information and may not appear in <b>xdb</b> programs.
     This list helps to increase the error-recognition in case of user-errors.

     @param symbolNames the string-array of symbol-names
  */

  public synchronized
  void symbolNames(String[] symbolNames) {
    this.symbolNames = symbolNames;
  }

  /**
     Returns an overview regarding the Symbol-object

     @return the Symbol overview
  */

  @Override
  public
  String toString() {
    // Not synchronized, so fields read while another thread updates them may not belong together.
    String msg = "\nSymbol = " + symbol;
    msg += "\nSymbol type = " + String.valueOf(symbolType);
    msg += "\nString value = " + sval;
    msg += "\nNum. value = " + String.valueOf(nval);

    return msg;
  }
}
