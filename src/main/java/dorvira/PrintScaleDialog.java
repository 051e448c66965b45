/*
 * Runnable that shows a yes/no/cancel question saying the image size exceeds the paper size and
 * asking whether to scale it, then stores the chosen index in the static
 * DrawingCanvas.printChoice. In portrait mode it offers the scale options and appends a tip about
 * orientation; otherwise it offers the crop options. The default button is always cropOptions[0],
 * so cropOptions must be non-empty.
 */
package dorvira;

import javax.swing.JOptionPane;

class PrintScaleDialog implements Runnable {
    final String sizeText;
    final String paperText;
    final boolean portrait;
    final String[] scaleOptions;
    final String[] cropOptions;
    final DrawingCanvas owner;

    PrintScaleDialog(
            DrawingCanvas owner,
            String sizeText,
            String paperText,
            boolean portrait,
            String[] scaleOptions,
            String[] cropOptions
    ) {
        this.owner = owner;
        this.sizeText = sizeText;
        this.paperText = paperText;
        this.portrait = portrait;
        this.scaleOptions = scaleOptions;
        this.cropOptions = cropOptions;
    }

    @Override
    public void run() {

        // showOptionDialog returns the index of the pressed option, or JOptionPane.CLOSED_OPTION
        // (-1) if the dialog is closed without a choice.
        DrawingCanvas.printChoice = JOptionPane.showOptionDialog(owner.app.getFrame(),
                "<html>Image size (" + sizeText + ") exceeds paper size (" + paperText +
                        "), it will be cropped.<br/>" +
                        "Scale image for printing?" +
                        (portrait ? " <i>(Tip: Check portrait/landscape in printer setup)</i>" : ""),
                AppSettings.getProgramName() + " Printing",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                portrait ? scaleOptions : cropOptions,
                cropOptions[0]);

    }
}
