/*
 * Child event without index or child lists that carries a start and end position; the constructor
 * always replaces the -1 initial values.
 */
package dorvira;

public class MoveEvent extends ItemsEvent {

	private int start = -1;
	private int end = -1;
	
	public MoveEvent(Item source, int start, int end) {
		super(source);
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

}
