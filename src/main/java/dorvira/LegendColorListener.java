/*
 * On every action event, writes the legend color button's color into the figure settings'
 * "legend_color" key. The color is stored as the decimal string of getRGB(), so its alpha travels
 * in the top byte.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for a change in the legend color.*/
class LegendColorListener implements ActionListener {
    final LegendPanel legendPanel;

    LegendColorListener(LegendPanel legendPanel) {
        this.legendPanel = legendPanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(legendPanel.figure.getSettings(), "legend_color",
                Integer.toString(legendPanel.colorButton.getColorWithAlpha().getRGB()),
                "Changing Color Map Legend Style")).execute();
    }
}
