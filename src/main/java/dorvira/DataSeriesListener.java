package dorvira;

/**
 * Callbacks from ColumnPair: one for column data changes, one for changes to its columns, modes or
 * values.
 */
public interface DataSeriesListener {
  public void onSeriesDataChanged(ColumnPair source);
  public void onSeriesParamsChanged(ColumnPair source);
}
