/*
 * List of Token objects whose range runs from the first token's start to the last token's end.
 */
package dorvira;

import java.util.ArrayList;

public class DataRangeList extends ArrayList {

    public IntRange range() {
        if (isEmpty()) {
            return new IntRange(-1, -1);
        }
        return new IntRange(((Token) get(0)).getStartPos(),
                ((Token) get(size() - 1)).getEndPos());
    }
}
