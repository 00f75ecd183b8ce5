// Stands in for the host platform: the objects that an object service select found.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.selector.SelectId;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AppianObjectSelection {
  private final Map<SelectId, Map<String, Object>> found;

  AppianObjectSelection(Map<SelectId, Map<String, Object>> found) {
    this.found = found;
  }

  public AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName... properties) {
    return new AppianObjectSelectionResult(found.size());
  }

  /** Per object, its id and uuid and each asked property; typeId is the select's type code. */
  public ObjectList getAll(ObjectPropertyName... properties) {
    List<Dictionary> rows = found.entrySet().stream().map(entry -> {
      Map<String, Value> row = new LinkedHashMap<>();
      row.put("id", Value.of(entry.getValue().get("id")));
      row.put("uuid", Value.of(entry.getValue().get("uuid")));
      for (ObjectPropertyName property : properties) {
        row.put(property.getParameterName(), property == ObjectPropertyName.TYPE_ID
            ? Type.INTEGER.valueOf(entry.getKey().typeId().intValue())
            : Value.of(entry.getValue().get(property.getParameterName())));
      }
      return new Dictionary(row);
    }).collect(Collectors.toList());
    return new ObjectList(new AppianObjectListFacade(rows));
  }

  public static final class ObjectList {
    private final AppianObjectListFacade listFacade;

    ObjectList(AppianObjectListFacade listFacade) {
      this.listFacade = listFacade;
    }

    public AppianObjectListFacade getListFacade() {
      return listFacade;
    }
  }
}
