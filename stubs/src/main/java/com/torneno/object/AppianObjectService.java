// Stands in for the host platform: the object service, which reads the selected objects of the data.
package com.torneno.object;

import com.torneno.host.HostData;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppianObjectService {
  private final HostData data;

  public AppianObjectService(HostData data) {
    this.data = data;
  }

  /** The selected objects that the data holds with the selected type, once each, in select order. */
  public AppianObjectSelection select(Select select) {
    Map<SelectId, Map<String, Object>> found = new LinkedHashMap<>();
    for (SelectId id : select.ids()) {
      Map<String, Object> object = data.object(id.uuid());
      if (object != null && IaType.valueOfName((String) object.get("type")).getTypeId().equals(id.typeId())) {
        found.put(id, object);
      }
    }
    return new AppianObjectSelection(found);
  }
}
