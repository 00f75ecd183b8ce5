// Stands in for the host platform: the configuration of the portal service.
package com.torneno.publicportal;

import com.torneno.host.HostData;
import com.torneno.portal.persistence.PortalService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PortalManagerSpringConfig {
  @Bean
  PortalService portalService(HostData data) {
    return new PortalService(data);
  }
}
