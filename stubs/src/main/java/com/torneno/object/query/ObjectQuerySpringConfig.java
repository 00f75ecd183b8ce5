// Stands in for the host platform: the configuration of the object service and its object types.
package com.torneno.object.query;

import com.torneno.host.HostData;
import com.torneno.object.AppianObjectService;
import com.torneno.object.type.SiteObjectType;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectQuerySpringConfig {
  @Bean
  AppianObjectService appianObjectService(HostData data) {
    return new AppianObjectService(data);
  }

  @Bean
  SiteObjectType siteObjectType() {
    return new SiteObjectType();
  }
}
