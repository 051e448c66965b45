/*
 * A Runnable that has the reader load windows from one DOM element. Any exception is printed as a
 * stack trace instead of leaving run.
 */
package dorvira;

import org.w3c.dom.Element;

class ElementTask
implements Runnable {
    final Element element;
    final ProjectReader reader;

    ElementTask(ProjectReader reader, Element element) {
        this.reader = reader;
        this.element = element;
    }

    @Override
    public void run() {
        try {
            this.reader.loadWindows(this.element);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
