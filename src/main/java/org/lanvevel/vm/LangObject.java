package org.lanvevel.vm;

/**
 * interface LangObject.
 * This interface is implemented by all additional language
 * objects like Descriptors, Managers, etc.
 *
 * @see ObjectDesc
 */

public interface LangObject {

  public Object cloneObject ();

}
