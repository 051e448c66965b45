/*
 * Callback for a new value chosen in a SourcePanel.
 */
package dorvira;

public interface ValueListener {

	void onValue();

}
