/*
 * Declares one capability, cloneObject, which hands back its result typed only as Object.
 */
package org.norrilix.om.lang.util;

public interface LangObject {
  public Object cloneObject ();
}
