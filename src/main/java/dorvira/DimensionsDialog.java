/*
 * Non-modal dialog that shows and edits the position and size of the items selected on a drawing
 * canvas, in a unit picked from a combo box. setSelection registers it with the canvas; onCancel
 * re-collects the selected items, subscribes to their property sources and schedules refreshFields
 * on the event thread, which fills a field only where all items agree. Separate listener classes
 * turn Enter in the x and y fields into edits, and keep width and height in proportion through
 * updateHeightFromWidth and updateWidthFromHeight, with suppressUpdate stopping the two from
 * triggering each other. Unit choice, aspect lock and window position are kept in the app
 * settings.
 */
package dorvira;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A dialog for setting object dimensions.
 */
public class DimensionsDialog extends JDialog implements PlotListener, SelectionListener4 {
    private PlotWindow editor;
    /**
     * Canvas whose selection is shown. It is null until setSelection is called and again after
     * dispose; the x and y position listeners return early while it is null.
     */
    DrawingCanvas selection = null;
    /**
     * Snapshot of the selected entities taken in onCancel. It is also the record of which items
     * this dialog is registered on, so it is cleared only after those registrations have been
     * removed.
     */
    ArrayList selectedItems = new ArrayList();

    private JLabel unitsLabel = new JLabel("Units:"), xLabel = new JLabel("X:"),
        yLabel = new JLabel("Y:"), widthLabel = new JLabel("Width:"),
        heightLabel = new JLabel("Height:");
    /**
     * Entry 0 is percent of canvas, followed by one entry per PageSettings.UNIT_NAMES, then px.
     * getXScale, getYScale and saveUnits rely on this order by subtracting 1 from the index.
     */
    private JComboBox unitsBox = new JComboBox();
    ExpressionField xField = new ExpressionField(8), yField = new ExpressionField(8),
        widthField = new ExpressionField(8), heightField = new ExpressionField(8);
    /** Button to keep aspect ratio */
    JToggleButton keepAspectButton = new ToggleButton();

    /**
     * Base width/height of all selected items: used when adjusting heights
     * to keep aspect ratio constant.
     */
    private double baseWidth = Double.NaN, baseHeight = Double.NaN;

    /**
     * Flag that width/height updates are suppressed while a field is being
     * updated.
     */
    private boolean suppressUpdate = false;

    public DimensionsDialog(PlotWindow editor) {
        super(editor.getFrame());
        this.editor = editor;
        setModal(false);
        setTitle("Dimensions");
        setIconImage(IconLibrary.dimensionsImage);

        unitsBox.addItem("% of canvas size");
        for (String unitName : PageSettings.UNIT_NAMES) {
            unitsBox.addItem(unitName);
        }
        unitsBox.addItem("px");
        unitsBox.setPreferredSize(unitsBox.getPreferredSize());
        unitsBox.setMaximumSize(unitsBox.getPreferredSize());
        // The setting holds the combo index minus one, so one is added back; the lower clamp turns
        // a negative value into the percent entry. For example, the default 0 selects index 1, the
        // first unit name.
        unitsBox.setSelectedIndex(Math.max(0, Math.min(unitsBox.getItemCount(),
                                                       AppSettings.getSettings().getIntOrDefault("units_or_canvas", 0) + 1)));

        Container contentPane = getContentPane();
        // Grid rows are 0 x, 1 y, 2 width, 3 height and 4 units. Column 2 holds the lock button,
        // spanning the width and height rows.
        contentPane.setLayout(new GridBagLayout());

        Box unitsBoxFlow = Box.createHorizontalBox();
        unitsBoxFlow.add(unitsLabel);
        unitsBoxFlow.add(Box.createHorizontalGlue());
        unitsBoxFlow.add(Box.createHorizontalStrut(5));
        unitsBoxFlow.add(unitsBox);

        Insets xLabelInsets = new Insets(5, 5, 0, 5);
        Insets yLabelInsets = new Insets(2, 5, 0, 5);
        Insets widthLabelInsets = new Insets(8, 5, 0, 5);
        Insets heightLabelInsets = new Insets(2, 5, 0, 5);
        Insets unitsLabelInsets = new Insets(8, 5, 5, 5);
        Insets xFieldInsets = new Insets(5, 2, 0, 5);
        Insets yFieldInsets = new Insets(2, 2, 0, 5);
        Insets widthFieldInsets = new Insets(8, 2, 0, 5);
        Insets heightFieldInsets = new Insets(2, 2, 0, 5);
        Insets unitsBoxInsets = new Insets(8, 2, 5, 5);
        Insets toggleInsets = new Insets(9, 0, 0, 5);

        contentPane.add(unitsLabel, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.EAST,
                                                           GridBagConstraints.NONE, unitsLabelInsets, 0, 0));
        contentPane.add(unitsBox, new GridBagConstraints(1, 4, 2, 1, 1, 1, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, unitsBoxInsets, 0, 0));
        contentPane.add(xLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
                                                       GridBagConstraints.NONE, xLabelInsets, 0, 0));
        contentPane.add(xField, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, xFieldInsets, 0, 0));
        contentPane.add(yLabel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST,
                                                       GridBagConstraints.NONE, yLabelInsets, 0, 0));
        contentPane.add(yField, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, yFieldInsets, 0, 0));
        contentPane.add(widthLabel, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.EAST,
                                                           GridBagConstraints.NONE, widthLabelInsets, 0, 0));
        contentPane.add(widthField, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL, widthFieldInsets, 0, 0));
        contentPane.add(keepAspectButton, new GridBagConstraints(2, 2, 1, 2, 1, 1, GridBagConstraints.CENTER,
                                                                 GridBagConstraints.NONE, toggleInsets, 0, 0));
        contentPane.add(heightLabel, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.EAST,
                                                            GridBagConstraints.NONE, heightLabelInsets, 0, 0));
        contentPane.add(heightField, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                            GridBagConstraints.HORIZONTAL, heightFieldInsets, 0, 0));

        keepAspectButton.setFocusable(false);
        keepAspectButton.setIcon(IconLibrary.lockOffIcon);
        keepAspectButton.setSelectedIcon(IconLibrary.lockOnIcon);
        keepAspectButton.setMargin(new Insets(1, 1, 1, 1));
        keepAspectButton.setToolTipText("Keep aspect ratio");
        keepAspectButton.setSelected(AppSettings.getSettings().getBooleanOrDefault("dimensions_keep_aspect_ratio", false));

        pack();
        // With no default button, Enter pressed in a field is not taken by a dialog button and
        // reaches that field's own action listener.
        getRootPane().setDefaultButton(null);
        setSize(getPreferredSize());
        setResizable(false);

        // Listeners are added only after the combo has been preselected, so the initial
        // setSelectedIndex does not fire UnitsChangedListener and save or refresh before any
        // selection exists.
        unitsBox.addActionListener(new UnitsChangedListener(this));
        xField.addActionListener(new XPositionListener(this));
        yField.addActionListener(new YPositionListener(this));
        widthField.addActionListener(new WidthScaleListener(this));
        heightField.addActionListener(new HeightScaleListener(this));
        xField.addFocusListener(new WidthFieldFocusSelector(this));
        yField.addFocusListener(new HeightFieldFocusSelector(this));
        widthField.addFocusListener(new ScaleFieldFocusSelector(this));
        heightField.addFocusListener(new SelectAllOnFocus(this));
        // Document listeners fire on every keystroke, so the paired field follows while the user
        // is typing, not only on Enter.
        widthField.getDocument().addDocumentListener(new WidthChangeListener(this));
        heightField.getDocument().addDocumentListener(new HeightChangeListener(this));

        this.editor.getStyle().installShortcuts(rootPane);
        DialogKeys.installCloseOnEscape(this);

        pack();
        // The final pack sizes the dialog; restorePosition may then move it to its saved place.
        WindowUtils.restorePosition(this, "dimensions");
    }

    /**
     * If aspect ratio should be maintained, update the height field from
     * the width one.
     */
    void updateHeightFromWidth() {
        // Field values are in display units, so the ratio of the scales converts width units to
        // height units before the base ratio is applied. For example, in cm (equal scales) with
        // base 4 by 2, typing 6 in width gives 6·2/4 = 3. Mixed sizes leave a base at NaN, which
        // turns the link off.
        if (!suppressUpdate && keepAspectButton.isSelected() &&
            !Double.isNaN(baseHeight) && !Double.isNaN(baseWidth)) {
            // The flag stops the height field's own document event from calling
            // updateWidthFromHeight and writing back into width in a loop.
            suppressUpdate = true;
            heightField.setValue(widthField.getValue() * getYScale() / getXScale() * baseHeight / baseWidth);
            suppressUpdate = false;
        }
    }

    /**
     * If aspect ratio should be maintained, update the width field from
     * the height one.
     */
    void updateWidthFromHeight() {
        // Mirror of updateHeightFromWidth: the height is converted to width units and scaled by
        // baseWidth/baseHeight.
        if (!suppressUpdate && keepAspectButton.isSelected() &&
            !Double.isNaN(baseWidth) && !Double.isNaN(baseHeight)) {
            suppressUpdate = true;
            widthField.setValue(heightField.getValue() * getXScale() / getYScale() * baseWidth / baseHeight);
            suppressUpdate = false;
        }
    }

    /**
     * Provide the selection model to use.
     */
    public void setSelection(DrawingCanvas newSelection) {
        // The old canvas is unhooked first so it stops notifying this dialog.
        if (this.selection != null) {
            this.selection.removeChangeListener(this);
        }
        this.selection = newSelection;
        if (this.selection != null) {
            this.selection.addChangeListener(this);
        }
        // onCancel rebuilds selectedItems from the new canvas, or empties them when it is null,
        // and schedules a refresh.
        onCancel();
    }

    @Override
    public void onItem(Axes2 axes2) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
        // Removes this dialog from each previously tracked item's source, chosen from the item's
        // current state: the axes for axes elements, otherwise the item's own or its parent's
        // properties.
        for (Object o : selectedItems) {
            PlotItem dm = (PlotItem)o;
            if (dm instanceof AxesElement) {
                ((AxesElement)dm).getAxes().removeListener(this);
            } else {
                if (!dm.isSelected() || dm.getParent() == null) {
                    dm.getProperties().removeListener((SelectionListener4) this);
                } else {
                    dm.getParent().getProperties().removeListener((SelectionListener4) this);
                }
            }
        }
        selectedItems.clear();
        if (selection != null) {
            // A null entity list leaves selectedItems empty, so refreshFields disables and clears
            // every field.
            List entities = selection.getSelectedEntities();
            if (entities != null) {
                selectedItems.addAll(entities);
                for (Object o : selectedItems) {
                    PlotItem dm = (PlotItem)o;
                    if (dm instanceof AxesElement) {
                        ((AxesElement)dm).getAxes().addListener(this);
                    } else {
                        // Items whose isSelected is true are tracked through their parent's
                        // properties, matching the x and y listeners, which edit the parent for
                        // such items.
                        if (!dm.isSelected()) {
                            dm.getProperties().addListener((SelectionListener4) this);
                        } else {
                            dm.getParent().getProperties().addListener((SelectionListener4) this);
                        }
                    }
                }
            }
        }
        scheduleRefresh();
    }

    @Override
    public void onEnabled(boolean enabled) {
    }

    @Override
    public void onSelectionChanged(Set selection) {
        // Only schedules a refresh; the item list and the listener registrations are rebuilt only
        // by onCancel.
        scheduleRefresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass is not called, so the window itself stays enabled; only the position and
        // size groups change.
        setPositionEnabled(enabled);
        setSizeEnabled(enabled);
    }

    private void setPositionEnabled(boolean enabled) {
        xLabel.setEnabled(enabled);
        yLabel.setEnabled(enabled);
        xField.setEnabled(enabled);
        yField.setEnabled(enabled);
        if (!enabled) {
            xField.setText("");
            yField.setText("");
        }
    }

    private void setSizeEnabled(boolean enabled) {
        widthLabel.setEnabled(enabled);
        heightLabel.setEnabled(enabled);
        widthField.setEnabled(enabled);
        heightField.setEnabled(enabled);
        if (!enabled) {
            // Clearing the text fires the document listeners; the flag keeps them from writing
            // into the other field.
            suppressUpdate = true;
            widthField.setText("");
            heightField.setText("");
            suppressUpdate = false;
        }
        keepAspectButton.setEnabled(enabled);
    }

    /**
     * Return the scale factor for the x dimension,
     * from stored values to the selected units.
     */
    double getXScale() {
        // The combo index minus one indexes UNIT_TO_CM: -1 is percent and anything past the end is
        // px. The percent case needs a non-null selection. Example: with a page width of 20 the
        // scale is 5, so a stored x of 4 shows as 20.
        int index = unitsBox.getSelectedIndex() - 1;
        if (index < 0) {
            return 100.0 / selection.getPage().getWidth(); // percent of canvas size
        } else if (index >= PageSettings.UNIT_TO_CM.length) {
            return selection.getPage().getDpiScale(); // px
        } else {
            return PageSettings.UNIT_TO_CM[index];
        }
    }

    /**
     * Return the scale factor for the y dimension,
     * from stored values to the selected units.
     */
    double getYScale() {
        // Same scheme as getXScale, but percent is taken against the page height.
        int index = unitsBox.getSelectedIndex() - 1;
        if (index < 0) {
            return 100.0 / selection.getPage().getHeight(); // percent of canvas size
        } else if (index >= PageSettings.UNIT_TO_CM.length) {
            return selection.getPage().getDpiScale(); // px
        } else {
            return PageSettings.UNIT_TO_CM[index];
        }
    }

    /**
     * Update the fields to reflect the selection.
     */
    void scheduleRefresh() {
        // refreshFields runs later on the event dispatch thread, after the current event has
        // finished.
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    void refreshFields() {
        // With no items, both groups are disabled and their fields emptied.
        if (selectedItems.isEmpty()) {
            setEnabled(false);
        } else {
            double xScale = getXScale();
            double yScale = getYScale();
            boolean hasPosition = false, hasSize = false;
            int i, j;
            double x0 = 0.0, y0 = 0.0, w0 = 0.0, h0 = 0.0;
            boolean sameX = true, sameY = true, sameW = true, sameH = true;

            // Find position of first item.
            for (i = 0; i < selectedItems.size(); ++i) {
                Object o = selectedItems.get(i);
                if (o instanceof AxesElement ||
                    o instanceof TextLabel || o instanceof ShapeDrawing ||
                    o instanceof LineItem) {
                    x0 = ((PlotItem)o).getX();
                    y0 = ((PlotItem)o).getY2();
                    hasPosition = true;
                    break;
                }
            }
            setPositionEnabled(hasPosition);
            if (hasPosition) {
                // Find if all positions are the same.
                for (j = i + 1; j < selectedItems.size(); ++j) {
                    Object o = selectedItems.get(j);
                    if (o instanceof AxesElement ||
                        o instanceof TextLabel || o instanceof ShapeDrawing ||
                        o instanceof LineItem) {
                        PlotItem dm = (PlotItem)o;
                        if (sameX) {
                            // Once a mismatch is found the flag stays false and no further items
                            // are compared on that axis.
                            sameX = nearlyEqual(x0, dm.getX());
                        }
                        if (sameY) {
                            sameY = nearlyEqual(y0, dm.getY2());
                        }
                    }
                }

                if (sameX) {
                    xField.setValue(x0 * xScale);
                } else {
                    xField.setText("");
                }
                if (sameY) {
                    yField.setValue(y0 * yScale);
                } else {
                    yField.setText("");
                }
            }

            // Find size of first item.
            for (i = 0; i < selectedItems.size(); ++i) {
                Object o = selectedItems.get(i);
                if (o instanceof AxesElement ||
                    o instanceof ShapeDrawing || o instanceof LineItem) {
                    w0 = ((PlotItem)o).getWidth();
                    h0 = ((PlotItem)o).getHeight2();
                    hasSize = true;
                    break;
                }
            }
            setSizeEnabled(hasSize);
            if (hasSize) {
                // Find if all sizes are the same.
                for (j = i + 1; j < selectedItems.size(); ++j) {
                    Object o = selectedItems.get(j);
                    if (o instanceof AxesElement ||
                        o instanceof ShapeDrawing || o instanceof LineItem) {
                        PlotItem dm = (PlotItem)o;
                        if (sameW) {
                            sameW = nearlyEqual(w0, dm.getWidth());
                        }
                        if (sameH) {
                            sameH = nearlyEqual(h0, dm.getHeight2());
                        }
                    }
                }

                // When the sizes differ, the base becomes NaN. That NaN is passed to the field and
                // also disables the aspect link in the update methods.
                baseWidth = sameW ? w0 : Double.NaN;
                widthField.setValue(baseWidth * xScale);
                baseHeight = sameH ? h0 : Double.NaN;
                heightField.setValue(baseHeight * yScale);
            }
        }
    }

    /**
     * The tolerance is an absolute 0.01 in stored units, not relative: 3.004 and 3.0 count as
     * equal, 3.02 and 3.0 do not.
     */
    private static boolean nearlyEqual(double x, double y) {
        return (Math.abs(x - y) < 1.0e-2);
    }

    void saveUnits() {
        // The combo index minus one is stored, so percent becomes -1. The "units" key is written
        // only for a real length unit; for example, choosing px or percent leaves it as it was.
        AppSettings.getSettings().setInt("units_or_canvas", unitsBox.getSelectedIndex() - 1);
        if (unitsBox.getSelectedIndex() > 0 && unitsBox.getSelectedIndex() - 1 < PageSettings.UNIT_TO_CM.length) {
            AppSettings.getSettings().setInt("units", unitsBox.getSelectedIndex() - 1);
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Settings and position are saved on every hide, not only on dispose.
        if (!b) {
            // Save the settings
            saveUnits();
            AppSettings.getSettings().setBoolean("dimensions_keep_aspect_ratio",
                                                    keepAspectButton.isSelected());

            WindowUtils.savePosition(this, "dimensions");
        }
    }

    @Override
    public void dispose() {
        // setSelection(null) runs onCancel, which removes this dialog from every tracked item and
        // the canvas before the window is released.
        setSelection((DrawingCanvas)null);
        super.dispose();
    }
}
