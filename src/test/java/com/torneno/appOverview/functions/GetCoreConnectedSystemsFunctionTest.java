/*
 * Builds host data for application app-1 with connected systems and the objects that use them,
 * then calls the connected systems function with the application's uuid. The tests check the order
 * of the rows, the ten-row limit and totalCount. The system helper adds an isDataSource flag to a
 * plain object.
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

class GetCoreConnectedSystemsFunctionTest {

  private static String system(String uuid, String name, boolean isDataSource) {
    return object(uuid, "CONNECTED_SYSTEM", name, "", ", 'isDataSource': " + isDataSource);
  }

  @Test
  void dataSourcesFirstThenDependentsThenName() {
    // Zeta is the only data source and comes first, although its name sorts last. Alpha and Beta
    // each have two integrations in CONTENT. Gamma's only user, i5, lies outside the application.
    HostData data = data(
        application("'CONNECTED_SYSTEM': ['g', 'b', 'a', 'z'], 'CONTENT': ['i1', 'i2', 'i3', 'i4']"),
        String.join(",",
            system("g", "Gamma", false),
            system("b", "Beta", false),
            system("a", "Alpha", false),
            system("z", "Zeta", true),
            object("i1", "INTEGRATION", "Call 1", "'b'"),
            object("i2", "INTEGRATION", "Call 2", "'b'"),
            object("i3", "INTEGRATION", "Call 3", "'a'"),
            object("i4", "INTEGRATION", "Call 4", "'a'"),
            object("i5", "INTEGRATION", "Elsewhere", "'g'")));

    Object result = call(data, GetCoreConnectedSystemsFunction.FN_ID, "app-1");

    assertEquals(List.of("Zeta", "Alpha", "Beta", "Gamma"), column(result, "data", "name"));
    assertEquals(4, ((Map<?, ?>) result).get("totalCount"));
  }

  @Test
  void moreDependentsInTheApplicationFirst() {
    // Beta has three users in CONTENT and Alpha has one. Aaron's four users are all outside the
    // application, so it ranks last despite having the most users and the first name.
    HostData data = data(
        application("'CONNECTED_SYSTEM': ['aa', 'a', 'b'], 'CONTENT': ['i1', 'i2', 'i3']"),
        String.join(",",
            system("aa", "Aaron", false),
            system("a", "Alpha", false),
            system("b", "Beta", false),
            object("i1", "INTEGRATION", "Call 1", "'a', 'b'"),
            object("i2", "INTEGRATION", "Call 2", "'b'"),
            object("i3", "EXPRESSION_RULE", "Rule", "'b'"),
            object("o1", "INTEGRATION", "Outside 1", "'aa'"),
            object("o2", "INTEGRATION", "Outside 2", "'aa'"),
            object("o3", "INTEGRATION", "Outside 3", "'aa'"),
            object("o4", "INTEGRATION", "Outside 4", "'aa'")));

    assertEquals(List.of("Beta", "Alpha", "Aaron"),
        column(call(data, GetCoreConnectedSystemsFunction.FN_ID, "app-1"), "data", "name"));
  }

  @Test
  void limitsToTenAndAnswersEmptyWithoutApplication() {
    // Fourteen systems cs-10 to cs-23 have no users. Their two-digit numbers make text order equal
    // number order.
    List<String> uuids = IntStream.range(10, 24).mapToObj(i -> "cs-" + i).collect(Collectors.toList());
    HostData data = data(application("'CONNECTED_SYSTEM': ['" + String.join("', '", uuids) + "']"),
        uuids.stream().map(uuid -> system(uuid, uuid, false)).collect(Collectors.joining(",")));

    Object result = call(data, GetCoreConnectedSystemsFunction.FN_ID, "app-1");

    // Ten rows come back, but totalCount still counts all fourteen systems.
    assertEquals(uuids.subList(0, 10), column(result, "data", "name"));
    assertEquals(14, ((Map<?, ?>) result).get("totalCount"));
    Map<String, Object> empty = Map.of("data", List.of(), "totalCount", 0);
    // A blank uuid and a uuid that names no application both give no rows and a zero count.
    assertEquals(empty, call(data, GetCoreConnectedSystemsFunction.FN_ID, ""));
    assertEquals(empty, call(data, GetCoreConnectedSystemsFunction.FN_ID, "app-9"));
  }
}
