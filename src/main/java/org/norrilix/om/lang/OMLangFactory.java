package org.norrilix.om.lang;

import java.io.PrintStream;

import org.norrilix.om.workspace.OMFactory;

/** Factory for creating objects which can
 *  be used to generate or manage
 *  object language entities such as:
 *  DDL and DML parsers, object generators or
 *  DML generators
 */
public interface OMLangFactory extends OMFactory {

  /** Creates a DDL parser
   */
  public DDLParser createDDLParser ();

  /** Creates a object generator based on given
   *  metadata
   *
   *  @param ddl DDL parser
   */
  public OMObjectGenerator createObjectGenerator (DDLParser ddl);

  /** Creates a AQL parser
   */
  public AQLParser createAQLParser ();

  /** Creates a DML parser
   */
  public DMLParser createDMLParser ();

  /** Creates a DML generator
   *
   *  @param outStream print stream the generator is associated with
   */
  public DMLGenerator createDMLGenerator (PrintStream outStream);
}
