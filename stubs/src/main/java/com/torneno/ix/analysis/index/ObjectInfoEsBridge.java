// Stands in for the host platform: the field names of the design-object search index.
package com.torneno.ix.analysis.index;

import java.util.Locale;

public final class ObjectInfoEsBridge {
  private ObjectInfoEsBridge() {}

  public enum Field {
    relationships,
    isViewableByAll,
    viewers,
    denied
  }

  public enum LocalizedField {
    name;

    /** The field that holds the value in the given locale, such as name_en-US. */
    public String name(Locale locale) {
      return name() + "_" + locale.toLanguageTag();
    }
  }
}
