/*
 * Declares four operations: setting a label for an interval index, then refresh, close and reset.
 */
package dorvira;

public interface LabelTarget {

    void setLabel(int intervalIndex, String label);

    void refresh();

    void close();

    void reset();
}
