/*
 * Marker interface: the connection loads implementors through the object manager as
 * datastructures.
 */
package org.norrilix.db.dbs;

import java.io.Serializable;

@SuppressWarnings("serial")
public interface DBSDatastructure extends Serializable
 {
 }
