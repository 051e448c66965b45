/*
 * Swing panel that edits the application's current color map, with a preset combo box and popup
 * menu at the top, a table of color points in the middle, and point buttons plus out-of-range and
 * empty-cell color controls below. Button, menu and table events go to small listener classes,
 * which call back into the package-private methods here. Those methods build edit objects such as
 * PaletteInsertPoints or CompoundEdit and execute them. The table model is told about row changes
 * from the palette listener callbacks and onItemChanged, each of which also refreshes the
 * controls. The constructor registers the panel with the app, the palette, the formatter and the
 * registry, and unregisterListeners removes those registrations.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Panel for editing color map palettes.
 */
public class PaletteEditorPanel extends JPanel implements Command, Refreshable, PlotEventListener, PlotItemListener {

	final ColorMapCurve app;
	/**
	 * This is the palette being edited, and this panel is registered as its listener.
	 * onItemChanged replaces it with the app's current palette and moves that registration along
	 * with it.
	 */
	ColorMap palette;
	private PaletteTableModel tableModel;

	private JTabbedPane tabs = new JTabbedPane();
	private JLabel presetsLabel = new JLabel("Presets:");
	PlotStyleComboBox presetBox;
	private JButton savePresetButton = new JButton("Save Preset...");
	JButton menuButton = new LeadingIconButton("Menu");
	/**
	 * MenuButtonListener opens this popup under menuButton and sets its position each time.
	 */
	JPopupMenu menu = new JPopupMenu();
	private JMenuItem renameItem = new JMenuItem("Rename Preset");
	private JMenuItem deleteItem = new JMenuItem("Delete Preset");
	private JMenuItem hexItem = new JMenuItem("Edit as Hex Values...");
	private JMenuItem rgbItem = new JMenuItem("Edit as RGB Values...");
	private JMenuItem reloadItem = new JMenuItem("Reload Presets List");
	private JMenuItem browseItem = new JMenuItem("Browse Presets Folder");
	EditableTable colorTable = new EditableTable();
	private JButton insertButton = new JButton("Insert Before");
	private JButton removeButton = new JButton("Remove");
	private JButton distributeButton = new JButton("Distribute Evenly");
	private JButton invertButton = new JButton("Invert Sequence");
	private JLabel emptyCellLabel = new JLabel("Empty Cell Color:");
	JCheckBox outOfRangeCheckBox = new JCheckBox("Specific Out of Range Colors:");
	private JLabel lowerLabel = new JLabel("Lower:");
	private JLabel upperLabel = new JLabel("Upper:");
	ColorButton lowerColorButton;
	ColorButton upperColorButton;
	ColorButton emptyColorButton;
	private JButton toolsButton = new JButton("Tools");
	/**
	 * editColorAt creates this on first use and reuses it after that, so a single chooser serves
	 * every color edit.
	 */
	JColorChooser colorChooser;

	/**
	 * These are the table's header texts. layoutComponents looks up entries 0 and 7 by name, so
	 * these strings must match the headers the table shows.
	 */
	static final String[] columnNames = new String[] {
		"No.",
		"Data",
		"Level, %",
		"Red",
		"Green",
		"Blue",
		"Alpha",
		"Hex",
		"Color",
	};



	public PaletteEditorPanel(ColorMapCurve app) {
		this.app = app;
		this.palette = app.getPalette();

		// Initialize
		layoutComponents();
		// layoutComponents has to run first, because refreshControls reads presetBox and the color
		// buttons that it creates.
		refreshControls();
		bindListeners();

		// Register listeners
		this.app.addItemListener(this);
		// The listener is attached to the palette instance held at this moment, and onItemChanged
		// moves it when the app switches palettes.
		palette.addListener(this);
		refreshControls();
		NumberFormatter.getInstance().addListener(this);
		ColorMapRegistry.getInstance().addListener(this);
	}



	// INITIALIZATION

	private void layoutComponents() {
		// Menu
		menu.add(renameItem);
		menu.add(deleteItem);
		menu.addSeparator();
		menu.add(hexItem);
		menu.add(rgbItem);
		menu.addSeparator();
		menu.add(reloadItem);
		menu.add(browseItem);
		// The invoker ties the popup to menuButton.
		menu.setInvoker(menuButton);

		// Special color controls
		emptyColorButton = new ColorButton(app.getTable().getFitter(), "Empty cell color");
		lowerColorButton = new ColorButton(app.getTable().getFitter(), "Lower color");
		upperColorButton = new ColorButton(app.getTable().getFitter(), "Upper color");

		// Presets box
		presetBox = new PlotStyleComboBox();

		// Table
		tableModel = new PaletteTableModel(this);
		colorTable.setModel(tableModel);
		// Column 0 is found by its header name and drawn with the panel's background. Double and
		// Color cells use renderers chosen by type, and the hex column at index 7 gets its own
		// renderer.
		colorTable.getColumn(columnNames[0]).setCellRenderer(new RowBackgroundRenderer(this));
		colorTable.setDefaultRenderer(Double.class, new StatusColorCellRenderer(this));
		colorTable.setDefaultRenderer(Color.class, new ColorCellRenderer());
		colorTable.getColumn(columnNames[7]).setCellRenderer(new FontCellRenderer(this));
		colorTable.setDefaultEditor(Double.class, new NumberCellEditor());
		colorTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		colorTable.setColumnSelectionAllowed(true);
		colorTable.getTableHeader().setReorderingAllowed(false);
		// When there is at least one point, the first row starts selected across all columns. An
		// empty palette starts with no selection.
		if (colorTable.getRowCount() > 0) {
			colorTable.getSelectionModel().setSelectionInterval(0, 0);
			colorTable.getColumnModel().getSelectionModel().setSelectionInterval(0, colorTable.getColumnCount() - 1);
		}

		// Setup sizes
		presetBox.setPreferredSize(new Dimension(300, presetBox.getPreferredSize().height));

		// Layout top panel
		Box topBox = Box.createVerticalBox();
		topBox.add(Box.createVerticalStrut(5));
		topBox.add(ComponentRows.createRow(-1,
				presetsLabel, presetBox, savePresetButton, menuButton));
		topBox.add(Box.createVerticalStrut(5));


		// Central panel
		JPanel centralPanel = new JPanel(new BorderLayout());

		// Table
		JScrollPane scrollPane = new JScrollPane(colorTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The preferred and minimum sizes are both 500 by 200, so layouts that honor minimum size
		// keep the table area at least that large.
		scrollPane.setPreferredSize(new Dimension(500, 200));
		scrollPane.setMinimumSize(new Dimension(500, 200));
		centralPanel.add(ComponentRows.createRow(-1, scrollPane), BorderLayout.CENTER);

		// Bottom panel
		Box bottomBox = Box.createVerticalBox();
		centralPanel.add(bottomBox, BorderLayout.SOUTH);
		bottomBox.add(Box.createVerticalStrut(5));
		bottomBox.add(ComponentRows.createRow(-1,
				insertButton, removeButton, Box.createHorizontalGlue(), distributeButton, invertButton));
		Box specialColorsBox = ComponentRows.createRow(-1,
				outOfRangeCheckBox, lowerColorButton, upperColorButton, Box.createHorizontalGlue(),
				emptyCellLabel, emptyColorButton);
		specialColorsBox.setBorder(new LabeledSeparatorBorder("Specific Colors"));
		bottomBox.add(specialColorsBox);
		bottomBox.add(Box.createVerticalStrut(5));
		bottomBox.add(new JSeparator());



		// LAYOUT

		setLayout(new BorderLayout());
		add(topBox, BorderLayout.NORTH);
		add(centralPanel, BorderLayout.CENTER);

	}



	/**
	 * Each control gets a listener object that holds this panel and calls back into it. The table
	 * also gets transfer, key, mouse, motion and selection handlers.
	 */
	private void bindListeners() {
		presetBox.addActionListener(new ApplyPaletteListener(this));
		outOfRangeCheckBox.addActionListener(new ToggleDiscreteListener(this));
		emptyColorButton.addActionListener(new NewColorActionListener(this));
		lowerColorButton.addActionListener(new SetColorActionListener(this));
		upperColorButton.addActionListener(new SetSmoothColorListener(this));
		insertButton.addActionListener(new RefreshPaletteListener(this));
		removeButton.addActionListener(new RemoveButtonListener(this));
		distributeButton.addActionListener(new DistributeButtonListener(this));
		invertButton.addActionListener(new InvertButtonListener(this));
		savePresetButton.addActionListener(new SavePresetButtonListener(this));
		menuButton.addActionListener(new MenuButtonListener(this));
		renameItem.addActionListener(new RenamePresetListener(this));
		deleteItem.addActionListener(new DeletePresetListener(this));
		rgbItem.addActionListener(new EditRgbListener(this));
		hexItem.addActionListener(new EditHexListener(this));
		browseItem.addActionListener(new ReloadAction2(this));
		reloadItem.addActionListener(new RefreshAction5(this));
		colorTable.setTransferHandler(new PaletteTransferHandler(this));
		colorTable.addKeyListener(new DeleteKeyListener2(this));
		colorTable.addMouseListener(new PaletteClickListener(this));
		colorTable.addMouseMotionListener(new CursorMoveListener(this));
		colorTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener2(this));
	}



	// MEMBERS

	void editColorAt(int index) {
		// This opens a document-modal chooser for the point at the given index and blocks until
		// the dialog closes. The OK listener receives the original color and the index so it can
		// apply the choice. The title shows the position times 100; for example, position 0.25 is
		// formatted from 25.0.
		RgbaColor color = palette.getColor(index);
		if (colorChooser == null)
			colorChooser = new JColorChooser(color.toColor());
		else
			colorChooser.setColor(color.toColor());
		final JDialog dialog = JColorChooser.createDialog(
			this,
			"Edit Color at " + NumberFormatter.getInstance().format2(palette.getPosition(index) * 100.0) + "%",
			true,
			colorChooser,
			new PaletteColorChangeListener(this, color, index),
			null);
		dialog.setModal(true);
		dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setVisible(true);
	}



	/**
	 * The new point goes before the lowest selected row, or before row 0 when nothing is selected.
	 * Sorting makes rows[0] the smallest selected index.
	 */
	void insertBeforeSelected() {
		int[] rows = colorTable.getSelectedRows();
		int row = 0;
		if (rows.length > 0) {
			Arrays.sort(rows);
			row = rows[0];
		}
		insertColorAt(row);
	}



	private void insertColorAt(int row) {
		double level;
		RgbaColor color;
		// Level and color come from the neighbors of the row. Between two points, the level is the
		// midpoint of their positions and the color is the average of each RGBA channel; for
		// example, positions 0.2 and 0.6 give 0.4. Before the first point, the level is 0.9 times
		// that point's position and the color is the same. At or past the end, the level is 1 and
		// the color is the first entry of Palette.COLORS.
		if (row < palette.getPointCount()) {
			if (row > 0) {
				level = (palette.getPosition(row) + palette.getPosition(row - 1)) / 2.0;
				RgbaColor a = palette.getColor(row - 1);
				RgbaColor b = palette.getColor(row);
				color = new RgbaColor(
					(a.getRed() + b.getRed()) / 2.0,
					(a.getGreen() + b.getGreen()) / 2.0,
					(a.getBlue() + b.getBlue()) / 2.0,
					(a.getAlpha() + b.getAlpha()) / 2.0);
			} else {
				level = palette.getPosition(row) * 0.9f;
				color = palette.getColor(row);
			}
		} else {
			level = 1f;
			color = new RgbaColor(Palette.COLORS[0]);
		}
		// The point is added through an edit object, so the table only learns of it through
		// onPointInserted. The given row is then selected across all columns.
		new PaletteInsertPoint(palette, level, color).execute();
		colorTable.getSelectionModel().setSelectionInterval(row, row);
		colorTable.getColumnModel().getSelectionModel().setSelectionInterval(0, colorTable.getColumnCount() - 1);
	}



	void removeSelected() {
		int[] indices = colorTable.getSelectedRows();
		if (indices.length == 0)
			return;
		Arrays.sort(indices);
		// A single row is removed with the single-point edit, and several sorted indices are
		// removed as one batch edit. With no selection, the method returns earlier without doing
		// anything.
		if (indices.length == 1)
			new PaletteRemovePoint(palette, indices[0]).execute();
		else
			new PaletteRemovePoints(palette, indices).execute();
	}



	void distributeEvenly() {
		// With fewer than two points there is nothing to spread, and the level step below would
		// divide by a zero span.
		if (palette.getPointCount() < 2)
			return;
		int[] indices = colorTable.getSelectedRows();
		// Fewer than three selected rows means the whole palette is spread over 0..1. Otherwise
		// only the block from the lowest to the highest selected row is spread between those two
		// rows' current positions, clamped to 0..1, so the two end rows keep their levels.
		boolean entire = indices.length < 3;
		IndexRange range;
		if (entire) {
			range = new IndexRange(0, palette.getPointCount() - 1);
		} else {
			Arrays.sort(indices);
			range = new IndexRange(indices[0], indices[indices.length - 1]);
		}
		double start = entire ? 0.0 : Math.max(0.0, palette.getPosition(range.start()));
		double end = entire ? 1.0 : Math.min(1.0, palette.getPosition(range.end()));

		int[] indicesToRemove = new int[range.end() - range.start() + 1];
		double[] levels = new double[range.end() - range.start() + 1];
		RgbaColor[] colors = new RgbaColor[range.end() - range.start() + 1];
		for (int i = 0; i < indicesToRemove.length; ++i) {
			int index = range.start() + i;
			indicesToRemove[i] = index;
			// The levels are spaced linearly. For example, five points over 0..1 with i running 0
			// to 4 give 0, 0.25, 0.5, 0.75 and 1.
			levels[i] = start + (end - start) * i / (range.end() - range.start());
			colors[i] = palette.getColor(index);
		}

		// The block is removed and reinserted with its new levels inside one compound edit. This
		// keeps the colors in their order and applies the change as a single edit.
		CompoundEdit edit = new CompoundEdit("Distributing Color Levels");
		edit.add(new PaletteRemovePoints(palette, indicesToRemove));
		edit.add(new PaletteInsertPoints(palette, levels, colors));
		edit.execute();
	}



	void invertSequence() {
		IndexRange range = getSelectedRange();
		// A range of fewer than two points has nothing to invert, and neither does a null range
		// from an empty table.
		if (range == null || range.end() - range.start() < 1)
			return;

		int[] indicesToRemove = new int[range.end() - range.start() + 1];
		double[] levels = new double[range.end() - range.start() + 1];
		RgbaColor[] colors = new RgbaColor[range.end() - range.start() + 1];
		CompoundEdit edit = new CompoundEdit("Invert Color Sequence");
		for (int i = indicesToRemove.length - 1; i >= 0; --i) {
			int index = range.start() + i;
			indicesToRemove[i] = index;
			// The loop walks the range backwards, so the colors come out reversed, and it mirrors
			// each position inside the range as first + last - old. For positions 0.2, 0.5 and
			// 0.9, the last color moves to 0.2, the middle one to 0.2 + 0.9 - 0.5 = 0.6 and the
			// first to 0.9.
			levels[indicesToRemove.length - 1 - i] = palette.getPosition(range.start()) + palette.getPosition(range.end()) - palette.getPosition(index);
			colors[indicesToRemove.length - 1 - i] = palette.getColor(index);
		}
		edit.add(new PaletteRemovePoints(palette, indicesToRemove));
		edit.add(new PaletteInsertPoints(palette, levels, colors));
		edit.execute();
	}



	/**
	 * Returns null for an empty table. With two or more selected rows it spans from the lowest to
	 * the highest of them; otherwise it covers the whole table.
	 */
	private IndexRange getSelectedRange() {
		if (colorTable.getRowCount() < 1)
			return null;
		int[] indices = colorTable.getSelectedRows();
		if (indices.length > 1) {
			Arrays.sort(indices);
			return new IndexRange(indices[0], indices[indices.length - 1]);
		} else {
			return new IndexRange(0, colorTable.getRowCount() - 1);
		}
	}



	void editAsRgb() {
		// Each point is written as its red, green, blue and alpha getter values on its own line,
		// and the text is offered for editing.
		StringBuilder paletteString = new StringBuilder();
		for (int i = 0; i < palette.getPointCount(); ++i) {
			RgbaColor color = palette.getColor(i);
			paletteString.append(Double.toString(color.getRed()));
			paletteString.append(", ");
			paletteString.append(Double.toString(color.getGreen()));
			paletteString.append(", ");
			paletteString.append(Double.toString(color.getBlue()));
			paletteString.append(", ");
			paletteString.append(Double.toString(color.getAlpha()));
			paletteString.append(System.lineSeparator());
		}
		applyRgbText(paletteString.toString());
	}



	private void applyRgbText(String paletteString) {
		// promptText returns null when the user cancels, in which case the palette is left
		// unchanged.
		String text = promptText("Enter comma/tab/space separated RGB(A) values (0...1 or 0...255) in lines:", paletteString);
		if (text == null)
			return;

		// Parse input
		try {
			// Lines are split on any run of line breaks, so blank lines produce no entries.
			String[] lines = text.split("(\n|\r|\r\n|\n\r)+");
			List<double[]> valueTuples = new ArrayList<>();
			for (String line : lines) {
				line = line.trim();
				// When a line contains a tab or a semicolon, commas are not separators, so '0,5'
				// stays one field and becomes 0.5 below. Otherwise commas separate fields too.
				// Lines with fewer than three fields are skipped.
				String[] values = line.split(line.contains("\t") || line.contains(";") ? "(\t|;| )+" : "(,|\t|;| )+");
				if (values.length < 3)
					continue;
				double[] tuple = new double[4];
				for (int i = 0; i < 3; ++i)
					tuple[i] = Double.parseDouble(values[i].replace(',', '.'));
				// A missing alpha is stored as NaN and becomes 1.0 further down.
				tuple[3] = values.length >= 4 ? Double.parseDouble(values[3].replace(',', '.')) : Double.NaN;
				valueTuples.add(tuple);
			}

			// Check if there are any values found
			if (valueTuples.size() <= 0)
				throw new RuntimeException("No values found");

			// Check data range. If values are <= 1, assume they're in 0...1 range.
			// Otherwise, scale to 0...255 range.
			double maxValue = 0.0;
			// A NaN alpha never wins the > test, so only the values that were actually entered
			// decide the scale.
			for (double[] tuple : valueTuples) {
				for (double v : tuple) {
					if (v > maxValue)
						maxValue = v;
				}
			}
			// For example, '255, 128, 0' has a maximum of 255, so its channels become 1.0, about
			// 0.502 and 0.0, with alpha 1.0. When every value is at most 1, the values are used as
			// given.
			double maxRange = maxValue <= 1.0 ? 1.0 : 255.0;

			// Parse values
			RgbaColor[] colors = new RgbaColor[valueTuples.size()];
			double[] positions = new double[valueTuples.size()];
			for (int i = 0; i < valueTuples.size(); ++i) {
				double[] tuple = valueTuples.get(i);
				// Every channel, alpha included, is divided by the same range and then clamped to
				// 0..1.
				double r = Math.max(0.0, Math.min(1.0, tuple[0] / maxRange));
				double g = Math.max(0.0, Math.min(1.0, tuple[1] / maxRange));
				double b = Math.max(0.0, Math.min(1.0, tuple[2] / maxRange));
				double a = Double.isNaN(tuple[3]) ? 1.0 : Math.max(0.0, Math.min(1.0, tuple[3] / maxRange));
				colors[i] = new RgbaColor(r, g, b, a);
				// The points are spread evenly over 0..1, so three colors get 0, 0.5 and 1, and a
				// single color sits at 0.
				positions[i] = valueTuples.size() > 1 ? (double) i / (valueTuples.size() - 1) : 0.0;
			}

			// Apply to the current palette
			CompoundEdit edit = new CompoundEdit("Creating Color Map Palette");
			// The whole existing palette is removed and the new points are inserted in one
			// compound edit. The removal step is left out when the palette is empty.
			if (palette.getPointCount() > 0) {
				int[] indicesToRemove = new int[palette.getPointCount()];
				for (int i = 0; i < indicesToRemove.length; ++i)
					indicesToRemove[i] = i;
				edit.add(new PaletteRemovePoints(palette, indicesToRemove));
			}
			edit.add(new PaletteInsertPoints(palette, positions, colors));
			edit.execute();

		} catch (NumberFormatException e) {
			// After a bad number or input with no usable lines, the error is shown and the prompt
			// reopens with the text as the user typed it. This repeats until the input parses or
			// the user cancels.
			WindowManager.showError("Cannot parse value: " + e.getMessage());
			applyRgbText(text);
		} catch (RuntimeException e) {
			WindowManager.showError("No values found. Enter R, G, B values.");
			applyRgbText(text);
		}
	}



	void editAsHex() {
		StringBuilder paletteString = new StringBuilder();
		for (int i = 0; i < palette.getPointCount(); ++i) {
			// Each point becomes '#' followed by six hex digits on its own line. colorToHex drops
			// the alpha channel, so alpha does not appear in this text.
			paletteString.append('#');
			paletteString.append(colorToHex(palette.getColor(i)));
			paletteString.append(System.lineSeparator());
		}
		applyHexText(paletteString.toString());
	}



	private void applyHexText(String paletteString) {
		String text = promptText("Enter line/comma/tab/space separated hex color values (with or without '#'):", paletteString);
		if (text == null)
			return;

		// Parse input
		try {
			// Every line break, comma, semicolon, tab or space separates values. Each token loses
			// its first '#' and is parsed in base 16, so '#ff8000' becomes 0xff8000.
			String[] lines = text.split("(\n|\r|\r\n|\n\r|,|;|\t| )+");
			List<Integer> valueTuples = new ArrayList<>();
			for (String line : lines)
				valueTuples.add(Integer.parseInt(line.trim().replaceFirst("#", ""), 16));

			// Check if there are any values found
			if (valueTuples.size() <= 0)
				throw new RuntimeException("No values found");

			// Parse values
			RgbaColor[] colors = new RgbaColor[valueTuples.size()];
			double[] positions = new double[valueTuples.size()];
			for (int i = 0; i < valueTuples.size(); ++i) {
				// Each parsed integer goes to the RgbaColor(int) constructor, and positions are
				// spaced evenly over 0..1 as in applyRgbText.
				colors[i] = new RgbaColor(valueTuples.get(i));
				positions[i] = valueTuples.size() > 1 ? (double) i / (valueTuples.size() - 1) : 0.0;
			}

			// Apply to the current palette
			CompoundEdit edit = new CompoundEdit("Creating Color Map Palette");
			// As in applyRgbText, the old points are removed and the new ones inserted within one
			// compound edit.
			if (palette.getPointCount() > 0) {
				int[] indicesToRemove = new int[palette.getPointCount()];
				for (int i = 0; i < indicesToRemove.length; ++i)
					indicesToRemove[i] = i;
				edit.add(new PaletteRemovePoints(palette, indicesToRemove));
			}
			edit.add(new PaletteInsertPoints(palette, positions, colors));
			edit.execute();

		} catch (NumberFormatException e) {
			WindowManager.showError("Cannot parse value: " + e.getMessage());
			// Parse errors show a message and reopen the prompt with the text the user entered.
			applyHexText(text);
		} catch (RuntimeException e) {
			WindowManager.showError("No values found. Enter hex values in lines.");
			applyHexText(text);
		}
	}



	void savePreset() {
		// Nothing happens when the current palette is built in.
		if (ColorMapRegistry.getInstance().isBuiltIn(palette))
			return;

		// The default name comes from the number of known palettes; with 7 palettes, for example,
		// it proposes 'Palette 8'. A null result from askPaletteName means the user cancelled.
		String newName = askPaletteName("Palette " + (ColorMapRegistry.getInstance().getAllPalettes().size() + 1));
		if (newName != null)
			savePalette(newName);
	}



	private void savePalette(String name) {
		// A copy is saved under the new name, so the palette being edited keeps its own name. Save
		// failures are shown to the user rather than thrown.
		ColorMap copy = palette.copy();
		copy.setName3(name);
		try {
			ColorMapRegistry.getInstance().save(copy);
		} catch (IOException e) {
			WindowManager.showError("Cannot save palette: " + e.getMessage());
		}
	}



	private String askPaletteName(String originalName) {
		// Ask user for a new palette name
		String newName = promptName(originalName);
		// Cancelling any prompt in this chain of re-asks returns null.
		if (newName == null)
			return null;

		// See if this palette can be saved
		if (ColorMapRegistry.getInstance().hasName(newName)) {
			JOptionPane.showMessageDialog(
				this,
				"Cannot save: The name '" + newName + "' is used for built-in preset.",
				"Save Palette",
				JOptionPane.WARNING_MESSAGE);
			return askPaletteName(newName);
		}

		// See if we need to overwrite an existing palette
		if (ColorMapRegistry.getInstance().hasFile(newName)) {
			if (JOptionPane.showConfirmDialog(
				this,
				"Palette '" + newName + "' already exists. Ovewrite?",
				"Save Palette",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			{
				return askPaletteName(newName);
			}
		}

		return newName;
	}



	private String promptName(String originalName) {
		// Create dialog
		JTextField nameField = new JTextField(20);
		nameField.setText(originalName);
		Object[] message = new Object[] {
			"Enter new palette name:",
			nameField,
		};
		Object[] options = new Object[] {
			"Save",
			"Cancel",
		};
		// The pane has its own Save and Cancel options. The dialog from createDialog is modal, so
		// setVisible blocks, and getValue then holds the chosen option object. Cancel or closing
		// the window returns null.
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
		JDialog dialog = pane.createDialog(this, "Save Palette Preset");
		dialog.addComponentListener(new FocusOnShowFieldListener(this, nameField));
		dialog.setVisible(true);

		// Return response
		if (options[0].equals(pane.getValue()))
			return nameField.getText();
		else
			return null;
	}



	private String promptText(String label, String text) {
		// Create dialog
		JTextArea textArea = new JTextArea(12, 20);
		ClipboardMenu.installClipboardMenu(textArea);
		// The text uses a monospaced font at the panel's font size so the values line up in
		// columns.
		textArea.setFont(new Font("Monospaced", Font.PLAIN, getFont().getSize()));
		textArea.setText(text);
		// The caret goes to the top and then all text is selected, so typing or pasting replaces
		// the proposed contents.
		textArea.setCaretPosition(0);
		textArea.selectAll();
		UndoRedoSupport.install(textArea);
		JScrollPane textAreaPane = new JScrollPane(textArea);
		textAreaPane.setMaximumSize(textAreaPane.getPreferredSize());
		Object[] message = new Object[] {
			label,
			textAreaPane,
		};
		Object[] options = new Object[] {
			"OK",
			"Cancel",
		};
		// This follows the same modal pattern as promptName: the text is returned only when OK is
		// chosen, otherwise null.
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
		JDialog dialog = pane.createDialog(this, "Paste Palette");
		dialog.addComponentListener(new FocusOnShowAreaListener(this, textArea));
		dialog.setVisible(true);

		// Return response
		if (options[0].equals(pane.getValue()))
			return textArea.getText();
		else
			return null;
	}



	void renamePreset() {
		ColorMap preset = presetBox.getSelectedColorMap();
		// Only user palettes can be renamed, and any other selection is ignored.
		if (!ColorMapRegistry.getInstance().isUserPalette(preset))
			return;

		// The new name goes through the same checks as saving, and rename failures are shown to
		// the user.
		String newName = askPaletteName(preset.getName());
		if (newName != null) {
			try {
				ColorMapRegistry.getInstance().rename(preset, newName);
			} catch (IOException e) {
				WindowManager.showError("Cannot save palette preset: " + e.getMessage());
			}
		}
	}



	void deletePreset() {
		ColorMap preset = presetBox.getSelectedColorMap();
		// Only user palettes can be deleted, and only after the user answers Yes in the
		// confirmation dialog. I/O errors are shown, not thrown.
		if (!ColorMapRegistry.getInstance().isUserPalette(preset))
			return;
		if (JOptionPane.showConfirmDialog(
				this,
				"Delete Palette '" + preset.getName() + "' irrevocably?",
				"Delete Palette",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
			try {
				ColorMapRegistry.getInstance().delete(preset);
			} catch (IOException e) {
				WindowManager.showError("Cannot delete palette preset: " + e.getMessage());
			}
		}
	}



	private void refreshControls() {
		// Update controls status
		presetBox.setColorMap(app.getPalette());
		outOfRangeCheckBox.setSelected(palette.isUseOutOfRange());
		emptyColorButton.setColor(palette.getEmptyColor().toColor());
		lowerColorButton.setColor(palette.getBelowColor().toColor());
		upperColorButton.setColor(palette.getAboveColor().toColor());
		updateEnabledState();
	}



	void updateEnabledState() {
		// Saving is enabled only for a resolved selection that is not built in. The lower and
		// upper buttons follow the out-of-range checkbox, and rename and delete are enabled only
		// for user palettes.
		savePresetButton.setEnabled(presetBox.resolveSelection() != null &&
				!ColorMapRegistry.getInstance().isBuiltIn(presetBox.resolveSelection()));
		lowerColorButton.setEnabled(outOfRangeCheckBox.isSelected());
		upperColorButton.setEnabled(outOfRangeCheckBox.isSelected());
		boolean user = ColorMapRegistry.getInstance().isUserPalette(presetBox.getSelectedColorMap());
		renameItem.setEnabled(user);
		deleteItem.setEnabled(user);
	}



	@Override
	public void onItemChanged(CurveSeries item, int event) {
		// Only event code 333 is handled: the panel unhooks from the old palette, hooks onto the
		// app's current one and reloads the whole table. Other events are ignored.
		if (event == 333) {
			// Switch to the current color map of the application
			palette.removeListener(this);
			palette = app.getPalette();
			palette.addListener(this);
			tableModel.fireTableDataChanged();
			refreshControls();
		}
	}



	/**
	 * Each palette callback refreshes the controls first and then tells the table model which
	 * single row changed, or that all of them did.
	 */
	@Override	public void onPointInserted(int oldIndex) { refreshControls(); tableModel.fireTableRowsInserted(oldIndex, oldIndex); }

	@Override	public void onPointRemoved(int oldIndex) { refreshControls(); tableModel.fireTableRowsDeleted(oldIndex, oldIndex); }

	@Override	public void onPointChanged(int oldIndex) { refreshControls(); tableModel.fireTableRowsUpdated(oldIndex, oldIndex); }

	@Override	public void onPointsReset() { refreshControls(); tableModel.fireTableDataChanged(); }

	@Override	public void onDefaultsChanged() { refreshControls(); }

	@Override	public void onModeChanged() { refreshControls(); }

	/**
	 * Only repaints the table; the model is not reloaded.
	 */
	@Override
	public void run() {
		// Repaint all cells
		colorTable.repaint();
	}

	@Override
	public void refresh() {
		// Only the enabled states are recomputed here.
		updateEnabledState();
	}



	// STATIC

	static String colorToHex(RgbaColor color) {
		// Masks off the alpha byte and prints six lowercase hex digits with leading zeros; for
		// example, getRGB 0xFF0000FF gives '0000ff'.
		int rgb = color.toColor().getRGB() & 0xFFFFFF;
		return String.format("%06x", rgb);
	}



	/**
	 * Removes the registrations made in the constructor, using the palette held at the time of the
	 * call, and detaches the preset box. Call it when the panel is discarded so the app, palette,
	 * formatter and registry stop notifying it.
	 */
	public void unregisterListeners () {
		app.removeItemListener(this);
		palette.removeListener(this);
		presetBox.detach();
		NumberFormatter.getInstance().removeListener(this);
		ColorMapRegistry.getInstance().removeListener(this);
	}
}
