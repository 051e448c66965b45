package dorvira;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

//-------------------------------------------------------------------------
//
// This class processes all fit plots after the selected row in the background
//
//-------------------------------------------------------------------------
class SeriesFitRunner implements Runnable
{ final FitController job;
  final SeriesFitPanel owner;

  SeriesFitRunner(SeriesFitPanel owner, FitController job)
  { this.owner = owner;
    this.job = job;
  }

  @Override
  public void run()
  { long startTime = System.currentTimeMillis();
    long last = startTime;
    // The start time is also stored on the panel for outside use.
    owner.startTime = startTime;
    // With nothing selected, -1 + 1 starts the run at row 0.
    int currRow = owner.seriesTable.getSelectedRow()+1;
    // The loop stops at the last row, on abort, or as soon as the last fit ended with a non-zero status.
    while(currRow < owner.series.size() && !job.isAborted())
    { if(job.getFitter() != null && job.getFitter().getStatus() != 0)
      { break;
      }
      final int row = currRow;
      currRow++;
      // currRow has already moved on, so a skipped row is passed over without any work.
      if(owner.series.getSeriesAt(row).isSkipped())
      { continue;
      }
      try
      { SwingUtilities.invokeAndWait(new RowUpdateTask(this,row));
      }
      catch (InterruptedException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (InvocationTargetException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Processing runs on this worker thread; its fits block here until they finish.
      owner.processRowWith(row,job);
      try
      { SwingUtilities.invokeAndWait(new ThrottledRepaintTask(this,row));
      }
      catch (InterruptedException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (InvocationTargetException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Repaints are throttled to one per 500 ms; with rows taking 200 ms each, the refresh comes
      // after the third row.
      if((System.currentTimeMillis() - last) >= 500)  // At most every half-second
      { try
        { SwingUtilities.invokeAndWait(new RefreshTask2(this));
        }
        catch (InterruptedException ex)
        { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InvocationTargetException ex)
        { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        last = System.currentTimeMillis();
      }
    }
    // finalRow is the last row taken from the counter, skipped rows included; after a break on
    // a failed fit it is the row before the unstarted one.
    final int finalRow = currRow-1;
    try
    { SwingUtilities.invokeAndWait(new ProcessingFinishedTask(this,finalRow,startTime));
    }
    catch (InterruptedException ex)
    { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
    catch (InvocationTargetException ex)
    { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}
