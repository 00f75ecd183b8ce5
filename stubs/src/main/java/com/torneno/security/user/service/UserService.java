// Stands in for the host platform: the data's users, by user name.
package com.torneno.security.user.service;

import com.torneno.host.HostData;

import java.util.Map;

public class UserService {
  private final HostData data;

  public UserService(HostData data) {
    this.data = data;
  }

  @SuppressWarnings("unchecked")
  public String getDisplayName(String username) {
    return ((Map<String, String>) data.get("users")).get(username);
  }
}
