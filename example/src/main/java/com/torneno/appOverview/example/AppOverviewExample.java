/*
 * The start: plays the host's part for one call, as the overview page makes it. It reads the data file into the
 * host stand-in's data holder, starts AppOverviewSpringConfig on it, calls the named function wrapped in
 * appOverview_latency, and prints the result and the sample count of each overview histogram.
 *
 * Usage: AppOverviewExample dataFile functionName argument [objectType]
 */
package com.torneno.appOverview.example;

import com.torneno.appOverview.AppOverviewSpringConfig;
import com.torneno.appOverview.functions.AppOverviewLatency;
import com.torneno.appOverview.functions.AppOverviewPrometheusMetricsCollector;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.FunctionException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.FunctionCall;
import com.torneno.core.expr.tree.Literal;
import com.torneno.host.HostData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.prometheus.client.Histogram;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class AppOverviewExample {
  private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

  private AppOverviewExample() {}

  public static void main(String[] args) throws IOException {
    HostData data = HostData.parse(Files.readString(Path.of(args[0])));
    try (AnnotationConfigApplicationContext context = start(data)) {
      Integer objectType = args.length > 3 ? Integer.valueOf(args[3]) : null;
      try {
        Value result = run(context, data, args[1], argument(args[2]), objectType);
        System.out.println(JSON.writerWithDefaultPrettyPrinter().writeValueAsString(plain(result)));
      } catch (ScriptException e) {
        System.out.println("Expression error: " + e.getMessage());
      }
      for (Histogram histogram : List.of(AppOverviewPrometheusMetricsCollector.appOverviewPageTimeHistogram,
          AppOverviewPrometheusMetricsCollector.overviewProcessModelsSectionHistogram,
          AppOverviewPrometheusMetricsCollector.overviewConnectedSystemsSectionHistogram,
          AppOverviewPrometheusMetricsCollector.overviewRecordsSectionHistogram,
          AppOverviewPrometheusMetricsCollector.overviewSitesSectionHistogram,
          AppOverviewPrometheusMetricsCollector.overviewWebApisSectionHistogram)) {
        System.out.println(histogram.describe().get(0).name + ": " + sampleCount(histogram) + " samples");
      }
    }
  }

  /** Starts the plug-in's configuration on the data, as the host imports it into its context. */
  public static AnnotationConfigApplicationContext start(HostData data) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.registerBean(HostData.class, () -> data);
    context.register(AppOverviewSpringConfig.class);
    context.refresh();
    return context;
  }

  /** Calls the function with the argument, timed by appOverview_latency under the object type (none when null). */
  public static Value run(ApplicationContext context, HostData data, String functionName, Value argument,
      Integer objectType) {
    Function function = context.getBean(FunctionSupplier.class).get(new Id(Domain.SYS, functionName));
    if (function == null) {
      throw new FunctionException("No function named " + functionName);
    }
    Tree latency = latency(context, new FunctionCall(function, new Literal(argument)), objectType);
    return latency.eval(new EvalPath(), new AppianScriptContext(data.locale()));
  }

  /** The appOverview_latency node that the special function supplier's factory makes around the body. */
  public static Tree latency(ApplicationContext context, Tree body, Integer objectType) {
    Args args = objectType == null
        ? new Args(new String[] {"evaluationBody"}, new Tree[] {body})
        : new Args(new String[] {"evaluationBody", "objectType"},
            new Tree[] {body, new Literal(Type.INTEGER.valueOf(objectType))});
    return context.getBean(SpecialFunctionSupplier.class).get(AppOverviewLatency.FN_ID)
        .newInstance(new TokenText(AppOverviewLatency.FN_NAME), AppOverviewLatency.FN_ID, args);
  }

  /** The argument as JSON where it parses (a number list becomes an integer list), else as plain text. */
  public static Value argument(String text) {
    try {
      return Value.of(JSON.readValue(text, Object.class));
    } catch (JsonProcessingException e) {
      return Type.STRING.valueOf(text);
    }
  }

  /** The value as plain maps, lists and scalars, for printing. */
  public static Object plain(Object value) {
    if (value instanceof Value<?> held) {
      return plain(held.getValue());
    } else if (value instanceof Dictionary dictionary) {
      Map<String, Object> entries = new LinkedHashMap<>();
      dictionary.asMap().forEach((key, entry) -> entries.put(key, plain(entry)));
      return entries;
    } else if (value instanceof Object[] array) {
      return Arrays.stream(array).map(AppOverviewExample::plain).collect(Collectors.toList());
    }
    return value;
  }

  public static long sampleCount(Histogram histogram) {
    double[] buckets = histogram.labels().get().buckets;
    return (long) buckets[buckets.length - 1];
  }
}
