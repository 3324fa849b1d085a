/*
 * Wraps a hidden-file check as a deferred value: it keeps the filter and path, and each get() call
 * runs HiddenFileFilter.evaluatePath on them and returns the visit result as an Object.
 */
package file.filter;

import java.nio.file.Path;
import java.util.function.Supplier;

import functional.LazySupplier;
import functional.SupplierUtil;

public final class PathVisitSupplier implements LazySupplier {

    public final HiddenFileFilter filter;
    public final Path path;

    public PathVisitSupplier(HiddenFileFilter filter, Path path) {
        this.filter = filter;
        this.path = path;
    }

    @Override
    public Supplier as() {
        return SupplierUtil.as(this);
    }

    @Override
    public final Object get() {
        return HiddenFileFilter.evaluatePath(filter, path);
    }
}
