package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerRefreshListener implements ActionListener {
  final FigurePropertiesDialog owner;

  OwnerRefreshListener(FigurePropertiesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.deleteSelectedCurves();
  }
}
