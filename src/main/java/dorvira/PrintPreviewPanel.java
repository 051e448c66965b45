/*
 * Print preview component: a fixed toolbar with zoom, background color, gray scale, export, print,
 * copy and exit controls sits above a scroll pane holding the zoomable canvas. Small listener
 * classes hold this panel and read or set its package fields, such as canvas, scrollPane,
 * document, dragStart and scrollOrigin. Resize and show events call updateZoom to rescale the
 * canvas. close stores the zoom and gray-scale choices in the shared settings, then notifies the
 * caller's close listener.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class PrintPreviewPanel extends JComponent {
	
	/**
	 * Canvas being previewed; the copy actions hand it to the clipboard helpers, and its page
	 * supplies sizes and the fill flag.
	 */
	DrawingCanvas document;
	/**
	 * Page of document, read for pixel size, DPI and the info label text.
	 */
	PageSettings page;
	/**
	 * View inside the scroll pane; listeners clear its cached image and updateZoom sets its scale.
	 */
	PreviewPanel canvas;
	JScrollPane scrollPane;
	
	// GUI
	private JToolBar toolBar = new JToolBar("Preview");
	/**
	 * Enabled only when the page's fill flag is off; a pick is stored as preview_background_color
	 * by BackgroundColorListener.
	 */
	ColorButton backgroundColorButton;
	private JButton printButton = new JButton("Print");
	private JButton exportButton = new JButton("Export");
	private JButton copyRasterButton = new JButton();
	private JButton copyVectorButton = new JButton();
	JCheckBox grayScaleBox = new JCheckBox("Preview in gray scale");
	private JButton exitButton = new JButton("Exit Preview");
	private JComboBox zoomBox = new JComboBox();
	// Displays the canvas size and resolution
	private JLabel infoLabel = new JLabel();
	
	// Scrolling
	Point dragStart = null;
	/**
	 * Set together with dragStart on a mouse press while the canvas overflows the viewport; both
	 * stay null until the first such press.
	 */
	Point scrollOrigin = null;
	
	/**
	 * Caller-supplied callback, invoked at the end of close().
	 */
	private ActionListener closeListener;
	
	/**
	 * Both project and main must be non-null, since main.getPage() and project.getStyle() are
	 * called right away.
	 */
	public PrintPreviewPanel(PlotWindow project, final DrawingCanvas main, ActionListener closeListener) {
		document = main;
		this.closeListener = closeListener;

		// The escape key closes the preview
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = this.getActionMap();
		// The action name serves as the key that links the Escape keystroke in the window-wide
		// input map to the action map entry, so both puts must use the same value.
		AbstractAction closeAction = new CloseAction(this, "Close");
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), closeAction.getValue(Action.NAME));
		actionMap.put(closeAction.getValue(Action.NAME), closeAction);

		backgroundColorButton = new ColorButton(project, "Preview Background Color", false);
		// White is used when no preference has been stored.
		backgroundColorButton.setColor(Settings2.getSettings().getColorOrDefault("preview_background_color", Color.white));
		backgroundColorButton.setEnabled(!document.getPage().getBoolean("fill"));
		backgroundColorButton.addActionListener(new BackgroundColorListener(this));

		exitButton.addActionListener(new ExitPreviewListener(this));
		copyRasterButton.setAction(new ActionWrapper(new CopyRasterAction(this, "Copy Raster")));
		copyVectorButton.setAction(new ActionWrapper(new CopyVectorAction(this, "Copy Vector")));
		exportButton.addActionListener(new ExportListener(this, project));
		// Print reuses the style's print action, so setAction takes the button's text and enabled
		// state from that action.
		printButton.setAction(project.getStyle().getPrintAction());
				
		backgroundColorButton.setToolTipText("<html>Preview background color (White is default)<br/>Enabled for transparent canvas only<br/><i>This setting does not affect the exported/printed/copied image</i>");
		exitButton.setIcon(IconLibrary.closeIcon);
		exportButton.setIcon(IconLibrary.exportIcon);
		exportButton.setToolTipText("Export image to file");
		printButton.setToolTipText("Print image");
		copyRasterButton.setToolTipText("Copy as raster image");
		copyVectorButton.setToolTipText("Copy as vector image");
		zoomBox.setToolTipText("Preview zoom");
		exitButton.setToolTipText("Close preview and return to main window (Esc)");
		infoLabel.setToolTipText("Canvas size and resolution");
		grayScaleBox.setToolTipText("<html><i>This setting does not affect the exported/printed/copied image</i>");
		
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.add(zoomBox);
		toolBar.addSeparator();
		toolBar.add(backgroundColorButton);
		toolBar.addSeparator();
		toolBar.add(grayScaleBox);
		toolBar.addSeparator();
		toolBar.add(exportButton);
		toolBar.addSeparator();
		toolBar.add(printButton);
		toolBar.addSeparator();
		toolBar.add(copyRasterButton);
		toolBar.addSeparator();
		toolBar.add(copyVectorButton);
		toolBar.addSeparator();
		toolBar.add(exitButton);
		toolBar.addSeparator();
		toolBar.add(infoLabel);
		grayScaleBox.setOpaque(false);
		
		// Non-focusable toolbar buttons leave keyboard focus where it was when they are clicked.
		printButton.setFocusable(false);
		copyRasterButton.setFocusable(false);
		copyVectorButton.setFocusable(false);
		exportButton.setFocusable(false);
		exitButton.setFocusable(false);
	
		// Sets up the internal elements
		page = document.getPage();
		zoomBox.addItem("50%");
		zoomBox.addItem("75%");
		zoomBox.addItem("100%");
		zoomBox.addItem("150%");
		zoomBox.addItem("200%");
		zoomBox.addItem("300%");
		zoomBox.addItem("Fit to Window");
		zoomBox.addItem("Fit to Window Width");
		zoomBox.addItem("Fit to Window Height");
		zoomBox.addItem("Pixel-to-Pixel");
		// Restores the zoom choice saved by close(); a stored string that matches no item leaves
		// 50%, the first item added, selected.
		zoomBox.setSelectedItem(Settings2.getSettings().getStringOrDefault("preview_zoom", "Fit to Window"));
		zoomBox.setMaximumRowCount(10);
		grayScaleBox.setSelected(Settings2.getSettings().getBooleanOrDefault("preview_grayscale", false));
		
		// Unit index selects a conversion factor and a unit name; sizes are rounded to two
		// decimals, so a product of 14.8167 becomes 1481.67, rounds to 1482 and shows as 14.82.
		final int units = Settings2.getSettings().getInt("units");
		// Display a descriptive info text
		infoLabel.setText("<html><b>Size:</b> " + 
				Math.round(PageSettings.UNIT_TO_CM[units] * page.getWidth() * 100) / 100d + "\u00d7" + Math.round(PageSettings.UNIT_TO_CM[units] * page.getHeight() * 100) / 100d + " " + PageSettings.UNIT_NAMES[units] + ", " + 
				"<b>Raster export:</b> " + page.getDouble("dpi") + " DPI, " + 
				(int) (page.getWidthPixels()) + "\u00d7" + (int) (page.getHeightPixels()) + " px");
	
		setLayout(new BorderLayout());
		this.add(toolBar, BorderLayout.NORTH);
		// The canvas is hosted in a scroll pane
		page = document.getPage();
		canvas = new PreviewPanel(this);
		// Both scroll bars are always present, so the viewport size does not change as zooming
		// resizes the canvas.
		scrollPane = new JScrollPane(canvas, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(50);
		scrollPane.getVerticalScrollBar().setUnitIncrement(50);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(100);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		
		// Scrolling
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// Press, release and drag listeners on the canvas provide hand-cursor panning.
		canvas.addMouseListener(new PreviewPanMouseListener(this));
		canvas.addMouseMotionListener(new PanMotionListener(this));
		
		this.add(scrollPane, BorderLayout.CENTER);
		
		zoomBox.addActionListener(new RepaintListener(this));
		grayScaleBox.addActionListener(new GrayScaleToggleListener(this));
		// Resizing or showing the panel calls updateZoom, which keeps the fit modes in step with
		// the viewport.
		addComponentListener(new PreviewResizeListener(this));
		
	}
	
	/*
	 * Applies the current zoom level
	 */
	void updateZoom() {
		// Scale is derived from the selected label; the fixed percentages are taken relative to
		// screen DPI over export DPI, because the page is measured in export pixels.
		String selected = zoomBox.getSelectedItem().toString();
		
		Dimension view = scrollPane.getViewport().getSize();
		double w = page.getWidthPixels();
		double h = page.getHeightPixels();
		// Example: at a 96 DPI screen and 300 DPI export, 100% gives 96/300 = 0.32, so a 3000 px
		// wide page spans 960 screen pixels.
		int currentDPI = Toolkit.getDefaultToolkit().getScreenResolution();
		int targetDPI = page.getInt("dpi");
		// Platform scale factor, used only by Pixel-to-Pixel.
		Scale initialScale = Platform.getScaleFactor(this);
		
		if ("50%".equals(selected)) {
			canvas.setScale(0.5 * currentDPI / targetDPI);
		}
		if ("75%".equals(selected)) {
			canvas.setScale(0.75 * currentDPI / targetDPI);
		}
		if ("100%".equals(selected)) {
			canvas.setScale((double)currentDPI / targetDPI);
		}
		if ("150%".equals(selected)) {
			canvas.setScale(1.5 * currentDPI / targetDPI);
		}
		if ("200%".equals(selected)) {
			canvas.setScale(2.0 * currentDPI / targetDPI);
		}
		if ("300%".equals(selected)) {
			canvas.setScale(3.0 * currentDPI / targetDPI);
		}
		// The percentage tests above are separate ifs, and only from here on does the chain become
		// exclusive; a label with no match leaves the canvas scale unchanged.
		if ("600%".equals(selected)) {
			canvas.setScale(6.0 * currentDPI / targetDPI);
		} else if ("Fit to Window".equals(selected)) {
			// Example: an 800×600 viewport and a 3000×2000 px page give min(0.267, 0.3) = 0.267,
			// so the whole page fits.
			canvas.setScale(Math.min(view.width / w, view.height / h));
		} else if ("Fit to Window Width".equals(selected)) {
			canvas.setScale(view.width / w);
		} else if ("Fit to Window Height".equals(selected)) {
			canvas.setScale(view.height / h);
		} else if ("Pixel-to-Pixel".equals(selected)) {
			// The platform's X scale factor is divided out; at a factor of 2 the canvas scale is
			// 0.5.
			canvas.setScale(1 / initialScale.getScaleX());
		}
	}
	
	//Closes the preview and returns to main window
	public void close() {
		// The settings are saved before the caller is notified, so the next panel's constructor
		// restores these choices.
		Settings2.getSettings().setString("preview_zoom", zoomBox.getSelectedItem().toString());
		Settings2.getSettings().setBoolean("preview_grayscale", grayScaleBox.isSelected());
		// The event has this panel as its source and id 0.
		closeListener.actionPerformed(new ActionEvent(this, 0, "Prewiew closed"));
	}

}
