package dorvira;

import javax.swing.table.AbstractTableModel;

/** Table model for data entities table */
class EntityTableModel extends AbstractTableModel {

    final ProjectFrame owner;

    EntityTableModel(ProjectFrame owner) {
        this.owner = owner;
    }
    
    @Override
    public Class getColumnClass(int col) {
        if (col == 0) {
            // raw entity
            return Curve.class;
        } else if (col == 1 || col == 2) {
            // name(s)
            return String.class;
        } else {
            // errors
            return Double.class;
        }
    }

    @Override
    public int getColumnCount() {
        return ProjectFrame.columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return ProjectFrame.columnNames[col];
    }

    @Override
    public int getRowCount() {
        // first row is reserved for group editing
        return owner.selectedParams.size() + 1;
    }

    @Override
    public Object getValueAt(int row, int col) {
        // fetch data row
        EntityRow r;
        if (row == 0) {
            // summary row
            r = owner.currentParam;
        } else {
            // data row
            r = (EntityRow) owner.selectedParams.get(row - 1);
        }

        switch (col) {
            case 0: {
                // raw entity
                return r.entity;
            }
            case 1: {
                // entity name
                return r.entity.toString();
            }
            case 2: {
                // variable name
                return ProjectFrame.parameterLabel(r.entity.getFunction(), r.index);
            }
            case 3: {
                // X error
                return r.xValue;
            }
            case 4: {
                // Y error
                return r.yValue;
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // enable row editing
        return col == 3 || col == 4;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // fetch data row
        EntityRow r;
        if (row == 0) {
            // summary row
            r = owner.currentParam;
        } else {
            // data row
            r = (EntityRow) owner.selectedParams.get(row - 1);
        }
        try {
            // try to parse value
            double e = value instanceof Double
                    ? (double) ((Double) value)
                    : TableParser.parseNumber(value.toString());
            if (col == 3) {
                // X error
                r.xValue = e;
            } else if (col == 4) {
                // Y error
                r.yValue = e;
            }
        } catch (Exception ex) {
            // ignore unparseable values
        }
    }

    public void fireDataChanged() {
        fireTableDataChanged();
    }
}
