package dorvira;

import java.util.Collection;
import java.util.Map;

/**
 * Estimates the memory an undoable command keeps alive, so that the history can drop its oldest
 * commands when they grow too large.
 */
public class MemoryEstimator {

    private long bytes = 0;

    public long getBytes() {
        return bytes;
    }

    /**
     * Counts an object kept by the command: arrays, strings, collections, maps and columns by
     * their content, other objects by a fixed amount.
     */
    public void add(Object o) {
        bytes += sizeOf(o);
    }

    /**
     * Counts an array kept by the command.
     */
    public void keep(Object array) {
        bytes += sizeOf(array);
    }

    private static long sizeOf(Object o) {
        if (o == null) {
            return 0;
        } else if (o instanceof double[]) {
            return 16 + 8L * ((double[]) o).length;
        } else if (o instanceof int[]) {
            return 16 + 4L * ((int[]) o).length;
        } else if (o instanceof char[]) {
            return 16 + 2L * ((char[]) o).length;
        } else if (o instanceof String) {
            return 40 + 2L * ((String) o).length();
        } else if (o instanceof Object[]) {
            long sum = 16 + 8L * ((Object[]) o).length;
            for (Object e : (Object[]) o) {
                sum += sizeOf(e);
            }
            return sum;
        } else if (o instanceof Column) {
            Column column = (Column) o;
            long sum = 64 + 8L * column.getRowCount();
            if (column.isTextMode()) {
                sum += 24L * column.getRowCount();
            }
            return sum;
        } else if (o instanceof Map) {
            long sum = 48;
            for (Object e : ((Map) o).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                sum += 32 + sizeOf(entry.getKey()) + sizeOf(entry.getValue());
            }
            return sum;
        } else if (o instanceof Collection) {
            long sum = 40;
            for (Object e : (Collection) o) {
                sum += 8 + sizeOf(e);
            }
            return sum;
        } else if (o instanceof DoubleList) {
            return 32 + 8L * ((DoubleList) o).getArray().length;
        }
        return 64;
    }
}
