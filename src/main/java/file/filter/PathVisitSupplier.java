package file.filter;

import java.nio.file.Path;
import java.util.function.Supplier;

import function.LazySupplier;
import function.SupplierUtil;

public final class PathVisitSupplier implements LazySupplier {

    public final HiddenFileFilter filter;
    public final Path path;

    public PathVisitSupplier(HiddenFileFilter filter, Path path) {
        this.filter = filter;
        this.path = path;
    }

    @Override
    public Supplier supplier() {
        return SupplierUtil.toSupplier(this);
    }

    /**
     * Not cached: each call reruns the hidden check, and an IOException escapes unchecked through
     * evaluatePath.
     */
    @Override
    public final Object get() {
        return HiddenFileFilter.evaluatePath(filter, path);
    }
}
