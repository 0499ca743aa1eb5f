package org.norrilix.om.lang;

import org.norrilix.om.lang.aql.util.Interpreter;

/** AQL parser which can be used to control executions
 *  of statement entities by an AQL interpreter.
 *  Such statement entities can for instance be take from a
 *  statement list of a given or a default interpreter
 */
public interface AQLParser extends OMParser {

  /** The interpreter together which this
   *  parser is used
   */
  public void setInterpreter (Interpreter interpreter);

  /** Gives which interpreter together
   *  which this parser is used
   */
  public Interpreter getInterpreter ();
}
