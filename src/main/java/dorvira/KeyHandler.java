/*
 * Turns a hotkey into a one-shot character substitution. handleKey sets a mode from Ctrl or Meta
 * plus G or M, and the next mapChar call replaces its code through the Greek or math table, then
 * clears the mode. The two tables are static, shared by all instances and filled once when the
 * class loads. Characters not in the active table pass through unchanged.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/** KeyHandler performs remapping of key codes to different character codes. */
public class KeyHandler {
	
	/**
	 * 0 means no mapping, 1 selects the Greek table and 2 selects the math table.
	 */
	private int mode = 0;
	/**
	 * This is never changed in this class, so mapChar always clears the mode after one character.
	 */
	private boolean resetAfterUse = true;
	
	/** Mapping of ascii codes to Unicode for Greek symbols. */
	public static final HashMap<Integer, Integer> greekMap = new HashMap<>();
	
	/** Mapping of ascii codes to Unicode for mathematical symbols. */
	public static final HashMap<Integer, Integer> mathMap = new HashMap<>();
	
	static {
		// Greek key mapping:
		greekMap.put((int) 'a', 945);
		// Keys are int character codes boxed as Integer, matching the key type lookupMapped uses.
		greekMap.put((int) 'b', 946);
		greekMap.put((int) 'g', 947);
		greekMap.put((int) 'd', 948);
		greekMap.put((int) 'e', 949);
		greekMap.put((int) 'z', 950);
		greekMap.put((int) 'h', 951);
		greekMap.put((int) 'q', 952);
		greekMap.put((int) 'J', 977);
		greekMap.put((int) 'i', 953);
		greekMap.put((int) 'k', 954);
		greekMap.put((int) 'l', 955);
		greekMap.put((int) 'm', 956);
		greekMap.put((int) 'n', 957);
		greekMap.put((int) 'x', 958);
		greekMap.put((int) 'o', 959);
		greekMap.put((int) 'p', 960);
		greekMap.put((int) 'r', 961);
		greekMap.put((int) 's', 963);
		greekMap.put((int) 't', 964);
		greekMap.put((int) 'u', 965);
		greekMap.put((int) 'f', 966);
		greekMap.put((int) 'j', 981);
		greekMap.put((int) 'c', 967);
		greekMap.put((int) 'y', 968);
		greekMap.put((int) 'w', 969);
		
		greekMap.put((int) 'A', 913);
		greekMap.put((int) 'B', 914);
		greekMap.put((int) 'G', 915);
		greekMap.put((int) 'D', 916);
		greekMap.put((int) 'E', 917);
		greekMap.put((int) 'Z', 918);
		greekMap.put((int) 'H', 919);
		greekMap.put((int) 'Q', 920);
		greekMap.put((int) 'I', 921);
		greekMap.put((int) 'K', 922);
		greekMap.put((int) 'L', 923);
		greekMap.put((int) 'M', 924);
		greekMap.put((int) 'N', 925);
		greekMap.put((int) 'X', 926);
		greekMap.put((int) 'O', 927);
		greekMap.put((int) 'P', 928);
		greekMap.put((int) 'R', 929);
		greekMap.put((int) 'S', 931);
		greekMap.put((int) 'T', 932);
		greekMap.put((int) 'U', 933);
		greekMap.put((int) 'F', 934);
		greekMap.put((int) 'C', 935);
		greekMap.put((int) 'Y', 936);
		greekMap.put((int) 'W', 937);
		
		// Mathematical symbol mapping:
		mathMap.put((int) 'x', 215);
		// Several keys, such as 'x' and '*', share a target. A key present in both tables maps
		// according to the active mode.
		mathMap.put((int) '*', 215);
		mathMap.put((int) '/', 8725);
		mathMap.put((int) '.', 183);
		mathMap.put((int) '-', 8722);
		mathMap.put((int) '+', 177);
		mathMap.put((int) '=', 8723);
		mathMap.put((int) '8', 8734);
		mathMap.put((int) 'n', 8800);
		mathMap.put((int) '~', 8776);
		mathMap.put((int) '<', 8804);
		mathMap.put((int) '>', 8805);
		mathMap.put((int) '\\', 247);
		mathMap.put((int) 's', 8721);
		mathMap.put((int) 'i', 8747);
		mathMap.put((int) 'r', 8730);
		mathMap.put((int) 'a', 8491);
		mathMap.put((int) 'h', 295);
		mathMap.put((int) 'd', 176);
		mathMap.put((int) 'p', 8869);
		mathMap.put((int) '[', 171);
		mathMap.put((int) ']', 187);
		mathMap.put((int) '{', 8220);
		mathMap.put((int) '}', 8221);
	}
	
	/** Handles user key events, and changes the state depending on control hotkeys. */
	public void handleKey(KeyEvent evt) {		
		// Both checks run on each event. Pressing the same hotkey again turns its mode off, and
		// the other hotkey switches modes directly. Matching events are consumed.
		if ((evt.isControlDown() || evt.isMetaDown()) && evt.getKeyCode() == KeyEvent.VK_G) {
			setMode(1);
			evt.consume();
		}
		if ((evt.isControlDown() || evt.isMetaDown()) && evt.getKeyCode() == KeyEvent.VK_M) {
			setMode(2);
			evt.consume();
		}	
	}
	
	private void setMode(int mode) {
		// Selecting the mode that is already active returns to 0.
		if (this.mode == mode)
			this.mode = 0;
		else
			this.mode = mode;
	}
	
	/** Maps key codes based on current state. */
	public int mapChar(int c) {
		// Example: after Ctrl+G, mapChar('a') returns 945, and the next call returns its input
		// unchanged.
		if (mode == 1)
			c = lookupMapped(greekMap, c);
		if (mode == 2)
			c = lookupMapped(mathMap, c);
		if (resetAfterUse)
			mode = 0;
		return c;
	}
	
	private int lookupMapped(Map map, int c) {
		// The int key is boxed for the lookup, and a missing entry leaves c as it was.
		Integer mapped = (Integer) map.get(c);
		if (mapped != null)
			c = mapped;
		return c;
	}
}
