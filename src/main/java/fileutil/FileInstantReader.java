/*
 * Wraps a file and an instant as a lazy supplier: nothing is read when it is constructed, and each
 * get call reruns FileOps.readFileInstant with both stored values.
 */
package fileutil;

import java.io.File;
import java.time.Instant;
import java.util.function.Supplier;

import functional.SupplierUtil;
import functional.LazySupplier;

public final class FileInstantReader
  implements LazySupplier
{
  public final File file;
  
  public final Instant timestamp;
  
  public FileInstantReader(File file, Instant timestamp)
  {
    this.file = file;this.timestamp = timestamp;
  }
  
  @Override
  public Supplier as()
  {
    return SupplierUtil.as(this);
  }
  

  @Override
  public final Object get()
  {
    return FileOps.readFileInstant(file, timestamp);
  }
}
