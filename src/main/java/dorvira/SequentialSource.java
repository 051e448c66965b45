package dorvira;

class SequentialSource extends AbstractSource
{
    final Column source;

    SequentialSource(Column column) {
        this.source = column;
    }

    @Override
    public int size() {
        return source.getRowCount();
    }

    @Override
    public double getValue(int index) {
        return source.getValue(index);
    }

    @Override
    public double getWeight(int index) {
        return 1;
    }

    @Override
    public int getIndex(int index) {
        return index;
    }

}
