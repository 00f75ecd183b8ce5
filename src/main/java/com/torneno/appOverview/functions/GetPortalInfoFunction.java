/*
 * Implements an expression function that, given a list of portal ids, returns a map keyed by
 * portal UUID describing each portal found. eval loads the portals, converts each to a DTO in the
 * caller's locale, then queries the object service once for all their UUIDs through queryAos.
 * buildResults merges each portal's object-service fields with its DTO under DTO_KEY. An empty id
 * list or no portals found returns an empty dictionary value early.
 */
package com.torneno.appOverview.functions;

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
import com.torneno.core.type.CoreTypeLong;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectListFacade;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.portal.persistence.Portal;
import com.torneno.portal.persistence.PortalService;
import com.torneno.portaldesigner.error.PublishingErrorTransformerRegistry;
import com.torneno.portaldesigner.object.PortalDtoConverters;
import com.torneno.security.user.service.UserService;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.cdt.value.PortalDto;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetPortalInfoFunction extends Function {

  public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getPortalInfo");
  private static final String[] KEYWORDS = { "portalIds" };
  private final AppianObjectService aos;
  private final PortalService portalService;
  private final UserService userService;
  private final SafeTracer tracer;
  private final PublishingErrorTransformerRegistry publishingErrorTransformerRegistry;
  /**
   * Key under which each portal's converted DTO sits beside the object-service fields in the
   * result.
   */
  public static final String DTO_KEY = "portalDto";

  public GetPortalInfoFunction(AppianObjectService aos, PortalService portalService, UserService userService, SafeTracer tracer,
      PublishingErrorTransformerRegistry publishingErrorTransformerRegistry) {
    this.aos = aos;
    this.portalService = portalService;
    this.userService = userService;
    this.tracer = tracer;
    this.publishingErrorTransformerRegistry = publishingErrorTransformerRegistry;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getPortalInfo")) {
      // The argument must hold an Integer array; collecting into a Set drops duplicate ids, so
      // each portal is looked up once.
      Integer[] ids = (Integer[]) value[0].getValue();
      Set<Long> idsAsLong = Arrays.stream(ids).mapToLong(Integer::longValue).boxed().collect(Collectors.toSet());

      // Returns before any service call when no ids were given.
      if (idsAsLong.isEmpty()) {
        return ImmutableDictionary.emptyValue();
      }

      // Ids with no portal are simply absent from the list; if none match, the result is the empty
      // dictionary.
      List<Portal> portals = portalService.get(idsAsLong);
      if (portals.isEmpty()) {
        return ImmutableDictionary.emptyValue();
      }

      //store PortalDto result from portalService here, as map of UUID -> PortalDto
      Map<String, PortalDto> dtosByUuid = portals.stream()
          .map(p -> PortalDtoConverters.toDto(p, userService, context.getLocale(), publishingErrorTransformerRegistry))
          .collect(Collectors.toMap(PortalDto::getUuid, java.util.function.Function.identity()));

      // One UUID reference per loaded portal, so the query covers the same portals as the DTO map;
      // Collectors.toMap above throws IllegalStateException if two portals share a UUID.
      List<Select> uuidsToAos = portals.stream()
          .map(p -> SelectId.buildUuidReference(CoreTypeLong.PORTAL, p.getUuid()))
          .collect(Collectors.toList());

      Map<String, Dictionary> aosResults = queryAos(uuidsToAos);

      ImmutableDictionary results = buildResults(aosResults, dtosByUuid);

      return Type.MAP.valueOf(results);
    }
  }

  /**
   * Copies five properties from one object-service entry: id and type id become integers, name and
   * description strings via toString, and the edit link is wrapped unchanged as a variant; a
   * missing property would throw here.
   */
  private ImmutableDictionaryBuilder buildDictOfAosValues(Dictionary aosDataDictionary) {
    ImmutableDictionaryBuilder dataBuilder = ImmutableDictionaryBuilder.builder();
    dataBuilder.put(ObjectPropertyName.ID.getParameterName(),
        Type.INTEGER.valueOf(aosDataDictionary.get(ObjectPropertyName.ID.getParameterName()).intValue()));
    dataBuilder.put(ObjectPropertyName.NAME.getParameterName(),
        Type.STRING.valueOf(aosDataDictionary.get(ObjectPropertyName.NAME.getParameterName()).toString()));
    dataBuilder.put(ObjectPropertyName.DESCRIPTION.getParameterName(),
        Type.STRING.valueOf(aosDataDictionary.get(ObjectPropertyName.DESCRIPTION.getParameterName()).toString()));
    dataBuilder.put(ObjectPropertyName.EDIT_LINK.getParameterName(),
        Type.VARIANT.valueOf(aosDataDictionary.get(ObjectPropertyName.EDIT_LINK.getParameterName())));
    dataBuilder.put(ObjectPropertyName.TYPE_ID.getParameterName(),
        Type.INTEGER.valueOf(aosDataDictionary.get(ObjectPropertyName.TYPE_ID.getParameterName()).intValue()));
    return dataBuilder;
  }

  /**
   * One union selection for all portals, asking for edit link, description, name and type id,
   * returned as a map from UUID to that object's properties.
   */
  private Map<String, Dictionary> queryAos(List<Select> selects) {
    AppianObjectListFacade objectInfo = aos.select(new SelectUnion(selects))
        .getAll(
            ObjectPropertyName.EDIT_LINK,
            ObjectPropertyName.DESCRIPTION,
            ObjectPropertyName.NAME,
            ObjectPropertyName.TYPE_ID)
        .getListFacade();

    return objectInfo.getUuidToPropertiesMap();
  }

  /**
   * Result keys come from the DTO map, so a portal appears only if it was loaded; e.g. portals A
   * and B give {A: {fields, portalDto}, B: {fields, portalDto}}, in no promised order.
   */
  ImmutableDictionary buildResults(Map<String, Dictionary> aosResults, Map<String, PortalDto> portalServiceResults) {

    ImmutableDictionaryBuilder resultsBuilder = ImmutableDictionaryBuilder.builder();

    for (Map.Entry<String, PortalDto> mapEntry : portalServiceResults.entrySet()) {
      // for each entry in portalServiceResults, the uuid is the key, and the PortalDto is the value
      String portalUuid = mapEntry.getKey();
      PortalDto dto = mapEntry.getValue();
      // If the object service returned nothing for this UUID the lookup is null and
      // buildDictOfAosValues fails, so every loaded portal needs an object-service entry.
      Dictionary aosObjectData = aosResults.get(portalUuid);

      ImmutableDictionaryBuilder portalDataBuilder = buildDictOfAosValues(aosObjectData);
      portalDataBuilder.put(DTO_KEY, dto.toValue());
      resultsBuilder.put(portalUuid, Type.MAP.valueOf(portalDataBuilder.build()));
    }
    return resultsBuilder.build();
  }

}
