// Stands in for the host platform: the functions that a plug-in hands to the expression engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.google.common.collect.ImmutableMap;

public class FunctionSupplier {
  private final ImmutableMap<Id, Function> functions;

  public FunctionSupplier(ImmutableMap<Id, Function> functions) {
    this.functions = functions;
  }

  public Function get(Id id) {
    return functions.get(id);
  }
}
