// Stands in for the host platform: a record type and the source it is built on.
package com.torneno.record.domain;

import com.torneno.core.expr.portable.Type;
import com.torneno.record.entities.RecordSourceCfg;
import com.torneno.record.sources.RecordSourceSubType;
import com.torneno.record.sources.RecordSourceType;

import java.util.Map;
import javax.xml.namespace.QName;

public class RecordTypeDefinition {
  private final Map<String, Object> fields;

  public RecordTypeDefinition(Map<String, Object> fields) {
    this.fields = fields;
  }

  public String getName() {
    return (String) fields.get("name");
  }

  public String getUuid() {
    return (String) fields.get("uuid");
  }

  public String getDescription() {
    return (String) fields.get("description");
  }

  public int getImportanceScore() {
    return ((Number) fields.getOrDefault("importanceScore", 0)).intValue();
  }

  /** The QName string of the source type, such as the records replica's for a synced record type. */
  public String getSourceTypeStr() {
    return new QName(Type.NAMESPACE, (String) fields.get("sourceType")).toString();
  }

  /** The synced source type and subtype. */
  public RecordSourceCfg getSourceConfiguration() {
    Object subType = fields.get("syncedSourceSubType");
    return new RecordSourceCfg(RecordSourceType.valueOf((String) fields.get("syncedSourceType")),
        subType == null ? null : RecordSourceSubType.valueOf((String) subType));
  }
}
