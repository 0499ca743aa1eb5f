/*
 * Extends the collection algebra with operations on associations, each taking the association as
 * an explicit argument. domain and range return collections, and every other method returns an
 * OMAssociation; composition takes its left-side association first.
 */
package org.norrilix.om;

public interface OMBinAlgebra extends OMAlgebra {

    public OMCollection domain(OMAssociation assoc);

    public OMCollection range(OMAssociation assoc);

    public OMAssociation dr(OMAssociation assoc, Object collection);

    public OMAssociation ds(OMAssociation assoc, Object collection);

    public OMAssociation rr(OMAssociation assoc, Object collection);

    public OMAssociation rs(OMAssociation assoc, Object collection);

    public OMAssociation inverse(OMAssociation assoc);

    public OMAssociation composition(OMAssociation leftsideAsoc, OMAssociation rightsideAsoc);

    public OMAssociation nest(OMAssociation assoc);

    public OMAssociation unnest(OMAssociation assoc);

    public OMAssociation division(OMAssociation assoc, OMCollection collection);

    public OMAssociation closure (OMAssociation assoc);
}
