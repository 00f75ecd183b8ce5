/*
 * Turns a site passed to an expression function into a map of branding strings. eval converts the
 * first argument into a Site bean and fetches string branding data through getBrandingData, which
 * calls SiteReadServiceUtils with the injected styles generator and typeface service. Each string
 * is then wrapped as a STRING value, and the result is returned as an immutable MAP value. Tests
 * can override getBrandingData to supply data without calling the services.
 */
package com.torneno.appOverview.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.type.SiteObjectType;
import com.torneno.services.ServiceContext;
import com.torneno.sites.Site;
import com.torneno.sites.backend.SiteReadServiceUtils;
import com.torneno.sites.backend.derivedStyles.SiteStylesGenerator;
import com.torneno.suite.cfg.TypefaceService;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class GetSiteBrandingFunction extends Function {

    public static final Id FN_ID = new Id(Domain.SYS, "appOverview_getSiteBranding");
    private static final long serialVersionUID = 1;
    /**
     * The single keyword name given to the function's argument, registered by the constructor
     * through setKeywords.
     */
    private static final String[] KEYWORDS = new String[] {"siteTemplate"};

    /**
     * These collaborators are transient, so Java serialization of the function skips them.
     */
    private final transient SiteObjectType siteObjectType;
    private final transient SiteStylesGenerator siteStylesGenerator;
    private final transient TypefaceService typefaceService;

    GetSiteBrandingFunction(SiteObjectType siteObjectType, SiteStylesGenerator siteStylesGenerator, TypefaceService typefaceService) {
        this.siteObjectType = siteObjectType;
        this.siteStylesGenerator = siteStylesGenerator;
        this.typefaceService = typefaceService;
        setKeywords(KEYWORDS);
    }

    public Value eval(EvalPath evalPath, Value[] args, AppianScriptContext ctx) {
        // Only args[0] is read, and its length is not checked, so calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        final Site site = siteObjectType.getBeanFromDto(args[0]);
        final Map<String, String> brandingData = getBrandingData(site, ctx.getServiceContext());
        // Because this is a HashMap, the order of the returned entries does not follow the order
        // of brandingData.
        final Map<String, Value> brandingValue = new HashMap<>();
        brandingData.forEach((key, text) ->
            brandingValue.put(key, Type.STRING.valueOf(text))
        );
        return Type.MAP.valueOf(ImmutableDictionary.of(brandingValue));
    }

    @VisibleForTesting
    protected Map<String, String> getBrandingData (
            final Site site,
            final ServiceContext serviceContext
    ) {
        return SiteReadServiceUtils.getBrandingData(this.siteStylesGenerator, site, serviceContext, typefaceService, false);
    }
}
