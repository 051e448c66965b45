/*
 * Callbacks from Variable: onChanged follows notifyChanged, and onNotify receives UPDATE_VALUE or
 * UPDATE_FIXED.
 */
package dorvira;

public interface VariableListener {

	public void onChanged();

	public void onNotify(int op);
}
