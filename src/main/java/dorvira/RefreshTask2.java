package dorvira;

/** Refreshes the plot and the summary during a series run. */
class RefreshTask2 implements Runnable
{ final SeriesFitRunner runner;

  RefreshTask2(SeriesFitRunner runner)
  { this.runner = runner;
  }

  @Override
  public void run()
  { runner.owner.updateSummary();
    runner.owner.fitPlot.repaint();
  }
}
