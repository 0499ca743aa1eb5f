/*
 * Declares set operations on OMCollection values, each returning an OMCollection except
 * cardinality, which returns an int; select takes restriction and operation strings plus a
 * parameter object.
 */
package org.norrilix.om;

public interface OMAlgebra {

    public OMCollection select(OMCollection in, String restriction, String operation, Object parameter);

    public OMCollection union(OMCollection set1, OMCollection set2);

    public OMCollection intersection(OMCollection set1, OMCollection set2);

    public OMCollection difference(OMCollection set1, OMCollection set2);

    public OMCollection flatten(OMCollection coll);

    public int cardinality(OMCollection coll);
}
