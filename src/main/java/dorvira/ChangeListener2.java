/*
 * Callback for changes in a SelectionPanel's settings.
 */
package dorvira;

public interface ChangeListener2 {

	void onChange();

}
