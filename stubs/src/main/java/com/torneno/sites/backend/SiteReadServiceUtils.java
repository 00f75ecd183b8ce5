// Stands in for the host platform: reads a site's branding.
package com.torneno.sites.backend;

import com.torneno.services.ServiceContext;
import com.torneno.sites.Site;
import com.torneno.sites.backend.derivedStyles.SiteStylesGenerator;
import com.torneno.suite.cfg.TypefaceService;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SiteReadServiceUtils {
  private SiteReadServiceUtils() {}

  /** The site's colours, the styles derived from them and the typeface; the stand-in keeps no preview branding. */
  public static Map<String, String> getBrandingData(SiteStylesGenerator generator, Site site,
      ServiceContext serviceContext, TypefaceService typefaceService, boolean preview) {
    Map<String, String> branding = new LinkedHashMap<>(site.getBranding());
    branding.putAll(generator.generate(site.getBranding()));
    branding.put("typeface", typefaceService.getTypeface());
    return branding;
  }
}
