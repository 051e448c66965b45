package dorvira;

import java.util.List;

/** After a baseline fit: the fitted baseline curves are subtracted from the data. */
class EnableAllTask implements Runnable
{ final SeriesFitPanel owner;
  final List<Curve> selections;

  EnableAllTask(SeriesFitPanel owner, List<Curve> selections)
  { this.owner = owner;
    this.selections = selections;
  }

  @Override
  public void run()
  { for(Curve curve : selections)
    { curve.setSubtract(true);
    }
  }
}
