// Stands in for the host platform: the configuration of the user service.
package com.torneno.ag;

import com.torneno.host.HostData;
import com.torneno.security.user.service.UserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AgSpringConfig {
  @Bean
  UserService userService(HostData data) {
    return new UserService(data);
  }
}
