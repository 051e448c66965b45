/*
 * Property change for a PlotItem3 that also records an index.
 */
package dorvira;

public class ValueEvent extends PropertyChange {

	private int index;
	
	public ValueEvent(PlotItem3 attr, int index) {
		super(attr);
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}

}
