/*
 * Ranks the process models of one application by how much else in that application depends on
 * them, and returns property data for the top ten along with the total count. eval opens a tracing
 * span and delegates to eval1, which validates the single UUID argument and calls search. search
 * gathers the UUIDs of the application's contents and keeps only the process models the object
 * service returns for the caller. sortProcessModels then counts dependents with two design-object
 * search queries (direct dependents, then dependents of constants) and orders the models, and
 * loadData fetches display properties for the first FETCH_LIMIT. The injected services are the
 * only fields, and nothing else is kept between calls.
 */
package com.torneno.appOverview.functions;

import com.appian.dl.cdt.TypedValues;
import com.appian.dl.query.cdt.CdtFilter;
import com.appian.dl.query.cdt.CdtLogicalExpression;
import com.appian.dl.query.cdt.CdtQuery;
import com.torneno.ap2.portal.SiteLocaleSettingsProvider;
import com.torneno.appOverview.util.AppOverviewUtil;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.ResourceBoundCategory;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.GlobalIdMap;
import com.torneno.ix.Type;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectInfoEsBridge;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.AppianObjectService;
import com.torneno.object.AppianObjectServiceFacade;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetCoreProcessModelsFunction extends Function {

  public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getCoreProcessModels");
  private static final long serialVersionUID = 1L;
  /**
   * Only the first ten ranked models get their properties loaded; the total passed to the return
   * map still counts every ranked model.
   */
  private static final int FETCH_LIMIT = 10;
  /**
   * Objects of these types are never added to appContentsUuids, so they never count as dependents
   * of a process model.
   */
  private static final ImmutableList<Type> NOT_POSSIBLE_DEPENDENT_TYPES = ImmutableList.<Type>builder()
    .add(Type.CONNECTED_SYSTEM)
    .add(Type.DATA_STORE)
    .add(Type.DATATYPE)
    .add(Type.GROUP)
    .add(Type.GROUP_TYPE)
    .add(Type.PROCESS_MODEL_FOLDER)
    .add(Type.TASK_REPORT)
    .add(Type.TEMPO_FEED)
    .add(Type.TEMPO_REPORT)
    .add(Type.WEB_API)
    .build();

  /**
   * The services are transient, so they are skipped when this serializable function is serialized.
   */
  private final transient AppianObjectService appianObjectService;
  private final transient DesignObjectSearchService designObjectSearchService;
  private final transient ApplicationService applicationService;
  private final transient SiteLocaleSettingsProvider siteLocaleSettingsProvider;
  private final transient SafeTracer tracer;

  public GetCoreProcessModelsFunction(
    AppianObjectService appianObjectService, DesignObjectSearchService designObjectSearchService,
    ApplicationService applicationService,
    SiteLocaleSettingsProvider siteLocaleSettingsProvider, SafeTracer tracer) {
    this.appianObjectService = appianObjectService;
    this.designObjectSearchService = designObjectSearchService;
    this.applicationService = applicationService;
    this.siteLocaleSettingsProvider = siteLocaleSettingsProvider;
    this.tracer = tracer;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext asc) {
    // Try-with-resources closes the span whether eval1 returns or throws.
    try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getCoreProcessModels")) {
      return eval1(value, asc);
    }
  }

  private Value eval1(Value[] value, AppianScriptContext asc) {
    // Rejects any call that does not pass exactly one argument.
    super.check(value, 1, 1); // exactly one argument
    String appUuid = value[0].toString(); // appUuid
    if (Strings.isNullOrEmpty(appUuid)) {
      return CoreObjectReturnMap.getEmptyReturnMap();
    }
    Locale locale = asc.getLocale();
    // The site's primary locale is the fallback for process model names when the caller's locale
    // has no name.
    Locale defaultLocale = siteLocaleSettingsProvider.get().getPrimaryLocale();

    List<TypedUuid> searchResult = search(locale, defaultLocale, asc, appUuid);
    // An application with no visible process models, or one that cannot be read, yields the empty
    // return map without loading any data.
    if (searchResult.isEmpty()) {
      return CoreObjectReturnMap.getEmptyReturnMap();
    }

    // The limit is applied after sorting, so with 25 ranked models the ten highest are loaded and
    // 25 is reported as the total.
    Value<ImmutableDictionary[]> corePmData = loadData(asc, searchResult.stream()
        .limit(FETCH_LIMIT) // limit to top FETCH_LIMIT results
        .collect(Collectors.toList()));
    return CoreObjectReturnMap.buildCoreObjectReturnMap(corePmData, searchResult.size());
  }

  @VisibleForTesting
  List<TypedUuid> search(Locale locale, Locale defaultLocale, AppianScriptContext asc, String appUuid) {
    // Holds every UUID in the application whose type can be a dependent, including process models
    // themselves, so that one process model can count toward another's rank.
    Set<String> appContentsUuids = Sets.newHashSet();
    List<TypedUuid> processModelTypedUuids = Lists.newArrayList();
    try {
      Application app = applicationService.getApplicationByUuid(appUuid);
      GlobalIdMap globalIdMap = app.getAssociatedObjects().getGlobalIdMap();
      for (Type ixType: Type.ALL_TYPES) {
        if (NOT_POSSIBLE_DEPENDENT_TYPES.contains(ixType)) {
          continue;
        }
        Set<String> uuids = globalIdMap.get(ixType);
        appContentsUuids.addAll(uuids);
        // Only the PROCESS_MODEL iteration builds the typed UUID list; the other types only add to
        // appContentsUuids.
        if (Type.PROCESS_MODEL.equals(ixType)) {
          processModelTypedUuids = uuids.stream()
            .map(uuid -> new TypedUuid(IaType.PROCESS_MODEL, uuid))
            .collect(Collectors.toList());
        }
      }
    } catch (ApplicationNotFoundException | PrivilegeException e) {
      // A missing application or a caller without privilege gives an empty list, which eval1 turns
      // into the empty return map.
      return Collections.emptyList();
    }

    AppianObjectServiceFacade aosFacade = getAosFacade(asc);
    // keep only the process models that the object service returns for the current user
    Set<String> validPmUuids = aosFacade.getAll(processModelTypedUuids, new ObjectPropertyName[]{}, appianObjectService)
        .keySet();
    // Collected into a set, so any order is lost here; the order comes only from
    // sortProcessModels.
    Set<TypedUuid> validPmTus = validPmUuids.stream()
        .map(uuid -> new TypedUuid(IaType.PROCESS_MODEL, uuid))
        .collect(Collectors.toSet());

    return sortProcessModels(validPmTus, appContentsUuids, locale, defaultLocale);
  }

  private Value<ImmutableDictionary[]> loadData(
    AppianScriptContext asc, List<TypedUuid> processModelTypedUuids) {
    // These seven properties make up each dictionary in the result list.
    ObjectPropertyName[] props = new ObjectPropertyName[]{
      ObjectPropertyName.CAN_VIEW_REPORT,
      ObjectPropertyName.EDIT_LINK,
      ObjectPropertyName.HAS_START_FORM_IN_PRIMARY_LOCALE,
      ObjectPropertyName.NAME,
      ObjectPropertyName.NODES,
      ObjectPropertyName.DESCRIPTION,
      ObjectPropertyName.EXECUTION_ENVIRONMENT
    };
    AppianObjectServiceFacade aosFacade = new AppianObjectServiceFacade(asc);
    ImmutableMap<String, Dictionary> data = aosFacade.getAll(processModelTypedUuids, props, appianObjectService);

    // Output keeps the input order, which is the ranked order. UUIDs missing from the service
    // response are dropped, so the list can be shorter than the input.
    List<ImmutableDictionary> resultDictionaries = processModelTypedUuids.stream()
        .filter(processModelTypedUuid -> data.containsKey(processModelTypedUuid.getUuid()))
        .map(processModelTypedUuid -> (ImmutableDictionary) com.torneno.core.expr.portable.Type.MAP.castStorage(com.torneno.core.expr.portable.Type.DICTIONARY.valueOf(data.get(processModelTypedUuid.getUuid())), asc.getSession()))
        .collect(Collectors.toList());
    // Returned as a list-of-maps value built from the converted dictionaries.
    return com.torneno.core.expr.portable.Type.LIST_OF_MAP.valueOf(resultDictionaries.toArray(new ImmutableDictionary[0]));
  }

  // sorting is based on a multi-level comparison criteria (described below). Results are sorted in
  // descending order on every dependent count so the most important criteria is sorted first to
  // provide the base ranking value for each process model; ties are broken by name
  @VisibleForTesting
  List<TypedUuid> sortProcessModels(Set<TypedUuid> processModels, Set<String> appContentsUuids,
                                    Locale locale, Locale defaultLocale) {
    // Every map here has an entry for each process model in the set, defaulting to 0.
    CoreProcessModelsInfo coreProcessModelsInfo =
      getProcessModelInfo(processModels, appContentsUuids);
    Map<String, Integer> numSiteDependentsMap = coreProcessModelsInfo.getNumSiteDependentsMap();
    Map<String, Integer> numRecordDependentsMap = coreProcessModelsInfo.getNumRecordDependentsMap();
    Map<String, Integer> numOtherDependentsMap = coreProcessModelsInfo.getNumOtherDependentsMap();
    Map<String, Integer> numPmDependentsMap = coreProcessModelsInfo.getNumPmDependentsMap();

    // querying in order to get names of PMs
    CdtQuery cdtQuery = getCdtQuery(processModels, locale, defaultLocale);
    // One result per process model, holding its uuid, type and localized name fields, returned in
    // no particular order.
    ImmutableList<TypedValue> unsortedProcessModels = designObjectSearchService.query(cdtQuery).getResults();

    // sort based on ranks as follows:
    // 1) most site dependents
    // 2) most record dependents
    // 3) most other dependents
    // 4) most pm dependents
    // 5) name of pm
    Comparator<Map<TypedValue, TypedValue>> compareByNumberOfSiteDependents =
      Comparator.comparingInt(resultDictionary -> {
        // The query is filtered to the same UUIDs that seeded the count maps, so this lookup finds
        // an entry for each result.
        String uuid = (String) resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue();
        return numSiteDependentsMap.get(uuid);
      });
    Comparator<Map<TypedValue, TypedValue>> compareByNumberOfRecordDependents =
      Comparator.comparingInt(resultDictionary -> {
        String uuid = (String) resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue();
        return numRecordDependentsMap.get(uuid);
      });
    Comparator<Map<TypedValue, TypedValue>> compareByNumberOfOtherDependents =
      Comparator.comparingInt(resultDictionary -> {
        String uuid = (String) resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue();
        return numOtherDependentsMap.get(uuid);
      });
    Comparator<Map<TypedValue, TypedValue>> compareByNumberOfPmDependents =
      Comparator.comparingInt(resultDictionary -> {
        String uuid = (String) resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue();
        return numPmDependentsMap.get(uuid);
      });
    // Uses the name in the caller's locale, else the name in the site default locale, else an
    // empty string, and compares with natural String order.
    Comparator<Map<TypedValue, TypedValue>> compareByName =
      Comparator.comparing(resultDictionary -> (String) resultDictionary
        .getOrDefault(TypedValues.tvString(ObjectInfoEsBridge.LocalizedField.name.name(locale)),
          resultDictionary.getOrDefault(TypedValues.tvString(ObjectInfoEsBridge.LocalizedField.name.name(defaultLocale)),
            TypedValues.tvString(""))).getValue());

    // Each count is reversed so larger counts come first. For example, if A has 2 site dependents
    // and 0 record dependents and B has 2 and 3, B ranks above A. Only when all four counts tie
    // does the name decide, in ascending order.
    return unsortedProcessModels
      .stream()
      .map(result -> ((Map<TypedValue, TypedValue>) result.getValue()))
      .sorted(compareByNumberOfSiteDependents.reversed()
        .thenComparing(compareByNumberOfRecordDependents.reversed())
        .thenComparing(compareByNumberOfOtherDependents.reversed())
        .thenComparing(compareByNumberOfPmDependents.reversed())
        .thenComparing(compareByName))
      .map(resultDictionary -> AppOverviewUtil.getTypedUuid(resultDictionary))
      .collect(Collectors.toList());
  }

  private CoreProcessModelsInfo getProcessModelInfo(
    Set<TypedUuid> processModels, Set<String> appContentsUuids) {
    Set<String> processModelUuids = processModels.stream()
      .map(TypedUuid::getUuid)
      .collect(Collectors.toSet());
    // The dependency counting runs inside its own debug span.
    try (CloseableSpan span = tracer.createDebugCloseableSpan("getNumDependentsMapping")) {
      return getNumDependentsMapping(processModelUuids, appContentsUuids);
    }
  }

  @VisibleForTesting
  CoreProcessModelsInfo getNumDependentsMapping(
    Set<String> processModels, Set<String> appContentsUuids) {
    // for each PM keep track of number of dependents of various types
    Map<String, Integer> numberOfSiteDependentsMap = processModels.stream()
      .collect(Collectors.toMap(java.util.function.Function.identity(), uuid -> 0));
    Map<String, Integer> numberOfRecordDependentsMap = processModels.stream()
      .collect(Collectors.toMap(java.util.function.Function.identity(), uuid -> 0));
    Map<String, Integer> numberOfOtherDependentsMap = processModels.stream()
      .collect(Collectors.toMap(java.util.function.Function.identity(), uuid -> 0));
    Map<String, Integer> numberOfPmDependentsMap = processModels.stream()
      .collect(Collectors.toMap(java.util.function.Function.identity(), uuid -> 0));

    // Direct dependents: objects in the application whose relationship UUIDs include at least one
    // of the process models.
    List<TypedValue> dependents = getDependentsInApp(processModels, appContentsUuids);
    Set<String> dependentConstants = Sets.newHashSet();

    // first loop collects the constants among the direct dependents of the PMs
    List<AppOverviewUtil.DependentInfo> dependentInfos = dependents.stream()
      .map(dependent -> new AppOverviewUtil.DependentInfo(dependent))
      .collect(Collectors.toList());
    for (AppOverviewUtil.DependentInfo dependentInfo : dependentInfos) {
      // Constants are gathered first so a single query can count all their dependents before the
      // counting pass.
      if (IaType.CONSTANT.equals(dependentInfo.getType())) {
        dependentConstants.add(dependentInfo.getUuid());
      }
    }

    // load all the dependents of the constants in the app
    List<TypedValue> constantDependents = getDependentsInApp(dependentConstants, appContentsUuids);

    // get mapping of constant to number of dependents in the result set
    Map<String, Integer> numConstantDependentMap =
      AppOverviewUtil.createNumDependentMap(dependentConstants, constantDependents);

    // second loop processes all dependents
    for (AppOverviewUtil.DependentInfo dependentInfo : dependentInfos) {
      IaType dependentType = dependentInfo.getType();
      // A dependent that references several process models adds to the count of each one it
      // references.
      Set<String> pmPrecedents = Sets.intersection(processModels, dependentInfo.getPrecedentUuids());
      pmPrecedents.stream().forEach(pm -> {
        // The dependent's type picks which count grows: site, record type and process model each
        // have their own map, and every other type goes to the other-dependents map.
        if (IaType.SITE.equals(dependentType)) {
          numberOfSiteDependentsMap.put(pm, numberOfSiteDependentsMap.get(pm) + 1);
        } else if (IaType.RECORD_TYPE.equals(dependentType)) {
          numberOfRecordDependentsMap.put(pm, numberOfRecordDependentsMap.get(pm) + 1);
        } else if (IaType.PROCESS_MODEL.equals(dependentType)) {
          numberOfPmDependentsMap.put(pm, numberOfPmDependentsMap.get(pm) + 1);
        } else if (IaType.CONSTANT.equals(dependentType)) {
          // if the dependent is a constant, we add in the dependents of that constant
          Integer numConstantDependents = numConstantDependentMap.get(dependentInfo.getUuid());
          // A constant counts once plus each of its own dependents in the application. For
          // example, a constant referenced by 3 objects adds 4 to the process model's other count.
          numberOfOtherDependentsMap.put(pm, numberOfOtherDependentsMap.get(pm) + 1 + numConstantDependents);
        } else {
          numberOfOtherDependentsMap.put(pm, numberOfOtherDependentsMap.get(pm) + 1);
        }
      });
    }
    return new CoreProcessModelsInfo(
      numberOfSiteDependentsMap, numberOfRecordDependentsMap, numberOfOtherDependentsMap,
      numberOfPmDependentsMap);
  }

  @VisibleForTesting
  List<TypedValue> getDependentsInApp(Set<String> typedUuids, Set<String> appContentsUuids) {
    // With an empty input set no query is sent; this covers the case where no constant depends on
    // a process model.
    if (typedUuids.isEmpty()) {
      return Collections.emptyList();
    }
    // Matches objects that are in the application and whose relationship UUIDs contain any of the
    // given UUIDs. Only uuid, type and relationship UUIDs are selected, and all matches are
    // returned unsorted.
    CdtQuery cdtQuery = CdtQuery.builder().select("uuid", "type", AppOverviewUtil.PROP_RELATIONSHIPS_UUID)
      .criteria(CdtLogicalExpression.and(CdtFilter.in("uuid", TypedValues.tvStringList(appContentsUuids)),
        CdtFilter.in(AppOverviewUtil.PROP_RELATIONSHIPS_UUID,
        TypedValues.tvStringList(typedUuids))))
      .allUnsorted().build();
    return designObjectSearchService.query(cdtQuery).getResults();
  }

  @VisibleForTesting
  CdtQuery getCdtQuery(Set<TypedUuid> processModels, Locale locale, Locale defaultLocale) {
    // When the two locales are the same the name field is selected once; otherwise both are
    // selected so compareByName can fall back to the default-locale name.
    String[] selectionCriteria = locale.equals(defaultLocale)
      ? new String[]{"type", "uuid", ObjectInfoEsBridge.LocalizedField.name.name(locale),
        ObjectInfoEsBridge.Field.relationships.name() + ".type"}
      : new String[]{"type", "uuid", ObjectInfoEsBridge.LocalizedField.name.name(locale),
        ObjectInfoEsBridge.LocalizedField.name.name(defaultLocale),
        ObjectInfoEsBridge.Field.relationships.name() + ".type"};

    // Filters to exactly the given process model UUIDs and returns every match, unsorted.
    return CdtQuery.builder().select(selectionCriteria)
      .criteria(CdtFilter.in("uuid", TypedValues.tvStringList(TypedUuid.getUuids(processModels))))
      .allUnsorted().build();
  }

  @Override
  public ResourceBoundCategory getResourceBoundCategory() {
    // Declared as IO-bound because evaluation calls the application, object and search services.
    return ResourceBoundCategory.IO;
  }

  @VisibleForTesting
  AppianObjectServiceFacade getAosFacade(AppianScriptContext asc) {
    return new AppianObjectServiceFacade(asc);
  }

  /**
   * Four count maps keyed by process model UUID, one per dependent category, as filled in by
   * getNumDependentsMapping.
   */
  static final class CoreProcessModelsInfo {
    Map<String, Integer> numSiteDependentsMap;
    Map<String, Integer> numRecordDependentsMap;
    Map<String, Integer> numOtherDependentsMap;
    Map<String, Integer> numPmDependentsMap;

    CoreProcessModelsInfo(
      Map<String, Integer> numSiteDependentsMap, Map<String, Integer> numRecordDependentsMap,
      Map<String, Integer> numOtherDependentsMap, Map<String, Integer> numPmDependentsMap) {
      this.numSiteDependentsMap = numSiteDependentsMap;
      this.numRecordDependentsMap = numRecordDependentsMap;
      this.numOtherDependentsMap = numOtherDependentsMap;
      this.numPmDependentsMap = numPmDependentsMap;
    }

    public Map<String, Integer> getNumSiteDependentsMap() {
      return numSiteDependentsMap;
    }

    public Map<String, Integer> getNumRecordDependentsMap() {
      return numRecordDependentsMap;
    }

    public Map<String, Integer> getNumOtherDependentsMap() {
      return numOtherDependentsMap;
    }

    public Map<String, Integer> getNumPmDependentsMap() {
      return numPmDependentsMap;
    }
  }

}
