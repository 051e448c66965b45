/*
 * Cancel-button handler that stops a running BinWidthOptimizer by calling its cancel method.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptimizerCancelListener implements ActionListener {
  
  final BinWidthOptimizer optimizer;
  final BinningCriteria owner;
   
  OptimizerCancelListener(BinningCriteria owner, BinWidthOptimizer optimizer) {
    this.owner = owner;
    this.optimizer = optimizer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    optimizer.cancel();
  }
  
}
