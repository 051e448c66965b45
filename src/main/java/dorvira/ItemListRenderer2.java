/*
 * Draws each list entry as a PlotStyle preview by reconfiguring one shared LinePreviewPanel for
 * every cell, instead of the text label that DefaultListCellRenderer would normally return.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemListRenderer2 extends DefaultListCellRenderer {
    LinePreviewPanel renderer = new LinePreviewPanel();
    final AxisSettingsPanel listener;
    final AxisScalePanel panel;

    ItemListRenderer2(AxisScalePanel panel, AxisSettingsPanel editor) {
        this.panel = panel;
        this.listener = editor;
    }

    /**
     * Every call resets all preview flags, so settings from the cell painted before cannot carry
     * over. The value must be a PlotStyle or the cast throws ClassCastException, and index and
     * cellHasFocus are ignored.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.renderer.setSharpLines(false);
        this.renderer.setEnabled(list.isEnabled());
        this.renderer.setSelected(isSelected);
        this.renderer.setItem((PlotStyle)value);
        this.renderer.setReversed(false);
        this.renderer.setFilled(true);
        this.renderer.setRounded(false);
        return this.renderer;
    }
}
