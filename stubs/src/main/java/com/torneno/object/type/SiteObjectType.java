// Stands in for the host platform: the site object type, which rebuilds a site from its template value.
package com.torneno.object.type;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.sites.Site;

import java.util.HashMap;
import java.util.Map;

public class SiteObjectType {
  public Site getBeanFromDto(Value dto) {
    Map<String, Object> fields = new HashMap<>();
    ((Dictionary) dto.getValue()).asMap().forEach((key, value) -> fields.put(key, value.getValue()));
    return new Site(fields);
  }
}
