package dorvira;

/** Selects and shows the row the series run is about to process. */
class RowUpdateTask implements Runnable
{ final SeriesFitRunner runner;
  final int row;

  RowUpdateTask(SeriesFitRunner runner, int row)
  { this.runner = runner;
    this.row = row;
  }

  @Override
  public void run()
  { runner.owner.selectRow(row);
    runner.owner.copyFitParameters();
  }
}
