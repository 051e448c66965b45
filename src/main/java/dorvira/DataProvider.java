/*
 * Something that carries a style: axes groups, axes and curves. The style is read and written by
 * the project files and shown by the line preview.
 */
package dorvira;

public interface DataProvider {

    SelectableBase getDataSource();
}
