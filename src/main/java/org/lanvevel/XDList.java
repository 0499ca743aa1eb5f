/*
 * Declares the list type of this model as a DBList with nothing added.
 */
package org.lanvevel;

import org.norrilix.db.DBList;

public interface XDList extends DBList {

}
