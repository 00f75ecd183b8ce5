/*
 * Implements an expression function that, given a list of site ids, returns a map with two
 * entries: SITES_KEY holds one site template per requested id in input order, and OBJECT_MAP_KEY
 * maps UUIDs to object-service properties for each found site and the objects behind its pages.
 * eval fetches the sites, lets populateSitesToReturnAndObjectsToQueryFor build the ordered list
 * and the selections together, runs one union query, and getResultMap assembles the answer.
 */
package com.torneno.appOverview.functions;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.util.FluentValueList;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectListFacade;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.sites.Site;
import com.torneno.sites.SitePage;
import com.torneno.sites.backend.SiteService;
import com.torneno.sites.backend.SiteServiceUtils;
import com.torneno.sites.backend.fn.diagram.SiteDiagramDataCollector;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.SiteTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class GetSiteAndSitePageInfoFunction extends Function {

  public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getSiteAndSitePageInfo");
  private static final String[] KEYWORDS = { "siteIds" };
  public static final String SITES_KEY = "sites";
  public static final String OBJECT_MAP_KEY = "objectInfo";
  private final TypeService typeService;
  private final SiteService siteService;
  private final AppianObjectService aos;
  private final SafeTracer tracer;

  public GetSiteAndSitePageInfoFunction(TypeService typeService, SiteService siteService, AppianObjectService aos, SafeTracer tracer) {
    this.typeService = typeService;
    this.siteService = siteService;
    this.aos = aos;
    this.tracer = tracer;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getSiteAndSitePageInfo")) {
      // The argument must hold an Integer array; the Set removes duplicates for the fetch only,
      // since the ordered output walks the original array.
      Integer[] ids = (Integer[]) value[0].getValue();
      Set<Long> idsAsLong = Arrays.stream(ids).mapToLong(Integer::longValue).boxed().collect(Collectors.toSet());

      // No ids yields an empty site list with the default object map.
      if (idsAsLong.isEmpty()) {
        return getResultMap(new FluentValueList(), null);
      }

      List<Site> sites = siteService.get(idsAsLong);
      FluentValueList finalOrderedSites = new FluentValueList();
      List<Select> objectsToGet = new ArrayList<>();

      populateSitesToReturnAndObjectsToQueryFor(ids, sites, finalOrderedSites, objectsToGet);

      // Every found site adds its own selection, so this is empty only when none of the ids
      // matched a site; the object map is then the default.
      if (objectsToGet.isEmpty()) {
        return getResultMap(finalOrderedSites, null);
      }

      ImmutableDictionary uuidToObjectData = getUuidToObjectInfoDictionary(objectsToGet);

      return getResultMap(finalOrderedSites, uuidToObjectData);
    }
  }

  private Value<ImmutableDictionary> getResultMap(FluentValueList finalOrderedSites, ImmutableDictionary objectData) {
    ImmutableDictionaryBuilder resultMap = ImmutableDictionaryBuilder.builder();
    resultMap.put(SITES_KEY, finalOrderedSites.toValue());
    // A null object map becomes Type.MAP's default, so OBJECT_MAP_KEY is always present in the
    // result.
    resultMap.put(OBJECT_MAP_KEY, objectData == null ? Type.MAP.getDefault() : Type.MAP.valueOf(objectData));
    return Type.MAP.valueOf(resultMap.build());
  }

  /**
   * Walks the requested ids in order, searching the fetched list for each, so output positions
   * match the input: e.g. ids [5, 9, 5] with only site 5 found give [site 5, blank template, site
   * 5], and site 5's selections are added twice.
   */
  private void populateSitesToReturnAndObjectsToQueryFor(Integer[] ids, List<Site> sites, FluentValueList finalOrderedSites, List<Select> objectsToGet) {
    for (Integer id : ids) {
      Long idAsLong = id.longValue();
      Optional<Site> currentSiteOptional = sites.stream().filter(temp -> idAsLong.equals(temp.getId())).findFirst();

      if (currentSiteOptional.isPresent()) {
        Site currentSite = currentSiteOptional.get();
        // Applied to the site before conversion, so the template reflects whatever it changes.
        SiteServiceUtils.toLatestVersionForRead(currentSite);
        finalOrderedSites.add(API.typedValueToValue(currentSite.toTemplateCdt().toTypedValue()));
        addSelectForSiteAndPages(objectsToGet, currentSite);
      } else {
        // A blank template keeps the slot for an id with no site, and no selection is added for
        // it.
        finalOrderedSites.add(API.typedValueToValue(new SiteTemplate(typeService).toTypedValue()));
      }
    }
  }

  /**
   * One union query for the sites and page objects, asking for UUID, edit link, name, description
   * and type id, then re-keyed by UUID.
   */
  private ImmutableDictionary getUuidToObjectInfoDictionary(List<Select> objectsToGet) {
    AppianObjectListFacade allObjectInfo = aos.select(new SelectUnion(objectsToGet))
        .getAll(
            ObjectPropertyName.UUID,
            ObjectPropertyName.EDIT_LINK,
            ObjectPropertyName.NAME,
            ObjectPropertyName.DESCRIPTION,
            ObjectPropertyName.TYPE_ID)
        .getListFacade();

    Value<Dictionary>[] dictionaryValues = allObjectInfo.getDictionaryValues();
    ImmutableDictionaryBuilder uuidToObjectData = ImmutableDictionaryBuilder.builder();
    for (Value<Dictionary> dict : dictionaryValues) {
      putObjectDataInMapByUuid(uuidToObjectData, dict);
    }
    return uuidToObjectData.build();
  }

  private void putObjectDataInMapByUuid(ImmutableDictionaryBuilder uuidToObjectData, Value<Dictionary> dict) {
    Dictionary aosObjectData = dict.getValue();
    // The requested UUID property, via toString, becomes the key, so it must be present in every
    // entry.
    uuidToObjectData.put(aosObjectData.get(ObjectPropertyName.UUID.getParameterName()).toString(), Type.DICTIONARY.valueOf(aosObjectData));
  }

  private void addSelectForSiteAndPages(List<Select> objectsToGet, Site currentSite) {
    // The site's own selection is always added before its pages are considered.
    objectsToGet.add(SelectId.buildUuidReference(AppianTypeLong.SITE, currentSite.getUuid()));
    List<SitePage> pages = new ArrayList<>(currentSite.getPages());

    //skip case where site only has one page and a null or empty icon id
    if(pages.size() == 1 && Strings.isNullOrEmpty(pages.get(0).getIconId())){
      // Returning here also skips that lone page's backing object and any children it has.
      return;
    }

    // Breadth-first walk over the page tree: children are appended to a copy of the site's pages,
    // so the site's own list is left as it is.
    while (!pages.isEmpty()) {
      // Removing from the front and appending children at the end gives first-in, first-out order.
      SitePage page = pages.remove(0);
      // Pages without an object UUID add no selection, but their children are still visited.
      if (!Strings.isNullOrEmpty(page.getObjectUuid())) {
        // The backing object's type id is derived from the page's object type qualified name.
        objectsToGet.add(SelectId.buildUuidReference(SiteDiagramDataCollector.getSiteBackingObjectTypeLong(page.getObjectTypeQname().toString()).getTypeId(), page.getObjectUuid()));
      }
      pages.addAll(page.getChildren());
    }
  }
}
