// Stands in for the host platform: the special function factories that a plug-in hands to the expression engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.tree.SpecialFactory;
import com.google.common.collect.ImmutableMap;

public class SpecialFunctionSupplier {
  private final ImmutableMap<Id, SpecialFactory> factories;

  public SpecialFunctionSupplier(ImmutableMap<Id, SpecialFactory> factories) {
    this.factories = factories;
  }

  public SpecialFactory get(Id id) {
    return factories.get(id);
  }
}
