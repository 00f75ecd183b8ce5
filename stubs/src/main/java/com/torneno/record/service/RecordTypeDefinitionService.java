// Stands in for the host platform: builds the data's record types anew on each call.
package com.torneno.record.service;

import com.torneno.host.HostData;
import com.torneno.record.domain.RecordTypeDefinition;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RecordTypeDefinitionService {
  private final HostData data;

  public RecordTypeDefinitionService(HostData data) {
    this.data = data;
  }

  /** Those record types, highest importance score first, at most limit. */
  public List<RecordTypeDefinition> getMostImportantRecordTypesWithoutExternalize(int limit, Set<String> uuids) {
    return data.objectsOfType("RECORD_TYPE").stream().filter(recordType -> uuids.contains(recordType.get("uuid")))
        .map(RecordTypeDefinition::new)
        .sorted(Comparator.comparingInt(RecordTypeDefinition::getImportanceScore).reversed())
        .limit(limit).collect(Collectors.toList());
  }
}
