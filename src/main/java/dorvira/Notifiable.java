/*
 * Single-method callback, onDone, that takes no arguments and returns nothing.
 */
package dorvira;

public interface Notifiable {
    void onDone();
}
