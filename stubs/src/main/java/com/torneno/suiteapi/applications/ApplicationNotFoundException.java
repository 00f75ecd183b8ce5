// Stands in for the host platform: no application has the asked uuid or id.
package com.torneno.suiteapi.applications;

public class ApplicationNotFoundException extends Exception {
  public ApplicationNotFoundException(String message) {
    super(message);
  }
}
