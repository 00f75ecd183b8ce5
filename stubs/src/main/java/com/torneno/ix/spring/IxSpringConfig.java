// Stands in for the host platform: the configuration of the design-object search and the applications.
package com.torneno.ix.spring;

import com.torneno.host.HostData;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.suiteapi.applications.ApplicationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IxSpringConfig {
  @Bean
  DesignObjectSearchService designObjectSearchService(HostData data) {
    return new DesignObjectSearchService(data);
  }

  @Bean
  ApplicationService applicationService(HostData data) {
    return new ApplicationService(data);
  }
}
