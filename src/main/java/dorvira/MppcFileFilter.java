package dorvira;

import java.io.File;
import java.io.FileFilter;

/**
 * MPPC file filter
 */
class MppcFileFilter implements FileFilter {
    final ColorMapRegistry owner;
    
    MppcFileFilter(ColorMapRegistry owner) {
        this.owner = owner;
    }

    /**
     * Returns <code>true</code> for files ending with <code>.mppc</code>.
     */
    @Override
    public boolean accept(File f) {
        return f.getName().endsWith(".mppc") && f.isFile();
    }
}
