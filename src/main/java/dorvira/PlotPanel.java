/*
 * Builds the main toolbar, wires each button to the owning window's controllers, and tracks which
 * canvas tool is active. Tool state lives in three fields (mode, drawing value, tool to return
 * to), and every change is pushed to the canvas of the attached document. setPanel or setDocument
 * chooses that document, registers this toolbar as its canvas change listener, and enables the
 * document-dependent buttons. Drawing tools run once and then, on the canvas's finish callback,
 * fall back to the previous navigation tool unless Shift was held when the tool was picked. Undo,
 * redo and save buttons follow the settings' undo stack through a listener.
 */
package dorvira;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The toolbar above the drawing area.
 */
public final class PlotPanel extends JToolBar implements PlotListener {

	PlotWindow app;
	/**
	 * Canvas mode codes used here are 0 scale zoom, 2 selection, 3 hand, 4 shape drawing and 5
	 * text label; the initial 0 matches the scale toggle being selected in the constructor.
	 */
	private int toolMode = 0;
	/**
	 * Drawing value passed to the canvas as its drag state; shape tools set 10 to 13 (line, arrow,
	 * rectangle, ellipse), so it only matters while the mode is 4.
	 */
	private int toolValue = 10;
	/**
	 * Mode to restore after a one-shot drawing or text action; rememberTool never stores 4 or 5
	 * here.
	 */
	private int lastTool = 0;
	/**
	 * Captured from the click that activated a drawing or text tool; when true, onFinish keeps
	 * that tool active for repeated use.
	 */
	boolean shiftHeld = false;
	DrawingPanel currentPanel = null;
	/**
	 * Null when the shown panel has no controller; every document-dependent action checks this or
	 * is disabled through updateEnabledState.
	 */
	Controller currentDocument = null;

	private JButton newProjectButton = new JButton();
	private JButton createFolderButton = new JButton();
	private JButton createTableButton = new JButton();
	JButton createFigureButton = new JButton();
	JButton createFitPlotButton = new JButton();
	private JButton importTextButton = new JButton();
	private JButton openProjectButton = new JButton();
	private JButton saveProjectButton = new JButton();
	private JButton actionButton = new JButton();
	private JButton imagePreviewButton = new JButton();
	private JButton undoButton = new JButton();
	private JButton redoButton = new JButton();

	private final JToggleButton scaleToolToggle = new ToggleButton();
	private final JToggleButton selectionToolToggle = new ToggleButton();
	private final JToggleButton handToolToggle = new ToggleButton();

	private JButton zoomInButton = new JButton();
	private JButton zoomOutButton = new JButton();
	private JButton bestViewButton = new JButton();
	private JButton xZoomInButton = new JButton();
	private JButton xZoomOutButton = new JButton();
	private JButton yZoomInButton = new JButton();
	private JButton yZoomOutButton = new JButton();

	private JToggleButton addTextToggle = new ToggleButton();
	private JToggleButton drawLineToggle = new ToggleButton();
	private JToggleButton drawArrowToggle = new ToggleButton();
	private JToggleButton drawRectangleToggle = new ToggleButton();
	private JToggleButton drawEllipseToggle = new ToggleButton();
	private JButton insertImageButton = new JButton();
	private JButton dimensionsButton = new JButton();

	public PlotPanel(final PlotWindow app) {
		this.app = app;
		setRollover(true);
		setFocusable(false);
		setFloatable(false);

		// One group covers both navigation and drawing toggles, so selecting any of them deselects
		// the rest.
		ButtonGroup tools = new ButtonGroup();
		tools.add(selectionToolToggle);
		tools.add(scaleToolToggle);
		tools.add(handToolToggle);
		tools.add(addTextToggle);
		tools.add(drawLineToggle);
		tools.add(drawArrowToggle);
		tools.add(drawRectangleToggle);
		tools.add(drawEllipseToggle);
		scaleToolToggle.setSelected(true);

		add(newProjectButton);
		add(openProjectButton);
		add(saveProjectButton);
		add(importTextButton);
		addSeparator();
		add(createFolderButton);
		add(createTableButton);
		add(createFigureButton);
		add(createFitPlotButton);
		addSeparator();
		add(imagePreviewButton);
		add(actionButton);
		addSeparator();
		add(undoButton);
		add(redoButton);
		addSeparator();
		add(selectionToolToggle);
		add(scaleToolToggle);
		add(handToolToggle);
		addSeparator();
		add(bestViewButton);
		add(zoomInButton);
		add(zoomOutButton);
		addSeparator();
		add(xZoomInButton);
		add(xZoomOutButton);
		add(yZoomInButton);
		add(yZoomOutButton);
		addSeparator();
		add(addTextToggle);
		add(drawLineToggle);
		add(drawArrowToggle);
		add(drawRectangleToggle);
		add(drawEllipseToggle);
		add(insertImageButton);
		addSeparator();
		add(dimensionsButton);

		// Making every toolbar child unfocusable means a click on it leaves keyboard focus where
		// it was.
		for (Component c : getComponents()) c.setFocusable(false);

		newProjectButton.addActionListener(e -> app.getStyle().openNewWindow());
		createFolderButton.addActionListener(e -> app.getController().copySelectedFolder());
		createTableButton.addActionListener(e -> app.getStyle().refreshProjectTree());
		openProjectButton.addActionListener(e -> app.getStyle().openProject());
		saveProjectButton.addActionListener(e -> app.getStyle().saveProject());
		importTextButton.addActionListener(e -> app.getStyle().printSelected());
		undoButton.addActionListener(e -> app.getSettings().undo());
		redoButton.addActionListener(e -> app.getSettings().redo());

		// Action-backed button showing only its icon.
		actionButton.setAction(app.getStyle().getExportAction());
		actionButton.putClientProperty("hideActionText", true);

		imagePreviewButton.addActionListener(e -> app.getStyle().showImagePreview());

		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The null check covers clicks that arrive before a document is attached.
				if (currentDocument != null) currentDocument.zoomInSqrt();
			}
		});
		zoomOutButton.addActionListener(new ZoomOutListener(this));
		bestViewButton.addActionListener(new BestViewListener(this));
		xZoomInButton.addActionListener(new XZoomInListener(this));
		xZoomOutButton.addActionListener(new XZoomOutListener(this));
		yZoomInButton.addActionListener(new YZoomInListener(this));
		yZoomOutButton.addActionListener(new YZoomOutListener(this));
		// The button group guarantees that only one of these toggles is selected, so each click
		// makes at most one setToolMode call.
		scaleToolToggle.addActionListener(e -> syncToolFromToggles());
		selectionToolToggle.addActionListener(e -> syncToolFromToggles());
		handToolToggle.addActionListener(e -> syncToolFromToggles());
		createFitPlotButton.addActionListener(new CreateFitPlotListener(this));
		createFigureButton.addActionListener(new CreateFigureListener(this));

		addTextToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rememberTool();
				// Text mode (5) is set directly, while shape tools go through activateTool with
				// mode 4.
				shiftHeld = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
				setToolMode(5);
			}
		});
		drawLineToggle.addActionListener(e -> activateTool(10, e));
		drawArrowToggle.addActionListener(e -> activateTool(11, e));
		drawRectangleToggle.addActionListener(e -> activateTool(12, e));
		drawEllipseToggle.addActionListener(e -> activateTool(13, e));

		insertImageButton.addActionListener(e -> insertImage());
		dimensionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The toolbar flag is set and the toolbar refreshed only when
				// Settings2.isHeadless() returns true; otherwise the message is shown and nothing
				// else changes.
				if (Settings2.isHeadless()) {
					Settings2.getSettings().setBoolean("dimensions_toolbar", true);
					app.getStyle().updateDimensionsToolBar();
				} else {
					Settings2.getInstance().showUnlicensedMessage(app.getFrame());
				}
			}
		});

		// Tooltips carry the shortcut hint for every platform.
		String ctrl = Platform.getShortcutKeyName();
		String shift = Platform.getShiftKeyName();
		newProjectButton.setIcon(IconLibrary.newIcon);
		newProjectButton.setToolTipText("New Project");
		createFolderButton.setIcon(IconLibrary.newFolderIcon);
		createFolderButton.setToolTipText("Create Folder (" + ctrl + "+" + shift + "+N)");
		createTableButton.setIcon(IconLibrary.newTableIcon);
		createTableButton.setToolTipText("Create Table (" + ctrl + "+T)");
		importTextButton.setIcon(IconLibrary.importIcon);
		importTextButton.setToolTipText("Import text table... (" + ctrl + "+I)");
		openProjectButton.setIcon(IconLibrary.openIcon);
		openProjectButton.setToolTipText("Open Project... (" + ctrl + "+O)");
		saveProjectButton.setIcon(IconLibrary.saveIcon);
		saveProjectButton.setToolTipText("Save Project (" + ctrl + "+S)");
		imagePreviewButton.setIcon(IconLibrary.printPreviewIcon);
		imagePreviewButton.setToolTipText("Image preview (" + ctrl + "+" + shift + "+P)");
		undoButton.setIcon(IconLibrary.undoIcon);
		undoButton.setToolTipText("Undo (" + ctrl + "+Z)");
		redoButton.setIcon(IconLibrary.redoIcon);
		redoButton.setToolTipText("Redo (" + ctrl + "+" + shift + "+Z)");
		createFitPlotButton.setIcon(IconLibrary.newFitplotIcon);
		createFitPlotButton.setToolTipText("Create Fit Plot");
		createFigureButton.setIcon(IconLibrary.newFigureIcon);
		createFigureButton.setToolTipText("Create Figure");

		selectionToolToggle.setIcon(IconLibrary.instrumentSelectionIcon);
		selectionToolToggle.setToolTipText("Selection tool");
		scaleToolToggle.setIcon(IconLibrary.instrumentScaleIcon);
		scaleToolToggle.setToolTipText("Scale zooming tool");
		handToolToggle.setIcon(IconLibrary.instrumentHandIcon);
		handToolToggle.setToolTipText("Hand tool");

		zoomInButton.setIcon(IconLibrary.scalePlusIcon);
		zoomInButton.setToolTipText("Scale zoom in (Mouse Left+Scroll)");
		zoomOutButton.setIcon(IconLibrary.scaleMinusIcon);
		zoomOutButton.setToolTipText("Scale zoom out (Mouse Left+Scroll)");
		bestViewButton.setIcon(IconLibrary.scaleBestIcon);
		bestViewButton.setToolTipText("Scale: Best view");
		xZoomInButton.setIcon(IconLibrary.scaleHorPlusIcon);
		xZoomInButton.setToolTipText("X scale zoom in (" + ctrl + "+" + shift + "+Scroll)");
		xZoomOutButton.setIcon(IconLibrary.scaleHorMinusIcon);
		xZoomOutButton.setToolTipText("X scale zoom out (" + ctrl + "+" + shift + "+Scroll)");
		yZoomInButton.setIcon(IconLibrary.scaleVertPlusIcon);
		yZoomInButton.setToolTipText("Y scale zoom in (" + ctrl + "+Scroll)");
		yZoomOutButton.setIcon(IconLibrary.scaleVertMinusIcon);
		yZoomOutButton.setToolTipText("Y scale zoom out (" + ctrl + "+Scroll)");

		addTextToggle.setIcon(IconLibrary.drawTextIcon);
		addTextToggle.setToolTipText("<html>Add text label<br><i>Hold Shift and click to add multiple labels</i>");
		drawLineToggle.setIcon(IconLibrary.drawLineIcon);
		drawLineToggle.setToolTipText("<html>Draw line<br><i>Hold Shift and click to draw multiple lines</i>");
		drawArrowToggle.setIcon(IconLibrary.drawArrowIcon);
		drawArrowToggle.setToolTipText("<html>Draw arrow<br><i>Hold Shift and click to draw multiple arrows</i>");
		drawRectangleToggle.setIcon(IconLibrary.drawRectangleIcon);
		drawRectangleToggle.setToolTipText("<html>Draw rectangle<br><i>Hold Shift and click to draw multiple rectangles</i>");
		drawEllipseToggle.setIcon(IconLibrary.drawEllipseIcon);
		drawEllipseToggle.setToolTipText("<html>Draw ellipse<br><i>Hold Shift and click to draw multiple ellipses</i>");
		insertImageButton.setIcon(IconLibrary.drawImageIcon);
		insertImageButton.setToolTipText("Insert image...");
		dimensionsButton.setIcon(IconLibrary.dimensionsIcon);
		dimensionsButton.setText("");
		dimensionsButton.setToolTipText("<html>Show Drawing Dimensions toolbar<br><i>For editing objects size and position</i>");

		// Both undo stack events refresh the buttons; onBeforeChange is ignored because the state
		// has not yet changed.
		app.getSettings().addListener(new UndoListener() {
			public void onStateChanged() { updateUndoRedo(); }
			public void onCommandAdded() { updateUndoRedo(); }
			public void onBeforeChange() { /* no need to react */ }
		});
		// Initial sync: undo state is read once, and setPanel(null) disables the document buttons
		// and the fit plot button until a panel is shown.
		updateUndoRedo();
		setPanel(null);
	}

	/**
	 * Reads each chosen file into the clipboard's image store and inserts a shape for the returned
	 * image number on the current canvas; files that throw IOException are collected and reported
	 * in one dialog, while the others are still inserted.
	 */
	private void insertImage() {
		if (!Settings2.isHeadless()) {
			Settings2.getInstance().showUnlicensedMessage(app.getFrame());
			return;
		}
		// A null result means the chooser returned no files, so nothing happens.
		File[] files = FileChooserDialog.chooseImageFiles(app.getFrame(),
			"Insert Image(s)", null, "insert_image");
		if (files != null) {
			ArrayList<File> failed = new ArrayList<File>();
			for (File file : files) {
				try {
					// currentDocument is not null-checked here; the button that leads here is
					// enabled only while a document is attached.
					int imageNumber = app.getPlotModel().getClipboard().addImage(file);
					currentDocument.getCanvas().insertShape(imageNumber);
				} catch (IOException ex) {
					failed.add(file);
				}
			}
			if (!failed.isEmpty()) {
				JOptionPane.showMessageDialog(this, "Could not read image(s): " + failed,
					"Insert Image(s)", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Switches the canvas into shape drawing (mode 4) with the given shape code. For example, from
	 * selection mode (2) clicking the line toggle stores lastTool 2, sets toolValue 10 and mode 4;
	 * after the line is finished without Shift, onFinish restores mode 2.
	 */
	private void activateTool(int tool, ActionEvent e) {
		if (!Settings2.isHeadless()) {
			// When the tool is refused, the toggle matching the unchanged mode is reselected so
			// the group does not show the clicked tool as active; for mode 4 the switch has no
			// case, so the selection stays as it is.
			selectToggleForTool();
			Settings2.getInstance().showUnlicensedMessage(app.getFrame());
			return;
		}
		rememberTool();
		shiftHeld = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		toolValue = tool;
		toolMode = 4;
		pushToolState();
	}

	/**
	 * Skipping modes 4 and 5 keeps a chain of drawing clicks from making a drawing tool the
	 * fallback, so onFinish always returns to a navigation mode.
	 */
	void rememberTool() {
		if (toolMode != 4 && toolMode != 5) {
			lastTool = toolMode;
		}
	}

	/**
	 * Public so it can also be called from outside; it reads canUndo and canRedo again for the
	 * tooltips so that they name the command that would be undone or redone.
	 */
	public final void updateUndoRedo() {
		undoButton.setEnabled(app.getSettings().canUndo());
		redoButton.setEnabled(app.getSettings().canRedo());
		// Save is enabled only while the undo stack is away from its saved position.
		saveProjectButton.setEnabled(!app.getSettings().isAtSaved());

		String ctrl = Platform.getShortcutKeyName();
		String shift = Platform.getShiftKeyName();
		if (app.getSettings().canUndo()) {
			undoButton.setToolTipText("Undo "
				+ app.getSettings().getCurrent().getName() + " (" + ctrl + "+Z)");
		} else {
			undoButton.setToolTipText("Nothing to Undo (" + ctrl + "+Z)");
		}
		if (app.getSettings().canRedo()) {
			redoButton.setToolTipText("Redo "
				+ app.getSettings().peekRedo().getName() + " (" + ctrl + "+" + shift + "+Z)");
		} else {
			redoButton.setToolTipText("Nothing to Redo (" + ctrl + "+" + shift + "+Z)");
		}
	}

	/**
	 * Project, undo, redo and create buttons are left out, since they work without an open
	 * document; the fit plot button is handled by setFitPlotEnabled.
	 */
	private void updateEnabledState() {
		boolean enabled = currentDocument != null;
		imagePreviewButton.setEnabled(enabled);
		zoomInButton.setEnabled(enabled);
		zoomOutButton.setEnabled(enabled);
		bestViewButton.setEnabled(enabled);
		xZoomInButton.setEnabled(enabled);
		xZoomOutButton.setEnabled(enabled);
		yZoomInButton.setEnabled(enabled);
		yZoomOutButton.setEnabled(enabled);
		scaleToolToggle.setEnabled(enabled);
		selectionToolToggle.setEnabled(enabled);
		handToolToggle.setEnabled(enabled);
		addTextToggle.setEnabled(enabled);
		drawLineToggle.setEnabled(enabled);
		drawArrowToggle.setEnabled(enabled);
		drawRectangleToggle.setEnabled(enabled);
		drawEllipseToggle.setEnabled(enabled);
		insertImageButton.setEnabled(enabled);
	}

	/**
	 * The listener leaves the old canvas before the reference is replaced; otherwise the old
	 * canvas would keep sending onFinish and could reset the tool mode.
	 */
	private void attachDocument(Controller controller) {
		if (currentDocument != null) currentDocument.getCanvas().removeChangeListener(this);
		currentDocument = controller;
		if (currentDocument != null) currentDocument.getCanvas().addChangeListener(this);
		updateEnabledState();
		// The current tool is pushed again so the newly attached canvas starts in the mode the
		// toolbar shows.
		pushToolState();
	}

	public void setDocument(Controller controller) {
		attachDocument(controller);
	}

	/**
	 * Panels that are not ControllerPanel, and null, detach the document. Fit plot creation is
	 * enabled only for a GraphWorkspace.
	 */
	public void setPanel(DrawingPanel panel) {
		currentPanel = panel;
		if (panel instanceof ControllerPanel) {
			attachDocument(((ControllerPanel) panel).getController());
		} else {
			attachDocument(null);
		}
		setFitPlotEnabled(panel != null && panel instanceof GraphWorkspace);
	}

	/** Keeps the tool mode in sync with the selected toggle button. */
	private void syncToolFromToggles() {
		if (scaleToolToggle.isSelected()) setToolMode(0);
		if (selectionToolToggle.isSelected()) setToolMode(2);
		if (handToolToggle.isSelected()) setToolMode(3);
	}

	/**
	 * Does nothing without a document; the drag state is set before the mode, and both are always
	 * sent together.
	 */
	private void pushToolState() {
		if (currentDocument != null) {
			currentDocument.getCanvas().setDragState(toolValue);
			currentDocument.getCanvas().setMode(toolMode);
		}
	}

	public Controller getDocument() {
		return currentDocument;
	}

	private void setFitPlotEnabled(boolean enabled) {
		createFitPlotButton.setEnabled(enabled);
		createFitPlotButton.setToolTipText("<html>Create Fit Plot"
			+ (enabled ? "" : " <br>(Open table with data first)"));
	}

	public int getToolMode() {
		return toolMode;
	}

	/**
	 * Updates the toggle selection as well as the canvas, so callers such as onFinish and
	 * loadToolSetting keep the buttons in step with the mode.
	 */
	public void setToolMode(int mode) {
		toolMode = mode;
		selectToggleForTool();
		pushToolState();
	}

	/**
	 * Modes 0, 2, 3 and 5 have a dedicated toggle; mode 4 has none here, because the shape toggle
	 * was already selected by the user's click.
	 */
	private void selectToggleForTool() {
		switch (toolMode) {
			case 0: scaleToolToggle.setSelected(true); break;
			case 2: selectionToolToggle.setSelected(true); break;
			case 3: handToolToggle.setSelected(true); break;
			case 5: addTextToggle.setSelected(true); break;
			default: break;
		}
	}

	@Override
	public void onItem(Axes2 item) {
		// no need to react
	}

	@Override
	public void onStart() {
		// no need to react
	}

	@Override
	public void onFinish() {
		// Without Shift the one-shot tool ends and lastTool is restored; with Shift the drawing or
		// text mode stays active for the next shape.
		if (!shiftHeld) setToolMode(lastTool);
	}

	@Override
	public void onCancel() {
		// no need to react
	}

	@Override
	public void onEnabled(boolean enabled) {
		// no need to react
	}

	/**
	 * Only the navigation modes 0, 2 and 3 are restored; any other stored value, such as 4 or 5
	 * saved while drawing, leaves the current mode unchanged.
	 */
	public void loadToolSetting() {
		int instrument = Settings2.getSettings().getIntOrDefault("instrument", 0);
		if (instrument == 0) {
			setToolMode(0);
		} else if (instrument == 2) {
			setToolMode(2);
		} else if (instrument == 3) {
			setToolMode(3);
		}
	}

	/**
	 * Stores the raw mode, which can be 4 or 5; loadToolSetting then ignores it.
	 */
	public void saveToolSetting() {
		Settings2.getSettings().setInt("instrument", getToolMode());
	}
}
