/*
 * Declares the map type of this model as a DBMap with nothing added.
 */
package org.lanvevel;

import org.norrilix.db.DBMap;

public interface XDMap extends DBMap {

}
