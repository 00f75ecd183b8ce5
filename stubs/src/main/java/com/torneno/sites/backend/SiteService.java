// Stands in for the host platform: builds the data's sites anew on each call.
package com.torneno.sites.backend;

import com.torneno.host.HostData;
import com.torneno.sites.Site;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SiteService {
  private final HostData data;

  public SiteService(HostData data) {
    this.data = data;
  }

  public List<Site> get(Set<Long> ids) {
    return data.objectsOfType("SITE").stream().filter(site -> ids.contains(HostData.id(site)))
        .map(Site::new).collect(Collectors.toList());
  }
}
