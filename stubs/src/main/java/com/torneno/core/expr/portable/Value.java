// Stands in for the host platform: an expression value and its type.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Value<T> {
  public static final Value<Boolean> TRUE = Type.BOOLEAN.valueOf(true);
  public static final Value<Boolean> FALSE = Type.BOOLEAN.valueOf(false);

  private final Type<T> type;
  private final T value;

  public Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  /** A variant holding another value answers the held value. */
  public Value getRuntimeValue() {
    return value instanceof Value<?> held ? held.getRuntimeValue() : this;
  }

  public int intValue() {
    return ((Number) value).intValue();
  }

  public long longValue() {
    return ((Number) value).longValue();
  }

  public boolean booleanValue() {
    return Boolean.TRUE.equals(value);
  }

  /** A text value is its text; a null value is "". */
  @Override
  public String toString() {
    return value == null ? "" : String.valueOf(value);
  }

  /** Turns a plain Java value, as read from JSON, into an expression value. */
  public static Value<?> of(Object object) {
    if (object == null) {
      return Type.NULL.valueOf(null);
    } else if (object instanceof Value<?> value) {
      return value;
    } else if (object instanceof Boolean bool) {
      return bool ? TRUE : FALSE;
    } else if (object instanceof Number number) {
      return Type.INTEGER.valueOf(number.intValue());
    } else if (object instanceof Dictionary dictionary) {
      return Type.MAP.valueOf(ImmutableDictionary.copyOf(dictionary));
    } else if (object instanceof Map<?, ?> map) {
      Map<String, Value> entries = new LinkedHashMap<>();
      map.forEach((key, entry) -> entries.put(key.toString(), of(entry)));
      return Type.MAP.valueOf(ImmutableDictionary.of(entries));
    } else if (object instanceof List<?> list && list.stream().allMatch(Number.class::isInstance)) {
      return Type.LIST_OF_INTEGER.valueOf(list.stream().map(n -> ((Number) n).intValue()).toArray(Integer[]::new));
    } else if (object instanceof List<?> list) {
      return Type.LIST_OF_VARIANT.valueOf(list.stream().map(Value::of).toArray(Value[]::new));
    }
    return Type.STRING.valueOf(object.toString());
  }
}
