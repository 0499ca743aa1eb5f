package org.norrilix.om.lang;

import java.io.Reader;

import org.norrilix.om.OMCollection;

/** Object generator creating virtual objects and
 *  returning them as a collection.
 */
public interface OMObjectGenerator {

  /** Generates a virtual object collection based on the metadata
   *  given to this generator by splitting object definitions in the
   *  given reader.
   *
   *  @param reader Reader giving object definitions
   *
   *  @return object collection of this generation process
   */
  public OMCollection generate (Reader reader);
}
