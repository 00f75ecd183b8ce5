// Stands in for the host platform: the template value of a site: its id, uuid, name and branding colours.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Value;
import com.torneno.sites.Site;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.LinkedHashMap;
import java.util.Map;

public class SiteTemplate {
  private final Map<String, Object> fields = new LinkedHashMap<>();

  /** The empty template, every field null. */
  public SiteTemplate(TypeService typeService) {
    this(null, null, null, Map.of());
  }

  public SiteTemplate(Site site) {
    this(site.getId(), site.getUuid(), site.getName(), site.getBranding());
  }

  private SiteTemplate(Long id, String uuid, String name, Map<String, String> branding) {
    fields.put("id", id);
    fields.put("uuid", uuid);
    fields.put("name", name);
    Site.BRANDING_COLORS.forEach(color -> fields.put(color, branding.get(color)));
  }

  public TypedValue toTypedValue() {
    return new TypedValue(AppianTypeLong.DICTIONARY, Value.of(fields).getValue());
  }
}
