/*
 * Registers the application overview expression functions with the expression engine. Six regular
 * functions are collected into one FunctionSupplier keyed by their ids, and the latency wrapper is
 * exposed separately through a SpecialFunctionSupplier. Each function bean is built by its own
 * factory method from services that Spring injects by type. Spring resolves a bean method's
 * parameters before calling it, so all six function beans exist before the supplier map is built.
 */
package com.torneno.appOverview.functions;

import com.torneno.ag.AgSpringConfig;
import com.torneno.ap2.SuiteapiPortalSpringConfig;
import com.torneno.ap2.portal.SiteLocaleSettingsProvider;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.object.AppianObjectService;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.object.type.SiteObjectType;
import com.torneno.portal.persistence.PortalService;
import com.torneno.portaldesigner.PortalDesignerSpringConfig;
import com.torneno.portaldesigner.error.PublishingErrorTransformerRegistry;
import com.torneno.publicportal.PortalManagerSpringConfig;
import com.torneno.record.RecordSpringConfig;
import com.torneno.record.RecordTypeLinkBuilder;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.security.user.service.UserService;
import com.torneno.sites.SiteDesignerSpringConfig;
import com.torneno.sites.SitesSpringConfig;
import com.torneno.sites.backend.SiteService;
import com.torneno.sites.backend.derivedStyles.SiteStylesGenerator;
import com.torneno.suite.cfg.TypefaceService;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.tracing.SafeTracer;
import com.torneno.tracing.TracingSpringConfig;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
    // Brings in the configurations that the factory methods below rely on for their services; a
    // parameter with no matching bean makes context startup fail.
    AgSpringConfig.class,
    AppianSharedSpringConfig.class,
    IxSpringConfig.class,
    ObjectQuerySpringConfig.class,
    PortalDesignerSpringConfig.class,
    PortalManagerSpringConfig.class,
    RecordSpringConfig.class,
    SiteDesignerSpringConfig.class,
    SitesSpringConfig.class,
    SuiteapiPortalSpringConfig.class,
    TracingSpringConfig.class,
    TypeSpringConfig.class,
})
public class AppOverviewFunctionsSpringConfig {
  // The six function beans arrive as parameters, so the supplier cannot be created until every
  // one of them has been constructed.
  @Bean
  FunctionSupplier applicationOverviewFunctions(
      GetCoreProcessModelsFunction getCoreProcessModelsFunction,
      GetCoreConnectedSystemsFunction getCoreConnectedSystemsFunction,
      GetCoreRecordTypesFunction getCoreRecordTypesFunction,
      GetSiteAndSitePageInfoFunction getSiteAndSitePageInfoFunction,
      GetPortalInfoFunction getPortalInfoFunction,
      GetSiteBrandingFunction getSiteBrandingFunction) {

    // Each function is keyed by its own FN_ID. Guava's builder rejects a repeated key when build()
    // runs, so two functions sharing an id fail at startup rather than one silently replacing the
    // other.
    ImmutableMap<Id, Function> functions =
        ImmutableMap.<Id, Function>builder()
            .put(GetCoreProcessModelsFunction.FN_ID, getCoreProcessModelsFunction)
            .put(GetCoreConnectedSystemsFunction.FN_ID, getCoreConnectedSystemsFunction)
            .put(GetCoreRecordTypesFunction.FN_ID, getCoreRecordTypesFunction)
            .put(GetSiteAndSitePageInfoFunction.FN_ID, getSiteAndSitePageInfoFunction)
            .put(GetPortalInfoFunction.FN_ID, getPortalInfoFunction)
            .put(GetSiteBrandingFunction.FN_ID, getSiteBrandingFunction)
            .build();
    // The map is immutable, so the set of functions this supplier holds is fixed once the context
    // has started.
    return new FunctionSupplier(functions);
  }

  // Process models are the only section whose function also takes the site locale settings
  // provider; the other arguments match those of the connected systems function.
  @Bean
  GetCoreProcessModelsFunction getCoreProcessModelsFunction(
      AppianObjectService appianObjectService,
      DesignObjectSearchService designObjectSearchService,
      ApplicationService applicationService,
      SiteLocaleSettingsProvider siteLocaleSettingsProvider,
      SafeTracer tracer) {
    return new GetCoreProcessModelsFunction(
        appianObjectService,
        designObjectSearchService,
        applicationService,
        siteLocaleSettingsProvider,
        tracer);
  }

  // Needs the same services as the process model function minus the locale provider. The parameter
  // name aos differs, but injection is by type, so the same object service bean is supplied.
  @Bean
  GetCoreConnectedSystemsFunction getCoreConnectedSystemsFunction(
      AppianObjectService aos,
      DesignObjectSearchService designObjectSearchService,
      ApplicationService applicationService,
      SafeTracer tracer) {
    return new GetCoreConnectedSystemsFunction(
        aos, designObjectSearchService, applicationService, tracer);
  }

  // Record types also need the record type definition service and the link builder. Unlike the
  // other functions, this constructor takes the object service as its last argument, so the
  // positional order here must stay as written.
  @Bean
  GetCoreRecordTypesFunction getCoreRecordTypesFunction(
      ApplicationService applicationService,
      RecordTypeDefinitionService recordTypeDefinitionService,
      RecordTypeLinkBuilder recordTypeLinkBuilder,
      SafeTracer tracer,
      AppianObjectService aos) {
    return new GetCoreRecordTypesFunction(
        applicationService, recordTypeDefinitionService, recordTypeLinkBuilder, tracer, aos);
  }

  // Sites use the type service and the site service. This method and the portal one are public,
  // unlike the three above, but Spring calls them the same way.
  @Bean
  public GetSiteAndSitePageInfoFunction getSiteAndSitePageInfoFunction(
      TypeService typeService,
      SiteService siteService,
      AppianObjectService aos,
      SafeTracer tracer) {
    return new GetSiteAndSitePageInfoFunction(typeService, siteService, aos, tracer);
  }

  // Portal info also needs the user service and the publishing error transformer registry. The
  // arguments are positional, so their order must match the constructor's.
  @Bean
  public GetPortalInfoFunction getPortalInfoFunction(
      AppianObjectService aos,
      PortalService portalService,
      UserService userService,
      SafeTracer tracer,
      PublishingErrorTransformerRegistry publishingErrorTransformerRegistry) {
    return new GetPortalInfoFunction(
        aos, portalService, userService, tracer, publishingErrorTransformerRegistry);
  }

  // Site branding reads the site in a template value; its constructor is package-private, so only this
  // configuration can make it.
  @Bean
  GetSiteBrandingFunction getSiteBrandingFunction(
      SiteObjectType siteObjectType,
      SiteStylesGenerator siteStylesGenerator,
      TypefaceService typefaceService) {
    return new GetSiteBrandingFunction(siteObjectType, siteStylesGenerator, typefaceService);
  }
  // Registers a factory, not an instance, so each newInstance call returns a fresh
  // AppOverviewLatency node rather than one shared object.
  @Bean
  public SpecialFunctionSupplier appOverviewSpecialFunctionSupplier() {
    ImmutableMap<Id, SpecialFactory> functions =
        ImmutableMap.<Id, SpecialFactory>builder()
            .put(AppOverviewLatency.FN_ID, AppOverviewLatency.getSpecialFactory())
            .build();
    return new SpecialFunctionSupplier(functions);
  }
}
