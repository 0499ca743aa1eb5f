package org.norrilix.om.lang;

import org.norrilix.om.OMCollection;
import org.norrilix.om.OMObject;

/** DML generator exporting elements created
 *  during object language processing into specific DML.
 *  This interface especially yields a generic
 *  interface to methods transforming language specific
 *  parsing results
 */
public interface DMLGenerator {

  /** Exports the result */
  public void export ();

  /** Creates the specified object
   *
   *  @param obj the object to be created
   */
  public void createObject (OMObject obj);

  /** Creates the specified collection
   *
   *  @param coll the collection to be created
   */
  public void createCollection (OMCollection coll);

  /** Closes the import and exports the result */
  public void close ();
}
