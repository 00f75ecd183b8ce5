// Stands in for the host platform: the configuration of the sites' locale settings.
package com.torneno.ap2;

import com.torneno.ap2.portal.SiteLocaleSettingsProvider;
import com.torneno.host.HostData;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SuiteapiPortalSpringConfig {
  @Bean
  SiteLocaleSettingsProvider siteLocaleSettingsProvider(HostData data) {
    return new SiteLocaleSettingsProvider(data);
  }
}
