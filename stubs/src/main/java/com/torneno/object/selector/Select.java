// Stands in for the host platform: names the objects that an object service query reads.
package com.torneno.object.selector;

import java.util.List;

public interface Select {
  List<SelectId> ids();
}
