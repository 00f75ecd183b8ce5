// Stands in for the host platform: what bounds a function's evaluation.
package com.torneno.core.expr.fn;

public enum ResourceBoundCategory {
  CPU,
  IO
}
