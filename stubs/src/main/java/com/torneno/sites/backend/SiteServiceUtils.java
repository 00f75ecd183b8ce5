// Stands in for the host platform: site upgrades; the stand-in's sites are always at their latest version.
package com.torneno.sites.backend;

import com.torneno.sites.Site;

public final class SiteServiceUtils {
  private SiteServiceUtils() {}

  public static void toLatestVersionForRead(Site site) {}
}
