/*
 * Stack of doubles, each stored with two int tags in parallel arrays. The arrays start with room
 * for 12 entries and double in size when full.
 */
package dorvira;

public final class DoubleIntStack {

    private double[] values;
    private int[] firstInts;
    private int[] secondInts;
    private int size;

    public DoubleIntStack() {
        size = 0;
        values = new double[12];
        firstInts = new int[12];
        secondInts = new int[12];
    }

    public void push(double value, int i1, int i2) {
        if (values.length <= size) {
            grow();
        }
        values[size] = value;
        firstInts[size] = i1;
        secondInts[size] = i2;
        size++;
    }

    /**
     * Call pop only when size > 0. Afterwards size indexes the popped slot, so peekFirst and
     * peekSecond return the tags pushed with the value just popped.
     */
    public double pop() {
        size--;
        return values[size];
    }

    public int peekFirst() {
        return firstInts[size];
    }

    public int peekSecond() {
        return secondInts[size];
    }

    public int getSize() {
        return size;
    }

    public void clear() {
        size = 0;
    }

    private void grow() {
        // grow runs only when the arrays are full, so size is at least 12 here; doubling takes the
        // capacity from 12 to 24, for example.
        double[] newValues = new double[size * 2];
        System.arraycopy(values, 0, newValues, 0, size);
        values = newValues;
        int[] newFirstInts = new int[size * 2];
        System.arraycopy(firstInts, 0, newFirstInts, 0, size);
        firstInts = newFirstInts;
        int[] newSecondInts = new int[size * 2];
        System.arraycopy(secondInts, 0, newSecondInts, 0, size);
        secondInts = newSecondInts;
    }
}
