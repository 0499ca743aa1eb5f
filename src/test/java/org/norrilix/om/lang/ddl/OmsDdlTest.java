package org.norrilix.om.lang.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Iterator;

import org.junit.Test;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.aql.OmsAqlTest;

/** DDL as the DDL/DML frame parses and evaluates it (checkDDL, loadSchema). */
public class OmsDdlTest {

    static String members(Iterator attrs) {
        String res = "";
        while (attrs.hasNext()) {
            OMAttribute a = (OMAttribute) attrs.next();
            res += a.getName() + ":" + a.getType().getInstanceName() + " ";
        }
        return res;
    }

    @Test
    public void checkDDLNamesAnUndefinedType() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        String msg = ws.checkDDL(new StringReader("SCHEMA S; type T (a: strin); END S;"));
        assertTrue(msg, msg.contains("The following types have not been defined") && msg.contains("strin"));
    }

    @Test
    public void forwardTypesAndKindConstraintAreKept() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        ws.loadSchema(new StringReader("SCHEMA Fwd; type A ( m: (p: B, q: int) -> (r: B); ); type B ( y: int; ); "
                + "collection As: set of A; constraint As is kind; END Fwd;"));
        assertEquals("p:B q:int ", members(ws.getType("A").getMethod("m").getParameterTypeDescs()));
        assertEquals("r:B ", members(ws.getType("A").getMethod("m").getReturnTypeDescs()));
        String sources = "";
        for (Object c : ws.getCollection("OMConstraints")) {
            if (((OMConstraint) c).getConstraint() == 10) {
                for (Iterator it = ((OMConstraint) c).sources(); it.hasNext();) sources += it.next();
            }
        }
        assertEquals("As", sources);
    }
}
