/*
 * Callbacks that give the plot group and child folder for project DOM elements, and process each
 * element.
 */
package dorvira;

import org.w3c.dom.Element;

interface ElementVisitor {
    public PlotGroup nextGroup(Element element);

    public FolderItem nextRoot(Element element, FolderItem parent);

    public void visit(Element element, PlotGroup group, FolderItem root);
}
