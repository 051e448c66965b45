/*
 * Turns mouse, wheel and focus events on a DrawingCanvas into editing and navigation: selecting,
 * moving and resizing objects, dragging curve points and level markers, drawing shapes and text
 * labels, rubber-band selection, rectangle zoom, panning and wheel zoom. mousePressed stores the
 * press point in pendingAxis and sorts the hit into one of the pending* fields. mouseDragged
 * routes on those fields and the canvas mode, and mouseReleased finishes the gesture. All moves or
 * resizes of one drag share a single CompoundEdit in edit, which is reset to null on press and
 * release. updateCursor picks the cursor from the tool and the handle under the pointer.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;


/**
 * One object serves all three listener interfaces, so press, drag and release share the gesture
 * state held in the fields at the end of the class.
 */
class CanvasMouseHandler implements MouseListener, MouseMotionListener, MouseWheelListener {

	/**
	 * All cursors are resolved once here. Both listeners commit any open text edit, one when the
	 * canvas loses focus and one when it reports a state change, so an in-place editor is closed
	 * whenever either happens.
	 */
	public CanvasMouseHandler(final DrawingCanvas canvas) {
		this.canvas = canvas;
		cursor = IconLibrary.arrowCursor;
		moveCursor = IconLibrary.handCursor;
		movingCursor = IconLibrary.moveCursor;
		movePanCursor = IconLibrary.movePanCursor;
		zoomCursor = IconLibrary.zoomCursor;
		panCursor = IconLibrary.handCursor1;
		grabCursor = IconLibrary.handCursor2;
		moveLeftCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		moveRightCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		editCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
		crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

		/*
		 * Focus lost = editor disappears; while a text editor is open the canvas is not
		 * focusable and hands its focus to the editor, which keeps the edit open.
		 */
		canvas.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (canvas.isFocusable())
					canvas.commitTextEdit();
			}
		});

		canvas.addStateListener(new Notifiable() {
			public void onDone() {
				canvas.commitTextEdit();
			}
		});
	}

	/**
	 * With pendingAxis null, mouseDragged skips every press-based branch, the rubber band and
	 * panning until the next accepted press. A double-click on an object also stops opening its
	 * text editor or connector.
	 */
	public void clearPress() {
		pendingAxis = null;
		canvas.selectionRect = null;
	}

	/**
	 * Moves every leaf entity by the offset in scaled coordinates, with snapping turned off. The
	 * snap results are gathered and executed as one CompoundEdit only when no edit is open yet.
	 * When an edit already exists, the snap calls still run but nothing is added to it or
	 * executed.
	 */
	public void moveSelection(double deltaX, double deltaY) {
		boolean newEdit = edit == null;
		if (newEdit) {
			edit = new CompoundEdit("Objects Moving");
		}
		// rendering stays true while the items are snapped one by one, and is cleared before
		// refreshViews is called.
		canvas.rendering = true;
		ViewContext transform = canvas.getRenderState();
		for (PlotItem p : canvas.collectLeafEntities()) {
			DoublePoint pt = p.getScaledPosition(transform);
			SnapResult result = p.snapWith(transform, canvas.drawing, new DoublePoint(pt.x + deltaX, pt.y + deltaY),
					false, new DoublePoint());
			if (newEdit && result != null) {
				edit.add(result.getProperty());
			}
		}
		if (newEdit && edit.size() > 0) {
			edit.execute();
		}
		canvas.rendering = false;
		canvas.refreshViews();
	}

	/*
	 * Panning and zooming of the active plot with the mouse wheel
	 */

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel input is ignored unless snapping is set. Every other wheel event closes text
		// editing and drops the open edit, so a later drag starts a new CompoundEdit.
		if (!canvas.snapping) {
			return;
		}

		canvas.commitTextEdit();
		edit = null;
		canvas.hover = null;
		// Wheel navigation applies only when the canvas zoom is exactly 1 and the pointer is over
		// the active plot.
		if (canvas.zoom != 1) {
			return;
		}

		PlotRenderer panel = canvas.getActiveView();
		Point pt = canvas.toDocumentPoint(e.getPoint());

		if ((panel == null) || !panel.containsPoint(pt)) {
			return;
		}

		boolean zoomDirections = InputChecks.isMenuModifierDown(e);

		// Branches in order. Left button held, or Control on macOS, zooms both axes around the
		// data point under the pointer. Otherwise a plain wheel pans vertically and Shift pans
		// horizontally with the rotation negated. Menu modifier with Shift zooms X only, and the
		// menu modifier alone zooms Y only. A positive rotation uses 0.8695652173913044; zero or
		// negative uses 1.15.
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 || (Platform.isMac() && e.isControlDown())) {
			// A wheel zoom drops the press point and selection rectangle, so a drag still in
			// progress cannot continue from stale limits.
			pendingAxis = null;
			canvas.selectionRect = null;
			if (e.getWheelRotation() > 0) {
				panel.zoomAround(panel.toDataX(pt.getX()), panel.toDataY(pt.getY()),
						0.8695652173913044);
			} else {
				panel.zoomAround(panel.toDataX(pt.getX()), panel.toDataY(pt.getY()),
						1.15);
			}
		} else if (!zoomDirections && !e.isShiftDown()) {
			panel.panY(e.getWheelRotation());
		} else if( !zoomDirections &&  e.isShiftDown()) {
			panel.panX(-e.getWheelRotation());
		} else if( zoomDirections &&  e.isShiftDown()) {
			if (e.getWheelRotation() > 0) {
				panel.zoomAtX(panel.toDataX(pt.getX()), 0.8695652173913044);
			} else {
				panel.zoomAtX(panel.toDataX(pt.getX()), 1.15);
			}
		} else if( zoomDirections &&  !e.isShiftDown()) {
			if (e.getWheelRotation() > 0) {
				panel.zoomAtY(panel.toDataY(pt.getY()), 0.8695652173913044);
			} else {
				panel.zoomAtY(panel.toDataY(pt.getY()), 1.15);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// isClick lets a multi-click through only if the single click before it reached this
		// point. Count 1 sets it, and a following count 2 clears it and goes on. Any later
		// multi-click (for example a triple click) finds it false and is consumed.
		if (e.isConsumed()) {
			return;
		}
		if( e.getClickCount() == 1){
			isClick = true;
		}else if(isClick) {
			isClick = false;
		}else {
			e.consume();
			return;
		}
		// Clicks do nothing while snapping is off or the render options are locked.
		if (!canvas.snapping || canvas.renderOptions.locked) {
			e.consume();
			return;
		}
		Point pt = canvas.toDocumentPoint(e.getPoint());
		Handle property = canvas.findTargetAt(pt);
		// Plain double-click on an editable canvas, tested in order. Blank space inside the
		// selection is swallowed. An object hit opens its text editor or activates its connector.
		// A curve point, or a point on an editable curve, whose source is a MoveTool runs
		// SplineAnchorCommand. Any other curve hit opens the curve editor.
		if (canvas.editable && InputChecks.isPlainDoubleClick(e)) {
			if (((property instanceof EmptyPlotItem) || (property == null)) && canvas.hitsSelection(pt)) {
				e.consume();
				return;
			}
			// pendingAxis is non-null only after an accepted press that no axes-element press,
			// wheel zoom, popup release or finished zoom rectangle has cleared since.
			if ((property instanceof EntityHit) && (pendingAxis != null)) {
				PlotItem obj = ((EntityHit) property).getOwner();
				if (obj instanceof TextLabel && (((TextLabel) obj).isVisible2())) {
					canvas.startTextEdit((TextLabel) obj, pt);
					updateCursor(pendingAxis);
				} else if (obj.getConnector() != null) {
					obj.getConnector().refresh();
				}
				e.consume();
				return;
			}
			if (property instanceof IndexedPlotItem) {
				IndexedPlotItem item = (IndexedPlotItem) property;
				ParametricCurve controllable2 = item.getSource();
				if (controllable2 instanceof MoveTool) {
					// A curve-point hit passes the point's own index, while the curve-hit branch
					// below asks the canvas for the position under the click instead.
					SplineAnchorCommand command = new SplineAnchorCommand((MoveTool) controllable2, item.getIndex());
					command.execute();
					updateCursor(pt);
					e.consume();
					return;
				}
			}
			if (property instanceof HoverHit) {
				HoverHit drawable2 = (HoverHit) property;
				if (drawable2.getTrace() instanceof Curve) {
					ParametricCurve controllable2 = ((Curve) drawable2.getTrace()).getFunction();
					if (controllable2 instanceof MoveTool) {
						if (((Curve) drawable2.getTrace()).isEditable()) {
							SplineAnchorCommand command = new SplineAnchorCommand((MoveTool) controllable2,
									canvas.getPositionAt(pt));
							command.execute();
							canvas.refreshViews();
							updateCursor(pt);
							e.consume();
							return;
						}
					}
				}
				// Reached for every curve hit that did not take the spline branch, including
				// non-editable curves and sources that are not a MoveTool.
				canvas.app.getController().openWindowFor(drawable2.getTrace());
				e.consume();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!canvas.snapping) {
			e.consume();
			return;
		}

		// Focus goes to an open text editor first, and otherwise to the canvas if it is editable.
		// When focus later leaves, the constructor's focus listener commits the edit.
		if (canvas.textEditor != null) {
			canvas.textEditor.requestFocusInWindow();
		}else {
			if(canvas.editable) {
				canvas.requestFocusInWindow();
			}
		}

		Point pt = canvas.toDocumentPoint(e.getPoint());
		// A press on or beyond the right or bottom edge of the canvas size resets the interaction
		// and leaves pendingAxis null, so no drag branch can fire.
		if ((pt.x >= canvas.getCanvasSize().width) || (pt.y >= canvas.getCanvasSize().height)) {
			pendingAxis = null;
			canvas.resetInteraction();
			canvas.repaint();
			return;
		}
		// From here on the press is live. pendingAxis anchors all drag offsets, panned restarts
		// the 3-pixel threshold, and edit = null makes the next move or resize open a new
		// CompoundEdit.
		pendingAxis = pt;
		panned = false;
		edit = null;
		canvas.app.getSettings().activateCurrent();
		/* Text creation tool: the label is dropped on release. */
		if (canvas.mode == 5) {
			return;
		}
		/* Drag-to-draw tool: press marks the start; movement scales out the shape. */
		if (canvas.mode == 4) {
			// pendingShape is cleared so that dragNewShape creates a new shape once the pointer
			// has moved more than 3 pixels.
			canvas.resetInteraction();
			canvas.commitTextEdit();
			canvas.pendingShape = null;
			canvas.repaint();
			return;
		}
		Handle hit = canvas.findTargetAt(pt);
		// Each pending* field keeps the hit only when it has that type. mouseDragged checks
		// resize, curve point, object and then level. mouseReleased clears only the first non-null
		// of resize, object, level and curve point.
		pendingLevel = (hit instanceof TargetToggleItem) ? (TargetToggleItem) hit : null;
		pendingLabel = (hit instanceof IndexedPlotItem) ? (IndexedPlotItem) hit : null;
		pendingResize = (hit instanceof PointHit) ? (PointHit) hit : null;
		pendingEntity = (hit instanceof EntityHit) ? (EntityHit) hit : null;
		canvas.focusEntity =(pendingEntity != null) ? pendingEntity.getOwner() : null;
		
		canvas.hover = (hit instanceof HoverHit) ? (HoverHit) hit : null;
		// Only a press that misses resize handles and objects can switch the active plot.
		if ((pendingResize == null) && (pendingEntity == null)) {
			/*
			 * Clicking inside another plot makes it the active plot.
			 */
			activateLayerAt(pendingAxis);
		}

		PlotRenderer panel = canvas.getActiveView();
		// Snapshot of the active view's limits at press time. panView passes these limits together
		// with the press point and the current point, so each pan step is computed from the
		// press-time state and not from the previous step.
		pendingZoom = new DoubleRect(panel.getTransform().getMinX(), panel.getTransform().getMinY(),
				panel.getTransform().getMaxX(), panel.getTransform().getMaxY());

		if (!canvas.renderOptions.locked) {
			// Resize handles and curve points keep the current selection and skip the selection
			// logic below.
			if ((hit instanceof PointHit) || (hit instanceof IndexedPlotItem)) {
				return;
			}
			// zoomIsOne starts true unless the canvas is zoomed in mode 3. For button 1 it is
			// dropped when the hit is an object with isManualPosition true or an enabled curve.
			// For other buttons it survives only for an object with isManualPosition false or a
			// disabled curve. Example: button 1 on empty space at zoom 1 stays true, so the
			// selection is cleared. Button 3 on empty space fails both tests, so the selection is
			// kept.
			boolean zoomIsOne = canvas.zoom == 1;
			zoomIsOne |= (canvas.zoom != 1 && canvas.mode != 3);
			/*
			 * Decide whether the press clears the current selection
			 */
			if (e.getButton() == 1) {
				zoomIsOne &= !((canvas.focusEntity != null) && canvas.focusEntity.isManualPosition() || 
						((canvas.hover != null) && canvas.hover.getTrace().isSelected()));
			} else {
				zoomIsOne &= (((canvas.focusEntity != null) && !canvas.focusEntity.isManualPosition()) || 
						((canvas.hover != null) && !canvas.hover.getTrace().isSelected()));
			}
			// In export mode the selection is cleared only when the press hits a curve or an
			// object.
			if (canvas.exportMode) {
				zoomIsOne &= ((hit != null) && ((hit instanceof HoverHit) || (hit instanceof EntityHit)));
			}
			if (zoomIsOne && !InputChecks.isMenuModifierDown(e) && !e.isShiftDown()) {
				canvas.resetInteraction();
				canvas.repaint();
				updateCursor(pendingAxis);
			}
			// An object press returns early, so the pan cursor is never shown for it. A curve
			// press without Alt toggles the curve and then still reaches the pan-cursor check.
			if (hit instanceof EntityHit) {
				selectObjectUnderMouse(e);
				return;
			} else if ((hit instanceof HoverHit) && !e.isAltDown()) {
				toggleSelectedItem(e);
			}
		}
		/*
		 * Panning cursor
		 */
		if (((hit == null) || (hit instanceof HoverHit))
				&& ((canvas.mode == 3)
				|| (!Platform.isMac() && ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) > 0)))
				&& ((canvas.zoom != 1) || canvas.getActiveView().containsPoint(pendingAxis))) {
			// The same tool-or-right-button test starts panning in mouseDragged, but there it also
			// needs zoom 1 and the press inside the active plot.
			canvas.setCursor(grabCursor);
		}
	}

	/**
	 * Activates the plot that owns the hovered curve. With the menu modifier or Shift the curve's
	 * enabled flag flips. A plain press only turns on a disabled curve and never turns one off.
	 * Listeners are notified only when the flag changes.
	 */
	private void toggleSelectedItem(MouseEvent e) {
		if (!canvas.editable) {
			return;
		}

		PlotRenderer activeView = canvas.hover.getOwner();
		if (activeView != null) {
			canvas.updateSelection(activeView.getDocument());
		}
		
		CurveSeries curve = canvas.hover.getTrace();

		if (InputChecks.isMenuModifierDown(e) || e.isShiftDown()) {
			curve.setSelected(!curve.isSelected());
			canvas.notifyListeners();
		} else if (!curve.isSelected()) {
			curve.setSelected(true);
			canvas.notifyListeners();
		}
	}

	private void selectObjectUnderMouse(MouseEvent e) {
		PlotItem item = pendingEntity.getOwner();
		// Captured before the selection calls below, and compared with the final AxesElement
		// check.
		boolean wasAuto = item.isManualPosition();

		// For an axes element, when the active view's axes item has isManualPosition false, the
		// plot whose axes match the element becomes active.
		if (item instanceof AxesElement && !canvas.getActiveView().getEventSource().isManualPosition()) {
			for (PlotRenderer inactiveAxes : (List<PlotRenderer>) canvas.views) {
				if (inactiveAxes.getDocument().getStyle() == ((AxesElement) item).getAxes()) {
					canvas.updateSelection(inactiveAxes.getDocument());
					break;
				}
			}
		}

		// A plain press selects the item only if isManualPosition is false. With the menu modifier
		// or Shift, an item with isManualPosition true is deselected. Otherwise Shift first tries
		// selectGroupMembers and falls back to selectEntity, and the menu modifier alone selects
		// the item.
		if (!InputChecks.isMenuModifierDown(e) && !e.isShiftDown()) {
			if (!item.isManualPosition()) {
				canvas.selectEntity(item);
				canvas.rebuildEntities();
			}
		} else {
			if (item.isManualPosition()) {
				canvas.deselectEntity(item);
			} else if (e.isShiftDown()) {
				if (!canvas.selectRange(item)) {
					canvas.selectEntity(item);
				}
			} else {
				canvas.selectEntity(item);
			}
			canvas.rebuildEntities();
		}

		ViewContext metrics = canvas.getRenderState();
		// pendingEntity is swapped for the outermost qualifying ancestor and its press-time scaled
		// position, and pendingOffsets gets every leaf entity with its position.
		// moveSelectedObjects adds the pointer travel to these stored positions, so they must be
		// captured before the drag starts.
		pendingEntity = new EntityHit(outermostAncestor(item), outermostAncestor(item).getScaledPosition(metrics));
		pendingOffsets.clear();
		for (PlotItem p : canvas.collectLeafEntities()) {
			pendingOffsets.add(new EntityHit(p, p.getScaledPosition(metrics)));
		}
		// a full repaint: paintContent reports the changed selection to the toolbar
		canvas.requestRepaint();
		updateCursor(pendingAxis);
		
		// Pressing an axes element whose isManualPosition was false, outside mode 2, drops the
		// press point, so this press starts no drag.
		if (item instanceof AxesElement && (!wasAuto) && (canvas.mode != 2)) {
			clearPress();
		}
	}

	/**
	 * Walks the whole parent chain and keeps the highest ancestor that has both isAutoPositioning
	 * and isManualPosition true; if none qualifies, the item itself is returned. For item, parent
	 * A (qualifies), grandparent B (does not) and then the root, the result is A.
	 */
	private PlotItem outermostAncestor(PlotItem item) {
		PlotItem top = item;
		PlotItem next = item;
		while ((next = next.getParent()) != null) {
			if (next.isAutoPositioning() && next.isManualPosition()) {
				top = next;
			}
		}
		return top;
	}

	private void activateLayerAt(Point pt) {
		// Switches plots only when an active view exists, the point lies outside it, and the view
		// under the point shows a different document.
		if (canvas.getActiveView() != null && !canvas.getActiveView().containsPoint(pt)) {
			PlotRenderer view = canvas.getViewAt(pt);
			if (view != null && !canvas.getActiveView().getDocument().equals(view.getDocument())) {
				canvas.updateSelection(view.getDocument());
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Left-button drags are routed in this order: mode 5 swallows them; with a live press,
		// mode 4 draws, then resize, curve point, object move (only with captured offsets) and
		// level marker. Failing those, mode 0 draws the zoom rectangle and mode 2 (unlocked) the
		// rubber band. Anything not consumed falls through to the pan check.
		if (e.isPopupTrigger()) {
			return;
		}
		Point pt = canvas.toDocumentPoint(e.getPoint());
		PlotRenderer panel = canvas.getActiveView();
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) > 0) {
			canvas.crosshairPoint = null;
			if (canvas.mode == 5) {
				e.consume();
				return;
			}
			if (pendingAxis != null) {
				if (canvas.mode == 4) {
					dragNewShape(pt, e);
					e.consume();
					return;
				}
				if (pendingResize != null) {
					resizeSelected(pt, e);
					e.consume();
					return;
				}
				if (pendingLabel != null) {
					dragLabelPosition(pt, panel);
					e.consume();
					return;
				}
				if ((pendingEntity != null) && (pendingOffsets.size() > 0)) {
					moveSelectedObjects(pt, e);
					e.consume();
					return;
				}
				if (pendingLevel != null) {
					dragScaleLevel(pt, panel);
					e.consume();
					return;
				}
			}
			if ((canvas.mode == 0) && ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) > 0)) {
				updateSelectionRect(panel, pt);
				e.consume();
				return;
			}
			if (!canvas.renderOptions.locked && (canvas.mode == 2)) {
				/*
				 * Rubber band selection.
				 */
				updateRubberBand(pt, e);
				e.consume();
				return;
			}
		}
		// Panning needs zoom exactly 1 and a press inside the active plot. The first 3 pixels of
		// travel are ignored. After that panned stays true and every step pans.
		if (((canvas.mode == 3)
				|| (!Platform.isMac() && ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) > 0)))
				&& (canvas.zoom == 1)
				&& (pendingAxis != null) && panel.containsPoint(pendingAxis)) {
			/*
			 * drag-to-pan (left-drag with the Pan tool, or right-drag where supported)
			 */
			if (panned || (pt.distance(pendingAxis) > 3)) {
				panView(panel, pt);
			}
		}
	}

	/**
	 * The first rectangle appears only after more than 3 pixels of travel; after that, panned
	 * keeps it live even when the pointer returns near the start. The rectangle is normalised:
	 * press (50,40) and pointer (20,70) give x 20, y 40, width 30, height 30. Holding Control
	 * passes false to selectInRect.
	 */
	private void updateRubberBand(Point pt, MouseEvent e) {
		if ((pendingAxis != null)
				&& (panned || (pt.distance(pendingAxis) > 3))) {
			canvas.selectionRect = new Rectangle(Math.min(pendingAxis.x, pt.x), Math.min(pendingAxis.y, pt.y),
					Math.abs(pt.x - pendingAxis.x), Math.abs(pt.y - pendingAxis.y));
			panned = true;
			canvas.selectInRect(canvas.selectionRect, !e.isControlDown());
			canvas.repaint();
		}
	}

	/**
	 * The zoom rectangle is shown only when both sides exceed 15 pixels. A press at (100,100) and
	 * pointer at (110,200) has dx 10, so the rectangle is cleared. mouseReleased applies the same
	 * test before zooming.
	 */
	private void updateSelectionRect(PlotRenderer panel, Point pt) {
		if ((pendingAxis != null) && panel.containsPoint(pendingAxis)) {
			if ((Math.abs(pendingAxis.x - pt.x) > 15) && (Math.abs(pendingAxis.y - pt.y) > 15)) {
				canvas.selectionRect = new Rectangle(Math.min(pendingAxis.x, pt.x), Math.min(pendingAxis.y, pt.y),
						Math.abs(pt.x - pendingAxis.x), Math.abs(pt.y - pendingAxis.y));
				canvas.repaint();
				return;
			}
		}
		canvas.selectionRect = null;
		canvas.repaint();
	}

	/**
	 * Also clears hover and crosshair so that no hover feedback is drawn while the view moves.
	 */
	private void panView(PlotRenderer panel, Point pt) {
		canvas.setCursor(grabCursor);
		panned = true;
		canvas.hover = null;
		canvas.crosshairPoint = null;
		panel.panByDelta(panel.pointToDataCurrent(pendingAxis), panel.pointToDataCurrent(pt),
				pendingZoom.getMinX(), pendingZoom.getMinY(), pendingZoom.getMaxX(),
				pendingZoom.getMaxY());
	}

	/**
	 * Clamps the pointer x to the viewport's pixel range, converts it to a data x, and clamps that
	 * to the document range of the plot. IntervalMove then runs only if a set is selected; the
	 * pointer's y is never used.
	 */
	private void dragScaleLevel(Point pt, PlotRenderer panel) {
		DoubleRect view = panel.currentViewport();
		if (pt.x > view.getMaxX()) {
			pt.x = (int) Math.round(view.getMaxX());
		}
		if (pt.x < view.getMinX()) {
			pt.x = (int) Math.round(view.getMinX());
		}
		double newlevel = panel.dataXFromPixel(view, pt.x);
		if (newlevel > canvas.document.getDefaultRange(panel.getDocument()).getMax()) {
			newlevel = canvas.document.getDefaultRange(panel.getDocument()).getMax();
		}
		if (newlevel < canvas.document.getDefaultRange(panel.getDocument()).getMin()) {
			newlevel = canvas.document.getDefaultRange(panel.getDocument()).getMin();
		}
		Canvas set = panel.getSelectedSet();
		if (set != null) {
			IntervalMove.moveInterval(canvas.app, pendingLevel.getTarget(),
					set, pendingLevel.isEnabled(), newlevel);
		}
	}

	private void dragLabelPosition(Point pt, PlotRenderer panel) {
		DoubleRect view = panel.currentViewport();
		if (pt.x > view.getMaxX()) {
			pt.x = (int) Math.round(view.getMaxX());
		}
		if (pt.x < view.getMinX()) {
			pt.x = (int) Math.round(view.getMinX());
		}

		// New pixel position = the point's position from getData plus the pointer travel since the
		// press. Example: point at pixel (200,150), press (210,160) and pointer (230,150) give
		// (220,140), which is then converted back to data. Only x is clamped to the viewport.
		DoublePoint data = pendingLabel.getData();
		int newx = panel.roundedPixelX(view, data.x) + (pt.x - pendingAxis.x);
		int newy = panel.roundedPixelY(data.y, view) + (pt.y - pendingAxis.y);
		DoublePoint point = new DoublePoint(panel.dataXFromPixel(view, newx), panel.dataYFromPixel(view, newy));

		CurveMoveCommand.moveCurvePoint(canvas.app, pendingLabel.getSource(),
				pendingLabel.getIndex(), point);
	}

	/**
	 * Past the 3-pixel threshold, the grabbed object is snapped to its press position plus pointer
	 * travel. Every other captured object then moves by the offset that snap actually produced, so
	 * the group keeps its layout. Example: origin (100,50), press (110,60) and pointer (130,60)
	 * target (120,50); if the snap lands at (118,50), the others shift by (18,0).
	 */
	private void moveSelectedObjects(Point pt, MouseEvent e) {
		canvas.highlights.clear();
		if (panned || (pt.distance(pendingAxis) > 3)) {
			// frozen stays true while all items are snapped, and is cleared before refreshViews.
			canvas.frozen = true;
			boolean newEdit = edit == null;
			if (newEdit) {
				edit = new CompoundEdit("Objects Moving");
			}
			ViewContext metrics = canvas.getRenderState();
			DoublePoint orig = pendingEntity.getData();
			/* Snap the grabbed object; the others follow by the same offset. */
			SnapResult first = pendingEntity.getOwner().snapWith(metrics, canvas.drawing,
					new DoublePoint(orig.x + pt.x - pendingAxis.x, orig.y + pt.y - pendingAxis.y),
					!e.isMetaDown() && !e.isControlDown(),
					new DoublePoint(pendingAxis.x - orig.x, pendingAxis.y - orig.y));
			double deltaX = first.getOffsetX() - orig.x;
			double deltaY = first.getOffsetY() - orig.y;
			if (first.getSnapLeft() != null) {
				canvas.highlights.add(first.getSnapLeft());
			}
			if (first.getSnapRight() != null) {
				canvas.highlights.add(first.getSnapRight());
			}
			// Snap results are added and executed only on the step that created edit. Later steps
			// of the same drag still call snap but record nothing.
			if (newEdit) {
				edit.add(first.getProperty());
			}
			// Only captured objects other than the grabbed one are moved, with snapping off; a
			// null snap result is skipped.
			for (int j = 0; j < pendingOffsets.size(); j++) {
				if (!pendingOffsets.get(j).getOwner().equals(pendingEntity.getOwner())) {
					DoublePoint p = pendingOffsets.get(j).getData();
					SnapResult other = pendingOffsets.get(j).getOwner().snapWith(metrics, canvas.drawing,
							new DoublePoint(p.x + deltaX, p.y + deltaY), false, new DoublePoint());
					if (other != null) {
						if (other.getSnapLeft() != null) {
							canvas.highlights.add(other.getSnapLeft());
						}
						if (other.getSnapRight() != null) {
							canvas.highlights.add(other.getSnapRight());
						}
						if (newEdit) {
							edit.add(other.getProperty());
						}
					}
				}
			}
			if (newEdit) {
				edit.execute();
			}
			canvas.frozen = false;
			canvas.refreshViews();
			panned = true;
		}
	}

	private void dragNewShape(Point pt, MouseEvent e) {
		// The shape is created at the press point in model coordinates once the pointer has moved
		// more than 3 pixels. Each step then sizes it from the pixel travel divided by the render
		// scale.
		DoublePoint anchor = canvas.getRenderState().toModelPoint(pendingAxis);
		if ((canvas.pendingShape == null) && (pt.distance(pendingAxis) > 3)) {
			canvas.pendingShape = drawInstrumentFor(canvas.dragState);
			canvas.pendingShape.setX(anchor.x);
			canvas.pendingShape.setY(anchor.y);
			new AddComponentsEdit(canvas.document, canvas.pendingShape).execute();
		}
		if (canvas.pendingShape != null) {
			double dx = (pt.x - (double) pendingAxis.x) / canvas.getRenderState().getScaleX();
			double dy = (pt.y - (double) pendingAxis.y) / canvas.getRenderState().getScaleY();
			String type = canvas.pendingShape.getTypeName();
			// With Shift, non-line shapes use the smaller extent on both axes while keeping each
			// sign: dx 30 and dy -50 become 30 and -30.
			if (!"line".equals(type) && e.isShiftDown()) {
				/* Constrain to a square/circle. */
				double m = Math.min(Math.abs(dx), Math.abs(dy));
				dy = Math.signum(dy) * m;
				dx = Math.signum(dx) * m;
			}
			if ("line".equals(type) && !e.isShiftDown()) {
				/* Snap lines to horizontal, vertical or diagonal when they are close to it. */
				double tx = dx;
				double ty = dy;
				// Components under 8 screen pixels become 0. If the remaining components differ by
				// under 5.68 screen pixels, ty takes the length of tx and keeps its own sign. At
				// scale 1, travel (40,43) becomes (40,40).
				if (Math.abs(tx) * canvas.getRenderState().getScaleX() < 8) {
					tx = 0;
				}
				if (Math.abs(ty) * canvas.getRenderState().getScaleY() < 8) {
					ty = 0;
				}
				if (Math.abs(Math.abs(ty) - Math.abs(tx)) * canvas.getRenderState().getScaleY() < 5.68) {
					ty = Math.signum(ty) * Math.abs(tx);
				}
				dx = tx;
				dy = ty;
			}
			/* Negative extents move the origin so the size stays positive. */
			if ((dx >= 0) || "line".equals(type)) {
				// Alt centres the shape on the anchor with twice the extent. Non-line shapes with
				// negative travel move their origin back by the extent so the size stays positive.
				// Lines keep signed sizes.
				if (e.isAltDown()) {
					canvas.pendingShape.setX(anchor.x - dx);
					canvas.pendingShape.putDouble("w", 2 * dx);
				} else {
					canvas.pendingShape.setX(anchor.x);
					canvas.pendingShape.putDouble("w", dx);
				}
			} else {
				if (e.isAltDown()) {
					canvas.pendingShape.setX(anchor.x + dx);
					canvas.pendingShape.putDouble("w", -2 * dx);
				} else {
					canvas.pendingShape.setX(anchor.x + dx);
					canvas.pendingShape.putDouble("w", -dx);
				}
			}
			if ((dy >= 0) || "line".equals(type)) {
				if (e.isAltDown()) {
					canvas.pendingShape.setY(anchor.y - dy);
					canvas.pendingShape.putDouble("h", 2 * dy);
				} else {
					canvas.pendingShape.setY(anchor.y);
					canvas.pendingShape.putDouble("h", dy);
				}
			} else {
				if (e.isAltDown()) {
					canvas.pendingShape.setY(anchor.y + dy);
					canvas.pendingShape.putDouble("h", -2 * dy);
				} else {
					canvas.pendingShape.setY(anchor.y + dy);
					canvas.pendingShape.putDouble("h", -dy);
				}
			}
		}
	}

	/**
	 * dragState values 10 to 13 give line, arrow line, rectangle and ellipse. Any other value
	 * throws when mode 4 creates its first shape.
	 */
	private GraphicObject drawInstrumentFor(int mode) {
		switch (mode) {
		case 10:
			return GraphicObject.createLine();
		case 11:
			return GraphicObject.createArrowLine();
		case 12:
			return GraphicObject.createRect();
		case 13:
			return GraphicObject.createEllipse();
		default:
			throw new IllegalArgumentException("No such drawInstrument");
		}
	}

	/**
	 * Moves the handle to its press location plus pointer travel, with no movement threshold.
	 * Snapping is on unless Control or Meta is held, and Shift and Alt are passed through. All
	 * four snap guides go into highlights, and the edit rule is the same as for object moves.
	 */
	private void resizeSelected(Point pt, MouseEvent e) {
		canvas.highlights.clear();
		boolean newEdit = edit == null;
		if (newEdit) {
			edit = new CompoundEdit("Object Resizing");
		}
		ViewContext metrics = canvas.getRenderState();
		Point orig = pendingResize.getLocation();
		SnapResult result = pendingResize.getTarget().snapAt(metrics, canvas.drawing, pendingResize.getIndex(), new Point(
				orig.x + pt.x - pendingAxis.x, orig.y + pt.y - pendingAxis.y),
				!e.isControlDown() && !e.isMetaDown(), e.isShiftDown(), e.isAltDown());
		if (result != null) {
			if (result.getSnapLeft() != null) {
				canvas.highlights.add(result.getSnapLeft());
			}
			if (result.getSnapRight() != null) {
				canvas.highlights.add(result.getSnapRight());
			}
			if (result.getSnapTop() != null) {
				canvas.highlights.add(result.getSnapTop());
			}
			if (result.getSnapBottom() != null) {
				canvas.highlights.add(result.getSnapBottom());
			}
			if (newEdit) {
				edit.add(result.getProperty());
			}
		}
		if (newEdit) {
			edit.execute();
		}
	}

	/**
	 * Linear search for the first item whose properties equal the shape; returns null when none
	 * matches.
	 */
	private PlotItem findItemByInstrument(GraphicObject shape) {
		for (PlotItem p : (Iterable<PlotItem>) canvas.drawing) {
			if (p.getProperties().equals(shape)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!canvas.snapping) {
			return;
		}

		canvas.selectionRect = null;
		Point pt = canvas.toDocumentPoint(e.getPoint());
		// A release that ends a drag past the threshold is consumed.
		if (panned) {
			e.consume();
		}

		if (e.isPopupTrigger()) {
			pendingAxis = null;
			updateCursor(pt);
			return;
		}

		/*
		 * Placing a fresh text label: commit what was being typed and drop a new empty
		 * label where the click landed; it opens straight into edit mode.
		 */
		if (canvas.mode == 5) {
			canvas.commitTextEdit();
			canvas.pendingShape = GraphicObject.createTextDefault();
			DoublePoint model = canvas.getRenderState().toModelPoint(pt);
			canvas.pendingShape.setX(model.x);
			canvas.pendingShape.setY(model.y);
			new AddComponentsEdit(canvas.document, canvas.pendingShape).execute();
			canvas.fireSelectionUpdate();
			// The lookup runs after syncEntities so the drawing holds an item for the new shape. A
			// null result skips the editor.
			canvas.rebuildEntities();
			PlotItem item = findItemByInstrument(canvas.pendingShape);
			canvas.selectEntity(item);
			if (item != null) {
				canvas.startTextEdit((TextLabel) item, pt);
			}
			return;
		}

		/* Drag-to-draw finished: select the new object. */
		if (canvas.mode == 4 && canvas.pendingShape != null) {
			PlotItem item = findItemByInstrument(canvas.pendingShape);
			if (item != null) {
				canvas.selectEntity(item);
				canvas.rebuildEntities();
			}
			canvas.pendingShape = null;
			canvas.fireSelectionUpdate();
			updateCursor(pt);
			canvas.requestRepaint();
			return;
		}

		canvas.crosshairPoint = pt;
		if(Settings2.getSettings().getBooleanOrDefault("crosshair", false)) {
			canvas.repaint();
		}
		
		PlotRenderer panel = canvas.getActiveView();

		// Clearing edit ends the drag's CompoundEdit, so the next drag records a new one.
		edit = null;
		canvas.app.getSettings().activateCurrent();
		if (canvas.highlights.size() > 0) {
			canvas.highlights.clear();
			canvas.repaint();
		}
		// Only the first non-null reference in this order is cleared; the others stay set until
		// the next press overwrites them.
		if (pendingResize != null) {
			pendingResize = null;
		} else if (pendingEntity != null) {
			pendingEntity = null;
		} else if (pendingLevel != null) {
			pendingLevel = null;
		} else if (pendingLabel != null) {
			pendingLabel = null;
		} else if (canvas.mode == 0 && e.getButton() == MouseEvent.BUTTON1) {
			/* Zoom tool: zoom into the dragged rectangle. */
			if ((pendingAxis != null) && panel.containsPoint(pendingAxis)) {
				// The limits come from the two corners in data coordinates, ordered min and max,
				// then swapped on any axis whose current limits run reversed, so the orientation
				// is kept. Example: current y limits 10 to 0 with corners at y 2 and 8 give minY 8
				// and maxY 2.
				Point realTo = pt;
				DoublePoint start = canvas.getActiveView().pointToDataCurrent(pendingAxis);
				DoublePoint end = canvas.getActiveView().pointToDataCurrent(realTo);
				if ((Math.abs(pendingAxis.x - realTo.x) > 15) && (Math.abs(pendingAxis.y - realTo.y) > 15)) {
					if (canvas.isHandlesVisible()) {
						canvas.app.getSettings().activateCurrent();
					}

					double minX = Math.min(start.getX(), end.getX());
					double minY = Math.min(start.getY(), end.getY());
					double maxX = Math.max(start.getX(), end.getX());
					double maxY = Math.max(start.getY(), end.getY());

					if (panel.getTransform().getMinX() > panel.getTransform().getMaxX()) {
						double t = minX;
						minX = maxX;
						maxX = t;
					}
					if (panel.getTransform().getMinY() > panel.getTransform().getMaxY()) {
						double t = minY;
						minY = maxY;
						maxY = t;
					}

					panel.setLimits(minX, minY, maxX, maxY);

					if (canvas.isHandlesVisible()) {
						canvas.app.getSettings().activateCurrent();
					}
				}
				// Only a press inside the active plot reaches this reset. Small drags that fail
				// the 15-pixel test also clear it.
				pendingAxis = null;
				e.consume();
			}
		} else if (canvas.mode == 2) {
			/* Rubber band ended: leave the captured objects selected. */
			canvas.repaint();
		} else if ((canvas.mode == 3) || (!Platform.isMac() && (e.getButton() == MouseEvent.BUTTON3))) {
			// The end of a pan, in mode 3 or with a right-button release outside macOS, restores
			// the open-hand cursor.
			canvas.setCursor(panCursor);
			if (canvas.zoom == 1 && canvas.isHandlesVisible()) {
				canvas.app.getSettings().activateCurrent();
			}
		}

		updateCursor(pt);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Hover state is cleared on exit only when the crosshair or stick setting is on.
		if( Settings2.getSettings().getBooleanOrDefault("crosshair", false) ||
			Settings2.getSettings().getBooleanOrDefault("stick", false)) {
	
			canvas.crosshairPoint = null;
			canvas.hover = null;
			canvas.hoveredEntity = null;
			canvas.repaint();
		}
	}

	public void updateCursor(Point pt) {
		// Disabled or non-snapping canvases always show the default cursor.
		if (!canvas.enabled || !canvas.snapping) {
			canvas.setCursor(cursor);
			return;
		}
		// Outside the canvas size, both hover fields are cleared. Modes 4 and 5 return before hit
		// testing, so the hover fields keep their last values.
		if ((pt.x > canvas.getCanvasSize().width) || (pt.y > canvas.getCanvasSize().height)) {
			canvas.setCursor(cursor);
			canvas.hover = null;
			canvas.hoveredEntity = null;
			return;
		}
		/* Drawing tools own the cursor while active; hover-driven cues stand down. */
		if (canvas.mode == 4) {
			canvas.setCursor(crosshairCursor);
			return;
		}
		if (canvas.mode == 5) {
			canvas.setCursor(editCursor);
			return;
		}
		// Hit testing here also refreshes hoveredEntity and hover, which the painting and
		// mousePressed rely on.
		Handle topmost = canvas.findTargetAt(pt);
		canvas.hoveredEntity = (topmost instanceof EntityHit) ? ((EntityHit) topmost).getOwner() : null;
		canvas.hover = (topmost instanceof HoverHit) ? (HoverHit) topmost : null;
		canvas.setCursor(cursorFor(pt, topmost));
	}

	/*
	 * Cursor for the element under the mouse: resize handles, curve points, objects,
	 * level lines and curves first, then the cursor of the current tool.
	 */
	private Cursor cursorFor(Point pt, Handle topmost) {
		// The target's handle cursor is a predefined cursor type, except that MOVE_CURSOR is
		// replaced by the custom move-pan cursor.
		if (topmost instanceof PointHit) {
			int idx = ((PointHit) topmost).getTarget().getHandleCursor(((PointHit) topmost).getIndex());
			if (idx == Cursor.MOVE_CURSOR) {
				return movePanCursor;
			}
			return Cursor.getPredefinedCursor(idx);
		}
		if (topmost instanceof IndexedPlotItem) {
			return movePanCursor;
		}
		if (topmost instanceof EntityHit) {
			return movingCursor;
		}
		if (topmost instanceof TargetToggleItem) {
			TargetToggleItem level = (TargetToggleItem) topmost;
			// An enabled level marker shows the west-resize cursor, and a disabled one the
			// east-resize cursor.
			return level.isEnabled() ? moveLeftCursor : moveRightCursor;
		}
		if (topmost instanceof HoverHit) {
			CurveSeries owner = ((HoverHit) topmost).getTrace();
			// Only an enabled ColorMapCurve skips the curve cursor and falls through to the tool
			// cursors.
			if (!(owner instanceof ColorMapCurve) || !owner.isSelected()) {
				return moveCursor;
			}
		}
		if (canvas.getViewAt(pt) != null && canvas.mode == 0) {
			return zoomCursor;
		}
		// The pan cursor shows in mode 3 when zoomed, or over any plot.
		if ((canvas.mode == 3) && ((canvas.zoom != 1) || (canvas.getViewAt(pt) != null))) {
			return panCursor;
		}
		return cursor;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Point pt = canvas.toDocumentPoint(e.getPoint());
		// crosshairPoint always follows the pointer, but a repaint happens only when the crosshair
		// or stick setting is on.
		canvas.crosshairPoint = pt;
		updateCursor(pt);

		if( Settings2.getSettings().getBooleanOrDefault("crosshair", false) ||
				Settings2.getSettings().getBooleanOrDefault("stick", false)) {
			canvas.repaint();
		}
	}

	final DrawingCanvas canvas;

	private Cursor cursor;
	private Cursor moveCursor;
	private Cursor movingCursor;
	private Cursor movePanCursor;
	private Cursor zoomCursor;
	private Cursor panCursor;
	private Cursor grabCursor;
	private Cursor moveLeftCursor;
	private Cursor moveRightCursor;
	private Cursor editCursor;
	private Cursor crosshairCursor; 

	/**
	 * Press point in document coordinates. Null means no live press, and every drag branch checks
	 * it.
	 */
	Point pendingAxis = null;
	/**
	 * Active view limits captured at press time, used as the base for each pan step.
	 */
	private DoubleRect pendingZoom;
	private IndexedPlotItem pendingLabel = null;
	private TargetToggleItem pendingLevel = null;
	private PointHit pendingResize = null;
	private EntityHit pendingEntity = null;
	/**
	 * Leaf entities and their press-time scaled positions, filled by selectObjectUnderMouse and
	 * offset by moveSelectedObjects.
	 */
	private List<EntityHit> pendingOffsets = new ArrayList<>();
	/**
	 * Open CompoundEdit of the current drag; null means the next move or resize creates a new one.
	 */
	CompoundEdit edit = null;

	/**
	 * True once a drag has passed the 3-pixel threshold; reset on each press.
	 */
	private boolean panned = false;
	private boolean isClick;

	/**
	 * Drops every hit reference and the captured offset list from the last press. pendingAxis and
	 * edit keep their values.
	 */
	public void clearPressedRefs() {
		pendingLabel = null;
		pendingLevel = null;
		pendingResize = null;
		pendingEntity = null;
		pendingOffsets = null;
	}
}
