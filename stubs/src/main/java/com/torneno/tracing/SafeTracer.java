// Stands in for the host platform: the tracer; the stand-in's spans do nothing but close.
package com.torneno.tracing;

public class SafeTracer {
  public CloseableSpan createDebugCloseableSpan(String name) {
    return () -> {};
  }

  public CloseableSpan createDebugCloseableSpanIfParent(String name) {
    return () -> {};
  }
}
