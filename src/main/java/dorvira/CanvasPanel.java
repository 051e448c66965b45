/*
 * Edits the canvas size, raster resolution and background of a plot, and turns user input into
 * PropertyEdit and CompoundEdit operations on a PageSettings model. Size appears twice: as
 * model lengths times the selected unit's UNIT_TO_CM factor, and as model lengths times the
 * model's DPI scale in pixels. Key listeners keep the paired fields in step while the user types.
 * actionPerformed commits a value only after it passes range checks, and can also rescale every
 * element, axes style and marker width. The panel refills its controls through refreshFields
 * whenever the model notifies it, and dispose must be called to detach it and save its options.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CanvasPanel
        extends JPanel
        implements ActionListener, SelectionListener4 {
    private PlotWindow settings;
    private PageSettings canvasModel;
    private AxesGroup layerModel;
    private JComboBox unitsCombo = new JComboBox();
    /**
     * Unit fields hold model lengths multiplied by UNIT_TO_CM of the selected unit, so reading one
     * back means dividing by that same factor.
     */
    private ExpressionField widthField = new ExpressionField(8, false);
    private ExpressionField heightField = new ExpressionField(8, false);
    private JComboBox dpiCombo = new JComboBox();
    private ExpressionField pixelWidthField = new ExpressionField(8, false);
    private ExpressionField pixelHeightField = new ExpressionField(8, false);
    private JRadioButton changeCanvasRadio = new JRadioButton("Change Canvas Size");
    private JRadioButton scaleImageRadio = new JRadioButton("Scale Image");
    private JCheckBox keepAspectCheck = new JCheckBox("Keep Aspect Ratio");
    private JRadioButton transparentRadio = new JRadioButton("Transparent");
    private JRadioButton fillRadio = new JRadioButton("Fill Canvas");
    private ColorButton colorButton;
    /**
     * Toggled only by refreshFields, which sets it false around its writes into the controls and
     * back to true afterwards.
     */
    private boolean updating = true;

    public CanvasPanel(PlotWindow settings, PageSettings canvasModel, AxesGroup layerModel) {
        this.settings = settings;
        this.canvasModel = canvasModel;
        this.layerModel = layerModel;
        Box sizeBox = Box.createVerticalBox();
        // Capping a field at its preferred size stops the vertical Box from stretching it across
        // the whole available width.
        this.widthField.setMaximumSize(this.widthField.getPreferredSize());
        ComponentRows.addRow(sizeBox, new Component[]{new JLabel("Units:"), this.unitsCombo});
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(sizeBox, new Component[]{new JLabel("Width:"), this.widthField});
        sizeBox.add(Box.createVerticalStrut(5));
        this.heightField.setMaximumSize(this.heightField.getPreferredSize());
        ComponentRows.addRow(sizeBox, new Component[]{new JLabel("Height:"), this.heightField});
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(sizeBox, new Component[]{this.keepAspectCheck});
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(sizeBox, new Component[]{this.scaleImageRadio});
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(sizeBox, new Component[]{this.changeCanvasRadio});
        Box resolutionBox = Box.createVerticalBox();
        ComponentRows.addRow(resolutionBox, new Component[]{new JLabel("DPI:"), this.dpiCombo});
        resolutionBox.add(Box.createVerticalStrut(5));
        this.pixelWidthField.setIntegerMode(true);
        this.pixelWidthField.setMaximumSize(this.pixelWidthField.getPreferredSize());
        ComponentRows.addRow(resolutionBox, new Component[]{new JLabel("Width, px:"), this.pixelWidthField});
        resolutionBox.add(Box.createVerticalStrut(5));
        this.pixelHeightField.setIntegerMode(true);
        this.pixelHeightField.setMaximumSize(this.pixelHeightField.getPreferredSize());
        ComponentRows.addRow(resolutionBox, new Component[]{new JLabel("Height, px:"), this.pixelHeightField});
        resolutionBox.add(Box.createVerticalStrut(5));
        // Grouping the two background radios means selecting one deselects the other.
        // refreshFields still sets both of them explicitly from the model's fill flag.
        ButtonGroup fillGroup = new ButtonGroup();
        fillGroup.add(this.fillRadio);
        fillGroup.add(this.transparentRadio);
        Box backgroundBox = Box.createVerticalBox();
        this.colorButton = new ColorButton(settings, "Canvas Background Color");
        ComponentRows.addRow(backgroundBox, new Component[]{this.fillRadio, this.colorButton});
        backgroundBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(backgroundBox, new Component[]{this.transparentRadio});
        backgroundBox.add(Box.createVerticalStrut(5));
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(this.changeCanvasRadio);
        modeGroup.add(this.scaleImageRadio);
        JPanel panel = new JPanel(new GridBagLayout());
        Insets insets = new Insets(0, 0, 0, 0);
        panel.add(AxisSettingsPanel.titledPanel(sizeBox, "Image/Canvas Size"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 19, 1, insets, 0, 0));
        panel.add(LabeledSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 19, 1, insets, 0, 0));
        panel.add(AxisSettingsPanel.titledPanel(resolutionBox, "Raster Resolution"), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, 19, 1, insets, 0, 0));
        panel.add(LabeledSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 19, 1, insets, 0, 0));
        panel.add(AxisSettingsPanel.titledPanel(backgroundBox, "Background"), new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0, 19, 1, insets, 0, 0));
        this.setLayout(new BorderLayout());
        this.add(panel, "North");
        for (String unitName : PageSettings.UNIT_NAMES) {
            this.unitsCombo.addItem(unitName);
        }
        // Restores the last chosen unit. This runs before the combo gets its action listener, so
        // the selection does not reach actionPerformed and does not write the setting back.
        this.unitsCombo.setSelectedIndex(
                AppSettings.getSettings().getIntOrDefault("units", 0));
        // Editable so the user may type any DPI value. The typed text is parsed and range checked
        // in actionPerformed.
        this.dpiCombo.setEditable(true);
        this.dpiCombo.addItem(72);
        this.dpiCombo.addItem(150);
        this.dpiCombo.addItem(300);
        this.dpiCombo.addItem(600);
        this.unitsCombo.addActionListener(this);
        this.widthField.addActionListener(this);
        this.heightField.addActionListener(this);
        this.pixelWidthField.addActionListener(this);
        this.pixelHeightField.addActionListener(this);
        this.dpiCombo.addActionListener(this);
        this.fillRadio.addActionListener(this);
        this.transparentRadio.addActionListener(this);
        this.colorButton.addActionListener(this);
        // The width and height key listeners recompute the pixel fields on every keystroke, before
        // anything is committed to the model.
        WidthKeyListener widthKeyListener = new WidthKeyListener(this);
        HeightKeyListener heightKeyListener = new HeightKeyListener(this);
        RefreshKeyListener pixelWidthKeyListener = new RefreshKeyListener(this);
        UpdateKeyListener pixelHeightKeyListener = new UpdateKeyListener(this);
        this.widthField.addKeyListener(widthKeyListener);
        this.heightField.addKeyListener(heightKeyListener);
        this.pixelWidthField.addKeyListener(pixelWidthKeyListener);
        this.pixelHeightField.addKeyListener(pixelHeightKeyListener);
        this.keepAspectCheck.addActionListener(new RecalcActionListener(this));
        // Mode and aspect choices come from the settings that dispose saves. By default the aspect
        // ratio is kept and the canvas changes rather than the image being scaled.
        this.keepAspectCheck.setSelected(
                AppSettings.getSettings().getBooleanOrDefault("canvas_keep_aspect_ratio", true));
        if (AppSettings.getSettings().getBooleanOrDefault("canvas_scale_image", false)) {
            this.scaleImageRadio.setSelected(true);
            this.changeCanvasRadio.setSelected(false);
        } else {
            this.scaleImageRadio.setSelected(false);
            this.changeCanvasRadio.setSelected(true);
        }
        // Controls are filled only after every listener is attached. The panel then registers with
        // the model, and dispose removes it again.
        this.refreshFields();
        this.updateColorEnabled();
        canvasModel.addListener(this);
    }

    /**
     * Mirrors the typed unit width into the pixel width, and with Keep Aspect Ratio into both
     * height fields as well, without touching the model. Example: with a unit factor of 0.5, text
     * 10 gives width 20; a DPI scale of 2 then gives 40 px; a 100 by 50 model yields height 10,
     * shown as 5 and as 20 px. Unparsable text clears the dependent fields instead.
     */
    void syncPixelWidth() {
        try {
            int unitIndex = this.unitsCombo.getSelectedIndex();
            double width = TableParser.parseNumber(this.widthField.getText()) / PageSettings.UNIT_TO_CM[unitIndex];
            double dpiScale = this.canvasModel.getDpiScale();
            this.pixelWidthField.setText(Integer.toString((int) Math.round(width * dpiScale)));
            if (this.keepAspectCheck.isSelected()) {
                // The ratio comes from the committed model size, not from the height field, so the
                // aspect stays that of the current canvas.
                double height = width / this.canvasModel.getWidth() * this.canvasModel.getHeight();
                this.heightField.setText(NumberFormatter.getInstance().format2(height * PageSettings.UNIT_TO_CM[unitIndex]));
                this.pixelHeightField.setText(Integer.toString((int) Math.round(height * dpiScale)));
            }
        } catch (NumberFormatException e) {
            this.pixelWidthField.setText("");
            if (this.keepAspectCheck.isSelected()) {
                this.heightField.setText("");
                this.pixelHeightField.setText("");
            }
        }
    }

    /**
     * Same as syncPixelWidth with width and height swapped. Here too the ratio is taken from the
     * committed model size.
     */
    void syncPixelHeight() {
        try {
            int unitIndex = this.unitsCombo.getSelectedIndex();
            double height = TableParser.parseNumber(this.heightField.getText()) / PageSettings.UNIT_TO_CM[unitIndex];
            double dpiScale = this.canvasModel.getDpiScale();
            this.pixelHeightField.setText(Integer.toString((int) Math.round(height * dpiScale)));
            if (this.keepAspectCheck.isSelected()) {
                double width = height / this.canvasModel.getHeight() * this.canvasModel.getWidth();
                this.widthField.setText(NumberFormatter.getInstance().format2(width * PageSettings.UNIT_TO_CM[unitIndex]));
                this.pixelWidthField.setText(Integer.toString((int) Math.round(width * dpiScale)));
            }
        } catch (NumberFormatException e) {
            this.pixelHeightField.setText("");
            if (this.keepAspectCheck.isSelected()) {
                this.widthField.setText("");
                this.pixelWidthField.setText("");
            }
        }
    }

    /**
     * Works back from pixels: the pixel text is rounded to a whole number, divided by the DPI
     * scale and multiplied by the unit factor. With Keep Aspect Ratio the pixel height is pixel
     * width times model height over model width, so 300 px on a 200 by 100 model gives 150 px.
     */
    void syncWidthFromPixels() {
        try {
            int unitIndex = this.unitsCombo.getSelectedIndex();
            int pixelWidth = (int) Math.round(TableParser.parseNumber(this.pixelWidthField.getText()));
            double dpiScale = this.canvasModel.getDpiScale();
            this.widthField.setText(NumberFormatter.getInstance().format2((double) pixelWidth * PageSettings.UNIT_TO_CM[unitIndex] / dpiScale));
            if (this.keepAspectCheck.isSelected()) {
                double pixelHeight = (double) pixelWidth / this.canvasModel.getWidth() * this.canvasModel.getHeight();
                this.heightField.setText(NumberFormatter.getInstance().format2(pixelHeight * PageSettings.UNIT_TO_CM[unitIndex] / dpiScale));
                this.pixelHeightField.setText(Integer.toString((int) Math.round(pixelHeight)));
            }
        } catch (NumberFormatException e) {
            this.widthField.setText("");
            if (this.keepAspectCheck.isSelected()) {
                this.heightField.setText("");
                this.pixelHeightField.setText("");
            }
        }
    }

    void syncHeightFromPixels() {
        try {
            int unitIndex = this.unitsCombo.getSelectedIndex();
            // Rounded to an int as in syncWidthFromPixels, then held as a double for the
            // arithmetic below.
            double pixelHeight = (int) Math.round(TableParser.parseNumber(this.pixelHeightField.getText()));
            double dpiScale = this.canvasModel.getDpiScale();
            this.heightField.setText(NumberFormatter.getInstance().format2(pixelHeight * PageSettings.UNIT_TO_CM[unitIndex] / dpiScale));
            if (this.keepAspectCheck.isSelected()) {
                double pixelWidth = pixelHeight / this.canvasModel.getHeight() * this.canvasModel.getWidth();
                this.widthField.setText(NumberFormatter.getInstance().format2(pixelWidth * PageSettings.UNIT_TO_CM[unitIndex] / dpiScale));
                this.pixelWidthField.setText(Integer.toString((int) Math.round(pixelWidth)));
            }
        } catch (NumberFormatException e) {
            this.heightField.setText("");
            if (this.keepAspectCheck.isSelected()) {
                this.widthField.setText("");
                this.pixelWidthField.setText("");
            }
        }
    }

    /**
     * Copies the model into every control: the unit fields through updateMaxSizes, then DPI, pixel
     * size, fill mode and fill colour.
     */
    void refreshFields() {
        this.updating = false;
        this.updateMaxSizes();
        this.dpiCombo.setSelectedItem(this.canvasModel.getString("dpi"));
        this.pixelWidthField.setValue(this.canvasModel.getWidthPixels());
        this.pixelHeightField.setValue(this.canvasModel.getHeightPixels());
        this.fillRadio.setSelected(this.canvasModel.getBoolean("fill"));
        this.transparentRadio.setSelected(!this.canvasModel.getBoolean("fill"));
        this.colorButton.setColor(this.canvasModel.getColor("fill_color"));
        this.updating = true;
    }

    /**
     * Any model notification triggers a full refresh, whatever the changed set contains.
     */
    @Override
    public void onSelectionChanged(Set changed) {
        this.refreshFields();
    }

    /**
     * Commits a new width in model units as one CompoundEdit, and returns early with no edit if
     * the width is unchanged. scale is new width over old width, so going from 100 to 150 gives
     * 1.5. With Keep Aspect Ratio a height edit of old height times 1.5 is added before the width
     * edit.
     */
    private void applyCanvasWidth(double width) {
        double newHeight;
        if (width == this.canvasModel.getWidth()) {
            return;
        }
        double scale = width / this.canvasModel.getWidth();
        boolean keepAspect = this.keepAspectCheck.isSelected();
        CompoundEdit edit = new CompoundEdit("Changing Canvas Size");
        if (keepAspect) {
            newHeight = this.canvasModel.getHeight() * scale;
            edit.add(new PropertyEdit(this.canvasModel, "height", Double.toString(newHeight)));
        }
        edit.add(new PropertyEdit(this.canvasModel, "width", Double.toString(width)));
        // Scale Image mode resizes each GraphicObject item and each axes style by scale. Marker
        // widths are multiplied by scale, or by its square root when only one side changes, so
        // doubling the width alone scales them by about 1.414.
        if (this.scaleImageRadio.isSelected()) {
            for (AbstractItem item : (List<AbstractItem>) this.layerModel.getItems()) {
                if (!(item instanceof GraphicObject)) continue;
                GraphicObject.addSizeProperties(edit, item, "", scale, true, keepAspect);
            }
            for (Axes2 axes : (List<Axes2>) this.layerModel.getAxes()) {
                double widthScale;
                AxesStyle.scaleAbsolute(edit, axes.getStyle(), scale, true, keepAspect);
                for (CurveSeries series : (List<CurveSeries>) axes.getSeries()) {
                    widthScale = keepAspect ? scale : Math.sqrt(scale);
                    MarkerTypes.scaleAllWidths(edit, series.getSettings(), widthScale);
                }
            }
        } else if (this.changeCanvasRadio.isSelected()) {
            for (Axes2 axes : (List<Axes2>) this.layerModel.getAxes()) {
                AxesStyle.scaleRelative(edit, axes.getStyle(), 1.0 / scale, true, keepAspect);
            }
        }
        // The model does not change until this single execute runs all the gathered edits.
        edit.execute();
    }

    /**
     * Height counterpart of applyCanvasWidth. The boolean pairs passed to addSizeProperties and
     * scaleAbsolute are swapped, and items are read through the layer model's iterator rather than
     * getItems.
     */
    private void applyCanvasHeight(double height) {
        double widthScale;
        double newWidth;
        if (height == this.canvasModel.getHeight()) {
            return;
        }
        double scale = height / this.canvasModel.getHeight();
        boolean keepAspect = this.keepAspectCheck.isSelected();
        CompoundEdit edit = new CompoundEdit("Changing Canvas Size");
        if (keepAspect) {
            // Equals old width times scale, written as old width times new height over old height.
            newWidth = this.canvasModel.getWidth() * height / this.canvasModel.getHeight();
            edit.add(new PropertyEdit(this.canvasModel, "width", Double.toString(newWidth)));
        }
        edit.add(new PropertyEdit(this.canvasModel, "height", Double.toString(height)));
        if (this.scaleImageRadio.isSelected()) {
            Iterator iterator = this.layerModel.getItems().iterator();
            while (iterator.hasNext()) {
                Item item;
                item = (Item) iterator.next();
                if (!(item instanceof GraphicObject)) continue;
                GraphicObject.addSizeProperties(edit, (GraphicObject) item, "", scale, keepAspect, true);
            }

            for (Axes2 axes : (List<Axes2>) this.layerModel.getAxes()) {
                AxesStyle.scaleAbsolute(edit, axes.getStyle(), scale, keepAspect, true);
                for (CurveSeries series : (List<CurveSeries>) axes.getSeries()) {
                    widthScale = keepAspect ? scale : Math.sqrt(scale);
                    MarkerTypes.scaleAllWidths(edit, series.getSettings(), widthScale);
                }
            }
        } else if (this.changeCanvasRadio.isSelected()) {
            for (Axes2 axes : (List<Axes2>) this.layerModel.getAxes()) {
                AxesStyle.scaleRelative(edit, axes.getStyle(), 1.0 / scale, keepAspect, true);
            }
        }
        edit.execute();
    }

    /**
     * Dispatches on the event source. Each size entry is converted to model units and committed
     * only if it falls within the limits, inclusive at both ends; otherwise lockValue is called on
     * that field. updateColorEnabled runs after every handled event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Events fired while the fields are being refreshed are ignored
        if (!this.updating) {
            return;
        }
        int unitIndex = this.unitsCombo.getSelectedIndex();
        Object source = event.getSource();
        if (this.unitsCombo.equals(source)) {
            this.updateMaxSizes();
            AppSettings.getSettings().setInt("units", this.unitsCombo.getSelectedIndex());
        } else if (this.widthField.equals(source)) {
            // The field's number is obtained through initListeners. Dividing by UNIT_TO_CM
            // converts it to model units first, so the limits apply in model units whichever unit
            // is selected.
            double width = this.widthField.getValue() / PageSettings.UNIT_TO_CM[unitIndex];
            if (width <= 28346.456692913387 && width >= 10.0) {
                this.applyCanvasWidth(width);
            } else {
                this.widthField.lockValue();
            }
        } else if (this.heightField.equals(source)) {
            double height = this.heightField.getValue() / PageSettings.UNIT_TO_CM[unitIndex];
            if (height <= 28346.456692913387 && height >= 10.0) {
                this.applyCanvasHeight(height);
            } else {
                this.heightField.lockValue();
            }
        } else if (this.pixelWidthField.equals(source)) {
            // The (int) cast truncates the field's value, so 99.9 px is committed as 99.
            int pixelWidth = (int) this.pixelWidthField.getValue();
            // The pixel upper limit is the model-unit limit times the DPI scale, and the lower
            // bound is a fixed 10 px. Accepted values are divided by the DPI scale to get back to
            // model units.
            if (pixelWidth >= 10 && (double) pixelWidth <= 28346.456692913387 * this.canvasModel.getDpiScale()) {
                this.applyCanvasWidth((double) pixelWidth / this.canvasModel.getDpiScale());
            } else {
                this.pixelWidthField.lockValue();
            }
        } else if (this.pixelHeightField.equals(source)) {
            int pixelHeight = (int) this.pixelHeightField.getValue();
            if (pixelHeight >= 10 && (double) pixelHeight <= 28346.456692913387 * this.canvasModel.getDpiScale()) {
                this.applyCanvasHeight((double) pixelHeight / this.canvasModel.getDpiScale());
            } else {
                this.pixelHeightField.lockValue();
            }
        } else if (this.dpiCombo.equals(source)) {
            try {
                // Typed text is parsed and rounded, so 299.6 becomes 300. Only 11 to 600 is
                // stored. Anything outside that range, or anything unparsable including a null
                // selection, makes refreshFields restore the model's DPI.
                int dpi = (int) Math.round(TableParser.parseNumber(this.dpiCombo.getSelectedItem().toString()));
                if (dpi <= 10 || dpi > 600) {
                    this.refreshFields();
                } else {
                    new PropertyEdit(this.canvasModel, "dpi", Integer.toString(dpi)).execute();
                }
            } catch (Exception e) {
                this.refreshFields();
            }
        } else if (this.fillRadio.equals(source)) {
            // Both radios write the same fill property, each from its own state, so either way
            // fill ends up matching the Fill Canvas radio.
            new PropertyEdit(this.canvasModel, "fill", Boolean.toString(this.fillRadio.isSelected())).execute();
        } else if (this.transparentRadio.equals(source)) {
            new PropertyEdit(this.canvasModel, "fill", Boolean.toString(!this.transparentRadio.isSelected())).execute();
        } else if (this.colorButton.equals(source)) {
            // The colour is stored as decimal text of the signed ARGB int from getRGB, which
            // includes the alpha from getColorWithAlpha.
            new PropertyEdit(this.canvasModel, "fill_color", Integer.toString(this.colorButton.getColorWithAlpha().getRGB())).execute();
        }
        this.updateColorEnabled();
    }

    /**
     * The colour button can be used only while Fill Canvas is selected.
     */
    private void updateColorEnabled() {
        this.colorButton.setEnabled(this.fillRadio.isSelected());
    }

    /**
     * Writes the model's width and height, times the selected unit's factor, into the unit fields.
     * It runs on refresh and on a unit change, so the shown numbers always follow the current
     * unit.
     */
    private void updateMaxSizes() {
        int unitIndex = this.unitsCombo.getSelectedIndex();
        this.widthField.setValue(this.canvasModel.getWidth() * PageSettings.UNIT_TO_CM[unitIndex]);
        this.heightField.setValue(this.canvasModel.getHeight() * PageSettings.UNIT_TO_CM[unitIndex]);
    }

    /**
     * Must be called when the panel closes. It stops model notifications from reaching this panel
     * and saves the aspect and scale choices that the constructor reads back.
     */
    public void dispose() {
        this.canvasModel.removeListener(this);
        AppSettings.getSettings().setBoolean("canvas_keep_aspect_ratio", this.keepAspectCheck.isSelected());
        AppSettings.getSettings().setBoolean("canvas_scale_image", this.scaleImageRadio.isSelected());
    }
}
