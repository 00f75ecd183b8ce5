// Stands in for the host platform: a tree that calls a function with its evaluated arguments.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;

public class FunctionCall extends Tree {
  private final Function function;
  private final Tree[] arguments;

  public FunctionCall(Function function, Tree... arguments) {
    this.function = function;
    this.arguments = arguments;
  }

  @Override
  public <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) {
    Value[] values = Arrays.stream(arguments).map(tree -> tree.eval(evalPath, context)).toArray(Value[]::new);
    return function.eval(evalPath, values, context);
  }
}
