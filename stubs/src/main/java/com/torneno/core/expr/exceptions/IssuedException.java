// Stands in for the host platform: an expression error that is reported to the caller.
package com.torneno.core.expr.exceptions;

public class IssuedException extends ScriptException {
  public IssuedException(String message) {
    super(message);
  }
}
