/*
 * Declares a no-argument callback that Table invokes after its rows are inserted, removed or
 * resized.
 */
package dorvira;

public interface ChangeListener3 {

    void onChanged();
}
