// Stands in for the host platform: builds an immutable dictionary; a key put again keeps its first place and the last value.
package com.torneno.storedprocedure.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableDictionaryBuilder {
  private final Map<String, Value> entries = new LinkedHashMap<>();

  private ImmutableDictionaryBuilder() {}

  public static ImmutableDictionaryBuilder builder() {
    return new ImmutableDictionaryBuilder();
  }

  public ImmutableDictionaryBuilder put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public ImmutableDictionary build() {
    return ImmutableDictionary.of(entries);
  }
}
