// Stands in for the host platform: a node of a parsed expression.
package com.torneno.core.expr;

import com.torneno.core.expr.portable.Value;

public abstract class Tree {
  public abstract <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context);
}
