// Stands in for the host platform: a portal as its service stores it.
package com.torneno.portal.persistence;

import java.util.Map;

public class Portal {
  private final Map<String, Object> fields;

  public Portal(Map<String, Object> fields) {
    this.fields = fields;
  }

  public String getUuid() {
    return (String) fields.get("uuid");
  }

  public String getName() {
    return (String) fields.get("name");
  }

  public String getUrlStub() {
    return (String) fields.get("urlStub");
  }

  public boolean isPublished() {
    return Boolean.TRUE.equals(fields.get("published"));
  }

  public String getLastModifiedBy() {
    return (String) fields.get("lastModifiedBy");
  }
}
