/*
 * Stores the fill colour button's colour, alpha included, as f_color in Color.getRGB packed ARGB
 * form and schedules a refresh, unless the toolbar is updating itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorListener implements ActionListener {
    final ObjectToolBar owner;

    ColorListener(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if(owner.updatingUi) return;
        owner.setProperty("f_color", Integer.toString(owner.fillColorButton.getColorWithAlpha().getRGB()));
        owner.scheduleRefresh();
    }
}
