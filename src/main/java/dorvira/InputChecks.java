/*
 * Input predicates that depend on the platform. The menu modifier is Meta when Platform.isMac()
 * holds and Control otherwise. A plain double click is an unconsumed left-button double click with
 * no modifier keys held.
 */
package dorvira;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class InputChecks {
	
	public static boolean isMenuModifierDown(InputEvent e) {
		return (!Platform.isMac() && e.isControlDown()) ||
		        (Platform.isMac() && (e.getModifiersEx() & InputEvent.META_DOWN_MASK)>0);		
	}
	
	public static boolean isShiftDown(InputEvent e) {
		return e.isShiftDown();
	}
	
	public static boolean isPlainDoubleClick(MouseEvent e) {
		return !e.isConsumed() && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && !e.isAltDown() && !e.isShiftDown() &&!e.isControlDown() && !e.isMetaDown();
	}

}
