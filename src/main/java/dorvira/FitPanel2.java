/*
 * Fitting panel that pairs a table of fitted curves, in its top half, with a chart editor for one
 * curve in the bottom half. It also provides buttons to add curves, guess peaks and fit by sum.
 * The constructor builds both popup menus from curve prototypes and wires listener objects, which
 * call back into package-private methods such as showAddMenu, addCurve and
 * onCurveSelectionChanged. setDataset must run before any curve operation, because it binds the
 * table and chart to a FitPlot and subscribes to its data and sum curves. release drops those
 * bindings.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class FitPanel2 extends JPanel implements PlotItemListener {

	PlotWindow workspace;
	FitPlot dataset;
	/**
	 * Curve list of the current dataset, set by setDataset and cleared by release; table row
	 * numbers are positions in this list.
	 */
	List curves = null;
	FitPlotPanel model;			

	CurveTable curveTable;
	JCheckBox dataCheckBox = new JCheckBox("Data");
	JCheckBox sumCheckBox  = new JCheckBox("Sum");
	
	private JButton residualButton = new JButton("Residual");			
	private LinePreviewPanel dataStyleButton;
	private LinePreviewPanel sumStyleButton;

	private JButton addButton      = new LeadingIconButton("Add");
	private JButton guessButton    = new LeadingIconButton();
	private JButton deleteButton   = new JButton("Delete");
	private JButton fitButton      = new JButton("Fit by Sum");
	
	
	
	/**
	 * Editor for the single selected curve, placed in the lower half of the split.
	 */
	FitPanel chartPanel = null;
	/**
	 * Menu behind the Add button, holding one item per visible tool followed by the
	 * recent-formulas submenu.
	 */
	private JPopupMenu addPopupMenu = new JPopupMenu();
	private JMenu recentMenu = new JMenu();
	/**
	 * Menu behind the Guess button; its items open a guess dialog instead of adding a curve
	 * directly.
	 */
	private JPopupMenu presetPopupMenu = new JPopupMenu();
	boolean unusedFlag = false;
	/**
	 * True only while syncSelectionFromModel is rewriting the table selection.
	 */
	boolean syncingSelection = false; 
	

	public FitPanel2(PlotWindow workspace, FitPlotPanel model) {
		this.workspace = workspace;
		this.model = model;
		this.chartPanel = new FitPanel(workspace, this);
		this.curveTable = new CurveTable(workspace, model, chartPanel);
						
		// The guess menu holds four fixed curve types in two groups, separated by a separator.
		presetPopupMenu.setInvoker(guessButton);
		presetPopupMenu.add(createCurveTypeItem(new CropTool()));
		presetPopupMenu.add(createCurveTypeItem(new DrawTool()));
		presetPopupMenu.addSeparator();
		presetPopupMenu.add(createCurveTypeItem(new TextTool()));
		presetPopupMenu.add(createCurveTypeItem(new PlotTool()));
		
		// Every visible tool becomes an Add item, with a separator placed before each crop, text,
		// scale or custom type to group the list.
		Iterator it = IconLibrary.visibleTools.iterator();
		while (it.hasNext()) {
			ParametricCurve peak = (ParametricCurve)it.next();			
			if (peak instanceof CropTool ||
				peak instanceof TextTool ||
				peak instanceof ScaleTool ||
				peak instanceof CustomCurve) {
					addPopupMenu.addSeparator();
			}
			addPopupMenu.add(createAddCurveItem(peak));
		}
		// The recent submenu starts empty and is filled by rebuildRecentMenu each time the Add
		// menu is shown.
		addPopupMenu.add(recentMenu);
		
		
	
		addButton.addActionListener(new AddButtonListener(this));
		// The Guess button's action shows the preset menu below the button rather than guessing at
		// once.
		guessButton.setAction(new ActionWrapper(new GuessAction(this, "Guess")));
		deleteButton.addActionListener(new DeleteButtonListener(this));
		fitButton.addActionListener(new FitButtonListener(this));

		
		// Selection is wired both ways: plot-model changes and table selection changes each notify
		// their own listener object.
		model.getModel().addChangeListener(new CurveSelectionListener(this));
		curveTable.getSelectionModel().addListSelectionListener(new CurveTableSelectionListener(this, model));

		dataCheckBox.addActionListener(new DataCheckListener(this));
		sumCheckBox.addActionListener(new SumCheckListener(this));	
				
		curveTable.addKeyListener(new CurveKeyListener(this));
		// The residual button reacts to press and release, by mouse or by the space key. Auto
		// update is on only while it is held.
		residualButton.addMouseListener(new ResidualMouseListener(this, model));
		residualButton.addKeyListener(new ResidualKeyListener(this, model));
	
		final String FEEDBACK_TOOLTIP =
			"<html>" +
			"Hold this button to quickly view residual on plot:<br>" +
			"<tt>Residual = Data - Baseline - Fit Sum</tt><br>" +
			"You can also set all 'Baseline' checkboxes to view residual";			
		
		
		addButton.setToolTipText("Add new Curve to fit sum");
		guessButton.setToolTipText("Automatically guess peaks");
		fitButton.setToolTipText(
			"<html>" +
			"Fit data-baseline by sum of Curves.<br>" +
			"Intervals specifyed in 'Fit Intervals' tab will be used");
		dataCheckBox.setToolTipText("Show data-baseline on plot");
		sumCheckBox.setToolTipText("Show fit sum on plot");	
		residualButton.setToolTipText(FEEDBACK_TOOLTIP);
		
				
			
							
		// Layout		
		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(addButton);
		
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(guessButton);
		
		buttonPanel.add(Box.createHorizontalStrut(10));		
		buttonPanel.add(Box.createHorizontalGlue());
		
		buttonPanel.add(fitButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		

		Box checkBoxPanel = Box.createHorizontalBox();

		checkBoxPanel.add(Box.createHorizontalStrut(5));		
		dataStyleButton = new LinePreviewPanel(workspace, model.getRecord().getDataCurve());
		checkBoxPanel.add(dataStyleButton);		
		checkBoxPanel.add(Box.createHorizontalStrut(3));
		checkBoxPanel.add(dataCheckBox);

		checkBoxPanel.add(Box.createHorizontalStrut(5));		
		sumStyleButton = new LinePreviewPanel(workspace, model.getRecord().getSumCurve());
		checkBoxPanel.add(sumStyleButton);
		checkBoxPanel.add(Box.createHorizontalStrut(3));
		checkBoxPanel.add(sumCheckBox);

		checkBoxPanel.add(Box.createHorizontalStrut(5));
		checkBoxPanel.add(Box.createHorizontalGlue());
		checkBoxPanel.add(residualButton);
		checkBoxPanel.add(Box.createHorizontalStrut(5));
		
		// Both style previews start in the pressed state.
		dataStyleButton.setPressed(true);
		sumStyleButton.setPressed(true);
		dataStyleButton.setToolTipText("Click to edit data curve style");
		sumStyleButton.setToolTipText("Click to edit fit sum curve style");
		

		Box tablePanel = Box.createHorizontalBox();
		tablePanel.add(new JScrollPane(curveTable));		
		// A large preferred size lets the table area take the spare height in the vertical box,
		// ahead of the fixed check box and button rows.
		tablePanel.setPreferredSize(new Dimension(2000, 2000));
		
		Box leftPanel = Box.createVerticalBox();
		leftPanel.add(tablePanel);
		leftPanel.add(Box.createVerticalStrut(3));
		leftPanel.add(checkBoxPanel);
		leftPanel.add(Box.createVerticalStrut(7));
		leftPanel.add(buttonPanel);
		leftPanel.add(Box.createVerticalStrut(5));
				
		setLayout(new BorderLayout());
		// The divider starts at half the height, and resize weight 0.5 shares any extra space
		// equally between the table side and the chart.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, chartPanel);
		split.setContinuousLayout(true);
		add(split, BorderLayout.CENTER);
		split.setDividerLocation(0.5);
		split.setResizeWeight(0.5);
		
							
		// Calls the override below, which enables each control individually.
		setEnabled(true);
	}
	
		
	
	/**
	 * Moves the item listeners from the old data and sum curves to the new ones before caching the
	 * curve list. It then points the table and chart at the new dataset, so the panel listens to
	 * only one dataset at a time.
	 */
	public void setDataset(FitPlot dataset) {
		if (this.dataset != null) {
			this.dataset.getDataCurve().removeItemListener(this);
			this.dataset.getSumCurve().removeItemListener(this);
		}
		
		this.dataset = dataset;
		
		if (this.dataset != null) {
			this.dataset.getDataCurve().addItemListener(this);
			this.dataset.getSumCurve().addItemListener(this);
		}
		
		curves = this.dataset.getCurves();
		
		for (Iterator it = curves.iterator(); it.hasNext();) {
			Curve c = (Curve)it.next();
		}
		
		// The table is given the new dataset before refreshing, so its rows come from the new
		// curve list.
		curveTable.setDataSet(this.dataset);
		curveTable.refreshTable();
		chartPanel.setHost(this.dataset);
			
		// The check boxes are re-read from the visibility of the new data and sum curves.
		updateCheckBoxes();
	}
	

	
	public void clearCurveSelection() {
		curveTable.clearSelection();
	}

	

	/**
	 * Copies the plot model's selected tracks into the table selection. The table is cleared
	 * first, then each selected item that is a Curve in the current list selects its row. Other
	 * track kinds and curves not in the list are skipped. For example, selected curves at list
	 * positions 0 and 2 select rows 0 and 2.
	 */
	void syncSelectionFromModel() {
	
		// The flag brackets both the clearing and every row added, covering each selection event
		// these calls fire.
		syncingSelection = true;
		curveTable.clearSelection();
	
		List items = model.getModel().getSelectedTracks();
		for (Iterator it = items.iterator(); it.hasNext();) {
			CurveSeries item = (CurveSeries)it.next();
			if (item instanceof Curve) {
				int row = curves.indexOf((Curve)item);
				if (row >= 0) {
					curveTable.addRowSelectionInterval(row, row);
				}
			}
		}
	
	
		syncingSelection = false;
	}

	/**
	 * Enables or disables the add, guess, delete and fit buttons, the table and both check boxes
	 * one by one. super.setEnabled is not called, so the panel's own state, the residual button
	 * and the style previews stay as they are.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		addButton.setEnabled(enabled);
		guessButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		fitButton.setEnabled(enabled);
		curveTable.setEnabled(enabled);
		dataCheckBox.setEnabled(enabled);
		sumCheckBox.setEnabled(enabled);	
	}




	public FitPlotPanel getModel() {		
		return model;
	}



	/**
	 * Menu item labeled with the type's name that opens a guess dialog for that type.
	 */
	private JMenuItem createCurveTypeItem(ParametricCurve curveType) {
		JMenuItem item = new JMenuItem(curveType.getName());
		item.addActionListener(new CurveTypeMenuListener(this, curveType));
		return item;
	}
	
	
		
	/**
	 * The custom type is relabeled "Custom Equation" and its action wrapped in ActionWrapper. Any
	 * exception while building the item returns null instead of an item.
	 */
	private JMenuItem createAddCurveItem(ParametricCurve curveType) {
		try {
			String name = curveType.getName();
			if (curveType instanceof CustomCurve) {
				name = "Custom Equation"; 
			}
				
			AbstractAction action = new AddCurveAction(this, name, curveType);			
				
			if (curveType instanceof CustomCurve) {
				action = new ActionWrapper(action);	
			}
			
			JMenuItem item = new JMenuItem(action);						
			return item;
		} catch (Exception e) {					
			return null;
		}
	}
	

	/**
	 * Places the guess menu just below the Guess button in screen coordinates. For example, a
	 * button at (100, 40) with height 24 opens the menu at (100, 64).
	 */
	void showPresetMenu() {		
		Point p = guessButton.getLocationOnScreen();
		Dimension dim = guessButton.getSize();
		presetPopupMenu.setLocation(p.x, p.y + dim.height);
		presetPopupMenu.setVisible(true);
	}
	
	

	/**
	 * Reads the count from "formulac_count" and each encoded formula from "formulac_0",
	 * "formulac_1" and so on, decoding them with HistoryCodec. Without a settings instance the
	 * count is 0.
	 */
	private void rebuildRecentMenu() {
		recentMenu.setText(ActionWrapper.decorateName("Recently Used Custom"));
		recentMenu.removeAll();
		
		int count = Settings2.getInstance() != null ? Settings2.getSettings().getIntOrDefault("formulac_count", 0) : 0;			
		
		// A count of zero or less leaves a single disabled "None" entry.
		if (count <= 0) {
			JMenuItem item = new JMenuItem("None");
			item.setEnabled(false);
			recentMenu.add(item);
			return;
		}
			
		for (int i = 0; i < count; i++) {
			String formula = HistoryCodec.decodeFormula(Settings2.getSettings().getStringOrDefault("formulac_" + i, ""));
			String shownFormula = formula;
			// Shortening is for display only. A formula over 60 characters shows its first 50, "
			// ... " and its last 10, so 100 characters become 50 + 5 + 10 = 65. The listener still
			// receives the full formula.
			if (shownFormula.length() > 60) {
				shownFormula = shownFormula.substring(0, 50) + " ... " + 
					shownFormula.substring(shownFormula.length() - 10, shownFormula.length());
			}			
			
			// The html and tt tags render the formula in a monospaced font.
			JMenuItem item = new JMenuItem("<html><tt>" + shownFormula);
			item.addActionListener(new RecentFormulaListener(this, formula));
			
			recentMenu.add(item);				
		}
	}
	
	
	/**
	 * The recent submenu is rebuilt on every opening so it reflects the current settings, and then
	 * the menu is placed below the Add button.
	 */
	void showAddMenu() {				
		rebuildRecentMenu();
		
		Point p = addButton.getLocationOnScreen();
		Dimension dim = addButton.getSize();
		addPopupMenu.setLocation(p.x, p.y + dim.height);
		addPopupMenu.setInvoker(this);		
		addPopupMenu.setVisible(true);		
	}
	
	
	/**
	 * Inserts the curve through an AddComponentsEdit at the sum curve's index in the plot layout
	 * and locks the chart. It then selects the table row at curves.size()-1 for the new curve.
	 */
	void addCurve(Curve c) {
		AddComponentsEdit edit = new AddComponentsEdit(
				dataset.getPlotLayout(), dataset.indexOfSumCurve(), c);
		edit.execute();
		chartPanel.setLocked(true);
		curveTable.setRowSelectionInterval(curves.size()-1, curves.size()-1);
	}
	
	
	/**
	 * Fit by Sum is handed straight to the plot model's sumSelectedCurves.
	 */
	void fit() {
		model.sumSelectedCurves();
	}
	

	/**
	 * The chart edits a curve only when exactly one row within the curve list is selected. No
	 * selection or several rows set the chart curve to null.
	 */
	void onCurveSelectionChanged() {		
		int selectedRow = curveTable.getSelectedRow();	
		if (curveTable.getSelectedRowCount() == 1 && selectedRow >= 0 && selectedRow < curves.size()) {	
			// The equality check skips resetting the chart when the curve it already shows is
			// selected again.
			if (!((Curve)curves.get(selectedRow)).equals(chartPanel.getCurve())) {				
				chartPanel.setCurve((Curve)curves.get(selectedRow));				
			}
		} else {		
			chartPanel.setCurve((Curve)null);
		}
	}


	/**
	 * True while the chart panel is editing an interval.
	 */
	public boolean hasChartSelection() {
		return chartPanel.isEditingInterval();
	}


	/**
	 * Listeners are forwarded to the chart panel's interval events.
	 */
	public void addChartListener(ActionListener l) {
		chartPanel.addIntervalListener(l);
	}
	
	
	/**
	 * Mirrors the current visibility of the dataset's data and sum curves; needs a non-null
	 * dataset.
	 */
	private void updateCheckBoxes() {
		dataCheckBox.setSelected(dataset.getDataCurve().isVisible());
		sumCheckBox.setSelected(dataset.getSumCurve().isVisible());
	}
	
	
	
	/**
	 * Only change code 1 makes the check boxes re-read visibility; any other code is ignored.
	 */
	@Override
	public void onItemChanged(CurveSeries item, int change) {
		if (1 == change) {
			updateCheckBoxes();
		}
	}
	
	
	/**
	 * Detaches the panel from its dataset, disposes the style previews and chart, and disconnects
	 * the table. It then drops the dataset and curve references, so setDataset is needed before
	 * further use.
	 */
	public void release() {
		if (dataset != null) {
			dataset.getDataCurve().removeItemListener(this);
			dataset.getSumCurve().removeItemListener(this);
		}
		
		dataStyleButton.dispose();
		sumStyleButton.dispose();
		
		chartPanel.dispose();
		curveTable.disconnect();

		dataset = null;
		curves = null;	
	}
	
	
}
