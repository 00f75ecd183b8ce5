// Stands in for the host platform: what an expression-backed record source calls.
package com.torneno.record.sources;

public enum RecordSourceSubType {
  EXPRESSION_RULE,
  INTEGRATION;

  public String getText() {
    return name();
  }
}
