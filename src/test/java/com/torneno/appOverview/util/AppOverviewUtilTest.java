/*
 * Checks that the viewer and denied criteria from AppOverviewUtil, run through a design-object
 * search over four interface objects, keep just the uuids that user u-1, in groups g-1 and g-2,
 * may see.
 */
package com.torneno.appOverview.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.appian.dl.query.cdt.CdtLogicalExpression;
import com.appian.dl.query.cdt.CdtQuery;
import com.torneno.appOverview.OverviewHost;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.security.auth.SecurityContext;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AppOverviewUtilTest {
  private static final DesignObjectSearchService SEARCH = new DesignObjectSearchService(OverviewHost.data("",
      String.join(",",
          "{'uuid': 'everyone', 'type': 'INTERFACE', 'isViewableByAll': true}",
          "{'uuid': 'my-group', 'type': 'INTERFACE', 'isViewableByAll': false, 'viewers': ['g-9', 'g-2']}",
          "{'uuid': 'denies-me', 'type': 'INTERFACE', 'isViewableByAll': true, 'denied': ['u-1']}",
          "{'uuid': 'others', 'type': 'INTERFACE', 'isViewableByAll': false, 'viewers': ['g-9']}")));

  private static List<Object> visible(CdtLogicalExpression criteria) {
    CdtQuery query = CdtQuery.builder().select("uuid", "type").criteria(criteria).allUnsorted().build();
    // Each result's value is a map holding the uuid as a typed value under TypedUuid.PROP_UUID_TV;
    // unwrapping it gives plain strings to compare.
    return SEARCH.query(query).getResults().stream()
        .map(result -> ((Map<?, ?>) result.getValue()).get(TypedUuid.PROP_UUID_TV))
        .map(uuid -> ((TypedValue) uuid).getValue()).collect(Collectors.toList());
  }

  @Test
  void securityCriteriaKeepWhatTheUserMaySee() {
    TypedValue uuids = AppOverviewUtil.getUserAndGroupUuids(new SecurityContext("u-1", List.of("g-1", "g-2")));

    // my-group passes through g-2; denies-me is dropped for denying u-1; others is dropped because
    // its only viewer, g-9, is none of the user's groups.
    assertEquals(List.of("everyone", "my-group"), visible(AppOverviewUtil.and(
        AppOverviewUtil.getViewersCriteria(uuids), AppOverviewUtil.getDeniedCriteria(uuids))));
    // With no viewers criteria only the denied check filters, so others comes back while denies-me
    // stays out.
    assertEquals(List.of("everyone", "my-group", "others"),
        visible(AppOverviewUtil.and(Optional.empty(), AppOverviewUtil.getDeniedCriteria(uuids))));
  }
}
