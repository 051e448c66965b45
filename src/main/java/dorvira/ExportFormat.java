package dorvira;

/*
 * File chooser filter of one image export format; the description is shown as given.
 */
class ExportFormat extends ExtensionFileFilter {

    ExportFormat(String extension, String description) {
        super(extension, description);
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
