package dorvira;

/** Ends a series run: shows the last processed row, the summary with the time taken, and closes the progress. */
class ProcessingFinishedTask implements Runnable
{ final SeriesFitRunner runner;
  final int finalRow;
  final long startTime;

  ProcessingFinishedTask(SeriesFitRunner runner, int finalRow, long startTime)
  { this.runner = runner;
    this.finalRow = finalRow;
    this.startTime = startTime;
  }

  @Override
  public void run()
  { SeriesFitPanel owner = runner.owner;
    owner.selectRow(finalRow);
    owner.copyFitParameters();
    owner.updateSummary();
    long seconds = (System.currentTimeMillis() - startTime) / 1000;
    owner.summaryLabel.setText(owner.summaryLabel.getText() + ", Time: "
                               + (seconds / 60) + ":" + String.format("%02d", seconds % 60));
    runner.job.closeProgress();
    owner.host.getStyle().showStatus("");
    owner.updateButtons();
  }
}
