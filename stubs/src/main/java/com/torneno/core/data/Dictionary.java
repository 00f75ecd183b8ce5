// Stands in for the host platform: a dictionary of named expression values, in insertion order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary {
  private final Map<String, Value> entries;

  public Dictionary(Map<String, ? extends Value> entries) {
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
  }

  public Value get(String key) {
    return entries.get(key);
  }

  public Value getValue(String key) {
    return entries.get(key);
  }

  public Map<String, Value> asMap() {
    return entries;
  }
}
