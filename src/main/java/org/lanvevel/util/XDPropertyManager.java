package org.lanvevel.util;

import org.norrilix.util.XDSystem;

/**
 * The property manager handles the property object of a
 * visual lanvevel object.
 */

public class XDPropertyManager extends XDSystem {


  public String JAVAclass  () { return getClass().getName(); }
  public String toString  () { return JAVAclass(); }
}
