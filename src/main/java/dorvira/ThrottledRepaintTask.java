package dorvira;

// Refreshes the fit series summary on the event thread after the worker has processed a row
class ThrottledRepaintTask implements Runnable
{ final SeriesFitRunner runner;
  final int row;

  ThrottledRepaintTask(SeriesFitRunner runner, int row)
  { this.runner = runner;
    this.row = row;
  }

  @Override
  public void run()
  { runner.owner.updateSummary();
  }
}
