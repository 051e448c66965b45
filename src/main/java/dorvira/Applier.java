/*
 * Single-method callback that performs some operation on the drawing canvas passed to it.
 */
package dorvira;

public interface Applier {
    void apply(DrawingCanvas canvas);
}
