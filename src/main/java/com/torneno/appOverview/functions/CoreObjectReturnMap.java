/*
 * Builds a two-key map value, with data holding a list of dictionaries and totalCount an integer,
 * and keeps one shared empty instance.
 */
package com.torneno.appOverview.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;

public final class CoreObjectReturnMap {

  private CoreObjectReturnMap() {}

  /**
   * totalCount is stored as given and is not checked against the length of data.
   */
  public static Value<ImmutableDictionary> buildCoreObjectReturnMap(Value<ImmutableDictionary[]> data, int totalCount) {

    return Type.MAP.valueOf(ImmutableDictionaryBuilder.builder()
        .put("data", data)
        .put("totalCount", Type.INTEGER.valueOf(totalCount))
        .build());
  }

  /**
   * Built once at class load with an empty list and a count of 0; every call to getEmptyReturnMap
   * returns this same value.
   */
  private static final Value<ImmutableDictionary> EMPTY_RETURN =
      buildCoreObjectReturnMap(Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[]{}), 0);

  public static Value<ImmutableDictionary> getEmptyReturnMap(){
    return EMPTY_RETURN;
  }
}
