/*
 * Keeps one shared registry holding a nearest, a bilinear and a bicubic kernel, created once and
 * listed in that order. Lookups compare names through each kernel's getName, and bicubic is the
 * default.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The resampling kernels of colour-map images, found by name. */
public class InterpolationRegistry {

    private static final InterpolationRegistry instance = new InterpolationRegistry();

    private final Interpolation nearest = new NearestKernel();
    private final Interpolation bilinear = new BilinearKernel();
    private final Interpolation bicubic = new BicubicKernel();
    private final List<Interpolation> all = new ArrayList<Interpolation>();

    private InterpolationRegistry() {
        all.add(nearest);
        all.add(bilinear);
        all.add(bicubic);
    }

    public static InterpolationRegistry getInstance() {
        return instance;
    }

    /** The kernel of that name, or the default one for an unknown name. */
    public Interpolation get(String name) {
        // The first kernel whose name matches wins; a null name matches none and falls through to
        // the default.
        for (Interpolation i : all) {
            if (i.getName().equals(name)) {
                return i;
            }
        }
        return getDefault();
    }

    public Interpolation getNearest() {
        return nearest;
    }

    public Interpolation getDefault() {
        return bicubic;
    }

    public List<Interpolation> getAll() {
        // Callers get a read-only view, so the kernel list can't be changed from outside.
        return Collections.unmodifiableList(all);
    }
}
