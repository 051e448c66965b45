package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/** Listen to text cursor movements. */
class CaretPositionListener implements CaretListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    CaretPositionListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void caretUpdate(final CaretEvent e) {
        owner.formulaEditor.refresh();
    }
}
