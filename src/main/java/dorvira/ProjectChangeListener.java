package dorvira;

import java.util.ArrayList;

class ProjectChangeListener implements LabelTarget {
    final WindowHelper owner;

    ProjectChangeListener(WindowHelper o) {
        this.owner = o;
    }

    @Override
    public void setLabel(int index, String newLabel) {
        this.owner.autoSelectBox.setSelected(false);
        this.owner.resetSelection();
        if (this.owner.columnLabels == null) {
            this.owner.columnLabels = new ArrayList();
        } else {
            this.owner.columnLabels.clear();
        }
        for (int i = 0; i < this.owner.currentTable.getColumnCount(); i++) {
            this.owner.columnLabels.add(this.owner.currentTable.getColumn(i).getLabel());
        }
        this.owner.columnList.setTable(this.owner.currentTable);
    }

    @Override
    public void refresh() {
        this.owner.columnNames = new String[this.owner.currentTable.getColumnCount()];
        for (int i = 0; i < this.owner.currentTable.getColumnCount(); i++) {
            this.owner.columnNames[i] = this.owner.currentTable.getColumn(i).getTypeName();
        }
        this.owner.refreshColumns();
    }

    @Override
    public void close() {
    }

    @Override
    public void reset() {
    }
}
