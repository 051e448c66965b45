package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A locked parameter keeps its value; the lock and a typed value are undone. */
class FitParameterLockTest {

    @Test
    void lockAndValueEditsAreUndone() {
        ParametricCurve c = new TextTool();
        c.initialize(new DoubleRect(0, 0, 30, 3));
        Variable a = c.getParams()[0];
        a.setValue(2);

        CurveParameterLockCommand lock = new CurveParameterLockCommand(a, true);
        lock.doAction();
        assertTrue(a.isFixed());
        a.setValue(5); // what a fit does: no effect on a locked parameter
        assertEquals(2, c.getParamValue(0), 0);
        lock.undoAction();
        assertFalse(a.isFixed());

        CurveParameterChangingCommand change = new CurveParameterChangingCommand(a, 4);
        change.doAction();
        assertEquals(4, c.getParamValue(0), 0);
        change.undoAction();
        assertEquals(2, c.getParamValue(0), 0);
    }
}
