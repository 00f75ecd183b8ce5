// Stands in for the host platform: turns portal publishing errors into messages; the stand-in's portals have none.
package com.torneno.portaldesigner.error;

public class PublishingErrorTransformerRegistry {}
