package org.lanvevel.vm.ml;

import org.lanvevel.vm.Statement;
import org.lanvevel.vm.lang.Symbol;

/** MLSymbol with an attached Statement.
**/
public class MLSymbol extends Symbol
{
  /**
   * Null until setStatement is called; both accessors use the symbol's lock.
   */
  protected Statement statement;

  /** Returns the Statement for this MLSymbol.
   *
   * @return the Statement.
   * @see org.lanvevel.vm.Statement
   * @see #setStatement
  **/
  public synchronized Statement getStatement()
  {
    return statement;
  }


  /** Sets a Statement for this MLSymbol.
   *
   * @param statement the statement to set.
   * @see org.lanvevel.vm.Statement
   * @see #getStatement
  **/
  public synchronized void setStatement(Statement statement)
  {
    this.statement = statement;
  }

}
