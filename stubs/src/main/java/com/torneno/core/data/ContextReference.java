// Stands in for the host platform: a value that refers to another one in the evaluation context.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public class ContextReference {
  private final Value referenced;

  public ContextReference(Value referenced) {
    this.referenced = referenced;
  }

  public Value dereference() {
    return referenced;
  }
}
