// Stands in for the host platform: makes the design link of a record type.
package com.torneno.record;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class RecordTypeLinkBuilder {
  public Value buildSafeLink(String recordTypeUuid) {
    return Type.STRING.valueOf("/design/record-types/" + recordTypeUuid);
  }
}
