package dorvira;

/**
 * Marks a row processed on the event thread with selection handling suppressed, and clears the
 * status line when the row was not processed in background mode.
 */
class RowProcessTask implements Runnable
{ final int row;
  final boolean withUndo;
  final SeriesFitPanel owner;

  RowProcessTask(SeriesFitPanel owner, int row, boolean withUndo)
  { this.owner = owner;
    this.row = row;
    this.withUndo = withUndo;
  }

  @Override
  public void run()
  { owner.suppressSelection = true;
    owner.markProcessed(row);
    owner.suppressSelection = false;
    // withUndo carries the background flag, so this clears the status that FitPlotTask shows in
    // the same, non-silent case.
    if(!withUndo)
    { owner.host.getStyle().showStatus("");
    }
  }
}
