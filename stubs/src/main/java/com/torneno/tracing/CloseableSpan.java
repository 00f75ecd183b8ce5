// Stands in for the host platform: a tracing span, closed when its work ends.
package com.torneno.tracing;

public interface CloseableSpan extends AutoCloseable {
  @Override
  void close();
}
