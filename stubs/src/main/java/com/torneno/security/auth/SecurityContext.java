// Stands in for the host platform: who the caller is: the user's uuid and the uuids of the user's groups.
package com.torneno.security.auth;

import java.util.List;

public class SecurityContext {
  private final String userUuid;
  private final List<String> memberGroupUuids;

  public SecurityContext(String userUuid, List<String> memberGroupUuids) {
    this.userUuid = userUuid;
    this.memberGroupUuids = memberGroupUuids;
  }

  public String getUserUuid() {
    return userUuid;
  }

  public List<String> getMemberGroupUuids() {
    return memberGroupUuids;
  }
}
