/*
 * Checks that appOverview_latency, built by the special supplier's factory around an evaluation
 * body, returns the body's value and adds one sample to the histogram chosen by objectType. One
 * context, started on empty data before all tests and closed after them, serves every test. The
 * histograms are static and shared across the JVM, so each check reads all six sample counts
 * before and after one evaluation and compares only the differences.
 */
package com.torneno.appOverview.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.appOverview.OverviewHost;
import com.torneno.appOverview.example.AppOverviewExample;
import com.torneno.core.data.ContextReference;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.Literal;

import io.prometheus.client.Histogram;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AppOverviewLatencyTest {
  /**
   * added and counts index this list 0 to 5: 0 is the whole page, then the process model,
   * connected system, record, site and web API sections.
   */
  private static final List<Histogram> HISTOGRAMS = List.of(
      AppOverviewPrometheusMetricsCollector.appOverviewPageTimeHistogram,
      AppOverviewPrometheusMetricsCollector.overviewProcessModelsSectionHistogram,
      AppOverviewPrometheusMetricsCollector.overviewConnectedSystemsSectionHistogram,
      AppOverviewPrometheusMetricsCollector.overviewRecordsSectionHistogram,
      AppOverviewPrometheusMetricsCollector.overviewSitesSectionHistogram,
      AppOverviewPrometheusMetricsCollector.overviewWebApisSectionHistogram);
  /**
   * Its value "body" lets each test see that the wrapper returns what the body evaluates to.
   */
  private static final Tree BODY = new Literal(Type.STRING.valueOf("body"));
  private static AnnotationConfigApplicationContext context;

  @BeforeAll
  static void start() {
    context = AppOverviewExample.start(OverviewHost.data("", ""));
  }

  @AfterAll
  static void stop() {
    context.close();
  }

  @Test
  void timesTheBodyIntoItsSectionHistogram() {
    List<Long> before = counts();
    // Code 20 lands in index 1, the process model section.
    Value result = evaluate(BODY, new Literal(Type.INTEGER.valueOf(20)));
    assertEquals("body", result.getValue());
    assertEquals(List.of(0L, 1L, 0L, 0L, 0L, 0L), added(before));
  }

  @Test
  void routesByObjectType() {
    // Codes 21 to 24 map in order to indexes 2 to 5, and each line takes its own before-counts.
    assertEquals(List.of(0L, 0L, 1L, 0L, 0L, 0L), added(counts(), 21));
    assertEquals(List.of(0L, 0L, 0L, 1L, 0L, 0L), added(counts(), 22));
    assertEquals(List.of(0L, 0L, 0L, 0L, 1L, 0L), added(counts(), 23));
    assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 1L), added(counts(), 24));

    List<Long> before = counts();
    assertEquals("body", evaluate(BODY, null).getValue());
    assertEquals(List.of(1L, 0L, 0L, 0L, 0L, 0L), added(before), "no objectType times the whole page");

    before = counts();
    assertEquals("body", evaluate(BODY, new Literal(Type.INTEGER.valueOf(77))).getValue());
    assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L), added(before), "a code of no section is timed nowhere");

    before = counts();
    // 23 wrapped in a ContextReference inside a variant literal must still add the one sample at
    // index 4.
    evaluate(BODY, new Literal(Type.VARIANT.valueOf(new ContextReference(Type.INTEGER.valueOf(23)))));
    assertEquals(List.of(0L, 0L, 0L, 0L, 1L, 0L), added(before), "a reference is followed to its code");
  }

  @Test
  void failingBodyIsStillTimed() {
    // Calling the process models function with no arguments makes the body throw
    // ParameterCountException, a real expression error.
    FunctionCall noArguments =
        new FunctionCall(context.getBean(FunctionSupplier.class).get(GetCoreProcessModelsFunction.FN_ID));
    List<Long> before = counts();
    assertThrows(ParameterCountException.class, () -> evaluate(noArguments, new Literal(Type.INTEGER.valueOf(20))));
    // The sample is recorded although the body threw.
    assertEquals(List.of(0L, 1L, 0L, 0L, 0L, 0L), added(before));

    // This body throws an exception that is not a script error, so the test sees it pass through
    // unchanged and the whole page still timed.
    Tree broken = new Tree() {
      @Override
      public <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) {
        throw new IllegalStateException("not an expression error");
      }
    };
    before = counts();
    assertThrows(IllegalStateException.class, () -> evaluate(broken, null), "any other failure reaches the caller");
    assertEquals(List.of(1L, 0L, 0L, 0L, 0L, 0L), added(before));
  }

  /** Evaluates appOverview_latency, made by the supplier's factory, around the body; no objectType when null. */
  private static Value evaluate(Tree body, Tree objectType) {
    // Here objectType is named before evaluationBody, the reverse of AppOverviewExample.latency,
    // so both argument orders get used.
    Args args = objectType == null
        ? new Args(new String[] {"evaluationBody"}, new Tree[] {body})
        : new Args(new String[] {"objectType", "evaluationBody"}, new Tree[] {objectType, body});
    return context.getBean(SpecialFunctionSupplier.class).get(AppOverviewLatency.FN_ID)
        .newInstance(new TokenText(AppOverviewLatency.FN_NAME), AppOverviewLatency.FN_ID, args)
        .eval(new EvalPath(), new AppianScriptContext(Locale.US));
  }

  private static List<Long> added(List<Long> before, int objectType) {
    evaluate(BODY, new Literal(Type.INTEGER.valueOf(objectType)));
    return added(before);
  }

  private static List<Long> added(List<Long> before) {
    List<Long> after = counts();
    // For example, before [3, 5, 0, 0, 0, 0] and after [3, 6, 0, 0, 0, 0] give [0, 1, 0, 0, 0, 0].
    return List.of(0, 1, 2, 3, 4, 5).stream().map(i -> after.get(i) - before.get(i)).collect(Collectors.toList());
  }

  private static List<Long> counts() {
    // A Prometheus histogram's last cumulative bucket holds its total observation count, which
    // sampleCount reads.
    return HISTOGRAMS.stream().map(AppOverviewExample::sampleCount).collect(Collectors.toList());
  }
}
