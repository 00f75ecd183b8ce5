// Stands in for the host platform: the design-object search, over one document per data object.
package com.torneno.ix.analysis.index;

import com.appian.dl.cdt.TypedValues;
import com.appian.dl.query.cdt.CdtQuery;
import com.torneno.host.HostData;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DesignObjectSearchService {
  private final HostData data;

  public DesignObjectSearchService(HostData data) {
    this.data = data;
  }

  /** Per matching document, in data order, a map of the selected fields that it holds. */
  public Results query(CdtQuery query) {
    ImmutableList.Builder<TypedValue> results = ImmutableList.builder();
    for (Map<String, Object> object : data.objects()) {
      Map<String, Object> document = document(object);
      if (query.getCriteria().matches(document)) {
        ImmutableMap.Builder<TypedValue, TypedValue> row = ImmutableMap.builder();
        query.getSelection().stream().filter(document::containsKey)
            .forEach(field -> row.put(TypedValues.tvString(field), typed(document.get(field))));
        results.add(new TypedValue(AppianTypeLong.DICTIONARY, row.build()));
      }
    }
    return new Results(results.build());
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> document(Map<String, Object> object) {
    Map<String, Object> document = new HashMap<>();
    for (String field : List.of("uuid", "type", "name", "isViewableByAll", "viewers", "denied")) {
      Object value = object.get(field);
      if (value != null) {
        document.put(field, value instanceof List ? ((List<String>) value).toArray(new String[0]) : value);
      }
    }
    document.put(ObjectInfoEsBridge.LocalizedField.name.name(data.primaryLocale()), object.get("name"));
    List<String> relationships = (List<String>) object.getOrDefault("relationships", List.of());
    document.put("relationships.uuid", relationships.toArray(new String[0]));
    document.put("relationships.type", relationships.stream().map(data::object).filter(Objects::nonNull)
        .map(related -> related.get("type")).toArray(String[]::new));
    return document;
  }

  private static TypedValue typed(Object value) {
    if (value instanceof String[] texts) {
      return TypedValues.tvStringList(List.of(texts));
    }
    return value instanceof Boolean bool ? TypedValues.tvBoolean(bool) : TypedValues.tvString((String) value);
  }

  public static final class Results {
    private final ImmutableList<TypedValue> results;

    Results(ImmutableList<TypedValue> results) {
      this.results = results;
    }

    public ImmutableList<TypedValue> getResults() {
      return results;
    }
  }
}
