// Stands in for the host platform: the one holder of the data that the stand-in services read (shared/design.md).
package com.torneno.host;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class HostData {
  private final Map<String, Object> root;

  public HostData(Map<String, Object> root) {
    this.root = root;
  }

  @SuppressWarnings("unchecked")
  public static HostData parse(String json) {
    try {
      return new HostData(new ObjectMapper().readValue(json, Map.class));
    } catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
  }

  public Locale locale() {
    return Locale.forLanguageTag((String) root.get("locale"));
  }

  public Locale primaryLocale() {
    return Locale.forLanguageTag((String) root.get("primaryLocale"));
  }

  public Object get(String key) {
    return root.get(key);
  }

  /** The list of maps under the key, or an empty list. */
  public List<Map<String, Object>> list(String key) {
    return list(root, key);
  }

  public List<Map<String, Object>> objects() {
    return list("objects");
  }

  public List<Map<String, Object>> objectsOfType(String type) {
    return objects().stream().filter(o -> type.equals(o.get("type"))).collect(Collectors.toList());
  }

  /** The object with that uuid, or null. */
  public Map<String, Object> object(String uuid) {
    return objects().stream().filter(o -> uuid.equals(o.get("uuid"))).findFirst().orElse(null);
  }

  /** The list of maps under the key, or an empty list. */
  @SuppressWarnings("unchecked")
  public static List<Map<String, Object>> list(Map<String, Object> map, String key) {
    return (List<Map<String, Object>>) map.getOrDefault(key, List.of());
  }

  public static Long id(Map<String, Object> object) {
    return ((Number) object.get("id")).longValue();
  }
}
