package com.torneno.appoverview.cache;

import org.springframework.context.annotation.Configuration;

// The overview's cache configuration: no function registers or reads a cache, so it holds no beans.
@Configuration
public class AppOverviewCacheSpringConfig {}
