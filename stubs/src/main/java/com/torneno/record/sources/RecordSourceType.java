// Stands in for the host platform: the kinds of source that a synced record type reads.
package com.torneno.record.sources;

public enum RecordSourceType {
  EXPRESSION,
  RDBMS_TABLE,
  SALESFORCE;

  public String getText() {
    return name();
  }
}
