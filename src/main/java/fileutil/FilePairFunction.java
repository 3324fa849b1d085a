/*
 * Binds two path filters into a function that takes a File and returns FileOps.combineFiles
 * applied to the two filters and that file. Each composition method hands this object to
 * FunctionUtil, so chaining, composing and the supplier adaptors reach apply with the filters set
 * at construction. Both fields are final, so one instance can be reused across chains.
 */
package fileutil;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import file.filter.PathFilter;

import functional.ComposableConsumer;
import functional.ComposableFunction;
import functional.FunctionUtil;
import functional.LazySupplier;

public final class FilePairFunction
  implements ComposableFunction
{
  public FilePairFunction(PathFilter first, PathFilter second)
  {
    this.first = first;this.second = second;
  }
  
  public final PathFilter first;
  
  public final PathFilter second;
  

  @Override
  public ComposableFunction chainTo(ComposableFunction next)
  {
    return FunctionUtil.chainTo(this, next);
  }
  
  @Override
  public ComposableConsumer andThen(Consumer consumer)
  {
    return FunctionUtil.andThenConsumer(this, consumer);
  }
  
  @Override
  public ComposableFunction andThen(Function function)
  {
    return FunctionUtil.andThenFunction(this, function);
  }
  
  /**
   * The input is cast to File without a check, so a non-null value of any other type fails here
   * with a ClassCastException before FileOps is reached.
   */
  @Override
  public final Object apply(Object input)
  {
    return FileOps.combineFiles(first, second, (File)input);
  }
  
  @Override
  public ComposableConsumer thenAccept(ComposableConsumer consumer)
  {
    return FunctionUtil.thenAccept(this, consumer);
  }
  
  @Override
  public Function asFunction()
  {
    return FunctionUtil.asFunction(this);
  }
  
  @Override
  public ComposableFunction compose(Function function)
  {
    return FunctionUtil.compose(this, function);
  }
  
  @Override
  public LazySupplier fromLazySupplier(LazySupplier supplier)
  {
    return FunctionUtil.fromLazySupplier(this, supplier);
  }
  
  @Override
  public ComposableFunction chainFrom(ComposableFunction previous)
  {
    return FunctionUtil.chainFrom(this, previous);
  }
  
  @Override
  public LazySupplier fromSupplier(Supplier supplier)
  {
    return FunctionUtil.fromSupplier(this, supplier);
  }
}
