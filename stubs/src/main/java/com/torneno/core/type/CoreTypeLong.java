// Stands in for the host platform: type codes of the core object types.
package com.torneno.core.type;

public final class CoreTypeLong {
  public static final Long PORTAL = 25L;

  private CoreTypeLong() {}
}
