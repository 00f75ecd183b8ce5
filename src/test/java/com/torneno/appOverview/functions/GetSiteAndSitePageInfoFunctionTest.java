/*
 * Checks the site and site page function. For a list of site ids it returns a sites list of
 * templates in argument order, with null for unknown ids, plus an objectInfo map keyed by uuid for
 * the sites and the objects their pages point to. A SiteService that hands back the same Site
 * objects must give the same objectInfo on a second call. Printed templates are then fed to the
 * site branding function.
 */
package com.torneno.appOverview.functions;

import static com.torneno.appOverview.OverviewHost.call;
import static com.torneno.appOverview.OverviewHost.column;
import static com.torneno.appOverview.OverviewHost.data;
import static com.torneno.appOverview.OverviewHost.object;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.torneno.appOverview.example.AppOverviewExample;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.portable.Value;
import com.torneno.host.HostData;
import com.torneno.object.AppianObjectService;
import com.torneno.sites.Site;
import com.torneno.sites.backend.SiteService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.tracing.SafeTracer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class GetSiteAndSitePageInfoFunctionTest {
  /**
   * Site 1 has an icon page with a child page and a second page. Site 2 has one page without an
   * icon.
   */
  private static final HostData DATA = data("", String.join(",",
      "{'uuid': 's-1', 'id': 1, 'type': 'SITE', 'name': 'Staff', 'headerBackgroundColor': '#1D3557',"
          + " 'accentColor': '#F1FAEE', 'pages': ["
          + "{'iconId': 'home', 'objectType': 'INTERFACE', 'objectUuid': 'ui-1', 'children': ["
          + "{'objectType': 'RECORD_TYPE', 'objectUuid': 'rt-1'}]},"
          + "{'objectType': 'PROCESS_MODEL', 'objectUuid': 'pm-1'}]}",
      "{'uuid': 's-2', 'id': 2, 'type': 'SITE', 'name': 'Expenses', 'headerBackgroundColor': '#FFD166',"
          + " 'pages': [{'objectType': 'RECORD_TYPE', 'objectUuid': 'rt-2'}]}",
      object("ui-1", "INTERFACE", "Home", ""),
      object("rt-1", "RECORD_TYPE", "Staff", ""),
      object("rt-2", "RECORD_TYPE", "Expense", ""),
      object("pm-1", "PROCESS_MODEL", "Hire", "")));

  private static Object sites(Integer... ids) {
    return call(DATA, GetSiteAndSitePageInfoFunction.FN_ID, Arrays.asList(ids));
  }

  private static Map<?, ?> objectInfo(Object result) {
    return (Map<?, ?>) ((Map<?, ?>) result).get("objectInfo");
  }

  @Test
  void givesTheSiteTemplateAndItsObjects() {
    Object result = sites(1);

    assertEquals(List.of("Staff"), column(result, "sites", "name"));
    Map<?, ?> site = (Map<?, ?>) objectInfo(result).get("s-1");
    assertEquals(List.of("s-1", "Staff", 23), List.of(site.get("uuid"), site.get("name"), site.get("typeId")));
  }

  @Test
  void templatesFollowTheIdsAndPagesAddTheirObjects() {
    Object result = sites(2, 99, 1);

    assertEquals(Arrays.asList("s-2", null, "s-1"), column(result, "sites", "uuid"));
    // Ids 2, 99 and 1 give templates in that order with a null row for 99. Site 1 adds ui-1, its
    // child rt-1 and pm-1, while rt-2 stays out.
    assertEquals(Set.of("s-2", "s-1", "ui-1", "rt-1", "pm-1"),
        objectInfo(result).keySet(), "a single page without icon adds nothing");
    assertEquals(Map.of("sites", List.of(), "objectInfo", Map.of()), sites());
    Object missing = sites(99);
    // An unknown id alone still gives one null template but no objectInfo entries.
    assertEquals(Arrays.asList((Object) null), column(missing, "sites", "uuid"));
    assertEquals(Map.of(), objectInfo(missing));
  }

  @Test
  void aSiteKeptByTheServiceKeepsItsPages() {
    // The Site list is fetched once, and every call to the overriding service returns it, so both
    // evaluations share the same objects.
    List<Site> kept = new SiteService(DATA).get(Set.of(1L));
    SiteService keeping = new SiteService(DATA) {
      @Override
      public List<Site> get(Set<Long> ids) {
        return kept;
      }
    };
    try (AnnotationConfigApplicationContext context = AppOverviewExample.start(DATA)) {
      // The function is built by hand so the overriding service can be passed in, and its other
      // collaborators come from the started context.
      GetSiteAndSitePageInfoFunction function = new GetSiteAndSitePageInfoFunction(context.getBean(TypeService.class),
          keeping, context.getBean(AppianObjectService.class), context.getBean(SafeTracer.class));
      Value[] ids = {Value.of(List.of(1))};
      // The first result is discarded, and the second must still list the site and all three page
      // objects.
      function.eval(new EvalPath(), ids, new AppianScriptContext(DATA.locale()));

      Object again = AppOverviewExample.plain(function.eval(new EvalPath(), ids, new AppianScriptContext(DATA.locale())));
      assertEquals(Set.of("s-1", "ui-1", "rt-1", "pm-1"), objectInfo(again).keySet());
    }
  }

  @Test
  void brandingOfAPrintedSiteTemplate() {
    List<?> templates = (List<?>) ((Map<?, ?>) sites(1, 2)).get("sites");

    // Each template, printed by plain, is passed back as the branding function's argument.
    Object staff = call(DATA, GetSiteBrandingFunction.FN_ID, templates.get(0));
    Object expenses = call(DATA, GetSiteBrandingFunction.FN_ID, templates.get(1));

    // Site 1 sets both colors, and typeface comes from the host data.
    assertEquals(Map.of("headerBackgroundColor", "#1D3557", "headerBackgroundTextColor", "#FFFFFF",
        "accentColor", "#F1FAEE", "accentTextColor", "#000000", "typeface", "Inter"), staff);
    // Site 2 has a different header and no accent color, so its branding differs.
    assertNotEquals(staff, expenses);
  }
}
