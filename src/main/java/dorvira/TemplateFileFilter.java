package dorvira;

import java.io.File;
import java.io.FileFilter;

/**
 * A file filter for a template file.
 */
class TemplateFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        String text = file.getName();
        return text.endsWith(".mppt");
    }
    
}
