// Stands in for the host platform: an object's uuid with its index type.
package com.torneno.ix.analysis.index;

import com.appian.dl.cdt.TypedValues;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public record TypedUuid(IaType type, String uuid) {
  public static final TypedValue PROP_UUID_TV = TypedValues.tvString("uuid");
  public static final TypedValue PROP_TYPE_TV = TypedValues.tvString("type");

  public IaType getType() {
    return type;
  }

  public String getUuid() {
    return uuid;
  }

  public static List<String> getUuids(Collection<TypedUuid> typedUuids) {
    return typedUuids.stream().map(TypedUuid::getUuid).collect(Collectors.toList());
  }
}
