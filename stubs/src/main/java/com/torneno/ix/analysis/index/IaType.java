// Stands in for the host platform: the object types of the design-object search index, with their type codes.
package com.torneno.ix.analysis.index;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.type.AppianTypeLong;

public enum IaType {
  CONNECTED_SYSTEM(AppianTypeLong.CONNECTED_SYSTEM),
  CONSTANT(30L),
  DATA_STORE(31L),
  DATATYPE(32L),
  EXPRESSION_RULE(33L),
  GROUP(34L),
  INTEGRATION(35L),
  INTERFACE(36L),
  PORTAL(CoreTypeLong.PORTAL),
  PROCESS_MODEL(AppianTypeLong.PROCESS_MODEL),
  RECORD_TYPE(AppianTypeLong.RECORD_TYPE_ID),
  REPORT(37L),
  SITE(AppianTypeLong.SITE),
  WEB_API(AppianTypeLong.WEB_API);

  private final Long typeId;

  IaType(Long typeId) {
    this.typeId = typeId;
  }

  public Long getTypeId() {
    return typeId;
  }

  public static IaType valueOfName(String name) {
    return valueOf(name);
  }
}
