/*
 * A mutable int box that passes a result out of a Runnable. It holds 0 until it is set.
 */
package dorvira;

class ResultHolder 
{
	private int value;

	public ResultHolder() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
