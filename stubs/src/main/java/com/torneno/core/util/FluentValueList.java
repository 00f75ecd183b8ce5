// Stands in for the host platform: a growing list of expression values.
package com.torneno.core.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.List;

public class FluentValueList {
  private final List<Value> values = new ArrayList<>();

  public FluentValueList add(Value value) {
    values.add(value);
    return this;
  }

  public Value<Value[]> toValue() {
    return Type.LIST_OF_VARIANT.valueOf(values.toArray(new Value[0]));
  }
}
