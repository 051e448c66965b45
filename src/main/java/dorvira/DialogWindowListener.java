package dorvira;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * On close, saves the dialog bounds under a key chosen by column mode, then cancels the dialog.
 */
class DialogWindowListener extends WindowAdapter
{ final ColumnSelectionDialog owner;

  DialogWindowListener(ColumnSelectionDialog owner)
  { this.owner = owner;
  }
  @Override
  public void windowClosing(WindowEvent e)
  { if(owner.columnMode)
    { WindowUtils.saveBounds((Component)owner,"column_selector");
    }
    else
    { WindowUtils.saveBounds((Component)owner,"table_selector");
    }
    owner.cancel();
  }
}
