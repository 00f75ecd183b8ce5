// Stands in for the host platform: the types of expression values, each named by a QName.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.services.ServiceContext;

import java.util.Map;
import javax.xml.namespace.QName;

public final class Type<T> {
  public static final String NAMESPACE = "urn:torneno:types";

  public static final Type<Object> NULL = new Type<>("NULL");
  public static final Type<Boolean> BOOLEAN = new Type<>("BOOLEAN");
  public static final Type<Integer> INTEGER = new Type<>("INTEGER");
  public static final Type<String> STRING = new Type<>("STRING");
  public static final Type<Object> VARIANT = new Type<>("VARIANT");
  public static final Type<Dictionary> DICTIONARY = new Type<>("DICTIONARY");
  public static final Type<ImmutableDictionary> MAP = new Type<>("MAP");
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = new Type<>("LIST_OF_MAP");
  public static final Type<Integer[]> LIST_OF_INTEGER = new Type<>("LIST_OF_INTEGER");
  public static final Type<Value[]> LIST_OF_VARIANT = new Type<>("LIST_OF_VARIANT");
  public static final Type<Object> DATATYPE = new Type<>("DATATYPE");
  public static final Type<Object> DATA_STORE_ENTITY = new Type<>("DATA_STORE_ENTITY");
  public static final Type<Object> PROCESS_MODEL = new Type<>("PROCESS_MODEL");
  public static final Type<Object> CONTENT_FREEFORM_RULE = new Type<>("CONTENT_FREEFORM_RULE");

  private final QName qName;

  private Type(String name) {
    this.qName = new QName(NAMESPACE, name);
  }

  public QName getQName() {
    return qName;
  }

  public Value<T> valueOf(T value) {
    return new Value<>(this, value);
  }

  /** The default of a map is an empty map; of any other type, null. */
  @SuppressWarnings("unchecked")
  public Value<T> getDefault() {
    return valueOf(this == MAP ? (T) ImmutableDictionary.of(Map.of()) : null);
  }

  /** Casts the value's storage to this type's; a dictionary cast to a map becomes an immutable one. */
  @SuppressWarnings("unchecked")
  public T castStorage(Value<?> value, ServiceContext session) {
    Object storage = value.getValue();
    return (T) (this == MAP && storage instanceof Dictionary dictionary ? ImmutableDictionary.copyOf(dictionary) : storage);
  }

  @Override
  public String toString() {
    return qName.getLocalPart();
  }
}
