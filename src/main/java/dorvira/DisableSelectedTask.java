package dorvira;

import java.util.List;

/** Before a baseline fit: the baseline curves are no longer subtracted from the data. */
class DisableSelectedTask implements Runnable
{ final SeriesFitPanel owner;
  final List<Curve> selections;

  DisableSelectedTask(SeriesFitPanel owner, List<Curve> selections)
  { this.owner = owner;
    this.selections = selections;
  }

  @Override
  public void run()
  { for(Curve curve : selections)
    { curve.setSubtract(false);
    }
  }
}
