/*
 * Checks the process models function on app-1. It ranks the application's process models by the
 * sites, record types, constants and interfaces that use them, then by name. It returns at most
 * ten rows with totalCount of the models found. A blank or unknown application gives EMPTY.
 */
package com.torneno.appOverview.functions;

import static com.torneno.appOverview.OverviewHost.application;
import static com.torneno.appOverview.OverviewHost.call;
import static com.torneno.appOverview.OverviewHost.column;
import static com.torneno.appOverview.OverviewHost.data;
import static com.torneno.appOverview.OverviewHost.object;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.host.HostData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class GetCoreProcessModelsFunctionTest {
  private static final Map<String, Object> EMPTY = Map.of("data", List.of(), "totalCount", 0);

  @Test
  void ranksByDependentsThenName() {
    // Zeta is used by a site, Yarrow by a record type, Xenon through a constant used by three
    // forms, and Walnut by one form. Apple and Banana are unused and fall to name order, although
    // the data lists Banana first.
    HostData data = data(
        application("'PROCESS_MODEL': ['a', 'b', 'c', 'd', 'e', 'f'], 'SITE': ['s'], 'RECORD_TYPE': ['r'],"
            + " 'CONTENT': ['k', 'i1', 'i2', 'i3', 'i4']"),
        String.join(",",
            object("f", "PROCESS_MODEL", "Banana", ""),
            object("e", "PROCESS_MODEL", "Apple", ""),
            object("d", "PROCESS_MODEL", "Walnut", ""),
            object("c", "PROCESS_MODEL", "Xenon", ""),
            object("b", "PROCESS_MODEL", "Yarrow", ""),
            object("a", "PROCESS_MODEL", "Zeta", ""),
            object("s", "SITE", "Site", "'a'"),
            object("r", "RECORD_TYPE", "Record", "'b'"),
            object("k", "CONSTANT", "Constant", "'c'"),
            object("i1", "INTERFACE", "Form 1", "'k'"),
            object("i2", "INTERFACE", "Form 2", "'k'"),
            object("i3", "INTERFACE", "Form 3", "'k'"),
            object("i4", "INTERFACE", "Form 4", "'d'")));

    Object result = call(data, GetCoreProcessModelsFunction.FN_ID, "app-1");

    assertEquals(List.of("Zeta", "Yarrow", "Xenon", "Walnut", "Apple", "Banana"), column(result, "data", "name"));
    assertEquals(6, ((Map<?, ?>) result).get("totalCount"));
  }

  @Test
  void rankingRules() {
    // Zulu: a constant used by two forms (1 + 2); Yankee: two forms; Xray: used by a process model; names decide
    // the rest in the primary locale, since the caller's locale has none.
    HostData data = data("de-DE",
        application("'PROCESS_MODEL': ['w', 'v', 'x', 'y', 'z'], 'CONTENT': ['k', 'i1', 'i2', 'i3', 'i4']"),
        String.join(",",
            object("w", "PROCESS_MODEL", "Whiskey", "'x'"),
            object("v", "PROCESS_MODEL", "Victor", ""),
            object("x", "PROCESS_MODEL", "Xray", ""),
            object("y", "PROCESS_MODEL", "Yankee", ""),
            object("z", "PROCESS_MODEL", "Zulu", ""),
            object("k", "CONSTANT", "Constant", "'z'"),
            object("i1", "INTERFACE", "Form 1", "'k'"),
            object("i2", "INTERFACE", "Form 2", "'k'"),
            object("i3", "INTERFACE", "Form 3", "'y'"),
            object("i4", "INTERFACE", "Form 4", "'y'")));

    // Whiskey's use of Xray lifts Xray but not Whiskey. Whiskey ties Victor at zero and follows it
    // by name.
    assertEquals(List.of("Zulu", "Yankee", "Xray", "Victor", "Whiskey"),
        column(call(data, GetCoreProcessModelsFunction.FN_ID, "app-1"), "data", "name"));
  }

  @Test
  void limitsToTenAndLeavesOutWhatIsMissing() {
    // Twelve process models pm-10 to pm-21, plus pm-ghost, which the application lists but which
    // has no object.
    List<String> uuids = IntStream.range(10, 22).mapToObj(i -> "pm-" + i).collect(Collectors.toList());
    HostData data = data(
        application("'PROCESS_MODEL': ['pm-ghost', '" + String.join("', '", uuids) + "']"),
        uuids.stream().map(uuid -> object(uuid, "PROCESS_MODEL", uuid, "")).collect(Collectors.joining(",")));

    Object result = call(data, GetCoreProcessModelsFunction.FN_ID, "app-1");

    // The ghost adds no row and is not counted, so totalCount is 12, not 13.
    assertEquals(uuids.subList(0, 10), column(result, "data", "name"));
    assertEquals(12, ((Map<?, ?>) result).get("totalCount"));
    assertEquals(EMPTY, call(data, GetCoreProcessModelsFunction.FN_ID, ""));
    assertEquals(EMPTY, call(data, GetCoreProcessModelsFunction.FN_ID, "app-9"));
  }
}
