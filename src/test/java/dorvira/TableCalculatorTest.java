/*
 * Feeds lines to the TextHistory calculator the way a typed entry would be processed. It checks an
 * assignment, a built-in function, reuse of the last result through ans, and that an unknown
 * function leaves a status message while the last result stays as it was.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The calculator: assignments, functions, the last result, errors. */
class TableCalculatorTest {

    /**
     * Sets the input text and processes it as one entry; the result or error goes to lastResult
     * and statusField.
     */
    private static void enter(TextHistory calc, String text) {
        calc.inputField.setText(text);
        calc.processInput();
    }

    @Test
    void assignsVariablesAndEvaluatesWithFunctions() throws Exception {
        ShellAppFixture.start();
        TextHistory calc = new TextHistory();
        enter(calc, "a = 2 + 1");
        // With a = 3, this is 3^2 + gamma(3) = 9 + 2 = 11.
        enter(calc, "a^2 + gamma(3)");
        assertEquals("11", calc.lastResult);
        // ans holds the previous result, 11, so the value is 22.
        enter(calc, "ans * 2");
        assertEquals("22", calc.lastResult);
        // An unknown function fails: a status message appears and lastResult keeps 22.
        enter(calc, "1 + nosuch(2)");
        assertTrue(calc.statusField.getText().length() > 0);
        assertEquals("22", calc.lastResult);
    }
}
