// Stands in for the host platform: a condition of a query, tested against one indexed document.
package com.appian.dl.query.cdt;

import java.util.Map;

public interface CdtCriteria {
  boolean matches(Map<String, Object> document);
}
