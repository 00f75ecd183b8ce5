// Stands in for the host platform: text helpers of the expression engine.
package com.torneno.core.expr.portable.string;

public final class Strings {
  private Strings() {}

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }
}
