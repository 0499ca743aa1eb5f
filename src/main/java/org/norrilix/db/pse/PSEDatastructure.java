/*
 * Marker type; PSEConnection loads values carrying it as datastructures.
 */
package org.norrilix.db.pse;

public interface PSEDatastructure {
}
