/*
 * Opens the given file in `target`, which may be a different window from the one stored as owner.
 */
package dorvira;

import java.io.File;

class OpenFileRunner implements Runnable {
    final MainWindow target;
    final File file;
    final MainWindow owner;

    OpenFileRunner(MainWindow owner, MainWindow target, File file) {
        this.owner = owner;
        this.target = target;
        this.file = file;
    }

    public void run() {
        target.openFile(file);
    }
}
