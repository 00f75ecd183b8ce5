// Stands in for the host platform: selects the objects of all the given selects.
package com.torneno.object.selector;

import java.util.List;
import java.util.stream.Collectors;

public class SelectUnion implements Select {
  private final List<Select> selects;

  public SelectUnion(List<Select> selects) {
    this.selects = selects;
  }

  @Override
  public List<SelectId> ids() {
    return selects.stream().flatMap(select -> select.ids().stream()).collect(Collectors.toList());
  }
}
