/*
 * Implements a script function that takes one application uuid and returns the application's
 * connected systems in display order, with display data for at most ten of them and the size of
 * the full list. eval wraps eval1 in a tracing span. eval1 checks the argument and calls search,
 * which reads the application's connected system and content uuids and passes them to
 * sortConnectedSystems. The sort orders systems by data source flag, then by how many in-app
 * content objects reference them, then by name, using object service property loads and design
 * object search queries. loadData then fetches display properties for the first ten, and
 * CoreObjectReturnMap packages them with the list size.
 */
package com.torneno.appOverview.functions;

import com.appian.dl.cdt.TypedValues;
import com.appian.dl.query.cdt.CdtFilter;
import com.appian.dl.query.cdt.CdtLogicalExpression;
import com.appian.dl.query.cdt.CdtQuery;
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
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetCoreConnectedSystemsFunction extends Function {

    public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getCoreConnectedSystems");
    private static final long serialVersionUID = 1L;
    /**
     * Single keyword naming the one argument; eval1's check call requires exactly one argument.
     */
    private static final String[] KEYWORDS = {"appUuid"};
    /**
     * Caps only how many systems get display data loaded; the count passed on covers the whole
     * sorted list, so 25 sorted systems give 10 maps and a count of 25.
     */
    private static final int FETCH_LIMIT = 10;
    /**
     * The services are transient, so serializing the function leaves them out.
     */
    private final transient AppianObjectService aos;
    private final transient DesignObjectSearchService designObjectSearchService;
    private final transient ApplicationService applicationService;
    private final transient SafeTracer tracer;

    public GetCoreConnectedSystemsFunction(AppianObjectService aos,
            DesignObjectSearchService designObjectSearchService,
            ApplicationService applicationService,
            SafeTracer tracer) {
        this.aos = aos;
        this.applicationService = applicationService;
        this.designObjectSearchService = designObjectSearchService;
        this.tracer = tracer;
        setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath path, Value[] args, AppianScriptContext asc) {
        // Try-with-resources closes the span whether eval1 returns or throws.
        try(CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getCoreConnectedSystems")) {
            return eval1(args, asc);
        }
    }

    private Value eval1(Value[] args, AppianScriptContext asc) {
        super.check(args, 1,1);
        // A null or empty uuid string short-circuits to the empty return map without touching any
        // service.
        String appUuid = args[0].toString();
        if (Strings.isNullOrEmpty(appUuid))
            return CoreObjectReturnMap.getEmptyReturnMap();

        List<TypedUuid> searchResult = search(asc, appUuid);
        if (searchResult.isEmpty()) {
            return CoreObjectReturnMap.getEmptyReturnMap();
        }
        // The limit is applied after sorting, so the ten loaded systems are the highest-priority
        // ones.
        Value<ImmutableDictionary[]> coreConnectedSystemsData =
            loadData(aos, asc, searchResult.stream().limit(FETCH_LIMIT).collect(Collectors.toList()));
        return CoreObjectReturnMap.buildCoreObjectReturnMap(coreConnectedSystemsData, searchResult.size());
    }

    List<TypedUuid> search(AppianScriptContext asc, String appUuid) {
        Set<String> inAppContentUuids;
        Set<TypedUuid> connectedSystemTypedUuids;
        try {
            // A missing application or a privilege failure yields an empty list, which eval1 turns
            // into the empty return map rather than an error.
            Application app = applicationService.getApplicationByUuid(appUuid);
            GlobalIdMap globalIdMap = app.getAssociatedObjects().getGlobalIdMap();
            // Content uuids are kept so that dependent counts later consider only objects
            // belonging to this application.
            inAppContentUuids = globalIdMap.get(Type.CONTENT);
            Set<String> csUuids = globalIdMap.get(Type.CONNECTED_SYSTEM);
            // Each connected system uuid is wrapped with the connected system type, and collecting
            // into a set drops duplicate uuids.
            connectedSystemTypedUuids = csUuids.stream()
                .map(uuid -> new TypedUuid(IaType.CONNECTED_SYSTEM, uuid))
                .collect(Collectors.toSet());
        } catch (ApplicationNotFoundException | PrivilegeException e) {
            return Collections.emptyList();
        }
        return sortConnectedSystems(connectedSystemTypedUuids, inAppContentUuids, asc);
    }

    /**
     * Loads the display properties of the given connected systems and returns them as a list of maps,
     * in the order of the input. Connected systems without loaded data are skipped.
     */
    private static Value<ImmutableDictionary[]> loadData(AppianObjectService aos, AppianScriptContext asc,
        List<TypedUuid> connectedSystemTypedUuids) {
        ObjectPropertyName[] props = {
            ObjectPropertyName.DESCRIPTION,
            ObjectPropertyName.NAME,
            ObjectPropertyName.EDIT_LINK,
            ObjectPropertyName.IS_DATA_SOURCE,
            ObjectPropertyName.LOGO_ID,
            ObjectPropertyName.LOGO_CHOICE,
            ObjectPropertyName.INTEGRATION_TYPE
        };
        // Builds the facade directly, whereas sortConnectedSystems obtains it through
        // getAosFacade.
        AppianObjectServiceFacade aosFacade = new AppianObjectServiceFacade(asc);
        ImmutableMap<String, Dictionary> data = aosFacade.getAll(connectedSystemTypedUuids, props, aos);
        // Streaming over the input list keeps the sorted order, and the filter drops any system
        // for which the object service returned no properties.
        List<ImmutableDictionary> resultDictionaries = connectedSystemTypedUuids.stream()
            .filter(connectedSystemTypedUuid -> data.containsKey(connectedSystemTypedUuid.getUuid()))
            .map(connectedSystemTypedUuid ->
                (ImmutableDictionary) com.torneno.core.expr.portable.Type.MAP.castStorage(
                    com.torneno.core.expr.portable.Type.DICTIONARY.valueOf(data.get(connectedSystemTypedUuid.getUuid())),
                    asc.getSession()
                )
            )
            .collect(Collectors.toList());
        return com.torneno.core.expr.portable.Type.LIST_OF_MAP.valueOf(resultDictionaries.toArray(new ImmutableDictionary[0]));
    }

    /**
     * Sorts connected systems into priority for display: data sources first, then by the number of
     * dependent objects in the application, then by name.
     * @param connectedSystems unordered set of the application's connected systems
     * @param inAppContentUuids uuids of the content objects in the application
     * @param asc context used to load the connected system properties
     * @return connected systems in display order
     */
    List<TypedUuid> sortConnectedSystems(Set<TypedUuid> connectedSystems, Set<String> inAppContentUuids,
        AppianScriptContext asc) {
        List<TypedUuid> connectedSystemsList = new ArrayList<>(connectedSystems);
        AppianObjectServiceFacade aosFacade = getAosFacade(asc);
        ObjectPropertyName[] props = {
            ObjectPropertyName.NAME,
            ObjectPropertyName.IS_DATA_SOURCE
        };
        // The returned map is keyed by uuid; only uuids that came back here are queried below, so
        // systems without loaded properties fall out of the sorted result.
        ImmutableMap<String, Dictionary> isDataSourceData = aosFacade.getAll(connectedSystemsList, props, aos);
        Set<String> validCsUuids = isDataSourceData.keySet();
        CdtQuery cdtQuery = getCdtQuery(validCsUuids);
        // Each result wraps a map holding the type, uuid and localized name fields selected by
        // getCdtQuery.
        ImmutableList<TypedValue> unsortedConnectedSystems = designObjectSearchService.query(cdtQuery).getResults();

        // Booleans compare false before true, so reversing this comparator puts data sources
        // first.
        Comparator<Map<TypedValue, TypedValue>> compareByIsDataSource = Comparator.comparing(resultDictionary ->
            isDataSource(AppOverviewUtil.getTypedUuid(resultDictionary), isDataSourceData));

        Map<String, Integer> numIntegrationDependentsMapping;
        // The dependent count query runs inside its own debug span so its cost is traced
        // separately.
        try (CloseableSpan span = tracer.createDebugCloseableSpan("getNumIntegrationDependentsMapping")) {
            numIntegrationDependentsMapping = getNumIntegrationDependentsMapping(validCsUuids, inAppContentUuids);
        }
        // Reversed below so systems with more in-app dependents come first; for example, data
        // sources A (3 dependents, name Beta) and C (3 dependents, name Alpha) and non-data source
        // B (5 dependents) sort as C, A, B.
        Comparator<Map<TypedValue, TypedValue>> compareByNumberOfDependentIntegrations = Comparator.comparing(
            resultDictionary -> numIntegrationDependentsMapping.get(
                resultDictionary.get(TypedUuid.PROP_UUID_TV).getValue()));
        // A result without a name compares as the empty string, which sorts before any non-empty
        // name.
        Comparator<Map<TypedValue, TypedValue>> compareByName = Comparator.comparing(
            resultDictionary -> (String) resultDictionary.getOrDefault(
                TypedValues.tvString(ObjectInfoEsBridge.LocalizedField.name.name()), TypedValues.tvString("")).getValue());

        // The unchecked cast relies on each search result value being a map of typed values; the
        // sorted maps are converted back to typed uuids.
        return unsortedConnectedSystems.stream().map(result -> ((Map<TypedValue, TypedValue>) result.getValue()))
            .sorted(compareByIsDataSource.reversed()
                .thenComparing(compareByNumberOfDependentIntegrations.reversed())
                .thenComparing(compareByName)
            ).map(AppOverviewUtil::getTypedUuid).collect(Collectors.toList());
    }

    boolean isDataSource(TypedUuid typedUuid, ImmutableMap<String, Dictionary> isDataSourceData) {
        // A uuid with no loaded properties is treated as not a data source.
        Dictionary dataSourceDictionary = isDataSourceData.getOrDefault(typedUuid.getUuid(), null);
        if (dataSourceDictionary != null) {
            // Reads the isDataSource property loaded alongside the name in sortConnectedSystems.
            return dataSourceDictionary.getValue("isDataSource").booleanValue();
        }
        return false;
    }

    /**
     * Counts, for each connected system, the application content objects that reference it
     * through the relationships field.
     * @param connectedSystems uuids of the connected systems to count dependents for
     * @param inAppContentUuids uuids of the content objects in the application
     * @return map of connected system uuids to the number of dependent objects
     */
    Map<String, Integer> getNumIntegrationDependentsMapping(Set<String> connectedSystems,
        Set<String> inAppContentUuids) {
        // Fetches the referencing content objects first, then derives per-system counts from their
        // relationship uuids.
        List<TypedValue> dependentIntegrations = getDependentIntegrations(connectedSystems, inAppContentUuids);
        return AppOverviewUtil.createNumDependentMap(connectedSystems, dependentIntegrations);
    }

    List<TypedValue> getDependentIntegrations(Set<String> uuids, Set<String> inAppContentUuids){
        // Both filters must match: the object is one of the application's content objects and its
        // relationship uuids include at least one of the given connected systems; selecting the
        // relationships field lets the counts be attributed per system.
        CdtQuery cdtQuery = CdtQuery.builder()
            .select("uuid", "type", AppOverviewUtil.PROP_RELATIONSHIPS_UUID)
            .criteria(CdtLogicalExpression.and(
                CdtFilter.in("uuid", TypedValues.tvStringList(inAppContentUuids)),
                CdtFilter.in(
                    AppOverviewUtil.PROP_RELATIONSHIPS_UUID,
                    TypedValues.tvStringList(uuids)
                )
            )).allUnsorted()
            .build();
        return designObjectSearchService.query(cdtQuery).getResults();
    }

    /**
     * Selects only type, uuid and the localized name field, which are exactly what the comparators
     * and getTypedUuid read.
     */
    CdtQuery getCdtQuery(Set<String> connectedSystems) {
        return CdtQuery.builder().select("type", "uuid", ObjectInfoEsBridge.LocalizedField.name.name())
            .criteria(CdtFilter.in("uuid", TypedValues.tvStringList(connectedSystems)))
            .allUnsorted()
            .build();
    }

    /**
     * Facade creation sits in its own package-visible method, separate from the sorting logic that
     * calls it.
     */
    AppianObjectServiceFacade getAosFacade(AppianScriptContext asc) {
        return new AppianObjectServiceFacade(asc);
    }

    @Override
    public ResourceBoundCategory getResourceBoundCategory() {
        // Classifies the function as IO-bound, matching the service and search calls it makes.
        return ResourceBoundCategory.IO;
    }
}
