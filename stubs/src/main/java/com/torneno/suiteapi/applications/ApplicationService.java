// Stands in for the host platform: finds the data's applications by uuid or id.
package com.torneno.suiteapi.applications;

import com.torneno.host.HostData;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Never checks the caller's rights, so PrivilegeException is declared but never thrown, unlike the
 * platform service.
 */
public class ApplicationService {
  private final HostData data;

  public ApplicationService(HostData data) {
    this.data = data;
  }

  public Application getApplicationByUuid(String uuid)
      throws ApplicationNotFoundException, PrivilegeException {
    return find(app -> uuid.equals(app.get("uuid")), uuid);
  }

  public Application getApplication(Long id) throws ApplicationNotFoundException, PrivilegeException {
    return find(app -> id.equals(HostData.id(app)), id);
  }

  private Application find(Predicate<Map<String, Object>> wanted, Object key)
      throws ApplicationNotFoundException {
    return data.list("applications").stream().filter(wanted).findFirst().map(Application::new)
        .orElseThrow(() -> new ApplicationNotFoundException("No application " + key));
  }
}
