// Stands in for the host platform: a function that cannot be evaluated as called.
package com.torneno.core.expr.exceptions;

public class FunctionException extends IssuedException {
  public FunctionException(String message) {
    super(message);
  }
}
