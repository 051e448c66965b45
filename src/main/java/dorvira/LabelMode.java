package dorvira;

/**
 * How the automatic label of a curve is formed from its data.
 */
public enum LabelMode {
    TABLE_NAME,
    COLUMN_NAME,
    TABLE_NAME_AND_COLUMN_NAME
}
