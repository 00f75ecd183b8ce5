// Stands in for the host platform: the typeface that the data names.
package com.torneno.suite.cfg;

import com.torneno.host.HostData;

public class TypefaceService {
  private final HostData data;

  public TypefaceService(HostData data) {
    this.data = data;
  }

  public String getTypeface() {
    return (String) data.get("typeface");
  }
}
