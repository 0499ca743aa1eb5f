/*
 * Evaluates a script that writes twenty lines, six times over, each time on a new interpreter
 * joined to a new MLS manager window, all sharing one RAM database. The interpreter runs on its
 * own thread and the test joins it, so if writing output blocks, the test ends at its 20-second
 * timeout instead of finishing.
 */
package org.lanvevel.gui.mls;

import static org.junit.Assert.assertTrue;

import java.io.StringBufferInputStream;

import org.junit.Test;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.dml.MlsVmDmlTest;
import org.lanvevel.vm.ml.InterpreterImpl;
import org.lanvevel.vm.ml.MLParser;

/** In a class of its own, so its JVM starts with no window (surefire does not reuse forks). */
public class MlsVmOutputDeadlockTest {
    /** Evaluate Script joins its interpreter and the MLS manager window like this. */
    @Test(timeout = 20000)
    public void evaluatedScriptWritingTwentyLinesFinishes() throws Exception {
        XDMetaObject mo = MlsVmDmlTest.openRAM();
        StringBuffer src = new StringBuffer("MODULE w; BEGIN ");
        for (int i = 0; i < 20; i++)
            src.append("writeln(\"line " + i + "\"); ");
        for (int k = 0; k < 6; k++) {
            InterpreterImpl interpreter = new InterpreterImpl();
            InterpreterManagerImpl mgr = new InterpreterManagerImpl("MLS");
            // The interpreter and manager are linked both ways, and the parser gets the
            // interpreter as statement manager before parsing.
            interpreter.setInterpreterManager(mgr);
            mgr.setTopLevelInterpreter(interpreter);
            interpreter.setManager("metaObject", mo);
            MLParser p = new MLParser(null);
            interpreter.setManager("parser", p);
            interpreter.setManager("mlFactory", p.getFactory());
            p.setStatementManager(interpreter);
            assertTrue(p.parse(new StringBufferInputStream(src + "END w.")));
            // reset comes after parsing and before the thread starts the interpreter.
            interpreter.reset();
            Thread t = new Thread(interpreter);
            t.start();
            t.join();
            // Each round has its own window, so its text must end with the last of the twenty
            // lines.
            assertTrue(mgr.textArea.getText().endsWith("line 19\n"));
        }
    }
}
