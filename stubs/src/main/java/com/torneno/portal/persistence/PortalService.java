// Stands in for the host platform: builds the data's portals anew on each call.
package com.torneno.portal.persistence;

import com.torneno.host.HostData;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PortalService {
  private final HostData data;

  public PortalService(HostData data) {
    this.data = data;
  }

  public List<Portal> get(Set<Long> ids) {
    return data.objectsOfType("PORTAL").stream().filter(portal -> ids.contains(HostData.id(portal)))
        .map(Portal::new).collect(Collectors.toList());
  }
}
