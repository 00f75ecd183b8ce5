/*
 * Serves an expression function that, given one application id, counts the application's record
 * types and returns up to ten of the most important ones as dictionaries. eval hands the id to
 * queryCoreRecordTypes, which reads the application's record UUIDs, counts them through the object
 * service and fetches the top definitions. buildReturnMaps turns each definition into a keyed
 * dictionary, using getSourceMetadataTag to pick a resource key from the record's source, and
 * passes the list and count to CoreObjectReturnMap.buildCoreObjectReturnMap.
 */
package com.torneno.appOverview.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.ResourceBoundCategory;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.GlobalIdMap;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.record.RecordTypeLinkBuilder;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.entities.RecordSourceCfg;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.sources.RecordSourceType;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.refs.RecordsReplicaDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

public class GetCoreRecordTypesFunction extends Function {
  public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getCoreRecordTypes");
  private static final long serialVersionUID = 1L;
  private static final String[] KEYWORDS = { "appId" };
  private final transient ApplicationService applicationService;
  private final transient RecordTypeDefinitionService recordTypeDefinitionService;
  private final transient RecordTypeLinkBuilder recordTypeLinkBuilder;
  private final transient SafeTracer tracer;
  private final transient AppianObjectService aos;
  /**
   * Caps only how many definitions are fetched; the count returned beside them covers every record
   * type in the application.
   */
  private static final int FETCH_LIMIT = 10;
  /**
   * Dictionary keys for each record type; the values array in buildReturnMaps lists its entries in
   * this same order, so adding or moving a key means changing both.
   */
  private static final String[] keys = new String[] { "name", "uuid", "description", "typeId", "importanceScore", "isSynced", "sourceMetadataTag", "editLink" };
  /**
   * Every tag from getSourceMetadataTag starts with this prefix, e.g. a process-model source gives
   * applicationOverview.metadata.record.process.
   */
  private static final String resourceKeyPrefix = "applicationOverview.metadata.record.";

  public GetCoreRecordTypesFunction(
      ApplicationService applicationService,
      RecordTypeDefinitionService recordTypeDefinitionService,
      RecordTypeLinkBuilder recordTypeLinkBuilder,
      SafeTracer tracer, AppianObjectService aos) {
    this.applicationService = applicationService;
    this.recordTypeDefinitionService = recordTypeDefinitionService;
    this.recordTypeLinkBuilder = recordTypeLinkBuilder;
    this.tracer = tracer;
    this.aos = aos;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    check(value, 1, 1);
    // The argument is read as a long id and passed straight to the query, where any failure yields
    // an empty list rather than an error.
    Long appId = value[0].longValue();
    Pair<List<RecordTypeDefinition>, Integer> coreRecordsTypesAndCount = queryCoreRecordTypes(appId);
    return buildReturnMaps(coreRecordsTypesAndCount.getLeft(), coreRecordsTypesAndCount.getRight());
  }

  Value<ImmutableDictionary> buildReturnMaps(List<RecordTypeDefinition> coreRecordTypes, Integer totalCount) {
    ArrayList<ImmutableDictionary> maps = new ArrayList<>(coreRecordTypes.size());
    for (RecordTypeDefinition recordTypeDefinition : coreRecordTypes) {
      final String sourceTypeStr = recordTypeDefinition.getSourceTypeStr();
      // A record counts as synced only when its source type string equals the replica data type's
      // qualified name; this flag also picks the branch in getSourceMetadataTag.
      final boolean isSynced = RecordsReplicaDataType.QNAME.toString().equals(sourceTypeStr);
      // typeId is the same record-type constant for every entry, not a per-record value;
      // sourceMetadataTag is null for unrecognised sources; editLink is built from the record's
      // UUID.
      final Value[] values = new Value[]{
          Type.STRING.valueOf(recordTypeDefinition.getName()),
          Type.STRING.valueOf(recordTypeDefinition.getUuid()),
          Type.STRING.valueOf(recordTypeDefinition.getDescription()),
          Type.INTEGER.valueOf(AppianTypeLong.RECORD_TYPE_ID.intValue()),
          Type.INTEGER.valueOf(recordTypeDefinition.getImportanceScore()),
          isSynced ? Value.TRUE : Value.FALSE,
          Type.STRING.valueOf(getSourceMetadataTag(recordTypeDefinition, isSynced)),
          recordTypeLinkBuilder.buildSafeLink(recordTypeDefinition.getUuid()),
      };
      maps.add(new ImmutableDictionary(keys, values));
    }
    final Value<ImmutableDictionary[]> coreRecordTypeData = Type.LIST_OF_MAP.valueOf(maps.toArray(new ImmutableDictionary[0]));
    return CoreObjectReturnMap.buildCoreObjectReturnMap(coreRecordTypeData, totalCount);
  }

  /**
   * Synced records are tagged from their source type text, other records by matching their source
   * type qualified name, and anything unmatched returns null.
   */
  String getSourceMetadataTag(RecordTypeDefinition recordTypeDefinition, boolean isSynced) {
    final String sourceTypeStr = recordTypeDefinition.getSourceTypeStr();
    if (isSynced) {
      // The synced branch reads the source configuration, and for expression sources the subtype,
      // without null checks, so a synced record must carry both.
      RecordSourceCfg sourceConfiguration = recordTypeDefinition.getSourceConfiguration();
      RecordSourceType sourceType = sourceConfiguration.getSourceType();
      String sourceSubTypeText = "";
      // Only expression sources add a suffix, giving prefix + source type text + "." + subtype
      // text; other synced types stop at the source type text.
      if (RecordSourceType.EXPRESSION.equals(sourceType)) {
        sourceSubTypeText = "." + sourceConfiguration.getSourceSubType().getText();
      }
      return resourceKeyPrefix + sourceType.getText() + sourceSubTypeText;
    } else if (Type.DATATYPE.getQName().toString().equals(sourceTypeStr) || Type.DATA_STORE_ENTITY.getQName().toString().equals(sourceTypeStr)) {
      return resourceKeyPrefix + "RDBMS_TABLE";
    } else if (Type.PROCESS_MODEL.getQName().toString().equals(sourceTypeStr)) {
      return resourceKeyPrefix + "process";
    } else if (Type.CONTENT_FREEFORM_RULE.getQName().toString().equals(sourceTypeStr)) {
      return resourceKeyPrefix + "serviceBacked";
    } else {
      return null;
    }
  }

  Pair<List<RecordTypeDefinition>, Integer> queryCoreRecordTypes(Long appId) {
    List<RecordTypeDefinition> coreRecordTypes;
    // Starts at zero so a failure before the count is read returns zero; a failure after it keeps
    // the computed count beside an empty list.
    int numberOfRecordsInApp = 0;
    try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getCoreRecordTypes")) {
      Application application = applicationService.getApplication(appId);
      GlobalIdMap globalIdMap = application.getAssociatedObjects().getGlobalIdMap();
      Set<String> recordUuidsInApp = globalIdMap.get(com.torneno.ix.Type.RECORD_TYPE);
      List<Select> recordSelections = recordUuidsInApp.stream().map(uuid -> SelectId.buildUuidReference(AppianTypeLong.RECORD_TYPE_ID, uuid)).collect(Collectors.toList());
      AppianObjectSelection recordsInAppSelection = aos.select(new SelectUnion(recordSelections));
      // A one-item page from the start is enough, since only the available-items total of the
      // result page is used.
      AppianObjectSelectionResult selectionResult = recordsInAppSelection.getSelectionResult(new PagingInfo(0, 1), ObjectPropertyName.UUID);
      // toIntExact throws ArithmeticException past the int range, which the catch below turns into
      // an empty result.
      numberOfRecordsInApp = Math.toIntExact(selectionResult.getResultPage().getAvailableItems());
      try (CloseableSpan innerSpan = tracer.createDebugCloseableSpan("getMostImportantRecordTypes")) {
        coreRecordTypes = recordTypeDefinitionService.getMostImportantRecordTypesWithoutExternalize(FETCH_LIMIT, recordUuidsInApp);
      }
    } catch (Exception e) {
      coreRecordTypes = Collections.emptyList();
    }
    return Pair.of(coreRecordTypes, numberOfRecordsInApp);
  }

  @Override
  public ResourceBoundCategory getResourceBoundCategory() {
    return ResourceBoundCategory.IO;
  }
}
