// Stands in for the host platform: selects one object by its type code and uuid.
package com.torneno.object.selector;

import java.util.List;

public record SelectId(Long typeId, String uuid) implements Select {
  public static SelectId buildUuidReference(Long typeId, String uuid) {
    return new SelectId(typeId, uuid);
  }

  @Override
  public List<SelectId> ids() {
    return List.of(this);
  }
}
