/*
 * Accepts any file whose name ends in ".mppt", case-sensitively; TemplateManager creates one,
 * passing itself, when it lists its folder.
 */
package dorvira;

import java.io.File;
import java.io.FileFilter;

/**
 * A file filter for a template file.
 */
class TemplateFolderFilter implements FileFilter {
    
    final TemplateManager manager;
    
    TemplateFolderFilter(TemplateManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File file) {
        String text = file.getName();
        return text.endsWith(".mppt");
    }
    
}
