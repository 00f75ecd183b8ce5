// Stands in for the host platform: a tree that holds a value.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Value;

public class Literal extends Tree {
  private final Value value;

  public Literal(Value value) {
    this.value = value;
  }

  @Override
  public <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) {
    return value;
  }
}
