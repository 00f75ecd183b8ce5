// Stands in for the host platform: type codes of the platform's value and object types.
package com.torneno.type;

public final class AppianTypeLong {
  public static final Long BOOLEAN = 1L;
  public static final Long STRING = 3L;
  public static final Long DICTIONARY = 9L;
  public static final Long LIST_OF_STRING = 103L;
  public static final Long PROCESS_MODEL = 20L;
  public static final Long CONNECTED_SYSTEM = 21L;
  public static final Long RECORD_TYPE_ID = 22L;
  public static final Long SITE = 23L;
  public static final Long WEB_API = 24L;

  private AppianTypeLong() {}
}
