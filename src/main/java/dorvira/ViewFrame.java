/*
 * Wraps one DrawingPanel view in a resizable, closable, maximizable internal frame, plus a toggle
 * button that mirrors the frame's title and icon. The constructor sizes the frame by view type. It
 * then attaches two helper listeners: one writes the frame's location, size and state back into
 * the view, and the other marks the view dirty while the frame is active. The frame also listens
 * to the view's record, so a rename updates both titles. dispose() undoes every registration; the
 * helpers read the package-visible view field directly, so they must be detached before it is
 * cleared.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameListener;

@SuppressWarnings("serial")
public class ViewFrame extends JInternalFrame implements ElementListener {

	/**
	 * Package-visible so the geometry and activation listeners can read it; null after dispose().
	 */
	DrawingPanel view;
	private JToggleButton toggleButton;
	private boolean suppressFocus = false;
	private final ComponentAdapter geometryListener;
	private final InternalFrameListener activationListener;

	public ViewFrame(DrawingPanel view) {
		// Resizable, closable and maximizable, but not iconifiable.
		super(view.getTitle(), true, true, true, false);

		this.view = view;

		setOpaque(true);
		putClientProperty("JInternalFrame.frameType", "normal");
		toggleButton = new FrameToggleButton(this, view.getTitle());
		toggleButton.setFocusable(false);
		toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
		toggleButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		Insets margin = toggleButton.getMargin();
		toggleButton.setMargin(new Insets(margin.top, 2, margin.bottom, 2));

		// Must run after toggleButton is created, since updateTitles writes to it.
		updateTitles();

		view.getRecord().addListener(this);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(view, BorderLayout.CENTER);
		pack();

		if (view instanceof GraphWorkspace) {
			setFrameIcon(IconLibrary.tableIcon);
			// The width is the sheet's preferred width plus the frame's left and right insets,
			// capped at 600; the height is always 300. Example: a preferred width of 450 with
			// 4-pixel insets gives 458 by 300.
			int width = view.getPreferredSize().width;

			if (width < 600) {
				setSize(width + getInsets().left + getInsets().right, 300);
			} else {
				setSize(600, 300);
			}
		} else if (view instanceof FitPlotPanel) {
			setFrameIcon(IconLibrary.fitplotIcon);
			setSize(new Dimension(800, 500));
		} else if (view instanceof FigureLayoutPanel) {
			setFrameIcon(IconLibrary.figureIcon);
			setSize(new Dimension(640, 480));
		} else {
			setSize(new Dimension(600, 400));
		}

		geometryListener = new FrameGeometryListener(this);
		addComponentListener(geometryListener);
		setVisible(true);

		// A view that already stores a size or an anchor keeps it; only missing values are seeded
		// from the frame's current geometry.
		if (this.view.getPreferredSize2() == null) {
			this.view.setPreferredSize2(getSize());
		}

		if (this.view.getAnchor() == null) {
			this.view.setAnchor(getLocation());
		}

		activationListener = new FrameActivationListener(this);
		addInternalFrameListener(activationListener);
	}

	@Override
	public void setFrameIcon(Icon icon) {
		super.setFrameIcon(icon);
		// setFrameIcon can be reached during construction, before toggleButton is assigned.
		if (toggleButton != null) {
			toggleButton.setIcon(icon);
		}
	}

	public DrawingPanel getView() {
		return view;
	}

	public JToggleButton getToggleButton() {
		return toggleButton;
	}

	private void updateTitles() {
		setTitle(view.getTitle());
		toggleButton.setText(view.getTitle());
		toggleButton.setToolTipText(view.getTitle());
	}

	@Override
	public void fireInternalFrameEvent(int i) {
		super.fireInternalFrameEvent(i);
	}

	@Override
	public void restoreSubcomponentFocus() {
		if (!suppressFocus) {
			super.restoreSubcomponentFocus();
		}
	}

	public void setSuppressFocus(boolean v) {
		suppressFocus = v;
	}

	@Override
	public void elementAdded(Item element) {
		updateTitles();
	}

	@Override
	public void childAdded(ItemsEvent event) {
	}

	@Override
	public void childRemoved(ItemsEvent event) {
	}

	@Override
	public void childChanged(ItemsEvent event) {
	}

	@Override
	public void propertyChanged(PropertyChange event) {
		// Changes to other elements are ignored, and of the record's own changes only Name
		// refreshes the titles.
		if (!event.getElement().equals(getView().getRecord())) {
			return;
		}

		if ("Name".equals(event.getPropertyName())) {
			updateTitles();
		}
	}

	@Override
	public void dispose() {
		// view is cleared last, because the listener removals and the record unregistration below
		// still need it.
		super.dispose();
		removeComponentListener(geometryListener);
		removeInternalFrameListener(activationListener);

		view.getRecord().removeListener(this);
		view.onClose();
		view = null;
	}
}
