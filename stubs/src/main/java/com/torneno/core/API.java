// Stands in for the host platform: conversions between the platform's typed values and expression values.
package com.torneno.core;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
  private API() {}

  public static Value typedValueToValue(TypedValue typedValue) {
    return Value.of(typedValue.getValue());
  }
}
