/*
 * Ctrl- or Meta-wheel over a row scales that parameter's value; other wheel events go to the
 * scroll pane's own wheel listeners, so normal scrolling still works.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

class WheelAdjustListener extends MouseAdapter {
	final JScrollPane scrollPane;
	final FitPanel panel;

	WheelAdjustListener(FitPanel panel, JScrollPane scroll) {
		this.panel = panel;
		this.scrollPane = scroll;
	}	
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// force the tooltip to disappear while the wheel is used
		ToolTipManager.sharedInstance().mouseExited(
				new MouseEvent(panel.table, MouseEvent.MOUSE_EXITED, e.getWhen(),
						e.getModifiers(), -1, -1, 0, false));
		
		if (e.isControlDown() || e.isMetaDown()) {
			int row = panel.table.rowAtPoint(e.getPoint());
			if (row >= 0) {
				Variable val = panel.curve.getFunction().getParams()[row];
				double multiplier = 0.02;
				if (e.isShiftDown())
					multiplier *= 10;				
				// The step is 2% per notch, or 20% with Shift, applied via
				// ChangeParameterCommand.merge: 5 turned one notch up (rotation -1) becomes 5.1;
				// zero becomes 0.01, because scaling zero would leave it at zero.
				double nv = val.getValue();
				if (nv==0)
					nv = 0.01*-e.getWheelRotation();
				else
					nv = nv*(1+multiplier*-e.getWheelRotation());
				ChangeParameterCommand.merge(panel.project, val, nv);
			}
		} else {
			for (MouseWheelListener ml : scrollPane.getMouseWheelListeners())
				ml.mouseWheelMoved(e);
		}
	}
}
