// Stands in for the host platform: the configuration of the tracer.
package com.torneno.tracing;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TracingSpringConfig {
  @Bean
  SafeTracer safeTracer() {
    return new SafeTracer();
  }
}
