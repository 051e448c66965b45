package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerShowListener implements ActionListener {
  final FigurePropertiesDialog owner;

  OwnerShowListener(FigurePropertiesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.moveCurvesUp();
  }
}
