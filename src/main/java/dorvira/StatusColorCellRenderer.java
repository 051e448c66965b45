/*
 * Tints numeric table cells by column, on top of NumberCellRenderer's rendering. Columns 3, 4 and 5
 * get errorColor, okColor and infoColor; every other column gets the table's own background.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class StatusColorCellRenderer extends NumberCellRenderer {
    int alpha = 240;
    Color errorColor = new Color(255, 235, 229);
    Color okColor = new Color(232, 255, 224);
    Color infoColor = new Color(229, 244, 255);
    final PaletteEditorPanel owner;

    StatusColorCellRenderer(PaletteEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Selected or focused cells keep the look the superclass set, so the selection highlight
        // stays visible. Only JLabel components are recoloured.
        if (component instanceof JLabel && !isSelected && !hasFocus) {
            Color background;
            switch (column) {
                case 3: {
                    background = this.errorColor;
                    break;
                }
                case 4: {
                    background = this.okColor;
                    break;
                }
                case 5: {
                    background = this.infoColor;
                    break;
                }
                // Other columns are set back to the table background so a tint from an earlier
                // cell does not persist when the renderer component is reused.
                default: {
                    background = table.getBackground();
                }
            }
            component.setBackground(background);
        }
        return component;
    }
}
