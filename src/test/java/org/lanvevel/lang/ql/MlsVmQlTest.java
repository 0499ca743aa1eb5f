package org.lanvevel.lang.ql;

import static org.junit.Assert.*;

import java.io.StringBufferInputStream;
import java.util.Vector;

import org.junit.Test;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.DMLParser;
import org.lanvevel.lang.dml.DMLSymbolGenerator;
import org.lanvevel.lang.dml.MlsVmDmlTest;

public class MlsVmQlTest {
    XDMetaObject mo;

    /** The members of the group each QL statement yields, as aliases. */
    Vector query(String ql) throws Exception {
        QLParser parser = new QLParser(new QLSymbolGenerator(), null, mo, true);
        assertTrue(parser.getMessage(), parser.parse(new StringBufferInputStream(ql)));
        Vector res = parser.getResults(), aliases = new Vector();
        for (int i = 0; i < res.size(); i++) {
            XDIterator it = res.elementAt(i) instanceof XDIterator ? (XDIterator)res.elementAt(i)
                                                                   : mo.members((String)res.elementAt(i));
            while (it.hasMoreElements())
                aliases.addElement(mo.retrieveAlias((String)it.nextElement()));
        }
        return aliases;
    }

    @Test
    public void sampleQueries() throws Exception {
        mo = MlsVmDmlTest.openRAM();
        assertTrue(new DMLParser(new DMLSymbolGenerator(), null, mo, true).parse(new StringBufferInputStream(
            MlsVmDmlTest.SAMPLE + " CREATE OBJECT carol; CREATE OBJECT board; INSERT INTO board : [carol];")));
        assertEquals(2, query("MEMBERS (staff)").size());
        assertEquals(3, query("UNION (staff, board)").size());
        assertEquals("[alice]", query("SELECT (staff, name, =, Alice)").toString());
        assertEquals("[alice]", query("SELECT (staff, age, >=, 40)").toString());
    }
}
