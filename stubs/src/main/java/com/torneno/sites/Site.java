// Stands in for the host platform: a site, its page tree and its branding colours.
package com.torneno.sites;

import com.torneno.host.HostData;
import com.torneno.type.cdt.SiteTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Site {
  public static final List<String> BRANDING_COLORS = List.of("headerBackgroundColor", "accentColor", "selectedTabBackgroundColor");

  private final Long id;
  private final String uuid;
  private final String name;
  private final List<SitePage> pages;
  private final Map<String, String> branding = new LinkedHashMap<>();

  public Site(Map<String, Object> fields) {
    this.id = fields.get("id") instanceof Number number ? number.longValue() : null;
    this.uuid = (String) fields.get("uuid");
    this.name = (String) fields.get("name");
    this.pages = HostData.list(fields, "pages").stream().map(SitePage::new).collect(Collectors.toCollection(ArrayList::new));
    BRANDING_COLORS.stream().filter(color -> fields.get(color) != null)
        .forEach(color -> branding.put(color, (String) fields.get(color)));
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public String getName() {
    return name;
  }

  /** The site's own list of top pages, which a caller may change. */
  public List<SitePage> getPages() {
    return pages;
  }

  public Map<String, String> getBranding() {
    return branding;
  }

  public SiteTemplate toTemplateCdt() {
    return new SiteTemplate(this);
  }
}
