// Stands in for the host platform: the configuration of the site service.
package com.torneno.sites;

import com.torneno.host.HostData;
import com.torneno.sites.backend.SiteService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SitesSpringConfig {
  @Bean
  SiteService siteService(HostData data) {
    return new SiteService(data);
  }
}
