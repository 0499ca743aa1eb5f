/*
 * Builds the MLS, XDF and OMS main frames, checks that each has at least one menu, then disposes
 * all three.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lanvevel.gui.xdf.XDF;
import org.norrilix.gui.oms.OMS;

public class StartTest {
    @Test
    public void mainFramesBuildTheirMenus() {
        MLS mls = new MLS("MLS");
        XDF xdf = new XDF("XDF");
        OMS oms = new OMS("OMS");
        assertTrue(mls.getMenuBar().getMenuCount() > 0);
        assertTrue(xdf.getMenuBar().getMenuCount() > 0);
        assertTrue(oms.getMenuBar().getMenuCount() > 0);
        mls.dispose(); xdf.dispose(); oms.dispose();
    }
}
