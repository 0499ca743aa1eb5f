/*
 * Declares a collection of source-target pairs, each represented as an OMBinObject. Pairs can be
 * given as two objects or as an Object array; the array forms of create, add and contains declare
 * InvalidArgumentException, while remove(Object[]) declares none.
 */
package org.norrilix.om;

import org.norrilix.om.exception.InvalidArgumentException;

public interface OMAssociation extends OMCollection {

    public OMBinObject create(Object source, Object target);

    public boolean add(Object source, Object target);


    public OMBinObject create(Object values[]) throws InvalidArgumentException;

    public boolean add(Object values[]) throws InvalidArgumentException;


    public boolean contains(Object source, Object target);

    public boolean contains(Object values[]) throws InvalidArgumentException;

    public boolean remove(Object source, Object target);

    public boolean remove(Object values[]);


    public OMCollection domain();

    public  OMCollection range();

    /**
     * These share their shape with OMBinAlgebra's methods minus the association argument: dr, ds,
     * rr, rs, nest, unnest and closure keep their names, while inv, comp and div match inverse,
     * composition and division.
     */
    public OMAssociation dr(Object collection);

    public OMAssociation ds(Object collection);

    public OMAssociation rr(Object collection);

    public OMAssociation rs(Object collection);

    public OMAssociation inv();

    public OMAssociation comp(OMAssociation relation);

    public OMAssociation nest();

    public OMAssociation unnest();

    public OMAssociation div(OMCollection collection);

    public OMAssociation closure();

}
