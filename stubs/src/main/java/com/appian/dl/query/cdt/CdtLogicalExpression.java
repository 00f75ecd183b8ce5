// Stands in for the host platform: criteria joined by and, or, or negated by not.
package com.appian.dl.query.cdt;

import java.util.List;
import java.util.Map;

public final class CdtLogicalExpression implements CdtCriteria {
  private final String operator;
  private final List<CdtCriteria> criteria;

  private CdtLogicalExpression(String operator, List<CdtCriteria> criteria) {
    this.operator = operator;
    this.criteria = criteria;
  }

  public static CdtLogicalExpression and(CdtCriteria... criteria) {
    return and(List.of(criteria));
  }

  public static CdtLogicalExpression and(List<CdtCriteria> criteria) {
    return new CdtLogicalExpression("and", criteria);
  }

  public static CdtLogicalExpression or(CdtCriteria... criteria) {
    return new CdtLogicalExpression("or", List.of(criteria));
  }

  public static CdtLogicalExpression not(CdtCriteria criteria) {
    return new CdtLogicalExpression("not", List.of(criteria));
  }

  @Override
  public boolean matches(Map<String, Object> document) {
    switch (operator) {
      case "and":
        return criteria.stream().allMatch(c -> c.matches(document));
      case "or":
        return criteria.stream().anyMatch(c -> c.matches(document));
      default:
        return !criteria.get(0).matches(document);
    }
  }
}
