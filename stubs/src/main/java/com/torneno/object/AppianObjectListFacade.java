// Stands in for the host platform: the rows that an object service read answered.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public class AppianObjectListFacade {
  private final List<Dictionary> rows;

  AppianObjectListFacade(List<Dictionary> rows) {
    this.rows = rows;
  }

  public ImmutableMap<String, Dictionary> getUuidToPropertiesMap() {
    return rows.stream().collect(ImmutableMap.toImmutableMap(row -> row.get("uuid").toString(), row -> row));
  }

  @SuppressWarnings("unchecked")
  public Value<Dictionary>[] getDictionaryValues() {
    return rows.stream().map(Type.DICTIONARY::valueOf).toArray(Value[]::new);
  }
}
