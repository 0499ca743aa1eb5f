package org.norrilix.db.objy;

/**
 * marks an objectivity datastructure that needs to be converted
 * back to a java datastructure when it is loaded.
 */
public interface OBJYDatastructure {
}
