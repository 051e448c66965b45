/*
 * Deletes one custom grid line from an AxesStyle store and can undo the deletion. Each line is
 * nine string values under keys built from prefix, a field name and the line index, with the line
 * count under prefix + "_repers_count". doAction saves the deleted line, shifts later lines down
 * one slot and decrements the count; undoAction shifts them back up and writes the saved values
 * into the freed slot. The store is flushed after each.
 */
package dorvira;

public class DeleteGridLineCommand extends Command2 {

	private final AxesStyle store;
	private final String prefix;
	private final int index;

	private String savedPos;
	private String savedLabel1;
	private String savedLabel2;
	private String savedTick1;
	private String savedTick2;
	private String savedLine;
	private String savedColor;
	private String savedStyle;
	private String savedWidth;

	public DeleteGridLineCommand(AxesStyle store, String prefix, int index) {
		super(store);
		this.store = store;
		this.prefix = prefix;
		this.index = index;
	}

	protected void doAction() {
		// Saves all nine fields before the shift overwrites this slot.
		savedPos = store.getString((Object) (prefix + "_reper_pos" + index));
		savedLabel1 = store.getString((Object) (prefix + "_reper_label1" + index));
		savedLabel2 = store.getString((Object) (prefix + "_reper_label2" + index));
		savedTick1 = store.getString((Object) (prefix + "_reper_tick1" + index));
		savedTick2 = store.getString((Object) (prefix + "_reper_tick2" + index));
		savedLine = store.getString((Object) (prefix + "_reper_line" + index));
		savedColor = store.getString((Object) (prefix + "_reper_color" + index));
		savedStyle = store.getString((Object) (prefix + "_reper_style" + index));
		savedWidth = store.getString((Object) (prefix + "_reper_width" + index));

		for (int i = index; i < store.getInt(prefix + "_repers_count") - 1; i++) {
			store.setString(prefix + "_reper_pos" + i, 
					store.getString((Object) (prefix + "_reper_pos" + (i+1))));
			store.setString(prefix + "_reper_label1" + i, 
					store.getString((Object) (prefix + "_reper_label1" + (i+1))));
			store.setString(prefix + "_reper_label2" + i, 
					store.getString((Object) (prefix + "_reper_label2" + (i+1))));
			store.setString(prefix + "_reper_tick1" + i, 
					store.getString((Object) (prefix + "_reper_tick1" + (i+1))));
			store.setString(prefix + "_reper_tick2" + i, 
					store.getString((Object) (prefix + "_reper_tick2" + (i+1))));
			store.setString(prefix + "_reper_line" + i, 
					store.getString((Object) (prefix + "_reper_line" + (i+1))));
			store.setString(prefix + "_reper_color" + i, 
					store.getString((Object) (prefix + "_reper_color" + (i+1))));
			store.setString(prefix + "_reper_style" + i, 
					store.getString((Object) (prefix + "_reper_style" + (i+1))));
			store.setString(prefix + "_reper_width" + i, 
					store.getString((Object) (prefix + "_reper_width" + (i+1))));
		}
		store.setString(prefix + "_repers_count", Integer.toString(
				store.getInt(prefix + "_repers_count") - 1));

		store.fireChanged();
	}

	protected void undoAction() {
		// Runs top-down so each slot is copied before it is overwritten. It starts at count-2 and
		// relies on the top slot still holding the line doAction left there: deleting b from
		// a,b,c,d leaves a,c,d,d with count 3, this loop gives a,c,c,d, and writing b into slot 1
		// restores a,b,c,d.
		for (int i = store.getInt(prefix + "_repers_count") - 2; i >= index; i--) {
			store.setString(prefix + "_reper_pos" + (i+1), 
					store.getString((Object) (prefix + "_reper_pos" + i)));
			store.setString(prefix + "_reper_label1" + (i+1), 
					store.getString((Object) (prefix + "_reper_label1" + i)));
			store.setString(prefix + "_reper_label2" + (i+1), 
					store.getString((Object) (prefix + "_reper_label2" + i)));
			store.setString(prefix + "_reper_tick1" + (i+1), 
					store.getString((Object) (prefix + "_reper_tick1" + i)));
			store.setString(prefix + "_reper_tick2" + (i+1), 
					store.getString((Object) (prefix + "_reper_tick2" + i)));
			store.setString(prefix + "_reper_line" + (i+1), 
					store.getString((Object) (prefix + "_reper_line" + i)));
			store.setString(prefix + "_reper_color" + (i+1), 
					store.getString((Object) (prefix + "_reper_color" + i)));
			store.setString(prefix + "_reper_style" + (i+1), 
					store.getString((Object) (prefix + "_reper_style" + i)));
			store.setString(prefix + "_reper_width" + (i+1), 
					store.getString((Object) (prefix + "_reper_width" + i)));
		}
		store.setString(prefix + "_repers_count", Integer.toString(
				store.getInt(prefix + "_repers_count") + 1));

		// Puts the saved line back into the freed slot.
		store.setString(prefix + "_reper_pos" + index, savedPos);
		store.setString(prefix + "_reper_label1" + index, savedLabel1);
		store.setString(prefix + "_reper_label2" + index, savedLabel2);
		store.setString(prefix + "_reper_tick1" + index, savedTick1);
		store.setString(prefix + "_reper_tick2" + index, savedTick2);
		store.setString(prefix + "_reper_line" + index, savedLine);
		store.setString(prefix + "_reper_color" + index, savedColor);
		store.setString(prefix + "_reper_style" + index, savedStyle);
		store.setString(prefix + "_reper_width" + index, savedWidth);

		store.fireChanged();
	}

	public String getName() {
		return "Delete Custom Grid Line";
	}
}
