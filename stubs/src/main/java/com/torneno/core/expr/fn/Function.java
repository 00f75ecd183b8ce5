// Stands in for the host platform: a function that the expression engine calls with evaluated arguments.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private String[] keywords = {};

  public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context);

  protected void check(Value[] args, int min, int max) {
    ParameterCountException.check(args, min, max);
  }

  protected void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }

  public ResourceBoundCategory getResourceBoundCategory() {
    return ResourceBoundCategory.CPU;
  }
}
