// Stands in for the host platform: the configuration of the record type services.
package com.torneno.record;

import com.torneno.host.HostData;
import com.torneno.record.service.RecordTypeDefinitionService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RecordSpringConfig {
  @Bean
  RecordTypeDefinitionService recordTypeDefinitionService(HostData data) {
    return new RecordTypeDefinitionService(data);
  }

  @Bean
  RecordTypeLinkBuilder recordTypeLinkBuilder() {
    return new RecordTypeLinkBuilder();
  }
}
