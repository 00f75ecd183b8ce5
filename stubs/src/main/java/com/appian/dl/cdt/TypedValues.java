// Stands in for the host platform: makes typed values of plain Java values.
package com.appian.dl.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.Collection;

public final class TypedValues {
  private TypedValues() {}

  public static TypedValue tvString(String text) {
    return new TypedValue(AppianTypeLong.STRING, text);
  }

  public static TypedValue tvBoolean(boolean bool) {
    return new TypedValue(AppianTypeLong.BOOLEAN, bool);
  }

  public static TypedValue tvStringList(Collection<String> texts) {
    return new TypedValue(AppianTypeLong.LIST_OF_STRING, texts.toArray(new String[0]));
  }
}
