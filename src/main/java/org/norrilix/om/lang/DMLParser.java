package org.norrilix.om.lang;

/** DML parser creating object entities
 */
public interface DMLParser extends OMParser {

  /** Shall this parser commit any expression it reveives immedietly ?
   *  Or in a transaction context ?
   *
   *  @param value true to evaluate immediately
   */
  public void setEval (boolean value);
}
