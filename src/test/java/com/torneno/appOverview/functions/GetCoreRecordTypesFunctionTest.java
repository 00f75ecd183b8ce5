/*
 * Checks the record types function called with numeric application id 1. It returns the ten record
 * types with the highest importanceScore, in descending order, each with its source tag, synced
 * flag and edit link. totalCount covers every present record type, and an unknown id gives an
 * empty result.
 */
package com.torneno.appOverview.functions;

import static com.torneno.appOverview.OverviewHost.application;
import static com.torneno.appOverview.OverviewHost.call;
import static com.torneno.appOverview.OverviewHost.column;
import static com.torneno.appOverview.OverviewHost.data;
import static com.torneno.appOverview.OverviewHost.object;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.host.HostData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class GetCoreRecordTypesFunctionTest {
  private static final String PREFIX = "applicationOverview.metadata.record.";
  // Source of the record type scored 12 down to 1, and the tag it gets.
  private static final String[][] SOURCES = {
      {"'RECORDS_REPLICA', 'syncedSourceType': 'EXPRESSION', 'syncedSourceSubType': 'INTEGRATION'",
          PREFIX + "EXPRESSION.INTEGRATION"},
      {"'RECORDS_REPLICA', 'syncedSourceType': 'SALESFORCE'", PREFIX + "SALESFORCE"},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"},
      {"'DATA_STORE_ENTITY'", PREFIX + "RDBMS_TABLE"},
      {"'PROCESS_MODEL'", PREFIX + "process"},
      {"'CONTENT_FREEFORM_RULE'", PREFIX + "serviceBacked"},
      {"'WEB_API'", null},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"},
      {"'DATATYPE'", PREFIX + "RDBMS_TABLE"}};

  @Test
  void mostImportantTenWithTheirSourceTags() {
    // Record type rt-n has importanceScore n and takes its source from SOURCES[12 - n], so SOURCES
    // row 0 describes rt-12, the first result row.
    List<String> uuids = IntStream.rangeClosed(1, 12).mapToObj(score -> "rt-" + score).collect(Collectors.toList());
    HostData data = data(application("'RECORD_TYPE': ['rt-ghost', '" + String.join("', '", uuids) + "']"),
        IntStream.rangeClosed(1, 12).mapToObj(score -> object("rt-" + score, "RECORD_TYPE", "Record " + score, "",
            ", 'importanceScore': " + score + ", 'sourceType': " + SOURCES[12 - score][0]))
            .collect(Collectors.joining(",")));

    // The argument here is the application's id, not its uuid as for the process model and
    // connected system functions.
    Object result = call(data, GetCoreRecordTypesFunction.FN_ID, 1);

    assertEquals(IntStream.iterate(12, score -> score - 1).limit(10).mapToObj(score -> "rt-" + score)
        .collect(Collectors.toList()), column(result, "data", "uuid"));
    assertEquals(Arrays.stream(SOURCES).limit(10).map(source -> source[1]).collect(Collectors.toList()),
        column(result, "data", "sourceMetadataTag"));
    // Only the two RECORDS_REPLICA sources, scores 12 and 11, are synced.
    assertEquals(List.of(true, true, false, false, false, false, false, false, false, false),
        column(result, "data", "isSynced"));
    assertEquals("/design/record-types/rt-12", column(result, "data", "editLink").get(0));
    // rt-ghost has no object, so totalCount is 12. WEB_API, the seventh row, expects a null tag.
    assertEquals(12, ((Map<?, ?>) result).get("totalCount"));
  }

  @Test
  void unknownApplicationGivesEmptyResult() {
    assertEquals(Map.of("data", List.of(), "totalCount", 0),
        call(data(application(""), ""), GetCoreRecordTypesFunction.FN_ID, 99));
  }
}
