// Stands in for the host platform: makes a portal's DTO, with the display name of who last changed it.
package com.torneno.portaldesigner.object;

import com.torneno.portal.persistence.Portal;
import com.torneno.portaldesigner.error.PublishingErrorTransformerRegistry;
import com.torneno.security.user.service.UserService;
import com.torneno.type.cdt.value.PortalDto;

import java.util.Locale;

public final class PortalDtoConverters {
  private PortalDtoConverters() {}

  public static PortalDto toDto(Portal portal, UserService userService, Locale locale,
      PublishingErrorTransformerRegistry publishingErrorTransformerRegistry) {
    return new PortalDto(portal.getUuid(), portal.getName(), portal.getUrlStub(), portal.isPublished(),
        userService.getDisplayName(portal.getLastModifiedBy()));
  }
}
