/*
 * Callback for an axes group's selected index, which may be -1.
 */
package dorvira;

public interface SelectionListener3 {
    void onSelectionChanged(int index);
}
