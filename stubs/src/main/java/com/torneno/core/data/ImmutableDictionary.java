// Stands in for the host platform: the dictionary that map values hold.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableDictionary extends Dictionary {

  public ImmutableDictionary(String[] keys, Value[] values) {
    super(zip(keys, values));
  }

  private ImmutableDictionary(Map<String, ? extends Value> entries) {
    super(entries);
  }

  public static ImmutableDictionary of(Map<String, ? extends Value> entries) {
    return new ImmutableDictionary(entries);
  }

  public static ImmutableDictionary copyOf(Dictionary dictionary) {
    return dictionary instanceof ImmutableDictionary immutable ? immutable : of(dictionary.asMap());
  }

  public static Value<ImmutableDictionary> emptyValue() {
    return Type.MAP.valueOf(of(Map.of()));
  }

  private static Map<String, Value> zip(String[] keys, Value[] values) {
    Map<String, Value> entries = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) {
      entries.put(keys[i], values[i]);
    }
    return entries;
  }
}
