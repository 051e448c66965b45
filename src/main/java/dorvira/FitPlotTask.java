package dorvira;

/**
 * Deletes a row's old fit curves, first showing a status message unless silent; it is given the
 * background flag as silent.
 */
class FitPlotTask implements Runnable
{ final boolean silent;
  final DeleteCommand fitJob;
  final SeriesFitPanel owner;

  FitPlotTask(SeriesFitPanel owner, boolean silent, DeleteCommand fitJob)
  { this.owner = owner;
    this.silent = silent;
    this.fitJob = fitJob;
  }

  @Override
  public void run()
  { if(!silent)
    { owner.host.getStyle().showStatus("Processing of Fit Plot");
    }
    fitJob.deleteItems();
  }
}
