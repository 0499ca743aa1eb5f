package org.norrilix.db.db4o;

/**
 * Marker interface for DB4O data structures.
 */
public interface DB4ODatastructure 
{
}
