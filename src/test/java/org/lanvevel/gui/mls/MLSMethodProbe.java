package org.lanvevel.gui.mls;

import org.lanvevel.lang.XDMetaObjectImpl;

/** A Java object method, as ASSERT METHOD names one: the meta-object builds it for an object. */
public class MLSMethodProbe {
    XDMetaObjectImpl mo;
    String oid;

    public MLSMethodProbe(XDMetaObjectImpl mo, String oid) { this.mo = mo; this.oid = oid; }

    public Object touch() throws Exception {
        mo.retract(oid, "touched");
        mo.check(oid, "touched", "touched " + oid);
        return "done";
    }
}
