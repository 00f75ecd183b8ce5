// Stands in for the host platform: a function called with the wrong number of arguments.
package com.torneno.core.expr.exceptions;

public class ParameterCountException extends IssuedException {
  public ParameterCountException(String message) {
    super(message);
  }

  public static void check(Object[] args, int min, int max) {
    if (args.length < min || args.length > max) {
      throw new ParameterCountException(
          "Expected " + min + " to " + max + " arguments, got " + args.length);
    }
  }
}
