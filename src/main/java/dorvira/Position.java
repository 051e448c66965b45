package dorvira;

/**
 * Place of a table or fit plot in the project file: its data set and its number there.
 */
class Position {

    private final int dataSetNum;
    private final int itemNum;

    Position(int dataSetNum, int itemNum) {
        this.dataSetNum = dataSetNum;
        this.itemNum = itemNum;
    }

    int getDataSetNum() {
        return dataSetNum;
    }

    int getItemNum() {
        return itemNum;
    }
}
