/*
 * Callback interface for one action that takes no arguments and returns nothing.
 */
package dorvira;

public interface Performable {
	public void perform();
}
