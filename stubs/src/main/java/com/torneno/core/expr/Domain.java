// Stands in for the host platform: the domains that function ids belong to.
package com.torneno.core.expr;

public enum Domain {
  SYS
}
