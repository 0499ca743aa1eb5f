/*
 * Checks that XDBeanManager creates beans that keep their values and loads them by OID or by
 * alias. It also checks that a bean reads the attributes and values of the beans listed in its
 * DATASOURCES, even when two beans list each other.
 */
package org.lanvevel.beans;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDWorkspace;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;
import org.lanvevel.workspace.xdf.XDFConnection;
import org.lanvevel.workspace.xdf.XDFFactory;

public class XDBeanManagerTest {

    /**
     * Closing the workspace after each test lets the next test create its own workspace.
     */
    @After
    public void close() {
        XDWorkspace.closeWorkspace();
    }

    /** createBean / loadBean / values, and a data source's attributes and values seen through a bean. */
    @Test
    public void beansStoreAndLoadValues() throws Exception {
        XDDBConnection c = new XDFConnection("org.norrilix.db.dbs.DBSConnection");
        c.create("XD_");
        XDWorkspace.createWorkspace("XD_", new XDFFactory(c));
        XDMetaObject mo = new XDMetaObjectImpl();
        XDBeanManager mgr = new XDBeanManager(mo);

        XDBean a = mgr.createBean("beanA");
        a.setValue("color", "blue");
        // Loading by OID returns a bean with the same OID.
        assertEquals(a.getOID(), mgr.loadBean(a.getOID(), true).getOID());
        XDBean loaded = mgr.loadBean("beanA");
        assertEquals("blue", loaded.getValue("color"));
        // An unknown alias loads as null rather than throwing.
        assertNull(mgr.loadBean("nobean"));

        XDBean b = mgr.createBean("beanB");
        b.addValue("DATASOURCES", "beanA");
        b = mgr.loadBean("beanB");
        // beanB's own DATASOURCES value is not among the names: only color, taken from beanA, is
        // listed.
        XDBeanIterator names = b.getAttrNames();
        assertEquals("color", names.nextElement());
        assertFalse(names.hasMoreElements());
        assertEquals("blue", b.getAttrVal("color"));

        // beanA and beanB now list each other: loading either ends
        a.addValue("DATASOURCES", "beanB");
        // Whichever bean is loaded first, color still resolves to beanA's value.
        assertEquals("blue", mgr.loadBean("beanA").getAttrVal("color"));
        assertEquals("blue", mgr.loadBean("beanB").getAttrVal("color"));
    }
}
