/*
 * Times how long an expression takes to evaluate and records the result in a Prometheus histogram,
 * either as the whole overview page load or as one object section. As a special function it
 * receives unevaluated argument trees. eval0 checks how many there are, reorders them by keyword
 * into evaluationBody then objectType, and passes them to evaluateAndLogMetric. That method
 * evaluates the body and, in a finally block, resolves objectType to choose the histogram. Copy
 * constructors back withChildren, withCastType and defer0, so tree rewrites return new nodes
 * instead of changing this one.
 */
package com.torneno.appOverview.functions;

import com.torneno.common.monitoring.Stopwatch;
import com.torneno.core.data.ContextReference;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.exceptions.IssuedException;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

public class AppOverviewLatency extends SpecialFunction {
  /**
   * The function is registered under the SYS domain; FN_ID is the key that the special function
   * supplier maps to this class's factory.
   */
  public static final String FN_NAME = "appOverview_latency";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Positional order matters: evaluateAndLogMetric reads index 0 as the body and index 1 as the
   * object type.
   */
  private static final String[] KEYWORDS = {"evaluationBody", "objectType"};

  /**
   * Used by the factory's no-argument newInstance. It has no lexical path or context, and its Args
   * are built from the function name alone.
   */
  private AppOverviewLatency() {
    super(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME));
  }

  /**
   * Used by the factory when source, id and args are already known; the lexical path and context
   * stay null until defer0 supplies them.
   */
  private AppOverviewLatency(TokenText source, Id id, Args args) {
    super(null, null, source, id, args);
  }

  public AppOverviewLatency(
      EvalPath lexicalEvalPath,
      AppianScriptContext lexicalContext,
      TokenText source,
      Id id,
      Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  /**
   * Copy that carries a different cast type; only withCastType creates it.
   */
  protected AppOverviewLatency(SpecialFunction copy, Type castType) {
    super(copy, castType);
  }

  /**
   * Copy with replacement child trees; only withChildren creates it.
   */
  protected AppOverviewLatency(AppOverviewLatency copy, Tree[] body) {
    super(copy, body);
  }

  @Override
  public AppOverviewLatency withChildren(Tree[] body) {
    return new AppOverviewLatency(this, body);
  }

  public static SpecialFactory getSpecialFactory() {
    return new SpecialFactory() {
      @Override
      public SpecialFunction newInstance() {
        return new AppOverviewLatency();
      }

      @Override
      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        return new AppOverviewLatency(source, id, args);
      }
    };
  }

  @Override
  protected <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body)
      throws ScriptException {

    // objectType is optional; a missing one is filled with null when the keywords are reordered
    ParameterCountException.check(body, KEYWORDS.length - 1, KEYWORDS.length);

    // Example: appOverview_latency(evaluationBody: x) passes the count check with one argument.
    // After reordering, index 1 holds null, which later sends the time to the total page
    // histogram.
    Tree[] reorderedBody = reorderKeywords(body);
    return evaluateAndLogMetric(evalPath, context, reorderedBody);
  }

  /**
   * Returns the keyword array itself, not a copy, so writing to the result would change KEYWORDS
   * for every instance.
   */
  protected String[] getExpectedKeywords() {
    return KEYWORDS;
  }

  @Override
  public Tree withCastType(Type castType) {
    // Returns this when the cast type is unchanged, which avoids a needless copy.
    if (sameCastType(castType)) return this;
    return new AppOverviewLatency(this, castType);
  }

  @Override
  protected Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body)
      throws ScriptException {
    // Functions cannot normally be evaluated from their children. They must have an evaluation context
    // to resolve its keywords. Since this is a special function (i.e. it is an argument in another higher
    // order function), we should not be evaluating this function at all from the arguments.
    throw new FunctionException("Cannot evaluate appOverview_latency with pre-evaluated parameters");
  }

  /**
   * Captures the lexical path and context in a new node that keeps the current source, id and
   * args.
   */
  @Override
  protected Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    return new AppOverviewLatency(lexicalEvalPath, lexicalContext, source, id, args);
  }

  private <T> Value<T> evaluateAndLogMetric(
      EvalPath evalPath,
      AppianScriptContext context,
      Tree[] reorderedBody)
          throws ScriptException {
    Stopwatch stopwatch = new Stopwatch();
    Value<T> evaluation = null;
    try {
      Tree evaluationBody = reorderedBody[0];
      evaluation = evaluationBody.eval(evalPath, context);
    } catch (Exception e) {
      // Every failure is rethrown unchanged, so errors still reach the caller, and the finally
      // block logs the metric first.
      if (e instanceof IssuedException) {
        throw (IssuedException) e;
      }
      if (e instanceof AppianRuntimeException) {
        throw (AppianRuntimeException) e;
      }
      throw e;
    } finally {
      // The clock is read before objectType is resolved, so the recorded time covers only the
      // body's evaluation.
      long evalTimeInMs = stopwatch.measureMillis();
      // Logged in finally so the metric is recorded even when the evaluation throws
      Value objectTypeAsValue = resolveValue(reorderedBody[1], evalPath, context);
      // A null objectType, including one filled in for a missing argument, sends the time to the
      // page load histogram.
      if (Type.NULL.equals(objectTypeAsValue.getType())) {
        AppOverviewPrometheusMetricsCollector.logTotalPageLoadTime(evalTimeInMs);
      } else {
        // A non-null objectType must evaluate to an Integer, which is widened to long for the
        // collector. For example, 1200 ms with the site type code is observed as 1.2 seconds in
        // the sites histogram.
        Integer objectType = (Integer) objectTypeAsValue.getValue();
        AppOverviewPrometheusMetricsCollector.logObjectSectionLoadTime(evalTimeInMs, objectType);
      }
    }
    return evaluation;
  }

  /**
   * Evaluates the argument tree and returns its runtime value, dereferencing it if it holds a
   * ContextReference.
   */
  private Value resolveValue(Tree param, EvalPath evalPath, AppianScriptContext context)
      throws ScriptException {

    Value value = param.eval(evalPath, context).getRuntimeValue();

    // Only one level of reference is followed; a reference that points to another reference is
    // returned still wrapped.
    if (value.getValue() instanceof ContextReference) {
      value = ((ContextReference) value.getValue()).dereference();
    }

    return value;
  }
}
