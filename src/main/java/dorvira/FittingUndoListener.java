/*
 * Forwards undo manager notices to the fitting series dialog: an added command and a state change
 * both refresh its undo, redo and tab buttons, while before-change notices do nothing.
 */
package dorvira;

class FittingUndoListener implements UndoListener
{
        final FittingSeriesDialog dialog;
        
        FittingUndoListener(FittingSeriesDialog dialog) {
            this.dialog = dialog;
        }
    
        @Override
        public void onCommandAdded() {
            refresh();
        }

        @Override
        public void onStateChanged() {
            refresh();
        }

        @Override
        public void onBeforeChange() {
         
        }
        
        private void refresh() {
            dialog.updateButtons();
        }

}
