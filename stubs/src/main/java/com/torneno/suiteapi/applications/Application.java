// Stands in for the host platform: an application and the objects it holds.
package com.torneno.suiteapi.applications;

import com.torneno.ix.GlobalIdMap;

import java.util.List;
import java.util.Map;

public class Application {
  private final AssociatedObjects associatedObjects;

  @SuppressWarnings("unchecked")
  public Application(Map<String, Object> data) {
    this.associatedObjects = new AssociatedObjects(
        new GlobalIdMap((Map<String, List<String>>) data.getOrDefault("objects", Map.of())));
  }

  public AssociatedObjects getAssociatedObjects() {
    return associatedObjects;
  }

  public static final class AssociatedObjects {
    private final GlobalIdMap globalIdMap;

    AssociatedObjects(GlobalIdMap globalIdMap) {
      this.globalIdMap = globalIdMap;
    }

    public GlobalIdMap getGlobalIdMap() {
      return globalIdMap;
    }
  }
}
