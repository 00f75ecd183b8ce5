// Stands in for the host platform: the sites' locale settings from the data.
package com.torneno.ap2.portal;

import com.torneno.host.HostData;

import java.util.Locale;

public class SiteLocaleSettingsProvider {
  private final HostData data;

  public SiteLocaleSettingsProvider(HostData data) {
    this.data = data;
  }

  public SiteLocaleSettings get() {
    return new SiteLocaleSettings(data.primaryLocale());
  }

  public static final class SiteLocaleSettings {
    private final Locale primaryLocale;

    SiteLocaleSettings(Locale primaryLocale) {
      this.primaryLocale = primaryLocale;
    }

    public Locale getPrimaryLocale() {
      return primaryLocale;
    }
  }
}
