/*
 * Property change for a CurveSeries that also records an index.
 */
package dorvira;

public class ValueEvent extends PropertyChange {

	private int index;
	
	public ValueEvent(CurveSeries attr, int index) {
		super(attr);
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}

}
