// Stands in for the host platform: the configuration of a synced record type's source.
package com.torneno.record.entities;

import com.torneno.record.sources.RecordSourceSubType;
import com.torneno.record.sources.RecordSourceType;

public class RecordSourceCfg {
  private final RecordSourceType sourceType;
  private final RecordSourceSubType sourceSubType;

  public RecordSourceCfg(RecordSourceType sourceType, RecordSourceSubType sourceSubType) {
    this.sourceType = sourceType;
    this.sourceSubType = sourceSubType;
  }

  public RecordSourceType getSourceType() {
    return sourceType;
  }

  public RecordSourceSubType getSourceSubType() {
    return sourceSubType;
  }
}
