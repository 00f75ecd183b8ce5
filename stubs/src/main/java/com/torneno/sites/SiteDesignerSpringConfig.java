// Stands in for the host platform: the configuration of the site designer's style generator.
package com.torneno.sites;

import com.torneno.sites.backend.derivedStyles.SiteStylesGenerator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SiteDesignerSpringConfig {
  @Bean
  SiteStylesGenerator siteStylesGenerator() {
    return new SiteStylesGenerator();
  }
}
