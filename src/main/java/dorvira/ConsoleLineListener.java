package dorvira;

class ConsoleLineListener implements ArgumentHandler {

    final Settings2 console;

    ConsoleLineListener(Settings2 console) {
        this.console = console;
    }

    @Override
    public void onArguments(String[] args) {
        console.process(args, false);
    }
}
