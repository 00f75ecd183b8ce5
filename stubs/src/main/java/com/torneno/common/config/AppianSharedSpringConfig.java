// Stands in for the host platform: the shared configuration: the typeface service.
package com.torneno.common.config;

import com.torneno.host.HostData;
import com.torneno.suite.cfg.TypefaceService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianSharedSpringConfig {
  @Bean
  TypefaceService typefaceService(HostData data) {
    return new TypefaceService(data);
  }
}
