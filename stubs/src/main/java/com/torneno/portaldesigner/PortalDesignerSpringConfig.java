// Stands in for the host platform: the configuration of the portal designer's error transformers.
package com.torneno.portaldesigner;

import com.torneno.portaldesigner.error.PublishingErrorTransformerRegistry;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PortalDesignerSpringConfig {
  @Bean
  PublishingErrorTransformerRegistry publishingErrorTransformerRegistry() {
    return new PublishingErrorTransformerRegistry();
  }
}
