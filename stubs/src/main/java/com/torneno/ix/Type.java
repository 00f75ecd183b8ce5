// Stands in for the host platform: the object types by which an application groups its contents.
package com.torneno.ix;

import java.util.List;

public enum Type {
  CONNECTED_SYSTEM,
  CONTENT,
  DATA_STORE,
  DATATYPE,
  GROUP,
  GROUP_TYPE,
  PORTAL,
  PROCESS_MODEL,
  PROCESS_MODEL_FOLDER,
  RECORD_TYPE,
  SITE,
  TASK_REPORT,
  TEMPO_FEED,
  TEMPO_REPORT,
  WEB_API;

  public static final List<Type> ALL_TYPES = List.of(values());
}
