/*
 * Returns a BufferedReader's lines as a lazily read Stream.
 */
package fileutil;

import java.io.BufferedReader;
import java.util.stream.Stream;

public final class LineStreams
{
  public static Stream lines(BufferedReader reader)
  {
    return reader.lines();
  }
}
