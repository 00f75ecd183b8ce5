/*
 * Checks the portal info function on two portals. Given a list of ids, it returns a map keyed by
 * portal uuid, and each entry holds the portal's properties, typeId 25 and a portalDto whose
 * lastModifiedBy is the user's display name.
 */
package com.torneno.appOverview.functions;

import static com.torneno.appOverview.OverviewHost.call;
import static com.torneno.appOverview.OverviewHost.data;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.host.HostData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GetPortalInfoFunctionTest {
  private static final HostData DATA = data("", String.join(",",
      "{'uuid': 'p-1', 'id': 1, 'type': 'PORTAL', 'name': 'Careers', 'description': 'Jobs', 'editLink': '/p-1',"
          + " 'urlStub': 'careers', 'published': true, 'lastModifiedBy': 'jdoe'}",
      "{'uuid': 'p-2', 'id': 2, 'type': 'PORTAL', 'name': 'Help', 'description': 'Support', 'editLink': '/p-2',"
          + " 'urlStub': 'help', 'published': false, 'lastModifiedBy': 'jdoe'}"));

  private static Map<?, ?> portals(Integer... ids) {
    return (Map<?, ?>) call(DATA, GetPortalInfoFunction.FN_ID, List.of(ids));
  }

  @Test
  void givesEachPortalsPropertiesAndDto() {
    Map<?, ?> result = portals(1, 2);

    assertEquals(Set.of("p-1", "p-2"), result.keySet());
    // lastModifiedBy holds the name from the host data's users map, not the username stored on the
    // portal.
    assertEquals(Map.of("id", 1, "name", "Careers", "description", "Jobs", "editLink", "/p-1", "typeId", 25,
        "portalDto", Map.of("uuid", "p-1", "name", "Careers", "urlStub", "careers", "published", true,
            "lastModifiedBy", "Jane Doe")), result.get("p-1"));
  }

  @Test
  void repeatedMissingAndNoIds() {
    // A repeated id yields one entry, and an empty list or an unknown id yields an empty map.
    assertEquals(Set.of("p-1"), portals(1, 1).keySet());
    assertEquals(Map.of(), portals());
    assertEquals(Map.of(), portals(99));
  }
}
