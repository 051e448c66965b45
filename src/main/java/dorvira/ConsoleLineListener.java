/*
 * Passes the command-line arguments it receives to AppSettings.showMainWindow, with false as the
 * second argument.
 */
package dorvira;

class ConsoleLineListener implements ArgumentHandler {

    final AppSettings console;

    ConsoleLineListener(AppSettings console) {
        this.console = console;
    }

    @Override
    public void onArguments(String[] args) {
        console.showMainWindow(args, false);
    }
}
