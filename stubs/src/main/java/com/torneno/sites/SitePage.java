// Stands in for the host platform: a page of a site, the object behind it and its child pages.
package com.torneno.sites;

import com.torneno.core.expr.portable.Type;
import com.torneno.host.HostData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.xml.namespace.QName;

public class SitePage {
  private final String iconId;
  private final String objectUuid;
  private final String objectType;
  private final List<SitePage> children;

  public SitePage(Map<String, Object> fields) {
    this.iconId = (String) fields.get("iconId");
    this.objectUuid = (String) fields.get("objectUuid");
    this.objectType = (String) fields.get("objectType");
    this.children = HostData.list(fields, "children").stream().map(SitePage::new).collect(Collectors.toList());
  }

  public String getIconId() {
    return iconId;
  }

  public String getObjectUuid() {
    return objectUuid;
  }

  public QName getObjectTypeQname() {
    return new QName(Type.NAMESPACE, objectType);
  }

  public List<SitePage> getChildren() {
    return children;
  }
}
