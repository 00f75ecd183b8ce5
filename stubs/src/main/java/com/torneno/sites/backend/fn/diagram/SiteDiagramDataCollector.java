// Stands in for the host platform: the object type behind a site page, from its type QName.
package com.torneno.sites.backend.fn.diagram;

import com.torneno.ix.analysis.index.IaType;

import javax.xml.namespace.QName;

public final class SiteDiagramDataCollector {
  private SiteDiagramDataCollector() {}

  public static IaType getSiteBackingObjectTypeLong(String objectTypeQname) {
    return IaType.valueOfName(QName.valueOf(objectTypeQname).getLocalPart());
  }
}
