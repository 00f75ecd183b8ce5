// Stands in for the host platform: the configuration of the type service.
package com.torneno.type;

import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TypeSpringConfig {
  @Bean
  TypeService typeService() {
    return new TypeService();
  }
}
