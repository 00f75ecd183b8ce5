// Stands in for the host platform: an application's object uuids, grouped by type.
package com.torneno.ix;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalIdMap {
  private final Map<String, List<String>> uuidsByType;

  public GlobalIdMap(Map<String, List<String>> uuidsByType) {
    this.uuidsByType = uuidsByType;
  }

  public Set<String> get(Type type) {
    return new LinkedHashSet<>(uuidsByType.getOrDefault(type.name(), List.of()));
  }
}
