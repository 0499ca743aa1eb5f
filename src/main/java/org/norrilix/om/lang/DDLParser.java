package org.norrilix.om.lang;

import java.util.Iterator;

/** DDL parser creating type and association entities
 */
public interface DDLParser extends OMParser {

  /** Gives the parsed schemas
   *
   *  @return an iterator of SchemaDesc
   */
  public Iterator getTypes ();

  /** Gives the parsed assciations and
   *  the roles they establish (between its elements)
   *
   *  @return an iterator of type AssocDesc if
   *            attributes is set to falls, AssocSumDesc otherwise
   */
  public Iterator getDescriptors (boolean attributes);

  /** Gives the name of the schema section of the
   *  parsed schema definition
   */
  public String getSchemaName ();

  /** Gives an Iterator of the parsed schema evolution statements.
   *
   *  @return an Iterator of Command objects or null, if no schema evolution
   *          is intended
   */
  public Iterator getSchemaEvolutionCommands ();
}
