/*
 * Combines the application overview cache configuration and the overview function configuration,
 * so importing this one class registers both sets of beans.
 */
package com.torneno.appOverview;

import com.torneno.appOverview.functions.AppOverviewFunctionsSpringConfig;
import com.torneno.appoverview.cache.AppOverviewCacheSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AppOverviewCacheSpringConfig.class, AppOverviewFunctionsSpringConfig.class})
public class AppOverviewSpringConfig {}
