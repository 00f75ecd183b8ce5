// Stands in for the host platform: the caller's service context; the stand-in services need nothing from it.
package com.torneno.services;

public class ServiceContext {}
