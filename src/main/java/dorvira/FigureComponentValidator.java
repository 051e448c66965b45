package dorvira;

import java.util.List;

/**
 * This class validates that no incorrect components are added to a Figure.
 */
class FigureComponentValidator extends ChangeListenerBase {

    final Figure figure;

    FigureComponentValidator(Figure figure) {
        this.figure = figure;
    }

    @Override
    public void childAdded(ItemsEvent event) {
        for (Item item : (List<Item>) event.getChildren()) {
            if (item instanceof Curve && !(item instanceof DataCurve)) {
                throw new RuntimeException("CurveComponent is added to Figure instead of LinkedCurveComponent");
            }
        }
    }
}
