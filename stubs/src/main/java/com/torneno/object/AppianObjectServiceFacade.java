// Stands in for the host platform: reads typed uuids through the object service, keyed by uuid.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class AppianObjectServiceFacade {

  public AppianObjectServiceFacade(AppianScriptContext context) {}

  public ImmutableMap<String, Dictionary> getAll(
      Collection<TypedUuid> typedUuids, ObjectPropertyName[] properties, AppianObjectService service) {
    List<Select> selects = typedUuids.stream()
        .map(typed -> SelectId.buildUuidReference(typed.getType().getTypeId(), typed.getUuid()))
        .collect(Collectors.toList());
    return service.select(new SelectUnion(selects)).getAll(properties).getListFacade().getUuidToPropertiesMap();
  }
}
