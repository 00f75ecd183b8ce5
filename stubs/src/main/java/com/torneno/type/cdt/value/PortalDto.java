// Stands in for the host platform: the DTO of a portal.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortalDto {
  private final Map<String, Object> fields = new LinkedHashMap<>();

  public PortalDto(String uuid, String name, String urlStub, boolean published, String lastModifiedBy) {
    fields.put("uuid", uuid);
    fields.put("name", name);
    fields.put("urlStub", urlStub);
    fields.put("published", published);
    fields.put("lastModifiedBy", lastModifiedBy);
  }

  public String getUuid() {
    return (String) fields.get("uuid");
  }

  public Value toValue() {
    return Value.of(fields);
  }
}
