package dorvira;

class OnCloseHandler implements Callback {
    final Controller owner;

    OnCloseHandler(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.close();
    }
}
