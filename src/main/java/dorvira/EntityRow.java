/*
 * Holds one table row for a curve parameter: the curve, the parameter index, and two editable
 * values seeded from the function's scale and offset at that index.
 */
package dorvira;

/** Row data in entity table */
class EntityRow {

    Curve entity;
    int index;
    double xValue, yValue;

    public EntityRow(Curve _entity, int _index) {
        entity = _entity;
        index = _index;
        // extract current multiplier and offset
        xValue = entity.getFunction().getParamScale(_index);
        yValue = entity.getFunction().getParamOffset(_index);
    }

    public Curve getEntity() {
        return entity;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EntityRow other = (EntityRow) obj;
        if (this.entity != other.entity && (this.entity == null || !this.entity.equals(other.entity))) {
            return false;
        }
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only entity and index feed equals and this hash, so a row keeps its identity while
        // xValue and yValue are edited.
        return 67 * (67 * 7 + (this.entity != null ? this.entity.hashCode() : 0)) + this.index;
    }
}
