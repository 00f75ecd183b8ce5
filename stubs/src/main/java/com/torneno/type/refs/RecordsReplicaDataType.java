// Stands in for the host platform: the type of a record type's synced replica.
package com.torneno.type.refs;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class RecordsReplicaDataType {
  public static final QName QNAME = new QName(Type.NAMESPACE, "RECORDS_REPLICA");

  private RecordsReplicaDataType() {}
}
