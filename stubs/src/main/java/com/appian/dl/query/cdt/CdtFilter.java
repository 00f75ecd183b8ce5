// Stands in for the host platform: a condition on one field of a query's documents.
package com.appian.dl.query.cdt;

import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CdtFilter implements CdtCriteria {
  private final String field;
  private final String operator;
  private final TypedValue value;

  private CdtFilter(String field, String operator, TypedValue value) {
    this.field = field;
    this.operator = operator;
    this.value = value;
  }

  public static CdtFilter in(String field, TypedValue values) {
    return new CdtFilter(field, "in", values);
  }

  public static CdtFilter containsAny(String field, TypedValue values) {
    return new CdtFilter(field, "containsAny", values);
  }

  public static CdtFilter eq(String field, TypedValue value) {
    return new CdtFilter(field, "=", value);
  }

  /** "=" compares the field with the value; "in" and "containsAny" ask that they share any value. */
  @Override
  public boolean matches(Map<String, Object> document) {
    Object actual = document.get(field);
    if ("=".equals(operator)) {
      return Objects.deepEquals(actual, value.getValue());
    }
    return !Collections.disjoint(elements(actual), elements(value.getValue()));
  }

  private static List<Object> elements(Object fieldValue) {
    if (fieldValue == null) {
      return List.of();
    }
    return fieldValue instanceof Object[] array ? Arrays.asList(array) : List.of(fieldValue);
  }
}
