package dorvira;

import java.util.Arrays;

/**
 * Growable list of primitive double values.
 */
public final class DoubleList {

    private double[] data;
    private int size = 0;

    public DoubleList(int initialCapacity) {
        if (initialCapacity <= 0) {
            initialCapacity = 32;
        }
        this.data = new double[initialCapacity];
    }

    public DoubleList() {
        this(32);
    }

    public void ensureCapacity(int minCapacity) {
        if (data.length < minCapacity) {
            int newCapacity;
            if (data.length < 262144) {
                newCapacity = data.length * 3 / 2 + 1; //50% more
            } else {
                newCapacity = data.length * 6 / 5 + 1; //20% more
            }
            if (minCapacity > newCapacity) {
                newCapacity = minCapacity;
            }
            double[] copy = data;
            data = new double[newCapacity];
            System.arraycopy(copy, 0, data, 0, size);
        }
    }

    public final int size() {
        return size;
    }

    public final double get(int i) {
        if (i > size) {
            throw new IndexOutOfBoundsException();
        }
        return data[i];
    }

    public final void set(int i, double value) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        data[i] = value;
    }

    public final void add(double value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public void insert(int index, double value) {
        if (index > size) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(size + 1);
        System.arraycopy(this.data, index, this.data, index + 1, size - index);
        this.data[index] = value;
        size++;
    }

    public void insertRange(int index, int count) {
        if (index > size) {
            throw new IndexOutOfBoundsException();
        }
        if (count < 0) {
            throw new RuntimeException("Negative count");
        }
        ensureCapacity(size + count);
        if (index < size) {
            System.arraycopy(this.data, index, this.data, index + count, size - index);
        }
        size += count;
    }

    public void removeRange(int index, int count) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        if (count < 0) {
            throw new RuntimeException("Negative count");
        }
        System.arraycopy(data, index + count, data, index, size - index - count);
        size -= count;
    }

    public void clear() {
        this.size = 0;
    }

    public void trimToSize() {
        double[] copy = new double[size];
        System.arraycopy(data, 0, copy, 0, size);
        data = copy;
    }

    public DoubleList copy() {
        return copyRange(0, size);
    }

    public DoubleList copyRange(int from, int count) {
        DoubleList copy = new DoubleList(count);
        System.arraycopy(data, from, copy.data, 0, count);
        copy.size = count;
        return copy;
    }

    //MAY RETURN MORE VALUES THAN CONTAINED IN THIS LIST.
    public final double[] getArray() {
        return data;
    }

    /**
     * Fill the used part of the array with the given value.
     * @param value the value
     */
    public void fill(double value) {
        Arrays.fill(data, 0, size, value);
    }

    /**
     * Fill a range of the array with the given value.
     * @param from start index, inclusive
     * @param to end index, not inclusive
     * @param value fill value
     */
    public void fillRange(int from, int to, double value) {
        if (from > size || to > size) {
            throw new IndexOutOfBoundsException();
        }
        Arrays.fill(data, from, to, value);
    }

    public void reset(int newSize, double fillValue) {
        if (newSize < 0) {
            throw new RuntimeException("Negative size");
        }
        ensureCapacity(newSize);
        this.size = newSize;
        fill(fillValue);
    }

    /**
     * Ensure that at least newSize values are used and all additional values are filled with filler.
     * newSize must not be less than the current size.
     * @param newSize target size
     * @param filler value to fill with
     */
    public void extend(int newSize, double filler) {
        if (newSize < 0) {
            throw new RuntimeException("Negative size");
        }
        if (newSize > size) {
            ensureCapacity(newSize);
        }
        Arrays.fill(data, size, newSize, filler);
        size = newSize;
    }
}
