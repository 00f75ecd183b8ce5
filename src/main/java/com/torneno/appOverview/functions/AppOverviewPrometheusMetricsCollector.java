/*
 * Holds static Prometheus histograms for Application Overview timings and routes each duration,
 * given in milliseconds, to one of them in seconds. The page histogram has its own bucket bounds,
 * while the five section histograms share SECTION_BUCKETS and are chosen by an object type code.
 * All histograms are built and registered with the default registry when the class is first
 * loaded. The class cannot be instantiated, so callers use the static log methods or fields.
 */
package com.torneno.appOverview.functions;

import com.torneno.type.AppianTypeLong;

import io.prometheus.client.Histogram;

/**
 * Collects Application Overview load time metrics.
 */
public final class AppOverviewPrometheusMetricsCollector {

    /**
     * The client joins these with each name, so the page histogram is exposed as
     * appian_application_overview_app_overview_page_duration_seconds.
     */
    private static final String APPIAN_NAMESPACE = "appian";
    private static final String APP_OVERVIEW_SUBSYSTEM = "application_overview";

    /**
     * The private constructor stops instantiation; everything in this class is static.
     */
    private AppOverviewPrometheusMetricsCollector() { }

    // Overview total page load time
    public static final Histogram appOverviewPageTimeHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("app_overview_page_duration_seconds")
            .help("Application Overview Page Load Time in Seconds")
            .buckets(1.5, 2.0, 2.5, 4.0)
            .register();

    // Individual section loading times
    private static final double[] SECTION_BUCKETS = new double[] {.5, 1, 1.5, 3};

    /**
     * Section bounds are 0.5, 1, 1.5 and 3 seconds. Buckets are cumulative, so a 1.2-second load
     * is counted in the 1.5, 3 and +Inf buckets.
     */
    public static final Histogram overviewSitesSectionHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("create_sites_section_duration_seconds")
            .help("Total duration for creating the sites section in the overview")
            .buckets(SECTION_BUCKETS)
            .register();

    public static final Histogram overviewProcessModelsSectionHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("create_process_models_section_duration_seconds")
            .help("Total duration for creating the process models section in the overview")
            .buckets(SECTION_BUCKETS)
            .register();

    public static final Histogram overviewRecordsSectionHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("create_records_section_duration_seconds")
            .help("Total duration for creating the records section in the overview")
            .buckets(SECTION_BUCKETS)
            .register();

    public static final Histogram overviewConnectedSystemsSectionHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("create_connected_systems_section_duration_seconds")
            .help("Total duration for creating the connected systems section in the overview")
            .buckets(SECTION_BUCKETS)
            .register();

    public static final Histogram overviewWebApisSectionHistogram = Histogram.build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(APP_OVERVIEW_SUBSYSTEM)
            .name("create_web_apis_section_duration_seconds")
            .help("Total duration for creating the web apis section in the overview")
            .buckets(SECTION_BUCKETS)
            .register();
    
    /**
     * Dividing by 1000.0 gives fractional seconds: 2500 ms is observed as 2.5 and falls in the
     * page histogram's 2.5 bucket, whereas integer division would give 2.
     */
    public static void logTotalPageLoadTime(long responseTimeInMs){
    	appOverviewPageTimeHistogram.observe(responseTimeInMs / 1000.0);
    }
    
    /**
     * Compares the code against each known object type in turn. A code that matches none of them
     * is dropped, and no histogram records it.
     */
    public static void logObjectSectionLoadTime(long responseTimeInMs, long objectType){
    	if(AppianTypeLong.SITE.equals(objectType)) {
    		overviewSitesSectionHistogram.observe(responseTimeInMs / 1000.0);
    	} else if (AppianTypeLong.RECORD_TYPE_ID.equals(objectType)) {
    		// Records are matched on the RECORD_TYPE_ID code, so a caller must pass that code for
    		// a record section time to be recorded.
    		overviewRecordsSectionHistogram.observe(responseTimeInMs / 1000.0);
    	} else if (AppianTypeLong.PROCESS_MODEL.equals(objectType)) {
    		overviewProcessModelsSectionHistogram.observe(responseTimeInMs / 1000.0);
    	} else if (AppianTypeLong.CONNECTED_SYSTEM.equals(objectType)) {
    		overviewConnectedSystemsSectionHistogram.observe(responseTimeInMs / 1000.0);
    	} else if (AppianTypeLong.WEB_API.equals(objectType)){
    		overviewWebApisSectionHistogram.observe(responseTimeInMs / 1000.0);
    	}
    }
    
}
