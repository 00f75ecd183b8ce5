package com.torneno.appOverview;

import com.torneno.appOverview.example.AppOverviewExample;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Value;
import com.torneno.host.HostData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Test data in the data file's shape, and calls through the FunctionSupplier of the started configuration. */
public final class OverviewHost {
  private OverviewHost() {}

  /** Data with the given applications and objects, written as JSON with ' for ", in the caller's locale. */
  public static HostData data(String locale, String applications, String objects) {
    return HostData.parse(("{'locale': '" + locale + "', 'primaryLocale': 'en-US', 'typeface': 'Inter',"
        + " 'users': {'jdoe': 'Jane Doe'}, 'applications': [" + applications + "], 'objects': [" + objects + "]}")
        .replace('\'', '"'));
  }

  public static HostData data(String applications, String objects) {
    return data("en-US", applications, objects);
  }

  /** An object with its relationships to the objects it uses, and any more properties. */
  public static String object(String uuid, String type, String name, String uses, String more) {
    return "{'uuid': '" + uuid + "', 'type': '" + type + "', 'name': '" + name + "', 'relationships': [" + uses + "]"
        + more + "}";
  }

  public static String object(String uuid, String type, String name, String uses) {
    return object(uuid, type, name, uses, "");
  }

  /** Application app-1 with id 1; objects groups its uuids by type, as JSON with ' for ". */
  public static String application(String objects) {
    return "{'id': 1, 'uuid': 'app-1', 'objects': {" + objects + "}}";
  }

  /** The function's result for one argument, as plain maps, lists and scalars. */
  public static Object call(HostData data, Id function, Object argument) {
    try (AnnotationConfigApplicationContext context = AppOverviewExample.start(data)) {
      Value result = context.getBean(FunctionSupplier.class).get(function)
          .eval(new EvalPath(), new Value[] {Value.of(argument)}, new AppianScriptContext(data.locale()));
      return AppOverviewExample.plain(result);
    }
  }

  /** The field of each row in the result's list under key. */
  public static List<Object> column(Object result, String key, String field) {
    return ((List<?>) ((Map<?, ?>) result).get(key)).stream().map(row -> ((Map<?, ?>) row).get(field))
        .collect(Collectors.toList());
  }
}
