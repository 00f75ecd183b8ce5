// Stands in for the host platform: the object properties that the object service answers, by parameter name.
package com.torneno.expr.server.fn.object;

import com.google.common.base.CaseFormat;

public enum ObjectPropertyName {
  CAN_VIEW_REPORT,
  DESCRIPTION,
  EDIT_LINK,
  EXECUTION_ENVIRONMENT,
  HAS_START_FORM_IN_PRIMARY_LOCALE,
  ID,
  INTEGRATION_TYPE,
  IS_DATA_SOURCE,
  LOGO_CHOICE,
  LOGO_ID,
  NAME,
  NODES,
  TYPE_ID,
  UUID;

  /** The property's name in the data and in answers, such as editLink. */
  public String getParameterName() {
    return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, name());
  }
}
