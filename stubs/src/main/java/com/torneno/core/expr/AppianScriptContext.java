// Stands in for the host platform: the caller's script context.
package com.torneno.core.expr;

import com.torneno.services.ServiceContext;

import java.util.Locale;

public class AppianScriptContext {
  private final Locale locale;
  private final ServiceContext serviceContext = new ServiceContext();

  public AppianScriptContext(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }

  public ServiceContext getSession() {
    return serviceContext;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }
}
