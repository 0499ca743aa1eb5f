package org.norrilix.om.lang.dml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.aql.OmsAqlTest;

/** DML as the DDL/DML frame's Parse DML runs it (checkDML, evaluation off). */
public class OmsDmlTest {

    @Test
    public void parseOnlyLeavesTheWorkspaceUnchanged() {
        OMWorkspace ws = OmsAqlTest.libraryWorkspace();
        assertNull(ws.checkDML(new StringReader(OmsAqlTest.DML + " create collection Extra as bag membertype Book;")));
        assertNull(ws.getObject("ann"));
        assertNull(ws.getCollection("Extra"));
        assertEquals(0, ws.getCollection("Wrote").size());
        ws.importData(new StringReader(OmsAqlTest.DML));
        assertEquals(2, ws.getCollection("Wrote").size());
    }
}
