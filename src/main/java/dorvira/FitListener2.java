/*
 * Stop requests from the progress dialog: Abort calls onAbort, Break Iterations calls onStop and
 * Undo Fit calls onCancel.
 */
package dorvira;

public interface FitListener2 {
	public void onAbort();
	public void onStop();
	public void onCancel();
}
