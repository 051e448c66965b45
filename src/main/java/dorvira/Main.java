package dorvira;

import javax.swing.SwingUtilities;

/**
 * Starts the program on the Swing event thread.
 */
public class Main {

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ApplicationSetup().start(args);
            }
        });
    }
}
