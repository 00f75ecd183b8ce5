// Stands in for the host platform: a value with the code of its type.
package com.torneno.suiteapi.type;

import java.util.Arrays;
import java.util.Objects;

public final class TypedValue {
  private final Long instanceType;
  private final Object value;

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof TypedValue typed
        && Objects.equals(instanceType, typed.instanceType)
        && Objects.deepEquals(value, typed.value);
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[] {instanceType, value});
  }
}
