/*
 * Starts the plug-in's configuration through AppOverviewExample.start on host data with no
 * applications and no objects. It checks that the started context's FunctionSupplier resolves each
 * of the six overview function ids to an instance of that function's class. It also checks that
 * the SpecialFunctionSupplier's factory for the latency id builds an AppOverviewLatency.
 * Try-with-resources closes the context when the check ends.
 */
package com.torneno.appOverview;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.torneno.appOverview.example.AppOverviewExample;
import com.torneno.appOverview.functions.AppOverviewLatency;
import com.torneno.appOverview.functions.GetCoreConnectedSystemsFunction;
import com.torneno.appOverview.functions.GetCoreProcessModelsFunction;
import com.torneno.appOverview.functions.GetCoreRecordTypesFunction;
import com.torneno.appOverview.functions.GetPortalInfoFunction;
import com.torneno.appOverview.functions.GetSiteAndSitePageInfoFunction;
import com.torneno.appOverview.functions.GetSiteBrandingFunction;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AppOverviewSpringConfigTest {

  @Test
  void startedContextSuppliesEveryOverviewFunctionAndTheLatencyFactory() {
    // Empty lists are enough because the test only looks up beans and never evaluates a function.
    try (AnnotationConfigApplicationContext context = AppOverviewExample.start(OverviewHost.data("", ""))) {
      FunctionSupplier functions = context.getBean(FunctionSupplier.class);
      assertInstanceOf(GetCoreProcessModelsFunction.class, functions.get(GetCoreProcessModelsFunction.FN_ID));
      assertInstanceOf(GetCoreConnectedSystemsFunction.class, functions.get(GetCoreConnectedSystemsFunction.FN_ID));
      assertInstanceOf(GetCoreRecordTypesFunction.class, functions.get(GetCoreRecordTypesFunction.FN_ID));
      assertInstanceOf(GetSiteAndSitePageInfoFunction.class, functions.get(GetSiteAndSitePageInfoFunction.FN_ID));
      assertInstanceOf(GetSiteBrandingFunction.class, functions.get(GetSiteBrandingFunction.FN_ID));
      assertInstanceOf(GetPortalInfoFunction.class, functions.get(GetPortalInfoFunction.FN_ID));
      // The latency function is looked up in SpecialFunctionSupplier rather than FunctionSupplier,
      // and the factory's no-argument newInstance is enough to check the built class.
      assertInstanceOf(AppOverviewLatency.class,
          context.getBean(SpecialFunctionSupplier.class).get(AppOverviewLatency.FN_ID).newInstance());
    }
  }
}
