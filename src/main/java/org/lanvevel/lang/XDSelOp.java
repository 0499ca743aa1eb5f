package org.lanvevel.lang;

/**
 * User-defined Selection Operator Interface.
 * Implement this interface if necessary to create user-defined methods
 * for tuple selection in a relation (selection predicates).
 */
public abstract interface XDSelOp {
	/**
	 * Return true to keep the tuple with this OID in the selection result.
	 */
	public abstract boolean select(String pOID);
}
