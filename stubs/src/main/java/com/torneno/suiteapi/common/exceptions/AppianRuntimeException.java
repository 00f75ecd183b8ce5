// Stands in for the host platform: an unchecked error of a platform service.
package com.torneno.suiteapi.common.exceptions;

public class AppianRuntimeException extends RuntimeException {
  public AppianRuntimeException(String message) {
    super(message);
  }
}
